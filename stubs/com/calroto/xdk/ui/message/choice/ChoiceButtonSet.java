// Stand-in for the chat UI kit's ChoiceButtonSet (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.choice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChoiceButtonSet extends LinearLayout {
    public ChoiceButtonSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
