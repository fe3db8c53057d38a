/*
 * Checks the announcements path of the chat screens, using a LayerClient from ChatRig to deliver
 * announcements. In the Messages tab's conversation list, a badge shows the unread count and a row
 * shows the latest text. Tapping the row opens LayerAnnouncementsListActivity without tabs.
 * Showing that list marks the announcements read, and one received afterwards counts as unread
 * again. The second test reaches the same screen through the announcement deep link, with chat on.
 */
package com.talvolia.activities;

import static com.mivaren.context.EngineRig.until;
import static com.talvolia.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calroto.sdk.LayerClient;
import com.talvolia.common.BWApplication;
import com.talvolia.common2.Tab;
import com.talvolia.layer.ChatRig;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 33: the latest announcement with its unread count, the announcements list, the deep link. */
@RunWith(RobolectricTestRunner.class)
public class LayerAnnouncementsListActivityTest {

    @After
    public void tearDown() {
        // Runs even when a test fails, so each test starts its own client from a stopped rig.
        ChatRig.stop();
    }

    @Test
    public void messagesTabShowsTheLatestAnnouncementAndUnreadCountAndOpensTheList() throws Exception {
        LayerClient client = ChatRig.start("stubs/standin/backend/example-data.json", null, "dana@example.com", "driver1");
        client.receiveAnnouncement("Fleet office", "Depot closed Monday");
        client.receiveAnnouncement("Fleet office", "Safety meeting at 9");
        // The bare activity serves only as the context navigateTo starts from; the started intent
        // is then read off its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ((BWApplication) RuntimeEnvironment.getApplication()).navigateTo(home, Tab.MESSAGES);
        // Robolectric records started activities without creating them, so the list is built here
        // from the recorded intent.
        LayerConversationsListActivity list = Robolectric.buildActivity(LayerConversationsListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The badge may exist only after the list has loaded, so the test polls rather than
        // looking it up at once.
        until(() -> list.findViewById(R.id.text_view_badge) != null);
        TextView badge = list.findViewById(R.id.text_view_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Two announcements received and none yet shown give a count of 2.
        assertEquals("2", badge.getText().toString());
        assertEquals("Safety meeting at 9", ((TextView) list.findViewById(R.id.text_view_last_message_text)).getText().toString());

        ((View) badge.getParent().getParent()).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // With true as the default, this passes only when the intent carries SHOW_TABS set to
        // false, not when the extra is missing.
        assertFalse(open.getBooleanExtra("SHOW_TABS", true));
        ActivityController<LayerAnnouncementsListActivity> shown = Robolectric.buildActivity(LayerAnnouncementsListActivity.class, open).setup();
        until(() -> texts(shown.get().middleLayout).contains("Depot closed Monday"));
        assertTrue(texts(shown.get().middleLayout).contains("Safety meeting at 9"));
        // what the list showed is read now
        until(() -> badge.getVisibility() == View.INVISIBLE);

        // back from the list, the next announcement is unread
        shown.pause().stop().destroy();
        // One new announcement after the list is destroyed should bring the badge back at 1, since
        // the two earlier ones stay read.
        client.receiveAnnouncement("Fleet office", "Road works on the A4");
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void deepLinkOpensTheAnnouncementsOverTheConversations() throws Exception {
        LayerClient client = ChatRig.start(null, "Dana", "dana@example.com", "driver1");
        client.receiveAnnouncement("Fleet office", "Fuel card renewal");
        // A controller is returned rather than the activity, so the test can later drive the
        // screen through pause, stop and destroy.
        ActivityController<? extends Activity> opened = ChatRig.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("talvolia://tlapp/announcement")));
        Activity screen = opened.get();
        assertEquals(LayerAnnouncementsListActivity.class, screen.getClass());
        // over the conversations, as chat is on
        assertFalse(screen.getIntent().getBooleanExtra("SHOW_TABS", true));
        until(() -> texts(((LayerAnnouncementsListActivity) screen).middleLayout).contains("Fuel card renewal"));
        // the driver leaves it
        opened.pause().stop().destroy();
    }
}
