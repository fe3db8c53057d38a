// Stand-in for the chat UI kit's AnnouncementModelDataSourceFactory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.announcement;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.calroto.xdk.ui.message.adapter.GroupingCalculator;
import com.calroto.xdk.ui.message.adapter.MessageModelAdapter;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.message.model.MessageModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the announcements, oldest first, to an adapter now and after each change.
 */
public class AnnouncementModelDataSourceFactory {
    private final LayerClient layerClient;
    private final MessageModelManager messageModelManager;
    private MessageModelAdapter adapter;

    /**
     * This stub accepts the grouping calculator but never uses it, so announcements reach the
     * adapter ungrouped.
     */
    public AnnouncementModelDataSourceFactory(LayerClient layerClient, MessageModelManager messageModelManager, GroupingCalculator groupingCalculator) {
        this.layerClient = layerClient;
        this.messageModelManager = messageModelManager;
    }

    public void bind(MessageModelAdapter adapter) {
        if (this.adapter == null) {
            // In this stub the listener is registered only on the first bind, and every change
            // event of any kind reloads the whole list into the current adapter.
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
        Query<Announcement> query = Query.builder(Announcement.class)
                .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
                .build();
        List<MessageModel> models = new ArrayList<MessageModel>();
        for (Announcement announcement : layerClient.executeQuery(query, Query.ResultType.OBJECTS)) {
            models.add(messageModelManager.getProcessedModel(announcement));
        }
        adapter.setItems(models);
    }
}
