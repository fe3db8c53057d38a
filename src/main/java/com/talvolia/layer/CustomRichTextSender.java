/*
 * Sends a non-blank text as a message with a single part: a JSON object holding the text under
 * "text", marked as the root part with a text MIME type. A push notification payload goes with the
 * message; its text combines the signed-in user's display name with the message, shortened past
 * 200 characters. requestSend builds the part and the payload, then hands the message to the
 * inherited send.
 */
package com.talvolia.layer;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessageOptions;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.messaging.PushNotificationPayload;
import com.calroto.xdk.ui.identity.DefaultIdentityFormatter;
import com.calroto.xdk.ui.message.MessagePartUtils;
import com.calroto.xdk.ui.message.text.TextSender;
import com.zeekgps.bw.R;

public class CustomRichTextSender extends TextSender {
    public CustomRichTextSender(Context context, LayerClient layerClient) {
        super(context, layerClient);
    }

    @Override
    public boolean requestSend(String messageText) {
        Log.v("RichTextSenderCustom", "Sending text message");
        // Null, empty or whitespace-only input returns false and sends nothing; any other text is
        // sent untrimmed.
        if (messageText == null || messageText.trim().length() == 0) return false;

        // Message content
        JsonObject messageContent = new JsonObject();
        messageContent.addProperty("text", messageText);

        // Send
        MessagePart messagePart = getLayerClient().newMessagePart(MessagePartUtils.getAsRoleRoot("application/vnd.layer.text+json"), messageContent.toString().getBytes());
        PushNotificationPayload payload = new PushNotificationPayload.Builder()
                .text(buildNotificationText(messageText))
                .sound("layerbell.caf")
                .category("layer://categories/default")
                .build();
        Message message = getLayerClient().newMessage(new MessageOptions().defaultPushNotificationPayload(payload), messagePart);
        // The boolean from requestSend is whatever the inherited send reports.
        return send(message);
    }

    /**
     * Prepares notification text for message
     */
    private String buildNotificationText(String messageText) {
        Context context = getContext();
        DefaultIdentityFormatter defaultIdentityFormatter = new DefaultIdentityFormatter(context);
        Identity identity = getLayerClient().getAuthenticatedUser();
        // A missing authenticated user, or a formatter that returns null, both give an empty name,
        // so the format string never receives null for the sender.
        String senderDisplayName = (identity == null) ? "" : defaultIdentityFormatter.getDisplayName(identity);
        senderDisplayName = (senderDisplayName == null) ? "" : senderDisplayName;
        // Any text of 200 or more characters becomes its first 200 characters plus an ellipsis;
        // for example, a 250-character message yields a 201-character notification body.
        String notificationText = (messageText.length() >= 200) ? messageText.substring(0, 200) + '\u2026' : messageText;

        // The sender name and the shortened text fill the resource string's two format arguments,
        // in that order.
        return context.getString(R.string.xdk_ui_notification_text, senderDisplayName, notificationText);
    }


}
