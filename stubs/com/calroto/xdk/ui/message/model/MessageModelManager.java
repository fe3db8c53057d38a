// Stand-in for the chat UI kit's MessageModelManager (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.model;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.MessagePartUtils;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.text.TextMessageModel;
import com.calroto.xdk.ui.util.DateFormatter;

/**
 * Picks a message's model by the MIME type of its root part. Text is the one type this stand-in
 * models.
 */
public class MessageModelManager {
    private final Context context;
    private final LayerClient layerClient;

    public MessageModelManager(Context context, LayerClient layerClient, IdentityFormatter identityFormatter,
            DateFormatter dateFormatter, ImageCacheWrapper imageCacheWrapper) {
        this.context = context;
        this.layerClient = layerClient;
    }

    /**
     * Throws IllegalArgumentException for a message with no root part of a known type.
     */
    public MessageModel getNewModel(Message message) {
        MessagePart root = MessagePartUtils.getRootPart(message);
        if (root != null && TextMessageModel.MIME_TYPE.equals(MessagePartUtils.getBaseType(root))) {
            return new TextMessageModel(context, layerClient, message);
        }
        throw new IllegalArgumentException("No message model for " + (root == null ? "a message without root part" : root.getMimeType()));
    }

    public MessageModel getUnhandledMessageModel(Message message) {
        return new MessageModel(context, layerClient, message);
    }

    /**
     * The read model of a message, the unhandled one when its own cannot be made or read.
     */
    public MessageModel getProcessedModel(Message message) {
        MessageModel model;
        try {
            model = getNewModel(message);
            model.processPartsFromTreeRoot();
        } catch (RuntimeException e) {
            model = getUnhandledMessageModel(message);
            model.processPartsFromTreeRoot();
        }
        return model;
    }
}
