// Stand-in for the chat UI kit's ReceiptMessageLayout (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.receipt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ReceiptMessageLayout extends LinearLayout {
    public ReceiptMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(ReceiptMessageModel messageModel) {
    }
}
