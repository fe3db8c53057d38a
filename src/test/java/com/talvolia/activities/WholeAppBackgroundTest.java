/*
 * Checks the alarms a signed-in app schedules. The sync case stores a vehicle class change and
 * trips spread over time, one of them 40 days old. It then delivers the saved intent of the
 * SyncReceiver alarm and expects three things: the vehicle queue emptied, the class in the fleet
 * cloud and only the old trip pruned. The restart case delivers the RestartReceiver broadcast
 * under a SecurityManager that records System.exit instead of ending the JVM. It then replays the
 * resulting LauncherActivity alarm and expects to reach the jobs tab.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

import com.mivaren.context.EngineRig;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Vehicle;
import com.talvolia.AppRun;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.PointList;
import com.talvolia.receiver.RestartReceiver;
import com.talvolia.receiver.SyncReceiver;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.storage.SharedPreferenceStore;

import java.security.Permission;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Jobs 12 and 15: the app's alarms in a running app, the periodic sync-up and the self-restart. */
@RunWith(RobolectricTestRunner.class)
public class WholeAppBackgroundTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    @After
    public void tearDown() {
        // Removes the exit-catching manager even when the test failed before removing it, so it
        // cannot affect later tests.
        System.setSecurityManager(null);
        standin.backend.Backend.stop();
    }

    /**
     * Returns the first scheduled alarm whose saved intent names the given class as its component;
     * alarms with implicit intents are skipped, and the test fails when none matches.
     */
    private static ScheduledAlarm alarm(Activity screen, Class<?> target) {
        for (ScheduledAlarm alarm : shadowOf(screen.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return alarm;
        }
        throw new AssertionError("no alarm for " + target.getSimpleName());
    }

    /**
     * A ten-minute trip (600,000 ms) ending at end; its fresh UUID doubles as its string id.
     */
    private static BWTrip trip(long end) {
        UUID id = UUID.randomUUID();
        return new BWTrip(id, "ONDUTY", 5000, "", "", end - 600000, end, TimeZone.getDefault(), TimeZone.getDefault(),
                37.77, -122.42, 37.78, -122.41, new PointList(), id.toString(), false, new ArrayList<Integer>(), "DRIVER", 1, 80, 80, 80);
    }

    @Test
    public void syncAlarmSendsUnsyncedVehiclesAndPrunesOldTripsAndRestartRelaunches() throws Exception {
        AppRun.startStandIns();
        Activity tab = AppRun.signIn();
        DatabaseService db = (DatabaseService) ServiceFactory.getInstance(tab).getService(15);
        // A class change the fleet cloud has not taken yet, and a month and more of trips.
        BWVehicle vehicle = db.getVehicle("onDutyVehicle");
        vehicle.setVehicleClassId("CLASS8");
        db.saveVehicle(vehicle);
        // i runs 1 to 29, giving 29 trips between 0.5 and 14.5 days old; with the 40-day trip that
        // is 30 saved, so a count of 31 means one trip was already stored after sign-in.
        BWTrip old = trip(System.currentTimeMillis() - 40 * DAY);
        db.saveTrip(old);
        for (int i = 1; i < 30; i++) db.saveTrip(trip(System.currentTimeMillis() - i * DAY / 2));
        // Only the 40-day trip is past the pruning age, so 31 − 1 = 30 remain below.
        assertEquals(31, db.getTrips(100).size());

        ScheduledAlarm sync = alarm(tab, SyncReceiver.class);
        // 7,200,000 ms is a two-hour repeat interval.
        assertEquals(7200000L, sync.getIntervalMs());
        AppRun.deliver(shadowOf(sync.operation).getSavedIntent());
        AppRun.settle(2000);
        // An empty vehicle table shows the changed vehicle was sent and cleared locally.
        assertTrue(db.getVehicles().isEmpty());
        EngineRig.Got<ArrayList<Vehicle>> cloud = new EngineRig.Got<>();
        FleetManager.QueryVehicles(cloud);
        assertEquals("CLASS8", cloud.get().get(0).VehicleClassId());
        assertEquals(30, db.getTrips(100).size());
        assertNull(db.getTrip(old.getId()));

        // Job 15: the restart broadcast sets an alarm to the launcher, then ends the process.
        final int[] exit = {-1};
        // checkPermission is left empty so installing the manager blocks nothing else; checkExit
        // records the status and throws, which unwinds the receiver instead of ending the test
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            AppRun.deliver(new Intent(tab, RestartReceiver.class));
        } catch (SecurityException ended) {
            // the process ends here
        }
        System.setSecurityManager(null);
        // exit[0] starts at -1, so 0 proves System.exit(0) was reached.
        assertEquals(0, exit[0]);
        // The receiver sets this flag before exiting.
        assertTrue(SharedPreferenceStore.getInstance(tab).getBoolean("keyDidBlowUp", false));
        ScheduledAlarm restart = alarm(tab, LauncherActivity.class);
        // The relaunch is set to fire at most one second from now.
        assertTrue(restart.getTriggerAtMs() - System.currentTimeMillis() <= 1000);
        Intent launch = shadowOf(restart.operation).getSavedIntent();
        // The launcher is started with the alarm's own intent, as the system would deliver it.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals(JobsActivity.class, AppRun.follow(launcher).getClass());
    }
}
