// Stand-in for the chat UI kit's MessageModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.model;

import android.content.Context;
import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.xdk.ui.message.MessagePartUtils;

/**
 * A message as the kit shows it. This base class is the model of a message the kit cannot read:
 * it has no title, description, footer or preview.
 */
public class MessageModel extends BaseObservable {
    private final Context context;
    private final LayerClient layerClient;
    private final Message message;

    public MessageModel(Context context, LayerClient layerClient, Message message) {
        this.context = context;
        this.layerClient = layerClient;
        this.message = message;
    }

    public Context getContext() {
        return context;
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Reads the message from its root part.
     */
    public void processPartsFromTreeRoot() {
        MessagePart root = MessagePartUtils.getRootPart(message);
        if (root != null) {
            parse(root);
        }
    }

    protected void parse(MessagePart root) {
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getFooter() {
        return null;
    }

    public String getPreviewText() {
        return null;
    }
}
