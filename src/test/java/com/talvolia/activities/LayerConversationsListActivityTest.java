/*
 * Exercises the Messages tab's conversation list against a chat client from ChatRig. The first
 * test goes from the empty state to a received conversation. It opens that conversation in
 * LayerMessagesListActivity, sends a reply, and checks the reply's sender and push text, then
 * deletes the conversation by long click. The second test launches through LauncherActivity and
 * opens a new conversation from the list header. It checks that text sent before any contact is
 * picked stays in the compose bar and creates no conversation, and that it is sent once a contact
 * is picked. Screens are either built from the intent the app started or returned by AppRun.click.
 */
package com.talvolia.activities;

import static com.mivaren.context.EngineRig.until;
import static com.talvolia.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.talvolia.AppRun;
import com.talvolia.common.BWApplication;
import com.talvolia.common2.Tab;
import com.talvolia.layer.ChatRig;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 32: the Messages tab lists the driver's conversations; one opens, takes a reply and is deleted; "+" starts one with a contact. */
@RunWith(RobolectricTestRunner.class)
public class LayerConversationsListActivityTest {

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next ChatRig.start begins from a stopped rig.
        ChatRig.stop();
    }

    @Test
    public void messagesTabShowsEmptyStateThenAConversationThatOpensTakesAReplyAndIsDeleted() throws Exception {
        // A driver alone on the backend has no contacts.
        LayerClient client = ChatRig.start(null, "Dana", "dana@example.com", "driver1");
        BWApplication app = (BWApplication) RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // navigateTo only records the start on home's shadow; the list screen is built from that
        // intent two lines below.
        app.navigateTo(home, Tab.MESSAGES);
        Intent tab = shadowOf(home).getNextStartedActivity();
        LayerConversationsListActivity list = Robolectric.buildActivity(LayerConversationsListActivity.class, tab).setup().get();
        // The empty-state layout can appear after loading, so it is polled for before its
        // visibility is read.
        until(() -> list.findViewById(R.id.linear_layout_no_conversation) != null);
        View empty = list.findViewById(R.id.linear_layout_no_conversation);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains(list.getString(R.string.no_conversations)));

        client.receiveMessage("sam", "Sam Okafor", "Load at dock 4");
        // Both conditions must hold: the empty view must go away and a row must show the sender's
        // display name, not merely any change.
        until(() -> empty.getVisibility() == View.GONE && texts(list.findViewById(R.id.conversations_list_view)).contains("Sam Okafor"));
        // The list view wraps its rows: its first child holds the RecyclerView of conversations as
        // that child's own first child.
        ViewGroup inner = (ViewGroup) ((ViewGroup) list.findViewById(R.id.conversations_list_view)).getChildAt(0);
        RecyclerView rows = (RecyclerView) inner.getChildAt(0);
        assertTrue(texts(rows).contains("Load at dock 4"));

        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The conversation id travels in the intent extra; the client's object for that id is the
        // one later checked for the reply and for deletion.
        Conversation conversation = client.getConversation(open.getParcelableExtra("layer-conversation-id"));
        LayerMessagesListActivity messages = Robolectric.buildActivity(LayerMessagesListActivity.class, open).setup().get();
        until(() -> texts(messages.middleLayout).contains("Load at dock 4"));
        EditText compose = messages.findViewById(R.id.xdk_ui_compose_bar_edit_text);
        compose.setText("On my way");
        messages.findViewById(R.id.xdk_ui_compose_bar_send_button).performClick();
        until(() -> texts(messages.middleLayout).contains("On my way"));
        // Sending clears the compose bar once the reply has been taken.
        assertEquals("", compose.getText().toString());
        Message reply = conversation.getLastMessage();
        assertEquals(client.getAuthenticatedUser(), reply.getSender());
        // The push text is the sender's user id, a colon and a space, then the message; for a user
        // id u1 it would read "u1: On my way".
        assertEquals(reply.getSender().getUserId() + ": On my way", reply.getOptions().getDefaultPushNotificationPayload().getText());

        rows.getChildAt(0).performLongClick();
        // A long click opens an AlertDialog; its neutral button must carry the
        // alert_button_delete_my_devices text, and the positive button is the one pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.alert_button_delete_my_devices), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the only conversation brings the empty state back.
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(conversation.isDeleted());
    }

    @Test
    public void plusStartsAConversationWithThePickedContactAndNothingIsSentBeforeThePick() throws Exception {
        LayerClient client = ChatRig.start("stubs/standin/backend/example-data.json", null, "dana@example.com", "driver1");
        // the example fleet's identity question, answered on an earlier launch
        SharedPreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("keyIdentityExtraFields", "{\"results\":[{\"identityFieldConfigId\":1,\"value\":\"D1234567\"}]}");
        Activity jobs = ChatRig.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName())).get();
        Activity list = AppRun.click(jobs, R.id.button_messages);
        // The header's right button may show only after the list loads, so the test waits until it
        // both exists and is shown.
        until(() -> list.findViewById(R.id.header_right_image_button) != null && list.findViewById(R.id.header_right_image_button).isShown());
        LayerMessagesListActivity messages = (LayerMessagesListActivity) AppRun.click(list, R.id.header_right_image_button);
        EditText compose = messages.findViewById(R.id.xdk_ui_compose_bar_edit_text);
        compose.setText("Heading out");
        messages.findViewById(R.id.xdk_ui_compose_bar_send_button).performClick();
        // Done with no contact picked: the typed text must stay in the compose bar and no
        // conversation may exist yet.
        AppRun.click(messages, R.id.address_bar_done);
        assertEquals("Heading out", compose.getText().toString());
        // An unread count of 0 is the check that the send before the pick reached nobody.
        assertEquals(0L, (long) ChatRig.chat().getUnreadConversationCount());

        // Sam Okafor, the example fleet's other account, has user id 2
        AppRun.find(messages.findViewById(R.id.conversation_launcher), "2").performClick();
        AppRun.click(messages, R.id.address_bar_done);
        // Once a contact is picked and confirmed, the contact picker is hidden and the next send
        // goes out.
        assertEquals(View.GONE, messages.findViewById(R.id.conversation_launcher).getVisibility());
        messages.findViewById(R.id.xdk_ui_compose_bar_send_button).performClick();
        assertEquals("", compose.getText().toString());
        until(() -> texts(list.findViewById(R.id.conversations_list_view)).contains("Heading out"));
        // The contact's answer gives the conversation from the other side: two messages, the first
        // from the driver, show that "Heading out" went out once, before the reply.
        Conversation held = client.receiveMessage("2", null, "Got it").getConversation();
        assertEquals(2, held.getMessages().size());
        assertEquals(client.getAuthenticatedUser(), held.getMessages().get(0).getSender());
    }
}
