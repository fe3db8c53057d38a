package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.talvolia.AppRun;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6 and 7 as a driver meets them: mistakes on the sign-up and sign-in forms, then signing in. */
@RunWith(RobolectricTestRunner.class)
public class WholeAppAccountTest {
    @After
    public void tearDown() {
        standin.backend.Backend.stop();
    }

    private static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void formMistakesAreShownAndSendNothingThenTheRightPasswordOpensATab() throws Exception {
        AppRun.startStandIns();
        Activity screen = AppRun.launch();
        screen.findViewById(R.id.get_Started_now_button).performClick();
        AppRun.settle(200);
        AppRun.type(screen, R.id.edit_text_signup_lastname, "Driver");
        AppRun.type(screen, R.id.edit_text_signup_phone, "+15551234567");
        AppRun.type(screen, R.id.email_edit_text, "ann@");
        AppRun.type(screen, R.id.password_edit_text, "secret1");
        AppRun.type(screen, R.id.confirm_password_edit_text, "secret2");
        assertEquals(screen, AppRun.click(screen, R.id.signup_button));
        assertEquals(screen.getString(R.string.can_not_be_shorter_than_2), error(screen, R.id.edit_text_signup_firstname));
        assertEquals(screen.getString(R.string.email_not_valid), error(screen, R.id.email_edit_text));
        assertEquals(screen.getString(R.string.password_entries_does_not_match), error(screen, R.id.confirm_password_edit_text));
        assertNull(error(screen, R.id.edit_text_signup_phone));
        assertNull(SharedPreferenceStore.getInstance(screen).getString("keyUsername"));

        // A returning driver: Sign in, first with a wrong password.
        screen.findViewById(R.id.already_have_an_account).performClick();
        AppRun.settle(200);
        AppRun.type(screen, R.id.email_edit_text, "dana@example.com");
        AppRun.type(screen, R.id.password_edit_text, "driver2");
        assertEquals(screen, AppRun.click(screen, R.id.sign_in_button));
        assertEquals("Invalid email or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        assertNull(SharedPreferenceStore.getInstance(screen).getString("keyPassword"));

        AppRun.type(screen, R.id.password_edit_text, "driver1");
        screen = AppRun.click(screen, R.id.sign_in_button);
        assertEquals(PermissionActivity.class, screen.getClass());
        assertEquals("dana@example.com", SharedPreferenceStore.getInstance(screen).getString("keyUsername"));
        screen = AppRun.click(screen, R.id.location_allow_button);
        AppRun.type(screen, R.id.edit_text_model, "Cascadia");
        screen = AppRun.click(screen, R.id.button_next);
        AppRun.type(screen, R.id.id_edit_text, "D1234567");
        assertEquals(JobsActivity.class, AppRun.click(screen, R.id.button_next).getClass());
    }
}
