package com.mivaren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the engine as the app does (Engine.Init, then ContextService as Android runs it), with the
 * stand-in cloud reading a fresh copy of the shipped example data.
 */
public class EngineRig {
    static final String DATA = "stubs/standin/engine/example-data.json";
    private static ServiceController<ContextService> service;

    /** One answer of the engine: success, a result (with its page numbers) or a failure code. */
    public static class Got<T> implements CompletionListener, QueryHandler<T>, PaginatedQueryHandler<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile T value;
        public volatile int code = -1, page, pages, count;

        @Override public void OnSuccess() { code = 0; done.countDown(); }
        @Override public void Result(T r) { value = r; code = 0; done.countDown(); }
        @Override public void Result(int p, int n, int c, T r) { page = p; pages = n; count = c; Result(r); }
        @Override public void OnFail(int errCode, String errDesc) { code = errCode; done.countDown(); }

        /** Waits for the answer, running the main looper meanwhile; gives the failure code or 0. */
        public int code() {
            for (long end = System.currentTimeMillis() + 10000; done.getCount() > 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    done.await(5, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertEquals("no answer", 0, done.getCount());
            return code;
        }

        public T get() {
            assertEquals(0, code());
            return value;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(java.util.concurrent.Callable<Boolean> c) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !c.call() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.call());
    }

    /**
     * Points the stand-in cloud at a fresh copy of the example data, and gives the device what a
     * phone has: an ANDROID_ID (the engine's device id) and the location permissions.
     */
    public static void device() throws Exception {
        device(UnaryOperator.identity());
    }

    /** As device(), with the data copy edited first. */
    public static void device(UnaryOperator<String> edit) throws Exception {
        File data = File.createTempFile("engine", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), edit.apply(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        System.setProperty("engine.data", data.getPath());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the ContextService that Engine.Init asked for, as Android would. */
    public static <T> Got<T> serve(Got<T> started) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ContextService.class, intent).create().startCommand(0, 1);
        started.code();
        return started;
    }

    public static Got<Void> init(String apiKey, String user, boolean automatic) throws Exception {
        device();
        Got<Void> started = new Got<>();
        Engine.Init(RuntimeEnvironment.getApplication(), apiKey, user, "secret", automatic, null, started);
        return serve(started);
    }

    /** A GPS fix as the device reports it, a second after the previous one, through the Pal's location feed. */
    public static void fix(double lat, double lng, float speed, float bearing, long time) {
        Application app = RuntimeEnvironment.getApplication();
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setAccuracy(5);
        l.setTime(time);
        // The platform passes on a fix a second at most (the engine's request interval).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void start(String user, boolean automatic) throws Exception {
        assertEquals(0, init("key", user, automatic).code());
    }

    /** Stops the engine as the app does, and the service as Android then does. */
    public static void stop() {
        Got<Void> stopped = new Got<>();
        if (Engine.IsInitialized()) Engine.Destroy(RuntimeEnvironment.getApplication(), stopped);
        stopService();
        if (stopped.code != -1) assertEquals(0, stopped.code());
    }

    /** Ends the service once the engine was told to stop, as Android does after stopService. */
    public static void stopService() {
        if (service != null) service.destroy();
        service = null;
    }
}
