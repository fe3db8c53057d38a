/*
 * Builds an AndroidFenceManager on the Robolectric app, sets a fence list twice and feeds GPS
 * fixes through the shadow LocationManager. It checks that only the fence from the last set raises
 * enter and exit events, stamped with the fixes' own times. Callbacks run by idling the main
 * looper after each step.
 */
package com.mivaren.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidFenceManagerTest {

    /** Stands for the engine's native fence listener. */
    static class RecordingListener extends NativeFenceListener {
        /**
         * Events in order of arrival.
         */
        final List<FenceEvent> events = new ArrayList<>();

        RecordingListener() {
            super(0);
        }

        @Override
        public void OnEvent(FenceEvent evt) {
            events.add(evt);
        }

        /**
         * Orders listeners by hash code; two listeners with equal hash codes compare as equal.
         */
        @Override
        public int compareTo(Object o) {
            return Integer.compare(hashCode(), o.hashCode());
        }
    }

    /**
     * Sets only position and time; each fix is run on the main looper before the next is sent, so
     * events follow the order of the fixes.
     */
    private static void fix(LocationManager lm, double lat, double lng, long time) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(time);
        shadowOf(lm).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsEnterAndExitOfTheCurrentFencesFromLocations() {
        Application app = RuntimeEnvironment.getApplication();
        final AndroidFenceManager[] built = new AndroidFenceManager[1];
        AndroidFenceManager.Build(app, new AndroidFenceManager.BuildCb() {
            @Override public void OnSuccess(AndroidFenceManager mgr) { built[0] = mgr; }
            @Override public void OnFail(int errCode, String errStr) { fail(errStr); }
        });
        // Runs any pending build work on the main looper before built[0] is used.
        shadowOf(Looper.getMainLooper()).idle();
        RecordingListener listener = new RecordingListener();
        built[0].RegisterNativeFenceListener(listener);
        final List<Integer> results = new ArrayList<>();
        // Collects each SetFences result code in call order.
        FenceMgrCallback cb = new FenceMgrCallback(0) {
            @Override void Callback(int resCode) { results.add(resCode); }
        };
        // The depot fence is replaced by the office one before any location arrives.
        built[0].SetFences(Arrays.asList(new Fence(48.0, 2.0, 100f, true, true, 0, "depot")), cb);
        shadowOf(Looper.getMainLooper()).idle();
        built[0].SetFences(Arrays.asList(new Fence(48.8566, 2.3522, 150f, true, true, 0, "office")), cb);
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two SetFences calls reports 0.
        assertEquals(Arrays.asList(0, 0), results);

        // A degree of latitude is about 111 km, so the enter fix sits 0.0004 degrees (about 44 m)
        // north of the office centre. It also sits 0.0003 degrees of longitude (about 22 m at this
        // latitude) east of it.
        LocationManager lm = app.getSystemService(LocationManager.class);
        fix(lm, 48.0, 2.0, 1000L);            // inside the removed depot fence: nothing
        fix(lm, 48.8570, 2.3525, 2000L);      // ~50 m from the office: enter
        fix(lm, 48.8571, 2.3526, 3000L);      // still inside: nothing new
        fix(lm, 48.8700, 2.3522, 4000L);      // ~1.5 km away: exit

        // Two events: the enter at the second fix and the exit at the fourth; the third fix, still
        // inside, adds none.
        assertEquals(2, listener.events.size());
        assertEquals("office", listener.events.get(0).fence.id);
        assertEquals(FenceEvent.Enter, listener.events.get(0).type);
        // Event times are the values passed to setTime, not the clock.
        assertEquals(2000L, listener.events.get(0).ts);
        assertEquals(FenceEvent.Exit, listener.events.get(1).type);
        assertEquals(4000L, listener.events.get(1).ts);
    }
}
