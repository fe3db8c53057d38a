/*
 * Reaches every screen in one test through the app's own navigation: the first-run flow, the tab
 * bar, rows, buttons, dialogs and the deep link. Robolectric only records starts, so next polls
 * for an activity the app started and show builds it from that intent. serve runs the main looper
 * and creates or destroys ContextService to match the app's service starts and stops. click, tap
 * and confirm each act and then serve, and until polls a condition with serve between tries. next
 * consumes every started intent it sees, so its calls must follow the order in which the app
 * starts screens.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaren.context.ContextService;
import com.mivaren.context.Engine;
import com.mivaren.context.EngineRig;
import com.talvolia.AppRun;
import com.talvolia.common.BWApplication;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.debug.profile.ProfileActivity;
import com.talvolia.debug.report.ReportActivity;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.backend.Backend;

/**
 * Every screen of the manifest is reached through the app's own navigation (launch flow, tab bar,
 * rows, buttons, deep link) and shown; a missing layout, view or resource fails its step.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The Robolectric application; every shadow lookup for started activities, services and
     * permissions goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the engine service while the app has it started: serve creates it on a start
     * and destroys it on a stop, and it is null otherwise; the Settings step waits for it to be
     * non-null.
     */
    private ServiceController<ContextService> engine;

    @After
    public void tearDown() {
        // stopEngine only when the engine was set up; the serve that follows then sees the stop
        // and destroys the service controller.
        if (Engine.IsInitialized()) ((BWApplication) app).stopEngine();
        serve();
        Backend.stop();
    }

    /** Runs the main looper, and the engine's service when the app starts or stops it, as Android does. */
    void serve() {
        // 10 ms of main-looper time lets posted work run before the service queues are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Any stopped service counts, as ContextService is the only service this test builds.
        if (shadowOf(app).getNextStoppedService() != null && engine != null) {
            engine.destroy();
            engine = null;
        }
        Intent service = shadowOf(app).getNextStartedService();
        // Only an intent naming ContextService creates the controller; any other started service
        // is taken off the queue and not run.
        if (service != null && service.getComponent() != null && ContextService.class.getName().equals(service.getComponent().getClassName())) {
            // Flags 0 and start id 1 stand for the single start command a freshly started service
            // gets.
            engine = Robolectric.buildService(ContextService.class, service).create().startCommand(0, 1);
        }
    }

    void until(BooleanSupplier condition) throws Exception {
        // At most 1000 rounds of serve plus a 10 ms sleep, so roughly ten seconds plus serve time,
        // before the final assert fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            serve();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the app to start a screen of this class, then creates and shows it from the app's intent. */
    <T extends Activity> T next(Class<T> screen) throws Exception {
        StringBuilder others = new StringBuilder();
        // Each round takes one started intent off the queue; intents for other classes are
        // consumed and only listed in the failure text, so they cannot be waited for later.
        for (int i = 0; i < 1000; i++) {
            serve();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) return show(screen, intent);
            if (intent != null) others.append(' ').append(intent);
            Thread.sleep(10);
        }
        fail(screen.getSimpleName() + " not started; started:" + others);
        return null;
    }

    <T extends Activity> T show(Class<T> screen, Intent intent) {
        // visible() attaches the window, which the later isShown checks and touch dispatch need.
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        serve();
        // The content frame must have a child, which catches a screen that set no layout.
        assertTrue(screen.getSimpleName() + " shows nothing", ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        return activity;
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        serve();
    }

    /** Taps the row or button showing this text, as a person would. */
    void tap(Activity activity, String text) {
        // AppRun.press finds the view by its shown text and presses it.
        AppRun.press(activity, text);
        serve();
    }

    /**
     * Resolves the string resource and taps by its text, so a missing string fails here.
     */
    void tap(Activity activity, int text) {
        tap(activity, activity.getString(text));
    }

    void confirm() {
        // Presses the positive button of the most recent AlertDialog and lets the result run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        serve();
    }

    @Test
    public void everyScreenShowsThroughTheAppsNavigation() throws Exception {
        AppRun.startStandIns();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location starts denied, so the app has to show its permission screen.
        shadowOf(app).denyPermissions(location);

        // No account on the phone: log in, grant location, answer the first-run questions.
        show(LauncherActivity.class, new Intent(app, LauncherActivity.class));
        SignUpOrLoginActivity welcome = next(SignUpOrLoginActivity.class);
        click(welcome, R.id.already_have_an_account);
        ((EditText) welcome.findViewById(R.id.email_edit_text)).setText("dana@example.com");
        ((EditText) welcome.findViewById(R.id.password_edit_text)).setText("driver1");
        click(welcome, R.id.sign_in_button);
        // Each first-run step returns through LauncherActivity, which starts the next screen; next
        // takes the two in that order.
        next(LauncherActivity.class);
        PermissionActivity permissions = next(PermissionActivity.class);
        click(permissions, R.id.location_allow_button);
        // No system permission dialog runs here, so the test grants the permissions and delivers
        // the result itself, with request code 0.
        shadowOf(app).grantPermissions(location);
        permissions.onRequestPermissionsResult(0, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        next(LauncherActivity.class);
        VehicleTypeActivity vehicleType = next(VehicleTypeActivity.class);
        ((EditText) vehicleType.findViewById(R.id.edit_text_model)).setText("Cascadia");
        click(vehicleType, R.id.button_next);
        next(LauncherActivity.class);
        IdentityExtraFieldsActivity extra = next(IdentityExtraFieldsActivity.class);
        ((EditText) extra.findViewById(R.id.id_edit_text)).setText("D1234567");
        tap(extra, "Next");
        next(LauncherActivity.class);

        // Jobs tab: a job's details, the people and vehicle linked to it.
        JobsActivity jobs = next(JobsActivity.class);
        View row = AppRun.find(jobs.getWindow().getDecorView(), "Deliver pallets to Harbor Foods");
        while (row.getId() != R.id.job_front_layout) row = (View) row.getParent();
        // The row gets a down and up touch pair instead of performClick, so its touch handling
        // sees a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        JobDetailActivity detail = next(JobDetailActivity.class);
        tap(detail, R.string.Details);
        // The detail screen stays the one tapped; each next takes the screen its row started.
        tap(detail, "Sam Okafor");
        next(IdentityHumanActivity.class);
        tap(detail, "1FUJGLDR0CLBP8834");
        next(IdentityVehicleActivity.class);

        // Settings tab: manual drive detection restarts the engine in that mode.
        click(jobs, R.id.button_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.on_off_toggle_button);
        confirm();
        // Waits for both the stored manual-mode flag and a running engine service, the sign that
        // the engine restarted.
        until(() -> SharedPreferenceStore.getInstance(app).getBoolean("keyManualDriveDetection", false) && engine != null);

        // Trips tab: a manual drive, then its tag screen.
        click(settings, R.id.button_trips);
        TripsActivity trips = next(TripsActivity.class);
        click(trips, R.id.start_monitoring_button);
        // Five fixes step north by 0.0009 degrees of latitude, about 100 m each, at a fixed
        // longitude and the current time.
        for (int i = 0; i < 5; i++) EngineRig.fix(37.7749 + i * 0.0009, -122.4194, 10, 0, System.currentTimeMillis());
        // The Stop control appears only once the drive is under way, so it is polled for.
        until(() -> AppRun.find(trips.getWindow().getDecorView(), "Stop") != null);
        tap(trips, "Stop");
        confirm();
        until(() -> trips.findViewById(R.id.tag_trip_button).isShown());
        click(trips, R.id.tag_trip_button);
        next(TagActivity.class);

        // Settings rows.
        click(trips, R.id.button_settings);
        settings = next(SettingsActivity.class);
        // Each settings row is tapped on the same settings screen, and next takes the screen it
        // started.
        tap(settings, "dana@example.com");
        next(UserAccountActivity.class);
        tap(settings, R.string.extra_info);
        next(IdentityExtraFieldsActivity.class);
        tap(settings, R.string.set_vehicle_class);
        next(SetVehicleClassActivity.class);
        tap(settings, R.string.set_work_hours);
        SchedulesListActivity workHours = next(SchedulesListActivity.class);
        // Taps the row showing the first on-duty schedule's state text, read from the screen's own
        // organization service.
        tap(workHours, workHours.getOrganizationService().getOnDutySchedules().get(0).getScheduleStateText(workHours));
        next(ScheduleActivity.class);
        tap(settings, R.string.my_fleets);
        next(OrganizationsActivity.class);
        tap(settings, R.string.register_vehicle);
        click(next(VehicleIdentityListActivity.class), R.id.scan_button);
        next(VINScannerActivity.class);
        tap(settings, R.string.vinli_diagnostics);
        next(VinliActivity.class);
        tap(settings, R.string.feedback);
        next(FeedbackActivity.class);
        tap(settings, R.string.legal);
        LegalActivity legal = next(LegalActivity.class);
        tap(legal, R.string.privacy_policy_menu);
        next(PrivacyActivity.class);
        tap(legal, R.string.terms_of_use_menu);
        next(TermsOfUseActivity.class);

        // Ten taps on the version row unlock the debug screens.
        for (int i = 0; i < 10; i++) tap(legal, R.string.version);
        // The SettingsActivity started after the version taps is the one whose Profile and
        // Locations entries are used below.
        settings = next(SettingsActivity.class);
        tap(settings, R.string.Profile);
        next(ProfileActivity.class);
        click(settings, R.id.button_locations);
        next(LomaActivity.class);
        click(settings, R.id.button_trips);
        TripsActivity debugTrips = next(TripsActivity.class);
        // On the debug trips screen, the header's right button opens the report screen.
        click(debugTrips, R.id.header_right_button_frame);
        next(ReportActivity.class);

        // Messages tab and a new conversation.
        click(debugTrips, R.id.button_messages);
        LayerConversationsListActivity conversations = next(LayerConversationsListActivity.class);
        // The header frame may be added after the list loads, so it is polled for before the
        // click.
        until(() -> conversations.findViewById(R.id.header_right_button_frame) != null);
        click(conversations, R.id.header_right_button_frame);
        next(LayerMessagesListActivity.class);

        // Score tab: the weekly history and one week.
        click(conversations, R.id.button_score);
        ScoreActivity score = next(ScoreActivity.class);
        // The coach button shows only once the score has loaded.
        until(() -> score.findViewById(R.id.image_button_coach).isShown());
        click(score, R.id.image_button_coach);
        WeeklyScoreActivity weekly = next(WeeklyScoreActivity.class);
        // Taps the week row by its own displayed text, whatever the week happens to be.
        tap(weekly, ((TextView) weekly.scrollableLayout.findViewById(R.id.textview_week)).getText().toString());
        next(WeekScoreDetailActivity.class);

        // The announcements link opens the launcher, which routes to the announcements.
        show(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("talvolia://tlapp/announcement")));
        // The launcher shown from the deep-link intent routes to the announcements list.
        next(LayerAnnouncementsListActivity.class);

        // A failed launch step shows its code; the retry button runs the launcher again.
        Intent failed = new Intent(app, LaunchErrorActivity.class).putExtra("ErrorDescKey", "1-1002");
        click(show(LaunchErrorActivity.class, failed), R.id.lauch_button);
        next(LauncherActivity.class);
        // A session refused on revalidation opens the re-login screen (BaseFragmentActivity).
        show(ReLoginActivity.class, new Intent(app, ReLoginActivity.class));
    }
}
