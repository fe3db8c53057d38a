/*
 * Tests joining a fleet by activation code and setting duty hours through OrganizationService
 * against an engine session. The first two tests each log in as their own user, drive the service,
 * and then read the engine's FleetManager or the DatabaseService to see what was kept. The last
 * test builds a schedule by hand and calls no service. tearDown logs out after each test.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaren.context.EngineRig;
import com.mivaren.context.EngineRig.Got;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Schedule;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWSchedule.ScheduleStateEnum;
import com.talvolia.datamodel.BWScheduleDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fleets joined by activation code and duty hours, against the engine's cloud. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationServiceTest {

    @After
    public void tearDown() {
        EngineSession.logout();
    }

    @Test
    public void joinsAFleetByActivationCodeAndLeavesIt() throws Exception {
        EngineSession.login("fleet@example.com", true);
        OrganizationService orgs = EngineSession.service(2);
        Reply bad = new Reply();
        // An unknown activation code answers through the failure path with the message "15-404".
        orgs.joinGroup("NOT-A-CODE", bad);
        assertEquals("15-404", bad.failed());

        Reply joined = new Reply();
        orgs.joinGroup("SOUTH-2024", joined);
        joined.ok();
        // After a successful join the fleet is first in the list, and the database holds two
        // groups under its id.
        BWOrganization org = orgs.getOrganizations().get(0);
        assertEquals("Reyes Haulage", org.getName());
        assertEquals(2, ((DatabaseService) EngineSession.service(15)).getGroups(org.getId()).size());

        Reply left = new Reply();
        // Leaving the only fleet empties the organization list.
        orgs.leaveOrganization(org, left);
        left.ok();
        assertTrue(orgs.getOrganizations().isEmpty());
    }

    @Test
    public void fleetHoursBecomeTheDriversWorkHoursAndDutyCanBeForced() throws Exception {
        EngineSession.login("hours@example.com", true);
        OrganizationService orgs = EngineSession.service(2);
        Reply synced = new Reply();
        // The refresh is awaited before getSuggestedSchedule(1) is read, and that schedule's label
        // must be the fleet's hours.
        orgs.refreshSchedulesIfStale(synced, false);
        synced.ok();
        BWSchedule fleetHours = orgs.getSuggestedSchedule(1);
        assertEquals("Depot hours", fleetHours.schedule().Label());

        // apply the fleet's hours as the driver's own (the app sends all seven days)
        orgs.setSchedule(new BWSchedule(fleetHours.schedule(), false, ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS));
        // setSchedule takes no callback, so the test polls the engine until its first schedule has
        // seven entries.
        EngineRig.until(() -> {
            Got<ArrayList<Schedule>> mine = new Got<>();
            FleetManager.GetSchedules(mine);
            return mine.get().get(0).Entries().size() == 7;
        });
        // A second sync, run once the engine holds the new hours, must also succeed.
        Reply again = new Reply();
        orgs.syncSchedules(again);
        again.ok();

        // Forcing the first on-duty schedule off duty shows as "OFFDUTY" at entry 1 of
        // CurrentScheduleStates. Setting it back to work hours leaves no overrides at all.
        orgs.overrideSchedule(orgs.getOnDutySchedules().get(0), ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY);
        EngineRig.until(() -> "OFFDUTY".equals(FleetManager.CurrentScheduleStates().get(1)));
        orgs.overrideSchedule(orgs.getOnDutySchedules().get(0), ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
        EngineRig.until(() -> FleetManager.CurrentOverrides().isEmpty());
    }

    @Test
    public void aDriveWithinYesterdaysWorkHoursIsOnDuty() {
        // The entry for the weekday of yesterday's drive is updated with true. A trip starting at
        // 10:00 that day and lasting 60000 ms, one minute, then counts as on duty.
        BWSchedule hours = new BWSchedule(1, false, "Mine", TimeZone.getDefault(), 1, ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
        Calendar drive = Calendar.getInstance();
        drive.add(Calendar.DAY_OF_MONTH, -1);
        drive.set(Calendar.HOUR_OF_DAY, 10);
        hours.getScheduleEntry(BWScheduleDay.getScheduleDayId(drive.get(Calendar.DAY_OF_WEEK))).update(true);
        assertTrue(hours.isOnDutyTrip(drive.getTimeInMillis(), drive.getTimeInMillis() + 60000));
    }
}
