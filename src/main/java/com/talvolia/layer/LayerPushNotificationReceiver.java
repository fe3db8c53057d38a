package com.talvolia.layer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talvolia.activities.LauncherActivity;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.services.LayerFcmService;
import com.mivaren.context.Diag;
import com.zeekgps.bw.R;

/**
 * Shows a notification for each chat push. The chat SDK hands a push it accepted to the app as a
 * broadcast of LayerFcmService.ACTION_PUSH with the extras "push-text" (the text),
 * "layer-conversation-id" and "layer-message-id" (Uris); a push without a conversation is an
 * announcement. Tapping the notification opens LauncherActivity with those extras, which routes to
 * the conversation or to the announcements. Chat and announcement notifications are each off until
 * their setup method runs, and nothing is shown while the chat client is not authenticated.
 */
public class LayerPushNotificationReceiver extends BroadcastReceiver {
    private static final String CHAT_CHANNEL = "notif-channel-id-chat";
    private static final String ANNOUNCEMENT_CHANNEL = "notif-channel-id-announcement";

    private static LayerPushNotificationReceiver instance;

    private final Context context;
    private LayerClient layerClient;
    private boolean chatEnabled = false;
    private boolean announcementsEnabled = false;

    /**
     * The first call registers the receiver with the application context for the SDK's pushes.
     */
    public static synchronized LayerPushNotificationReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new LayerPushNotificationReceiver(context.getApplicationContext());
            IntentFilter filter = new IntentFilter(LayerFcmService.ACTION_PUSH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                instance.context.registerReceiver(instance, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                instance.context.registerReceiver(instance, filter);
            }
        }
        return instance;
    }

    private LayerPushNotificationReceiver(Context context) {
        this.context = context;
    }

    public void setLayerClient(LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    public static void setupChatNotifications(Context context) {
        getInstance(context).chatEnabled = true;
        createChannel(context, CHAT_CHANNEL, context.getString(R.string.messages));
    }

    public static void setupAnnouncementNotifications(Context context) {
        getInstance(context).announcementsEnabled = true;
        createChannel(context, ANNOUNCEMENT_CHANNEL, context.getString(R.string.Announcements));
    }

    private static void createChannel(Context context, String id, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        Uri conversationId = intent.getParcelableExtra("layer-conversation-id");
        Uri messageId = intent.getParcelableExtra("layer-message-id");
        boolean isChat = conversationId != null;
        // The client given last wins; until one is given, the chat service's client is used.
        LayerClient client = (layerClient != null) ? layerClient : LayerManager.INSTANCE.getLayerClient();
        if ((isChat ? !chatEnabled : !announcementsEnabled) || client == null || !client.isAuthenticated()) {
            Diag.d("LayerPushReceiver", "push not shown, chat: " + isChat);
            return;
        }

        Intent open = new Intent(context, LauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isChat) {
            open.putExtra("layer-conversation-id", conversationId).putExtra("layer-message-id", messageId);
        } else {
            open.putExtra("layer-announcement-id", true);
        }
        // One notification per conversation, replaced by its next message; one for announcements.
        int notificationId = isChat ? conversationId.hashCode() : ANNOUNCEMENT_CHANNEL.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String text = intent.getStringExtra("push-text");
        Notification notification = new NotificationCompat.Builder(context, isChat ? CHAT_CHANNEL : ANNOUNCEMENT_CHANNEL)
                .setSmallIcon(R.drawable.ic_foreground_notification)
                .setContentTitle(context.getString(isChat ? R.string.messages : R.string.Announcements))
                .setContentText(text != null ? text : context.getString(R.string.xdk_ui_notification_text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, notification);
        }
    }
}
