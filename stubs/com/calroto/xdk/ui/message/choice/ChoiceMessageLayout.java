// Stand-in for the chat UI kit's ChoiceMessageLayout (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.choice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChoiceMessageLayout extends LinearLayout {
    public ChoiceMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageModel(ChoiceMessageModel messageModel) {
    }
}
