// Stand-in for the chat UI kit's ButtonMessageLayout (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonMessageLayout extends LinearLayout {
    public ButtonMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(ButtonMessageModel messageModel) {
    }
}
