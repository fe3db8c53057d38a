// Stand-in for the chat UI kit's MessagePartUtils (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message;

import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

/**
 * A message's parts form a tree; its root part, marked "role=root", says what the message is.
 */
public class MessagePartUtils {
    public static String getAsRoleRoot(String mimeType) {
        return mimeType + "; role=root";
    }

    public static MessagePart getRootPart(Message message) {
        for (MessagePart part : message.getMessageParts()) {
            if (part.getMimeType().contains("role=root")) {
                return part;
            }
        }
        return null;
    }

    /**
     * The MIME type without its parameters.
     */
    public static String getBaseType(MessagePart part) {
        return part.getMimeType().split(";")[0].trim();
    }
}
