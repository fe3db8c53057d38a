// Stand-in for the chat service SDK's LayerFcmService (com.calroto.sdk), written from its callers.
package com.calroto.sdk.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Takes the chat service's cloud messages. Their data carries the alert text under
 * "push-text" and the ids under "layer-conversation-id", "layer-message-id" or
 * "layer-announcement-id"; they are broadcast to the app as ACTION_PUSH with the same keys, the
 * ids as Uri extras.
 */
public class LayerFcmService {
    public static final String ACTION_PUSH = "com.calroto.sdk.PUSH";

    private static final String[] ID_KEYS = {"layer-conversation-id", "layer-message-id", "layer-announcement-id"};

    /**
     * Returns false for a message that is not the chat service's, leaving it to the app.
     */
    public static boolean handleMessageReceived(RemoteMessage remoteMessage, Context context) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || !data.containsKey("push-text")) {
            return false;
        }
        Intent push = new Intent(ACTION_PUSH)
                .setPackage(context.getPackageName())
                .putExtra("push-text", data.get("push-text"));
        for (String key : ID_KEYS) {
            if (data.get(key) != null) {
                push.putExtra(key, Uri.parse(data.get(key)));
            }
        }
        context.sendBroadcast(push);
        return true;
    }
}
