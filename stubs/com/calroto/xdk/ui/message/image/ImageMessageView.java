// Stand-in for the chat UI kit's ImageMessageView (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageMessageView extends ImageView {
    public ImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(ImageMessageModel messageModel) {
    }
}
