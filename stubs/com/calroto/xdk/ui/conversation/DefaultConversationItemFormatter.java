// Stand-in for the chat UI kit's DefaultConversationItemFormatter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.util.DefaultDateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Titles a conversation with the other participants' names, in alphabetical order.
 */
public class DefaultConversationItemFormatter implements ConversationItemFormatter {
    private final Context context;
    private final LayerClient layerClient;
    private final IdentityFormatter identityFormatter;
    private final DefaultDateFormatter dateFormatter;

    public DefaultConversationItemFormatter(Context context, LayerClient layerClient, IdentityFormatter identityFormatter) {
        this.context = context;
        this.layerClient = layerClient;
        this.identityFormatter = identityFormatter;
        this.dateFormatter = new DefaultDateFormatter(context);
    }

    @Override
    public String getConversationTitle(Conversation conversation) {
        List<String> names = new ArrayList<String>();
        for (Identity participant : conversation.getParticipants()) {
            if (participant != layerClient.getAuthenticatedUser()) {
                names.add(identityFormatter.getDisplayName(participant));
            }
        }
        Collections.sort(names);
        return TextUtils.join(", ", names);
    }

    @Override
    public String getLastMessagePreview(Conversation conversation, MessageModel lastMessage) {
        if (lastMessage == null) {
            return "";
        }
        String preview = lastMessage.getPreviewText();
        return (preview != null) ? preview : context.getString(R.string.xdk_ui_generic_message_preview_text);
    }

    @Override
    public String getTimeStamp(Conversation conversation) {
        Message last = conversation.getLastMessage();
        return (last == null) ? "" : dateFormatter.formatTime(last.getReceivedAt());
    }
}
