// Stand-in for the chat UI kit's ConversationItemFormatter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation;

import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.message.model.MessageModel;

public interface ConversationItemFormatter {
    String getConversationTitle(Conversation conversation);

    /**
     * The preview of the last message, empty without one.
     */
    String getLastMessagePreview(Conversation conversation, MessageModel lastMessage);

    /**
     * When the last message came, empty without one.
     */
    String getTimeStamp(Conversation conversation);
}
