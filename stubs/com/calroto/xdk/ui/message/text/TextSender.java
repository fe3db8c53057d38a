// Stand-in for the chat UI kit's TextSender (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.text;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;

/**
 * Turns the compose bar's text into a message and sends it into the conversation shown.
 */
public abstract class TextSender {
    private final Context context;
    private final LayerClient layerClient;
    private Conversation conversation;

    public TextSender(Context context, LayerClient layerClient) {
        this.context = context;
        this.layerClient = layerClient;
    }

    public Context getContext() {
        return context;
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Returns true when the text was sent.
     */
    public abstract boolean requestSend(String text);

    /**
     * Returns false when no conversation is set.
     */
    protected boolean send(Message message) {
        if (conversation == null) {
            return false;
        }
        conversation.send(message);
        return true;
    }
}
