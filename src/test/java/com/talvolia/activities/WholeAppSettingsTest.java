package com.talvolia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.mivaren.context.EngineRig;
import com.mivaren.context.FleetManager;
import com.talvolia.AppRun;
import com.talvolia.common.BWApplication;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Settings rows of a signed-in driver: joining a fleet (35), its panic button (26) and work hours (36), Legal pages and the
 * hidden unlock (42, 40), Feedback (41), account edit (34), a mistyped VIN (38).
 */
@RunWith(RobolectricTestRunner.class)
public class WholeAppSettingsTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.zeekgps.bw";

    @After
    public void tearDown() {
        standin.backend.Backend.stop();
        System.clearProperty("engine.data");
    }

    /** The app's request to another app: the chosen intent, or the intent itself when no chooser. */
    private static Intent asked(Activity screen, String row) {
        AppRun.press(screen, row);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void fleetWorkHoursLegalFeedbackAndVinRowsDoWhatTheyOffer() throws Exception {
        // The driver is in no fleet yet.
        EngineRig.device(data -> data.replace("\"joined\": true", "\"joined\": false"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRun.startStandIns();
        Activity settings = AppRun.click(AppRun.signIn(), R.id.button_settings);
        assertEquals(SettingsActivity.class, settings.getClass());
        String workHours = settings.getString(R.string.set_work_hours);
        assertNull(AppRun.find(settings.getWindow().getDecorView(), workHours));

        // Job 35: the driver joins a fleet by its code; from the next launch the Trips header shows
        // the fleet's duty page (27).
        Activity fleets = AppRun.tap(settings, settings.getString(R.string.my_fleets));
        AppRun.type(fleets, R.id.edit_text_token, "NORTH-2024");
        AppRun.click(fleets, R.id.join_group_button);
        Activity trips = AppRun.click(AppRun.launch(), R.id.button_trips);
        assertTrue(trips.findViewById(R.id.on_off_toggle_button).isShown());
        // Job 26: the fleet's panic button shows on the Score tab although the driver has no score yet.
        Activity score = AppRun.click(trips, R.id.button_score);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.until(score.findViewById(R.id.linear_layout_no_score)::isShown);
        assertTrue(score.findViewById(R.id.image_button_alert).isShown());
        // Job 36: Settings offers the work hours; a duty toggle reaches the fleet cloud, the row opens the hours.
        settings = AppRun.click(trips, R.id.button_settings);
        Activity hours = AppRun.tap(settings, workHours);
        AppRun.press(hours.findViewById(R.id.on_off_toggle_button));
        AppRun.until(() -> FleetManager.CurrentOverrides().containsKey(1));
        assertEquals(ScheduleActivity.class, AppRun.tap(hours, hours.getString(R.string.work_hours_disabled)).getClass());

        Activity legal = AppRun.tap(settings, settings.getString(R.string.legal));
        assertEquals("http://127.0.0.1:18080/privacy", page(AppRun.tap(legal, legal.getString(R.string.privacy_policy_menu))));
        assertEquals("http://127.0.0.1:18080/terms", page(AppRun.tap(legal, legal.getString(R.string.terms_of_use_menu))));
        // Nine taps on the version row do nothing; the tenth unlocks the debug screens.
        for (int i = 0; i < 9; i++) AppRun.press(legal, legal.getString(R.string.version));
        assertFalse(((BWApplication) legal.getApplication()).isManualDriveDetection());
        Activity unlocked = AppRun.tap(legal, legal.getString(R.string.version));
        assertEquals(SettingsActivity.class, unlocked.getClass());
        assertNotNull(AppRun.find(unlocked.getWindow().getDecorView(), unlocked.getString(R.string.Profile)));

        Activity feedback = AppRun.tap(settings, settings.getString(R.string.feedback));
        Intent mail = asked(feedback, feedback.getString(R.string.send_feedback));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent share = asked(feedback, feedback.getString(R.string.share) + " Northwind Fleet");
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        Intent rate = asked(feedback, feedback.getString(R.string.rate) + " Northwind Fleet");
        assertEquals("market://details?id=com.zeekgps.bw", rate.getDataString());

        // Job 34: an account edit is confirmed with the current password; a wrong one is refused.
        Activity account = AppRun.tap(settings, "dana@example.com");
        AppRun.type(account, R.id.id_edit_text_first_name, "Danielle");
        account.findViewById(R.id.id_button_ok).performClick();
        AppRun.settle(200);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        EditText current = prompt.findViewById(R.id.id_edit_text_enter_password);
        current.setText("driver9");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(account.getString(R.string.password_does_not_match_records), current.getError());
        assertTrue(prompt.isShowing());
        current.setText("driver1");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(account::isFinishing);

        // A VIN of the wrong form can't be sent; one the fleet cloud refuses shows the error.
        Activity vehicles = AppRun.tap(settings, settings.getString(R.string.register_vehicle));
        AppRun.type(vehicles, R.id.vin_edit_text, "1FUJGLDR0CLBP88");
        assertFalse(vehicles.findViewById(R.id.add_button).isEnabled());
        AppRun.type(vehicles, R.id.vin_edit_text, "1FTFW1ET5DFC1031O");
        AppRun.click(vehicles, R.id.add_button);
        assertEquals(vehicles.getString(R.string.error_register_vehicle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageIsShownAgainAfterTheScreenResumes() throws Exception {
        AppRun.startStandIns();
        ActivityController<PrivacyActivity> screen = Robolectric.buildActivity(PrivacyActivity.class).setup();
        String url = page(screen.get());
        screen.pause().resume();
        assertEquals(url, page(screen.get()));
    }
}
