/*
 * Drives a first launch under Robolectric from the sign-up-or-login screen through the sign-up
 * form and each first-run screen (location permission, vehicle type, identity extra fields) until
 * the jobs screen appears. Each AppRun.click returns the activity shown after the click, so the
 * test reassigns screen and checks its class at every step.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvolia.AppRun;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the backend brought up by startStandIns never
        // carries into the next test.
        standin.backend.Backend.stop();
    }

    @Test
    public void firstRunSignsUpThenStartsTheEngineAndOpensATab() throws Exception {
        // Must run before launch, so that the backend is already up when the first screen starts.
        AppRun.startStandIns();
        Activity screen = AppRun.launch();
        assertEquals(SignUpOrLoginActivity.class, screen.getClass());

        screen.findViewById(R.id.get_Started_now_button).performClick();
        AppRun.settle(200);
        AppRun.type(screen, R.id.edit_text_signup_firstname, "Ann");
        AppRun.type(screen, R.id.edit_text_signup_lastname, "Driver");
        AppRun.type(screen, R.id.edit_text_signup_phone, "+15551234567");
        AppRun.type(screen, R.id.email_edit_text, "ann@example.com");
        AppRun.type(screen, R.id.password_edit_text, "secret1");
        AppRun.type(screen, R.id.confirm_password_edit_text, "secret1");
        // From here on, screen holds whatever the click led to, so each assertion checks where the
        // previous step went rather than the form it left.
        screen = AppRun.click(screen, R.id.signup_button);

        assertEquals(PermissionActivity.class, screen.getClass());
        screen = AppRun.click(screen, R.id.location_allow_button);
        assertEquals(VehicleTypeActivity.class, screen.getClass());
        AppRun.type(screen, R.id.edit_text_model, "Transit");
        screen = AppRun.click(screen, R.id.button_next);
        assertEquals(IdentityExtraFieldsActivity.class, screen.getClass());
        AppRun.type(screen, R.id.id_edit_text, "DL-12345");
        screen = AppRun.click(screen, R.id.button_next);
        assertEquals(JobsActivity.class, screen.getClass());
    }
}
