// Stand-in for the chat UI kit's TitledMessageContainer (com.calroto.xdk.ui): a message container this stand-in does not use; the generated bindings name it.
package com.calroto.xdk.ui.message.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitledMessageContainer extends LinearLayout {
    public TitledMessageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
