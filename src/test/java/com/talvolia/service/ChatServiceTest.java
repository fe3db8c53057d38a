/*
 * Checks the chat service's unread and announcement counts against a chat client that ChatRig
 * starts from the example data before each test and stops after it. Each test reads a count first
 * and asserts only the change caused by what it receives or reads, so items already in the example
 * data do not affect the result.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Message;
import com.talvolia.layer.ChatRig;
import com.talvolia.layer.CustomRichTextSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat rules the Messages tab rests on: unread counts and the latest announcement. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    private LayerClient client;
    private ChatService chat;

    @Before
    public void setUp() throws Exception {
        client = ChatRig.start("stubs/standin/backend/example-data.json", null, "dana@example.com", "driver1");
        chat = ChatRig.chat();
    }

    @After
    public void tearDown() {
        ChatRig.stop();
    }

    @Test
    public void othersMessagesAreUnreadUntilReadAndTheDriversOwnNeverAre() throws Exception {
        // The baseline lets the assertions count only this test's messages: the two received from
        // another user should raise it by 2.
        long before = chat.getUnreadMessageCount();
        Message first = client.receiveMessage("ravi", "Ravi Patel", "Gate code 4411");
        Message second = client.receiveMessage("ravi", "Ravi Patel", "Dock 2");
        CustomRichTextSender sender = new CustomRichTextSender(RuntimeEnvironment.getApplication(), client);
        sender.setConversation(first.getConversation());
        // A blank text is refused with false. The accepted "Thanks" is the driver's own message
        // and must not add to the unread count, so the total stays at before + 2.
        assertFalse(sender.requestSend("  "));
        assertTrue(sender.requestSend("Thanks"));
        assertEquals(before + 2, (long) chat.getUnreadMessageCount());

        // Reading both received messages brings the count back to the baseline.
        first.markAsRead();
        second.markAsRead();
        assertEquals(before, (long) chat.getUnreadMessageCount());
    }

    @Test
    public void latestAnnouncementIsTheNewestAndCountsAsUnread() throws Exception {
        // Both counts are taken first. Two announcements raise the total and the unread count by 2
        // each, and reading only the newest one lowers unread to unread + 1.
        long all = chat.getAnnouncementCount();
        long unread = chat.getUnreadAnnouncementCount();
        client.receiveAnnouncement("Fleet office", "Winter tyres due");
        Announcement latest = client.receiveAnnouncement("Fleet office", "Yard closed Sunday");
        assertEquals(all + 2, (long) chat.getAnnouncementCount());
        // The second announcement received is the one returned as the latest.
        assertEquals(latest, chat.getLatestAnnouncement());
        assertEquals(unread + 2, (long) chat.getUnreadAnnouncementCount());
        latest.markAsRead();
        assertEquals(unread + 1, (long) chat.getUnreadAnnouncementCount());
    }
}
