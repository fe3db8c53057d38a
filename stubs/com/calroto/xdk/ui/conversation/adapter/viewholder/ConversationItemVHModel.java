// Stand-in for the chat UI kit's ConversationItemVHModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation.adapter.viewholder;

import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.conversation.adapter.ConversationItemModel;
import com.calroto.xdk.ui.fourpartitem.adapter.viewholder.FourPartItemVHModel;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

import java.util.Set;

/**
 * A conversation row: participants, title, last message and its time; unread ones stand out.
 */
public class ConversationItemVHModel extends FourPartItemVHModel {
    private final ConversationItemFormatter conversationItemFormatter;
    private ConversationItemModel item;

    public ConversationItemVHModel(IdentityFormatter identityFormatter, ImageCacheWrapper imageCacheWrapper,
            ConversationItemFormatter conversationItemFormatter) {
        super(identityFormatter, imageCacheWrapper);
        this.conversationItemFormatter = conversationItemFormatter;
    }

    public ConversationItemModel getItem() {
        return item;
    }

    public void setItem(ConversationItemModel item) {
        this.item = item;
    }

    @Override
    public Set<Identity> getIdentities() {
        return item.getConversation().getParticipants();
    }

    @Override
    public String getTitle() {
        return conversationItemFormatter.getConversationTitle(item.getConversation());
    }

    @Override
    public String getSubtitle() {
        return conversationItemFormatter.getLastMessagePreview(item.getConversation(), item.getLastMessageModel());
    }

    @Override
    public String getAccessoryText() {
        return conversationItemFormatter.getTimeStamp(item.getConversation());
    }

    @Override
    public boolean isSecondaryState() {
        return item.getConversation().getTotalUnreadMessageCount() > 0;
    }
}
