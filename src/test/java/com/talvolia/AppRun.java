package com.talvolia;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zeekgps.bw.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone for whole-app runs: starts the stand-in backend and fleet cloud, and starts the
 * screens and services the app asks for, as the system would.
 */
public final class AppRun {
    private static ShadowActivity.PermissionsRequest answered;
    private static final Map<String, ServiceController<?>> running = new HashMap<>();

    private AppRun() { }

    public static void startStandIns() throws Exception {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e2b3c4d5e6f70");
        System.setProperty("engine.data", System.getProperty("engine.data", "stubs/standin/engine/example-data.json"));
        standin.backend.Backend.start(standin.backend.Backend.PORT,
                System.getProperty("backend.data", "stubs/standin/backend/example-data.json"));
    }

    /** Runs the main looper and background work for a while (about ms milliseconds). */
    public static void settle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets the app run until the condition holds (10 s at most); fails if it never does. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(100);
            runServices();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition never held");
    }

    /** Starts the services the app asked for, and ends those it stopped. */
    public static void runServices() {
        Intent service;
        while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<?> stopped = running.remove(service.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
        while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                running.put(type.getName(), Robolectric.buildService(type, service).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Delivers a broadcast to the manifest receiver it names, as the system does (Robolectric only
     * delivers to receivers that declare an intent filter).
     */
    public static void deliver(Intent intent) throws Exception {
        Class<? extends BroadcastReceiver> type = Class.forName(intent.getComponent().getClassName()).asSubclass(BroadcastReceiver.class);
        type.getDeclaredConstructor().newInstance().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Lets the app run from the given screen, starting each screen and service it asks for and
     * granting the permissions it requests, until it asks for no more; returns the screen reached.
     */
    public static Activity follow(Activity current) throws Exception {
        int splash = 0;
        for (int i = 0; i < 50; i++) {
            settle(600);
            runServices();
            settle(400);
            ShadowActivity shadow = Shadows.shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                continue;
            }
            Intent next = shadow.getNextStartedActivity();
            // the splash hands on once its launch steps are done (they may take a while)
            if (next == null && current instanceof com.talvolia.activities.LauncherActivity && splash++ < 20) continue;
            if (next == null) return current;
            System.out.println("AppRun: " + current.getClass().getSimpleName() + " starts " + next);
            if (next.getComponent() == null) continue;
            // a stack of screens started at once comes newest first: the top one is shown
            shadow.clearNextStartedActivities();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
        }
        return current;
    }

    public static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.talvolia.activities.LauncherActivity");
        return follow(Robolectric.buildActivity(com.talvolia.activities.LauncherActivity.class, launch).setup().get());
    }

    /** The texts the user sees under the view. */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static Activity click(Activity screen, int id) throws Exception {
        View view = screen.findViewById(id);
        view.performClick();
        return follow(screen);
    }

    /** Taps the shown row or button with this text, as a person would, and follows the app. */
    public static Activity tap(Activity screen, String text) throws Exception {
        press(screen, text);
        return follow(screen);
    }

    /** Taps the shown row or button with this text, leaving what it starts to the caller. */
    public static void press(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName());
        press(view);
    }

    /** Taps the row or button that holds this view. */
    public static void press(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown text view with this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A returning driver launches the app and signs in with the example account; gives the screen the app goes on to. */
    public static Activity signInForm() throws Exception {
        Activity screen = launch();
        screen.findViewById(R.id.already_have_an_account).performClick();
        settle(200);
        type(screen, R.id.email_edit_text, "dana@example.com");
        type(screen, R.id.password_edit_text, "driver1");
        return click(screen, R.id.sign_in_button);
    }

    /** A returning driver signs in with the example account and answers the first-run questions; gives the first tab. */
    public static Activity signIn() throws Exception {
        Activity screen = click(signInForm(), R.id.location_allow_button);
        type(screen, R.id.edit_text_model, "Cascadia");
        screen = click(screen, R.id.button_next);
        type(screen, R.id.id_edit_text, "D1234567");
        return click(screen, R.id.button_next);
    }
}
