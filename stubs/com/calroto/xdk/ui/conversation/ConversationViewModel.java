// Stand-in for the chat UI kit's ConversationViewModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation;

import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.MessageItemsListViewModel;

/**
 * The conversation shown in a ConversationView.
 */
public class ConversationViewModel extends BaseObservable {
    private final LayerClient layerClient;
    private final MessageItemsListViewModel messageItemsListViewModel;
    private Conversation conversation;

    public ConversationViewModel(LayerClient layerClient, MessageItemsListViewModel messageItemsListViewModel) {
        this.layerClient = layerClient;
        this.messageItemsListViewModel = messageItemsListViewModel;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        notifyPropertyChanged(BR.conversation);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public MessageItemsListViewModel getMessageItemsListViewModel() {
        return messageItemsListViewModel;
    }
}
