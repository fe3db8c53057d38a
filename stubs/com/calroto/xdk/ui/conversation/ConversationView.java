// Stand-in for the chat UI kit's ConversationView (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.composebar.ComposeBar;
import com.calroto.xdk.ui.databinding.XdkUiConversationViewBinding;
import com.calroto.xdk.ui.message.MessageItemsListViewModel;

/**
 * A conversation's messages above the compose bar that sends into it.
 */
public class ConversationView extends LinearLayout {
    private final XdkUiConversationViewBinding binding;

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = XdkUiConversationViewBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public ComposeBar getComposeBar() {
        return binding.composeBar;
    }

    public static void setConversation(ConversationView view, Conversation conversation, LayerClient layerClient,
            MessageItemsListViewModel messageItemsListViewModel) {
        if (messageItemsListViewModel != null && conversation != null) {
            messageItemsListViewModel.setConversation(conversation);
        }
        view.binding.setViewModel(messageItemsListViewModel);
        view.binding.composeBar.setConversation(conversation);
        view.binding.executePendingBindings();
    }
}
