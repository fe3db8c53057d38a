package com.mivaren.context;

import static com.mivaren.context.EngineRig.fix;
import static com.mivaren.context.EngineRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaren.context.DriveScore.Indicator;
import com.mivaren.context.DriveScore.Scope;
import com.mivaren.context.EngineRig.Got;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of the engine's drives, scores, events and stored locations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerTest {
    private final List<ActivityEvent> events = new CopyOnWriteArrayList<>();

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

    private Drive finalized() throws Exception {
        until(() -> !events.isEmpty() && events.get(events.size() - 1).Type() == ActivityEvent.ACTIVITY_FINALIZED);
        return (Drive) events.get(events.size() - 1).Activity();
    }

    /** A manual drive over the given speeds, one fix a second heading north, about 10 m apart. */
    private UUID drive(long t0, float... speeds) throws Exception {
        UUID id = ActivityManager.StartManualTrip();
        for (int i = 0; i < speeds.length; i++) fix(37.7749 + i * 0.00009, -122.4194, speeds[i], 0, t0 + i * 1000);
        ActivityManager.StopManualTrip(id);
        finalized();
        return id;
    }

    @Test
    public void tagDriveTakesAKnownDriveAndTag() throws Exception {
        EngineRig.start("tag@example.com", false);
        listen();
        UUID id = drive(System.currentTimeMillis());
        Got<Void> unknown = new Got<>();
        ActivityManager.TagDrive(UUID.randomUUID(), "PASSENGER", unknown);
        assertEquals(404, unknown.code());
        Got<Void> badTag = new Got<>();
        ActivityManager.TagDrive(id, "TAXI", badTag);
        assertEquals(400, badTag.code());
    }

    @Test
    public void scoresAndEventsComeFromTheStoredDrivesAndRankInTheGroup() throws Exception {
        EngineRig.start("score@example.com", false);
        listen();
        final List<TelematicsEvent> heard = new CopyOnWriteArrayList<>();
        ActivityManager.RegisterTelematicsEventListener(new TelematicsEventListener() {
            @Override public void OnEvent(TelematicsEvent evt) { heard.add(evt); }
            @Override public void RegisterSucceeded() { }
            @Override public void RegisterFailed(int errCode) { }
        });
        long t0 = System.currentTimeMillis();
        // speeds up by 15 m/s in a second, then brakes by 20 m/s in a second
        UUID id = drive(t0, 10, 10, 25, 25, 5);

        Got<ArrayList<DrivingScoreReport>> reports = new Got<>();
        FleetManager.GetDriveScoreReports(reports);
        DrivingScoreReport r = reports.get().get(0);
        DriveScore week = r.DriveScores().get(0);
        assertEquals(90, week.Score(Scope.COMMON, Indicator.ACCELERATION, false), 1e-9);
        assertEquals(90, week.Score(Scope.COMMON, Indicator.DECELERATION, false), 1e-9);
        assertEquals(100, week.Score(Scope.COMMON, Indicator.CORNERING, false), 1e-9);
        assertEquals((100 + (90 + 90 + 100) / 3.0) / 2, week.Score(Scope.COMMON, Indicator.TOTAL, false), 1e-9);
        assertEquals(1, r.Ranks().get(0).RankPosition());
        assertEquals(3, r.Ranks().get(0).TotalDrivers());
        assertEquals("North Depot", r.Groups().get(0).Name());

        until(() -> heard.size() == 2);
        Got<ArrayList<TelematicsEvent>> page = new Got<>();
        ActivityManager.GetTelematicsEvents(new Date(t0), new Date(t0 + 10000), 2, 1, page);
        assertEquals(TelematicsEvent.EventType.BRAKE, page.get().get(0).getType());
        assertEquals(2, page.count);
        assertEquals(2, page.pages);

        // a drive as passenger is not the driver's: no score, ranked last
        Got<Void> tagged = new Got<>();
        ActivityManager.TagDrive(id, "PASSENGER", tagged);
        assertEquals(0, tagged.code());
        Got<ArrayList<DrivingScoreReport>> after = new Got<>();
        FleetManager.GetDriveScoreReports(after);
        assertTrue(after.get().get(0).DriveScores().isEmpty());
        assertEquals(3, after.value.get(0).Ranks().get(0).RankPosition());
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
        for (int i = 0; i < 4; i++) fix(37.7749 + i * 0.0001, -122.4194, 1, 0, t0 + i * 1000);
        until(() -> heard.size() == 4);
        assertEquals(t0, heard.get(0).ts);

        Got<ArrayList<Location>> newest = new Got<>();
        LocationManager.QueryLocations(t0, t0 + 2000, 2, newest);
        assertEquals(2, newest.get().size());
        assertEquals(t0 + 2000, newest.value.get(0).ts);
        assertEquals(t0 + 1000, newest.value.get(1).ts);

        Got<ArrayList<Drive>> none = new Got<>();
        ActivityManager.GetDrives(new Date(t0), new Date(t0 + 1000), 0, none);
        assertEquals(400, none.code());
        Got<ArrayList<Location>> backwards = new Got<>();
        LocationManager.QueryLocations(t0 + 2000, t0, 10, backwards);
        assertEquals(400, backwards.code());
    }
}
