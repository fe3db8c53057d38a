/*
 * Registers a new driver through ChatRig and has the chat client receive a message. It then
 * delivers a Firebase messaging intent that carries the conversation and message ids to
 * FCMMessageService. The test expects a single notification with the push text, whose tap intent
 * targets LauncherActivity with both ids. Opening that intent through ChatRig.launch must land on
 * LayerMessagesListActivity showing the message body.
 */
package com.talvolia.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.mivaren.context.EngineRig;
import com.talvolia.AppRun;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.LayerMessagesListActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.layer.ChatRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 14: a chat push becomes a notification that leads into the launcher with the conversation. */
@RunWith(RobolectricTestRunner.class)
public class FCMMessageServiceTest {

    @After
    public void tearDown() {
        ChatRig.stop();
    }

    @Test
    public void chatPushShowsANotificationLeadingToTheConversation() throws Exception {
        // Null data plus a first name makes ChatRig register a new account. The authenticated
        // client it returns is used to receive the message.
        LayerClient client = ChatRig.start(null, "Dana", "dana@example.com", "driver1");
        BWApplication app = (BWApplication) RuntimeEnvironment.getApplication();
        // as the launcher does on its way to the first tab
        app.refreshChatNotifications();
        Message message = client.receiveMessage("sam", "Sam Okafor", "Load at dock 4");
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "1234567890")
                .putExtra("push-text", "Sam Okafor: Load at dock 4")
                .putExtra("layer-conversation-id", message.getConversation().getId().toString())
                .putExtra("layer-message-id", message.getId().toString());
        // startCommand with flags 0 and start id 1 delivers the intent as a system start of the
        // service would.
        Robolectric.buildService(FCMMessageService.class, push).create().startCommand(0, 1);
        // Idling runs any work the service posted to the main looper before the notifications are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Requiring exactly one notification also catches a second notification for the same
        // message.
        assertEquals(1, shown.size());
        assertEquals("Sam Okafor: Load at dock 4", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(message.getConversation().getId(), tap.getParcelableExtra("layer-conversation-id"));
        assertEquals(message.getId(), tap.getParcelableExtra("layer-message-id"));

        // launch runs the launcher until it finishes and then opens the last activity it started,
        // so the tap's extras decide which screen appears.
        Activity screen = ChatRig.launch(tap).get();
        assertEquals(LayerMessagesListActivity.class, screen.getClass());
        // The message list fills asynchronously, so the test polls middleLayout's texts until the
        // body appears.
        EngineRig.until(() -> AppRun.texts(((LayerMessagesListActivity) screen).middleLayout).contains("Load at dock 4"));
    }
}
