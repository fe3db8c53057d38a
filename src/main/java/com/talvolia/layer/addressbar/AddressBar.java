package com.talvolia.layer.addressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Place above the conversation view for a new conversation's participants. It holds no views of
 * its own; LayerMessagesListActivity hides it when an existing conversation is opened.
 */
public class AddressBar extends LinearLayout {

    public AddressBar(Context context) {
        super(context);
    }

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
