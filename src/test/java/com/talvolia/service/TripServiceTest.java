/*
 * Feeds location fixes to the engine through EngineRig.fix and checks what TripService and
 * ScoreService then report. One test starts and stops a drive by hand; the other relies on the
 * engine detecting the drive from the fixes alone. stored polls until the service lists exactly
 * one trip with a positive distance, since that trip appears only after the drive has been saved.
 */
package com.talvolia.service;

import static com.mivaren.context.EngineRig.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mivaren.context.ActivityManager;
import com.mivaren.context.Engine;
import com.mivaren.context.EngineRig;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives the engine records reach the app's trip store, tags, score and driver challenge. */
@RunWith(RobolectricTestRunner.class)
public class TripServiceTest {

    @After
    public void tearDown() {
        EngineSession.logout();
    }

    /** The trips stored once the drive has been analysed and saved by the app. */
    private static ArrayList<BWTrip> stored(TripService trips) throws Exception {
        // got is cleared and refilled on every poll, so it holds the last answer when the loop
        // ends.
        final ArrayList<BWTrip> got = new ArrayList<>();
        EngineRig.until(() -> {
            Reply r = new Reply();
            trips.queryRecentTrips(r);
            got.clear();
            got.addAll(r.<ArrayList<BWTrip>>ok());
            return got.size() == 1 && got.get(0).getDistanceMeters() > 0;
        });
        return got;
    }

    @Test
    public void manualDriveIsStoredTaggedScoredAndCountsForTheChallenge() throws Exception {
        EngineSession.login("trips@example.com", true);
        TripService trips = EngineSession.service(16);
        // as the Trips tab's start and stop buttons do
        UUID id = ActivityManager.StartManualTrip();
        // Starting again while a manual drive is active returns the same id, and that drive is the
        // first active one.
        assertEquals(id, ActivityManager.StartManualTrip());
        assertEquals(id, ActivityManager.ActiveManualDrives().get(0).Id());
        long t0 = System.currentTimeMillis();
        // Five fixes are sent one second apart, each 0.0009 degrees of latitude further north than
        // the one before, at the listed speeds.
        float[] speeds = {10, 10, 25, 25, 5};
        for (int i = 0; i < speeds.length; i++) fix(37.7749 + i * 0.0009, -122.4194, speeds[i], 0, t0 + i * 1000);
        ActivityManager.StopManualTrip(id);

        BWTrip trip = stored(trips).get(0);
        assertEquals(id, trip.getId());
        // Four steps of 0.0009 degrees of latitude, about 100 m each, give the expected 400.4 m
        // within 1 m, and all five fixes become map points.
        assertEquals(400.4, trip.getDistanceMeters(), 1);
        assertEquals(5, trip.getMapPoints().size());

        Reply tag = new Reply();
        // The PASSENGER tag shows on the stored trip, and DRIVER is set back before the score is
        // read.
        trips.tagDrive(id.toString(), "PASSENGER", tag);
        tag.ok();
        assertEquals("PASSENGER", stored(trips).get(0).getTag());
        Reply tagged = new Reply();
        trips.tagDrive(id.toString(), "DRIVER", tagged);
        tagged.ok();

        Reply score = new Reply();
        ScoreService scores = EngineSession.service(27);
        scores.fetchReport(RuntimeEnvironment.getApplication(), score);
        BWScoreReport report = score.ok();
        // one hard acceleration and one hard braking: handling (90 + 90 + 100) / 3, focus 100
        assertEquals("96", report.getScoreMainText());
        // The driver ranks first in a group of three.
        assertEquals(1, report.getBwScoreGroup().get(0).getGroupRank());
        assertEquals(3, report.getBwScoreGroup().get(0).getGroupSize());

        // After a reset, the remaining distance is the limit minus the one stored trip's distance,
        // that is the limit minus about 400.4 m.
        trips.resetRemainingDistance();
        Reply left = new Reply();
        trips.refreshRemainingDistance(left);
        assertEquals(trips.getDistanceLimit() - trip.getDistanceMeters(), left.<Double>ok(), 1e-6);
    }

    @Test
    public void automaticModeStoresTheDetectedDriveAndLogOutStopsTheEngine() throws Exception {
        // Passing false as manual starts the engine in automatic mode.
        EngineSession.login("auto-trips@example.com", false);
        long t0 = System.currentTimeMillis();
        // Two fixes move at speed 12, then a stop is held until 200 seconds later. The stored trip
        // must end at the second fix, t0 + 1000.
        fix(37.7749, -122.4194, 12, 0, t0);
        fix(37.7760, -122.4194, 12, 0, t0 + 1000);
        fix(37.7771, -122.4194, 0, 0, t0 + 2000);
        fix(37.7771, -122.4194, 0, 0, t0 + 200000);
        BWTrip trip = stored(EngineSession.service(16)).get(0);
        assertEquals(t0 + 1000, trip.getEndTime());

        // Logging out stops the engine, so it is no longer initialized.
        EngineSession.logout();
        assertFalse(Engine.IsInitialized());
    }
}
