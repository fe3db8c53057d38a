// Stand-in for the chat UI kit's ProductMessageLayout (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProductMessageLayout extends LinearLayout {
    public ProductMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(ProductMessageModel messageModel) {
    }
}
