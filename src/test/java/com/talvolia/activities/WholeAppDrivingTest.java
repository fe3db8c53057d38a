package com.talvolia.activities;

import static com.mivaren.context.EngineRig.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;
import com.talvolia.AppRun;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A drive detected in automatic mode gives the weekly score history (25); the Score tab's duty page (27) and
 * panic button (26); the switch to manual detection (40).
 */
@RunWith(RobolectricTestRunner.class)
public class WholeAppDrivingTest {
    @After
    public void tearDown() {
        standin.backend.Backend.stop();
    }

    /** About 250 m north at 12 m/s, then a stop long enough to end an automatic drive. */
    private static void drive(long t0) {
        fix(37.7749, -122.4194, 12, 0, t0);
        fix(37.7760, -122.4194, 12, 0, t0 + 1000);
        fix(37.7771, -122.4194, 0, 0, t0 + 2000);
        fix(37.7771, -122.4194, 0, 0, t0 + 200000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detectedDriveShowsInTheWeeklyScoreThenManualModeDetectsNoMore() throws Exception {
        AppRun.startStandIns();
        Activity jobs = AppRun.signIn();
        ServiceFactory services = ServiceFactory.getInstance(jobs);
        DatabaseService db = (DatabaseService) services.getService(15);
        long t0 = System.currentTimeMillis();
        drive(t0);
        // the drive replaces the sample trip
        AppRun.until(() -> !db.getTrips(100).get(0).getIsDummy());

        Activity score = AppRun.click(jobs, R.id.button_score);
        assertEquals(ScoreActivity.class, score.getClass());
        // the score screen asks for its report a second after it shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View coach = score.findViewById(R.id.image_button_coach);
        AppRun.until(coach::isShown);
        // Job 27: the header's duty page of the driver's fleet forces the duty in the fleet cloud.
        AppRun.press(score.findViewById(R.id.on_off_toggle_button));
        AppRun.until(() -> FleetManager.CurrentOverrides().containsKey(1));
        // Job 26: the panic button, confirmed, alerts the fleet.
        AppRun.press(score.findViewById(R.id.image_button_alert));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> score.getString(R.string.alert_sent).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        Activity weekly = AppRun.click(score, R.id.image_button_coach);
        assertEquals(WeeklyScoreActivity.class, weekly.getClass());
        View rows = ((BaseFragmentActivity) weekly).scrollableLayout;
        String main = ((TextView) rows.findViewById(R.id.textview_score_main)).getText().toString();
        AppRun.press(rows.findViewById(R.id.textview_week));
        Activity week = AppRun.follow(weekly);
        assertEquals(WeekScoreDetailActivity.class, week.getClass());
        String rawWeek = ((ScoreService) services.getService(27)).loadReport().getBwScorePersonalHistory().get(0).getScoreRawWeek();
        assertNotNull(AppRun.find(week.getWindow().getDecorView(), rawWeek));
        assertEquals(week.getString(R.string.Total), text(week, R.id.textview_score_name));
        assertEquals(main, text(week, R.id.textview_my_score));

        // Settings: switch to manual detection; the engine restarts and no longer starts drives itself.
        Activity settings = AppRun.click(score, R.id.button_settings);
        settings.findViewById(R.id.on_off_toggle_button).performClick();
        AppRun.settle(200);
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(settings.getString(R.string.manual)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> SharedPreferenceStore.getInstance(settings).getBoolean("keyManualDriveDetection", false));
        assertTrue(Engine.IsInitialized());
        drive(t0 + 400000);
        AppRun.settle(3000);
        assertEquals(1, db.getTrips(100).size());
    }
}
