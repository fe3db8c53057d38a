// Stand-in for the chat UI kit's TextMessageView (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Its binding sets the text and colours from the model.
 */
public class TextMessageView extends TextView {
    private TextMessageModel messageModel;

    public TextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(TextMessageModel messageModel) {
        this.messageModel = messageModel;
    }
}
