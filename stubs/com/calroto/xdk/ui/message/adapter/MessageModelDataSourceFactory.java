// Stand-in for the chat UI kit's MessageModelDataSourceFactory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.adapter;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.message.model.MessageModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a conversation's messages, oldest first, to an adapter now and after each change.
 */
public class MessageModelDataSourceFactory {
    private final LayerClient layerClient;
    private final MessageModelManager messageModelManager;
    private MessageModelAdapter adapter;
    private Conversation conversation;

    public MessageModelDataSourceFactory(LayerClient layerClient, MessageModelManager messageModelManager, GroupingCalculator groupingCalculator) {
        this.layerClient = layerClient;
        this.messageModelManager = messageModelManager;
    }

    public void bind(MessageModelAdapter adapter, Conversation conversation) {
        if (this.adapter == null) {
            layerClient.registerEventListener(new LayerChangeEventListener() {
                @Override
                public void onChangeEvent(LayerChangeEvent event) {
                    load();
                }
            });
        }
        this.adapter = adapter;
        this.conversation = conversation;
        load();
    }

    private void load() {
        Query<Message> query = Query.builder(Message.class)
                .predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, conversation))
                .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
                .build();
        List<MessageModel> models = new ArrayList<MessageModel>();
        for (Message message : layerClient.executeQuery(query, Query.ResultType.OBJECTS)) {
            models.add(messageModelManager.getProcessedModel(message));
        }
        adapter.setItems(models);
    }
}
