/*
 * Signs a driver in through ChatRig so that chat is authenticated, then opens ProfileActivity. It
 * finds the fragment whose "keyText" argument is "Send logs" and taps that fragment's view. The
 * next started activity must be a chooser that wraps an ACTION_SEND intent whose text contains
 * "authenticated".
 */
package com.talvolia.debug.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.talvolia.layer.ChatRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 44: the profile screen's "Send logs" row hands the chat client's log to the user's choice of app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @After
    public void tearDown() {
        // Undoes what ChatRig.start set up, after each test.
        ChatRig.stop();
    }

    @Test
    public void sendLogsRowOffersTheChatLogToShare() throws Exception {
        // A null firstName makes ChatRig sign in with the existing account instead of registering
        // one.
        ChatRig.start("stubs/standin/backend/example-data.json", null, "dana@example.com", "driver1");
        // every phone has one; the screen shows the device id made from it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View row = null;
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            // If no fragment matches, row stays null and the touch dispatch below throws, which
            // fails the test.
            if (fragment.getArguments() != null && "Send logs".equals(fragment.getArguments().getString("keyText"))) row = fragment.getView();
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point (1,1) inside the row form a tap, which
        // triggers the row's click handling.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The check on the text shows that the shared log covers the chat authentication that
        // ChatRig waited for.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("authenticated"));
    }
}
