// Stand-in for the chat UI kit's MessageItemsListViewModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message;

import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.adapter.MessageModelAdapter;
import com.calroto.xdk.ui.message.adapter.MessageModelDataSourceFactory;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

/**
 * The messages of one conversation.
 */
public class MessageItemsListViewModel extends BaseObservable {
    private final MessageModelAdapter adapter;
    private final MessageModelDataSourceFactory dataSourceFactory;
    private final IdentityFormatter identityFormatter;
    private Conversation conversation;
    private boolean initialLoadComplete;

    public MessageItemsListViewModel(LayerClient layerClient, MessageModelAdapter adapter, MessageModelDataSourceFactory dataSourceFactory,
            IdentityFormatter identityFormatter, ImageCacheWrapper imageCacheWrapper) {
        this.adapter = adapter;
        this.dataSourceFactory = dataSourceFactory;
        this.identityFormatter = identityFormatter;
    }

    public void setConversation(Conversation conversation) {
        if (conversation == this.conversation) {
            return;
        }
        this.conversation = conversation;
        dataSourceFactory.bind(adapter, conversation);
        initialLoadComplete = true;
        notifyPropertyChanged(BR.initialLoadComplete);
    }

    public MessageModelAdapter getAdapter() {
        return adapter;
    }

    public IdentityFormatter getIdentityFormatter() {
        return identityFormatter;
    }

    public boolean isInitialLoadComplete() {
        return initialLoadComplete;
    }
}
