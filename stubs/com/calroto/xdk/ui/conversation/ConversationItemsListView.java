// Stand-in for the chat UI kit's ConversationItemsListView (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ConversationItemsListView extends RecyclerView {
    public ConversationItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
