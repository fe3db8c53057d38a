// Stand-in for the chat UI kit's LocationMessageView (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.location;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LocationMessageView extends ImageView {
    public LocationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(LocationMessageModel messageModel) {
    }
}
