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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaren.context.ContextService;
import com.mivaren.context.Engine;
import com.talvolia.AppRun;
import com.talvolia.common.BWApplication;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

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
 * rows and buttons) and shown; a missing layout, view or resource fails its step.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ContextService> engine;

    @After
    public void tearDown() {
        if (Engine.IsInitialized()) ((BWApplication) app).stopEngine();
        serve();
        Backend.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the app to start a screen of this class (running the main looper, and the engine's
     * service as Android would when asked), then creates and shows it from the app's intent.
     */
    <T extends Activity> T next(Class<T> screen) throws Exception {
        StringBuilder others = new StringBuilder();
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

    /** Runs the main looper, and the engine's service when the app starts or stops it, as Android does. */
    void serve() {
        idle();
        if (shadowOf(app).getNextStoppedService() != null && engine != null) {
            engine.destroy();
            engine = null;
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null && ContextService.class.getName().equals(service.getComponent().getClassName())) {
            engine = Robolectric.buildService(ContextService.class, service).create().startCommand(0, 1);
        }
    }

    void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            serve();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        idle();
        assertTrue(screen.getSimpleName() + " shows nothing", ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        return activity;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Taps the row or button that shows this text, as a person would. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void everyScreenShowsThroughTheAppsNavigation() throws Exception {
        AppRun.startStandIns();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        // No account yet: the launcher hands over to sign-up / log-in.
        show(LauncherActivity.class, new Intent(app, LauncherActivity.class));
        SignUpOrLoginActivity welcome = next(SignUpOrLoginActivity.class);
        click(welcome, R.id.already_have_an_account);
        ((EditText) welcome.findViewById(R.id.email_edit_text)).setText("dana@example.com");
        ((EditText) welcome.findViewById(R.id.password_edit_text)).setText("driver1");
        click(welcome, R.id.sign_in_button);

        // Signed in, but without location permission.
        next(LauncherActivity.class);
        PermissionActivity permissions = next(PermissionActivity.class);
        click(permissions, R.id.location_allow_button);
        shadowOf(app).grantPermissions(location);
        permissions.onRequestPermissionsResult(0, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The engine starts and the launch data loads; then the first-run questions.
        next(LauncherActivity.class);
        VehicleTypeActivity vehicleType = next(VehicleTypeActivity.class);
        ((EditText) vehicleType.findViewById(R.id.edit_text_model)).setText("Cascadia");
        click(vehicleType, R.id.button_next);
        next(LauncherActivity.class);
        IdentityExtraFieldsActivity extra = next(IdentityExtraFieldsActivity.class);
        ((EditText) extra.findViewById(R.id.id_edit_text)).setText("D1234567");
        tap(extra, "Next");
        next(LauncherActivity.class);

        // The first tab, and the screens its rows lead to.
        JobsActivity jobs = next(JobsActivity.class);
        View row = find(jobs.getWindow().getDecorView(), "Deliver pallets to Harbor Foods");
        while (row.getId() != R.id.job_front_layout) row = (View) row.getParent();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        JobDetailActivity detail = next(JobDetailActivity.class);
        tap(detail, "Details");
        tap(detail, "Sam Okafor");
        next(IdentityHumanActivity.class);
        tap(detail, "1FUJGLDR0CLBP8834");
        next(IdentityVehicleActivity.class);

        // Settings tab: switch to manual drive detection (the engine restarts in that mode).
        click(jobs, R.id.button_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.on_off_toggle_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> SharedPreferenceStore.getInstance(app).getBoolean("keyManualDriveDetection", false) && engine != null);

        // Trips tab: a manual drive, its tag screen.
        click(settings, R.id.button_trips);
        TripsActivity trips = next(TripsActivity.class);
        System.out.println("TEXTS " + texts(trips.getWindow().getDecorView()));
    }

    static String texts(View view) {
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + (view.isShown() ? "" : "/hidden") + "]";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }
}
