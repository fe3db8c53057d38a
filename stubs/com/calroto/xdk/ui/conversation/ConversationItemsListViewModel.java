// Stand-in for the chat UI kit's ConversationItemsListViewModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation;

import android.databinding.BaseObservable;

import com.calroto.xdk.ui.conversation.adapter.ConversationDataSourceFactory;
import com.calroto.xdk.ui.conversation.adapter.ConversationItemsAdapter;
import com.calroto.xdk.ui.recyclerview.OnItemClickListener;
import com.calroto.xdk.ui.recyclerview.OnItemLongClickListener;

public class ConversationItemsListViewModel extends BaseObservable {
    private final ConversationItemsAdapter adapter;
    private final ConversationDataSourceFactory dataSourceFactory;

    public ConversationItemsListViewModel(ConversationItemsAdapter adapter, ConversationDataSourceFactory dataSourceFactory) {
        this.adapter = adapter;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Lists all of the signed-in user's conversations, latest message first.
     */
    public void useDefaultQuery() {
        dataSourceFactory.bind(adapter);
    }

    public ConversationItemsAdapter getConversationItemsAdapter() {
        return adapter;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        adapter.setItemLongClickListener(listener);
    }
}
