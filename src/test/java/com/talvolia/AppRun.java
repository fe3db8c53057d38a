package com.talvolia;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Plays the phone for whole-app runs: starts the stand-in backend and fleet cloud, and starts the
 * screens and services the app asks for, as the system would.
 */
public final class AppRun {
    private static ShadowActivity.PermissionsRequest answered;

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

    /** Starts the services the app asked for. */
    public static void runServices() {
        Intent service;
        while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the app run from the given screen, starting each screen and service it asks for and
     * granting the permissions it requests, until it asks for no more; returns the screen reached.
     */
    public static Activity follow(Activity current) throws Exception {
        for (int i = 0; i < 30; i++) {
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
            if (next == null) return current;
            System.out.println("AppRun: " + current.getClass().getSimpleName() + " starts " + next);
            if (next.getComponent() == null) continue;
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

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static Activity click(Activity screen, int id) throws Exception {
        View view = screen.findViewById(id);
        view.performClick();
        return follow(screen);
    }
}
