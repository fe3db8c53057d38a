/*
 * Drives the engine through EngineRig under Robolectric and checks what its managers report. A
 * manual trip's telematics events reach a registered listener and come back from a time-range
 * query. Raw GPS fixes reach location listeners and come back newest first from a bounded query.
 * Each test starts its own engine with its own user.
 */
package com.mivaren.context;

import static com.mivaren.context.EngineRig.fix;
import static com.mivaren.context.EngineRig.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaren.context.EngineRig.Got;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A drive's telematics events and the stored locations, through the engine's managers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerTest {
    /**
     * Filled by the drive listener and polled by finalized(); the copy-on-write list lets the
     * polling check read it while callbacks add to it.
     */
    private final List<ActivityEvent> events = new CopyOnWriteArrayList<>();

    /**
     * Destroys the engine if it is running and ends its ContextService, so the next test starts
     * from a stopped engine even after a failure.
     */
    @After
    public void tearDown() {
        EngineRig.stop();
    }

    private void listen() {
        ActivityManager.RegisterDriveListener(new ActivityListener() {
            @Override public void OnEvent(ActivityEvent evt) { events.add(evt); }
            @Override public void RegisterSucceeded() { }
            @Override public void RegisterFailed(int errCode) { }
        });
    }

    /**
     * Checks only the newest event, so it waits until the finalized event is the last one heard,
     * not merely one that was heard.
     */
    private void finalized() throws Exception {
        until(() -> !events.isEmpty() && events.get(events.size() - 1).Type() == ActivityEvent.ACTIVITY_FINALIZED);
    }

    /** A manual drive over the given speeds, one fix a second heading north, about 10 m apart. */
    private void drive(long t0, float... speeds) throws Exception {
        java.util.UUID id = ActivityManager.StartManualTrip();
        // Each fix moves 0.00009 degrees of latitude, about 10 m, and is stamped one second after
        // the last; fix() also advances the main looper by a second before sending each one.
        for (int i = 0; i < speeds.length; i++) fix(37.7749 + i * 0.00009, -122.4194, speeds[i], 0, t0 + i * 1000);
        ActivityManager.StopManualTrip(id);
        finalized();
    }

    @Test
    public void eventsOfAStoredDriveReachListenersAndAreQueried() throws Exception {
        EngineRig.start("score@example.com", false);
        listen();
        final List<TelematicsEvent> heard = new CopyOnWriteArrayList<>();
        ActivityManager.RegisterTelematicsEventListener(new TelematicsEventListener() {
            @Override public void OnEvent(TelematicsEvent evt) { heard.add(evt); }
            @Override public void RegisterSucceeded() { }
            @Override public void RegisterFailed(int errCode) { }
        });
        // Fixes are stamped from this time, so the query window from t0 to t0 + 10 s covers all
        // five fixes, which run from t0 to t0 + 4 s.
        long t0 = System.currentTimeMillis();
        // speeds up by 15 m/s in a second, then brakes by 20 m/s in a second
        drive(t0, 10, 10, 25, 25, 5);

        // The test expects two events: the speed-up from 10 to 25 m/s between the second and third
        // fixes, and the braking from 25 to 5 m/s between the fourth and fifth.
        until(() -> heard.size() == 2);
        Got<ArrayList<TelematicsEvent>> page = new Got<>();
        ActivityManager.GetTelematicsEvents(new Date(t0), new Date(t0 + 10000), 2, 1, page);
        // The first entry of the answer is the braking, although it came after the speed-up in the
        // drive.
        assertEquals(TelematicsEvent.EventType.BRAKE, page.get().get(0).getType());
    }

    @Test
    public void locationsReachLomaListenersAndAreQueriedNewestFirstWithinTheRange() throws Exception {
        EngineRig.start("loma@example.com", false);
        final List<Location> heard = new CopyOnWriteArrayList<>();
        LocationManager.RegisterLocationListener(new LocationListener() {
            @Override public void OnLocationUpdated(Location loc) { heard.add(loc); }
            @Override public void RegisterSucceeded() { }
            @Override public void RegisterFailed(int errCode) { }
        });
        long t0 = System.currentTimeMillis();
        // Four fixes at 1 m/s, 0.0001 degrees (about 11 m) and one second apart, from t0 to t0 + 3
        // s; no trip is started.
        for (int i = 0; i < 4; i++) fix(37.7749 + i * 0.0001, -122.4194, 1, 0, t0 + i * 1000);
        until(() -> heard.size() == 4);
        // The update carries the fix's own time, not the later clock time at delivery.
        assertEquals(t0, heard.get(0).ts);

        Got<ArrayList<Location>> newest = new Got<>();
        // The range from t0 to t0 + 2000 holds three fixes and the fourth lies outside; the test
        // expects only the two newest of those three, newest first.
        LocationManager.QueryLocations(t0, t0 + 2000, 2, newest);
        assertEquals(2, newest.get().size());
        assertEquals(t0 + 2000, newest.value.get(0).ts);
        assertEquals(t0 + 1000, newest.value.get(1).ts);
    }
}
