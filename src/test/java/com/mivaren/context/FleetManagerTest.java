package com.mivaren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaren.context.EngineRig.Got;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The paging, date-range and error rules of the engine's fleet calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FleetManagerTest {
    private static final long HOUR = 3600000L;

    @After
    public void tearDown() {
        EngineRig.stop();
    }

    private interface Call {
        void run(CompletionListener l);
    }

    private static int done(Call call) {
        Got<Void> g = new Got<>();
        call.run(g);
        return g.code();
    }

    private static Got<ArrayList<Job>> jobs(long from, long to, int page, int size) {
        Got<ArrayList<Job>> g = new Got<>();
        FleetManager.GetJobs(from, to, page, size, g);
        g.code();
        return g;
    }

    @Test
    public void jobsArePagedWithinTheDateRange() throws Exception {
        EngineRig.start("jobs@example.com", false);
        long now = System.currentTimeMillis();
        Got<ArrayList<Job>> first = jobs(now - 24 * HOUR, now, 1, 1);
        assertEquals(1001, first.value.get(0).Id());
        assertEquals("Mia", first.value.get(0).CustomerIdentity().FirstName());
        assertEquals(2, first.count);
        assertEquals(2, first.pages);
        assertEquals(1002, jobs(now - 24 * HOUR, now, 2, 1).value.get(0).Id());
        assertTrue(jobs(now - 24 * HOUR, now, 3, 1).value.isEmpty());
        assertEquals(1, jobs(now - 90 * 60000L, now, 1, 100).value.size());

        assertEquals(400, jobs(now - HOUR, now, 0, 100).code);
        assertEquals(400, jobs(now, now - HOUR, 1, 100).code);
    }

    @Test
    public void jobUpdatesNeedAKnownJobAndTaskOfTheValuesType() throws Exception {
        EngineRig.start("tasks@example.com", false);
        assertEquals(404, done(l -> FleetManager.UpdateJobProgress(9999, Job.Progress.done, l)));
        assertEquals(0, done(l -> FleetManager.UpdateJobTaskDate(1001, 14, 1700000000000L, l)));
        assertEquals(400, done(l -> FleetManager.UpdateJobTaskText(1001, 13, "Dock 9", l)));
        assertEquals(400, done(l -> FleetManager.UpdateJobTaskNumber(1001, 12, 3, l)));
        assertEquals(404, done(l -> FleetManager.UpdateJobTaskBool(1001, 99, true, l)));
        assertEquals(404, done(l -> FleetManager.PostIdentityComment(999, 1, "?", l)));
    }

    @Test
    public void panicAlertNeedsAFleet() throws Exception {
        EngineRig.start("panic@example.com", false);
        Got<ArrayList<Group>> groups = new Got<>();
        FleetManager.QueryGroups(groups);
        assertEquals(0, done(l -> FleetManager.LeaveGroup(groups.get().get(0), l)));
        assertEquals(404, done(l -> FleetManager.LeaveGroup(groups.value.get(0), l)));
        assertEquals(404, done(l -> FleetManager.SendAlert("PANIC", "PANIC", l)));
    }

    @Test
    public void dutyStateFollowsTheOverrideElseTheWorkHoursInTheirZone() throws Exception {
        EngineRig.start("duty@example.com", false);
        Organization org = new Organization(1, "Reyes Haulage", "", "", "");
        assertTrue(FleetManager.CurrentScheduleStates().isEmpty());
        TimeZone tz = TimeZone.getTimeZone("GMT+05:30");
        Calendar now = Calendar.getInstance(tz);
        String day = ScheduleEntry.DayOfWeek.values()[now.get(Calendar.DAY_OF_WEEK) - 1].toString();
        int h = now.get(Calendar.HOUR_OF_DAY);
        Schedule s = new Schedule(1, "Mine", true, tz);
        s.Entries(new ArrayList<>(Collections.singletonList(new ScheduleEntry(day, new Time(h, 0), new Time((h + 1) % 24, 0), true))));
        assertEquals(0, done(l -> FleetManager.SetSchedule(s, l)));
        assertEquals("ONDUTY", FleetManager.CurrentScheduleStates().get(1));
        assertEquals(0, done(l -> FleetManager.OverrideSchedule(org, "OFFDUTY", l)));
        assertEquals("OFFDUTY", FleetManager.CurrentScheduleStates().get(1));

        s.Entries(new ArrayList<>(Collections.singletonList(new ScheduleEntry(day, new Time((h + 1) % 24, 0), new Time((h + 2) % 24, 0), true))));
        assertEquals(0, done(l -> FleetManager.SetSchedule(s, l)));
        assertEquals(0, done(l -> FleetManager.ClearScheduleOverride(org, l)));
        assertEquals("OFFDUTY", FleetManager.CurrentScheduleStates().get(1));
        assertEquals(404, done(l -> FleetManager.OverrideSchedule(new Organization(99, "", "", "", ""), "ONDUTY", l)));
    }

    @Test
    public void vinIsCheckedAndDecodedForOneOfTheDriversFleets() throws Exception {
        EngineRig.start("vin@example.com", false);
        Got<ArrayList<IdentityVehicle>> ok = new Got<>();
        FleetManager.RegisterVehicleIdentity("1FTFW1ET5DFC10312", 1, "1FTFW1ET5DFC10312", "", ok);
        assertEquals("Ford", ok.get().get(0).Make());
        assertEquals(2013, ok.value.get(0).Year());

        Got<ArrayList<IdentityVehicle>> bad = new Got<>();
        FleetManager.RegisterVehicleIdentity("1FTFW1ET5DFC1031O", 1, "1FTFW1ET5DFC1031O", "", bad);
        assertEquals(400, bad.code());
        Got<ArrayList<IdentityVehicle>> otherFleet = new Got<>();
        FleetManager.RegisterVehicleIdentity("1FTFW1ET5DFC10312", 2, "1FTFW1ET5DFC10312", "", otherFleet);
        assertEquals(404, otherFleet.code());
    }
}
