/*
 * Drives the app from launch through Robolectric to check how it handles form mistakes. A sign-up
 * with several bad fields must stay on the same screen, mark each bad field and store no username.
 * On the sign-in screen, the reset dialog must refuse a blank address before it sends a request. A
 * wrong password must be refused without storing a password. The right password must lead through
 * the permission, vehicle model and extra-info screens to the jobs tab. The result of AppRun.click
 * is used as the screen now shown, so comparing it with the current screen shows that no
 * navigation happened.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talvolia.AppRun;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6, 7, 8 and 5 as a driver meets them: mistakes on the sign-up, reset, sign-in and extra-info forms, then a tab. */
@RunWith(RobolectricTestRunner.class)
public class WholeAppAccountTest {
    @After
    public void tearDown() {
        // Stops the backend after each test, so the next test starts without it.
        standin.backend.Backend.stop();
    }

    /**
     * Text of the most recent alert dialog, which carries both the reset confirmation and the
     * refusal messages checked below.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The error set on a field by validation, or null when the field was accepted.
     */
    private static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void formMistakesAreShownAndSendNothingThenTheRightPasswordOpensATab() throws Exception {
        AppRun.startStandIns();
        Activity screen = AppRun.launch();
        screen.findViewById(R.id.get_Started_now_button).performClick();
        AppRun.settle(200);
        // The first name is left empty, so it gets the "shorter than 2" error alongside the bad
        // address "ann@" and the mismatched "secret1"/"secret2"; the phone is valid and must carry
        // no error.
        AppRun.type(screen, R.id.edit_text_signup_lastname, "Driver");
        AppRun.type(screen, R.id.edit_text_signup_phone, "+15551234567");
        AppRun.type(screen, R.id.email_edit_text, "ann@");
        AppRun.type(screen, R.id.password_edit_text, "secret1");
        AppRun.type(screen, R.id.confirm_password_edit_text, "secret2");
        // Getting back the same activity shows that the sign-up did not go ahead.
        assertEquals(screen, AppRun.click(screen, R.id.signup_button));
        assertEquals(screen.getString(R.string.can_not_be_shorter_than_2), error(screen, R.id.edit_text_signup_firstname));
        assertEquals(screen.getString(R.string.email_not_valid), error(screen, R.id.email_edit_text));
        assertEquals(screen.getString(R.string.password_entries_does_not_match), error(screen, R.id.confirm_password_edit_text));
        assertNull(error(screen, R.id.edit_text_signup_phone));
        // No stored username means no account was set up from the rejected form.
        assertNull(SharedPreferenceStore.getInstance(screen).getString("keyUsername"));

        // A returning driver: Sign in. The reset dialog refuses a blank address, then sends the request.
        screen.findViewById(R.id.already_have_an_account).performClick();
        AppRun.settle(200);
        screen.findViewById(R.id.forgot_password).performClick();
        AppRun.settle(200);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK with the field empty must set the blank error and keep this same dialog
        // usable, since it is pressed again below.
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText address = reset.findViewById(R.id.email_address);
        assertEquals(screen.getString(R.string.can_not_be_blank), address.getError());
        address.setText("dana@example.com");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A longer wait than the 200 ms steps above, to let the reset request complete.
        AppRun.settle(1000);
        // The confirmation is the resource text with the address appended directly.
        assertEquals(screen.getString(R.string.password_reset_req_sent) + "dana@example.com", message());

        // A wrong password, then the right one.
        AppRun.type(screen, R.id.email_edit_text, "dana@example.com");
        AppRun.type(screen, R.id.password_edit_text, "driver2");
        assertEquals(screen, AppRun.click(screen, R.id.sign_in_button));
        // This refusal is compared as literal text, trimmed, and no password may be stored after
        // it.
        assertEquals("Invalid email or password.", message().trim());
        assertNull(SharedPreferenceStore.getInstance(screen).getString("keyPassword"));

        AppRun.type(screen, R.id.password_edit_text, "driver1");
        // With the right password the screen moves on and the address is stored as the username.
        screen = AppRun.click(screen, R.id.sign_in_button);
        assertEquals(PermissionActivity.class, screen.getClass());
        assertEquals("dana@example.com", SharedPreferenceStore.getInstance(screen).getString("keyUsername"));
        screen = AppRun.click(screen, R.id.location_allow_button);
        AppRun.type(screen, R.id.edit_text_model, "Cascadia");
        screen = AppRun.click(screen, R.id.button_next);
        // Job 5: an answer shorter than the configured 5 characters is refused.
        AppRun.type(screen, R.id.id_edit_text, "D12");
        assertEquals(screen, AppRun.click(screen, R.id.button_next));
        assertEquals(screen.getString(R.string.extra_info_form_error), message());
        AppRun.type(screen, R.id.id_edit_text, "D1234567");
        assertEquals(JobsActivity.class, AppRun.click(screen, R.id.button_next).getClass());
    }
}
