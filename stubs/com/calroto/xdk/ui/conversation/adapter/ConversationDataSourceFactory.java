// Stand-in for the chat UI kit's ConversationDataSourceFactory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation.adapter;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.calroto.xdk.ui.message.model.MessageModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the signed-in user's conversations, latest message first, to an adapter now and after
 * each change.
 */
public class ConversationDataSourceFactory {
    private final LayerClient layerClient;
    private final MessageModelManager messageModelManager;
    private ConversationItemsAdapter adapter;

    public ConversationDataSourceFactory(LayerClient layerClient, MessageModelManager messageModelManager) {
        this.layerClient = layerClient;
        this.messageModelManager = messageModelManager;
    }

    public void bind(ConversationItemsAdapter adapter) {
        if (this.adapter == null) {
            layerClient.registerEventListener(new LayerChangeEventListener() {
                @Override
                public void onChangeEvent(LayerChangeEvent event) {
                    load();
                }
            });
        }
        this.adapter = adapter;
        load();
    }

    private void load() {
        Query<Conversation> query = Query.builder(Conversation.class)
                .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_POSITION, SortDescriptor.Order.DESCENDING))
                .build();
        List<ConversationItemModel> items = new ArrayList<ConversationItemModel>();
        for (Conversation conversation : layerClient.executeQuery(query, Query.ResultType.OBJECTS)) {
            Message last = conversation.getLastMessage();
            items.add(new ConversationItemModel(conversation, (last == null) ? null : messageModelManager.getProcessedModel(last)));
        }
        adapter.setItems(items);
    }
}
