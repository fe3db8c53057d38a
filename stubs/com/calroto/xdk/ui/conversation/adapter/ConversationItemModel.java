// Stand-in for the chat UI kit's ConversationItemModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation.adapter;

import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.message.model.MessageModel;

/**
 * A listed conversation with the model of its last message (null without one).
 */
public class ConversationItemModel {
    private final Conversation conversation;
    private final MessageModel lastMessageModel;

    public ConversationItemModel(Conversation conversation, MessageModel lastMessageModel) {
        this.conversation = conversation;
        this.lastMessageModel = lastMessageModel;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public MessageModel getLastMessageModel() {
        return lastMessageModel;
    }
}
