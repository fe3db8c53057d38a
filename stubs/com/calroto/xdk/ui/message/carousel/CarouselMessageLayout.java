// Stand-in for the chat UI kit's CarouselMessageLayout (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CarouselMessageLayout extends LinearLayout {
    public CarouselMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(CarouselMessageModel messageModel) {
    }
}
