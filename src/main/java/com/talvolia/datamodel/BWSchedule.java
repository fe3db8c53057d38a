/*
 * Models one organization's weekly work hours, one BWScheduleEntry per weekday, together with a
 * duty state. Every construction path starts from the private constructor's defaults; the Schedule
 * constructor then overwrites entries from the given data, and schedule() converts back in
 * Monday-to-Sunday order. The day ids M, TU, W, TH, F, SA and SU select entries through
 * getScheduleEntry, which updateEntry, isMatching and copyWorkHoursFrom all use. The state governs
 * duty checks and the status text: the two forced states ignore the hours, while USE_SCHEDULE
 * consults the entry for the relevant day.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.common2.TimeFormatter;
import com.mivaren.context.Schedule;
import com.mivaren.context.ScheduleEntry;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Map;

public class BWSchedule {
	private static final String LOG_AREA = "BWSchedule";
	
	/**
	 * The text of each constant is the string exchanged with the Schedule data; toString returns
	 * it and FromString maps it back.
	 */
	public static enum ScheduleStateEnum {
		SCHEDULE_STATE_FORCE_ON_DUTY("ONDUTY"),
		SCHEDULE_STATE_FORCE_OFF_DUTY("OFFDUTY"),
		SCHEDULE_STATE_USE_WORK_HOURS("USE_SCHEDULE");

		private final String text;

		private ScheduleStateEnum(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		/**
		 * Any text other than the three known strings yields SCHEDULE_STATE_FORCE_ON_DUTY, and
		 * text must not be null since equals is called on it.
		 */
		static public ScheduleStateEnum FromString(final String text) {
			if (text.equals("ONDUTY")) {
				return SCHEDULE_STATE_FORCE_ON_DUTY;
			} else if (text.equals("OFFDUTY")) {
				return SCHEDULE_STATE_FORCE_OFF_DUTY;
			} else if (text.equals("USE_SCHEDULE")) {
				return SCHEDULE_STATE_USE_WORK_HOURS;
			}
			return SCHEDULE_STATE_FORCE_ON_DUTY;
		}
	};

    /**
     * Sorts by organization name when both schedules have an organization; if either lacks one,
     * the two are ordered by label instead, so labels must then be non-null.
     */
    public static final Comparator<BWSchedule> COMPARATOR_SCHEDULE_BY_ORG = new Comparator<BWSchedule>() {
        @Override
        public int compare(BWSchedule o1, BWSchedule o2) {
            BWOrganization bwOrg1 = o1.getBwOrganisation();
            BWOrganization bwOrg2 = o2.getBwOrganisation();

            if (bwOrg1 == null || bwOrg2 == null) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
            return bwOrg1.getName().compareTo(bwOrg2.getName());
        }
    };


    private BWOrganization bwOrganisation;
	private int orgId;
	private boolean suggested;
	private String label;
	private java.util.TimeZone timeZone;
	/**
	 * synced is 1 for schedules built from a Schedule and takes whatever value the caller passes
	 * otherwise.
	 */
	private int synced;
	
	private BWScheduleEntry monday;
	private BWScheduleEntry tuesday;
	private BWScheduleEntry wednesday;
	private BWScheduleEntry thursday;
	private BWScheduleEntry friday;
	private BWScheduleEntry saturday;
	private BWScheduleEntry sunday;

	private ScheduleStateEnum state;

	public int getOrgId() {
		return orgId;
	}
	
	public boolean getSuggested() {
		return suggested;
	}
	
	public String getLabel() {
		return label;
	}

	public java.util.TimeZone getTimeZone() {
		return timeZone;
	}

	public int getSynced() {
		return synced;
	}

    public BWOrganization getBwOrganisation() {
        return bwOrganisation;
    }

    public ScheduleStateEnum getState() {
        return state;
    }

	public BWScheduleEntry getMonday() {
		return monday;
	}
	
	public BWScheduleEntry getTuesday() {
		return tuesday;
	}
	
	public BWScheduleEntry getWednesday() {
		return wednesday;
	}
	
	public BWScheduleEntry getThursday() {
		return thursday;
	}
	
	public BWScheduleEntry getFriday() {
		return friday;
	}
	
	public BWScheduleEntry getSaturday() {
		return saturday;
	}
	
	public BWScheduleEntry getSunday() {
		return sunday;
	}

    public String getName() {
        if (bwOrganisation != null) {
            return bwOrganisation.getName();
        }
        // Without an organization, the numeric orgId is shown as text.
        return String.valueOf(orgId);
    }

    public void setBwOrganisation(BWOrganization bwOrganisation) {
        this.bwOrganisation = bwOrganisation;
    }

    public void setState(ScheduleStateEnum scheduleState) {
        this.state = scheduleState;
    }

    /**
     * Defaults every day to 08:00 to 17:00. Monday to Friday are active unless the schedule is
     * suggested, and the weekend is inactive either way. The state starts as FORCE_ON_DUTY, which
     * the public constructors then replace.
     */
    private BWSchedule(boolean isSuggested){
        this.monday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.MONDAY), "08:00", "17:00", !isSuggested);
        this.tuesday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.TUESDAY), "08:00", "17:00", !isSuggested);
        this.wednesday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.WEDNESDAY), "08:00", "17:00", !isSuggested);
        this.thursday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.THURSDAY), "08:00", "17:00", !isSuggested);
        this.friday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.FRIDAY), "08:00", "17:00", !isSuggested);
        this.saturday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.SATURDAY), "08:00", "17:00", false);
        this.sunday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(Calendar.SUNDAY), "08:00", "17:00", false);

        this.state = ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY;
        this.suggested = isSuggested;
    }

    public BWSchedule(final int orgId, final boolean suggested, final String label, final java.util.TimeZone timeZone, final int synced, final ScheduleStateEnum state) {
        this(suggested);
		this.orgId = orgId;
		this.label = label;
		this.timeZone = timeZone;
		this.synced = synced;
        this.state = state;
    }
	
	public BWSchedule(final Schedule schedule, boolean isSuggested, final ScheduleStateEnum state) {
		this(isSuggested);

        this.orgId = schedule.OrgId();
        this.label = schedule.Label();
        this.timeZone = schedule.TimeZone();

        // Each entry in the data replaces the matching day's times. For a suggested schedule every
        // listed day is made active whatever its own flag, while days absent from the data keep
        // the defaults. Each day id must be one of the seven that getScheduleEntry knows.
        for (ScheduleEntry scheduleEntry : schedule.Entries()) {
            updateEntry(scheduleEntry.DayOfWeekId().toString(), scheduleEntry.Start().toString(), scheduleEntry.End().toString(), isSuggested ? true : scheduleEntry.Active());
        }

        this.synced = 1;
        this.state = state;
    }
	
	/**
	 * Entries are listed Monday first and Sunday last, one per day.
	 */
	public Schedule schedule() {
		Schedule schedule = new Schedule(getOrgId(), getLabel(), true, timeZone);
		ArrayList<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
		entries.add(monday.scheduleEntry());
		entries.add(tuesday.scheduleEntry());
		entries.add(wednesday.scheduleEntry());
		entries.add(thursday.scheduleEntry());
		entries.add(friday.scheduleEntry());
		entries.add(saturday.scheduleEntry());
		entries.add(sunday.scheduleEntry());
		schedule.Entries(entries);
		return schedule;
	}
	
	/**
	 * Any other id, including a lower-case one, returns null.
	 */
	public BWScheduleEntry getScheduleEntry(final String scheduleDayId) {
		switch (scheduleDayId) {
		case "M": return getMonday();
		case "TU": return getTuesday();
		case "W": return getWednesday();
		case "TH": return getThursday();
		case "F": return getFriday();
		case "SA": return getSaturday();
		case "SU": return getSunday();
		}
		return null;
	}
	
	/**
	 * dayOfWeek must be one of the seven ids above. The active flag is set before the times, and
	 * the method returns whatever BWScheduleEntry.update reports for the times.
	 */
	public boolean updateEntry(String dayOfWeek, String start, String end, boolean active) {
		BWScheduleEntry scheduleEntry = getScheduleEntry(dayOfWeek);
		scheduleEntry.update(active);
		return scheduleEntry.update(start, end);
	}
	
	public String getScheduleStateText(Context context) {
		// Both forced states give the same text, since neither uses the hours.
		switch (state) {
            case SCHEDULE_STATE_FORCE_ON_DUTY:
            case SCHEDULE_STATE_FORCE_OFF_DUTY:
                return context.getResources().getString(R.string.work_hours_disabled);

            case SCHEDULE_STATE_USE_WORK_HOURS:
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Today's day id comes from the device clock and the default time zone.
                final String scheduleDayOfWeek = BWScheduleDay.getScheduleDayId(calendar.get(Calendar.DAY_OF_WEEK));
                String dayOfWeek = scheduleDayOfWeek;
                BWScheduleEntry scheduleEntry = getScheduleEntry(dayOfWeek);
                if (scheduleEntry.isActive()) {
                    return context.getResources().getString(R.string.todays_work_hours_are) +
                            " " + TimeFormatter.formatTime(scheduleEntry.getStart(), context) +
                            " " + context.getResources().getString(R.string.to).toLowerCase() +
                            " " + TimeFormatter.formatTime(scheduleEntry.getEnd(), context);
                }


                // Walks forward day by day, at most eight steps, and reports the first active day
                // with its name; if none is active, the switch falls through to the no-active text
                // below.
                for (int i = 0; i < 8; ++i) {
                    dayOfWeek = BWScheduleDay.nextScheduleDayString(dayOfWeek);
                    scheduleEntry = getScheduleEntry(dayOfWeek);
                    if (scheduleEntry.isActive())
                        return context.getResources().getString(R.string.next_work_hours_are) +
                                " " + BWScheduleDay.getScheduleDayString(context, dayOfWeek) + ", " +
                                TimeFormatter.formatTime(scheduleEntry.getStart(), context) +
                                " " + context.getResources().getString(R.string.to).toLowerCase() +
                                " " + TimeFormatter.formatTime(scheduleEntry.getEnd(), context);
                }
        }

        return context.getResources().getString(R.string.no_active_work_hours_set);
 	}

    public boolean isOnDutyNow() {
        // Checks a 1 ms window ending just before now, so the overlap test reduces to whether the
        // current moment falls inside that day's shift.
        return isOnDutyTrip(System.currentTimeMillis() - 2, System.currentTimeMillis() - 1);
    }

    /**
     * start picks the day, so a trip that crosses midnight is judged only against the shift of the
     * day it began. Day and shift times are resolved in the device's default time zone, and the
     * timeZone field is not read here.
     */
    public boolean isOnDutyTrip(long start, long end) {
        switch (state) {
        case SCHEDULE_STATE_FORCE_ON_DUTY:
            return true;

        case SCHEDULE_STATE_FORCE_OFF_DUTY:
            return false;

        case SCHEDULE_STATE_USE_WORK_HOURS:
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            final String scheduleDayOfWeek = BWScheduleDay.getScheduleDayId(calendar.get(Calendar.DAY_OF_WEEK));
            BWScheduleEntry scheduleEntry = getScheduleEntry(scheduleDayOfWeek);
            if (scheduleEntry.isActive()) {
                // The shift times are put on the day of start, not on today.
                Map<String, Integer> shiftStart = TimeFormatter.parseTime(scheduleEntry.getStart());
                Map<String, Integer> shiftEnd = TimeFormatter.parseTime(scheduleEntry.getEnd());
                calendar.set(Calendar.HOUR_OF_DAY, shiftStart.get("hour"));
                calendar.set(Calendar.MINUTE, shiftStart.get("minute"));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startTimeShift = calendar.getTimeInMillis();
                calendar.set(Calendar.HOUR_OF_DAY, shiftEnd.get("hour"));
                calendar.set(Calendar.MINUTE, shiftEnd.get("minute"));
                long endTimeShift = calendar.getTimeInMillis();
                // Overlap test with inclusive bounds: for an 08:00 to 17:00 shift, a trip from
                // 07:00 to 08:30 overlaps and returns true, a trip ending exactly at 08:00 also
                // counts, and one from 17:30 to 18:00 starts after the shift end and returns
                // false.
                if (start > endTimeShift || startTimeShift > end) {
                    return false;
                }
                return true;
            }
        }

        // Reached when the USE_SCHEDULE day's entry is inactive.
        return false;
    }
	
	/**
	 * Checks if all shifts of schedule match.
	 * 
	 * @param other The schedule to compare with
	 */
	
	public boolean isMatching(BWSchedule other) {
		// Sunday
		if (!this.getScheduleEntry("SU").isMatching(other.getScheduleEntry("SU")))
			return false;
		
		// Monday
		if (!this.getScheduleEntry("M").isMatching(other.getScheduleEntry("M")))
			return false;
		
		// Tuesday
		if (!this.getScheduleEntry("TU").isMatching(other.getScheduleEntry("TU")))
			return false;
		
		// Wednesday
		if (!this.getScheduleEntry("W").isMatching(other.getScheduleEntry("W")))
			return false;
		
		// Thursday
		if (!this.getScheduleEntry("TH").isMatching(other.getScheduleEntry("TH")))
			return false;
		
		// Friday
		if (!this.getScheduleEntry("F").isMatching(other.getScheduleEntry("F")))
			return false;
		
		// Saturday
		if (!this.getScheduleEntry("SA").isMatching(other.getScheduleEntry("SA")))
			return false;
		
		// Each day is compared through BWScheduleEntry.isMatching, and the first mismatch stops
		// the check.
		return true;
	}

	/** 
	 * Copies work hours from the given schedule
	 * 
	 * @param other The schedule whose workhours to copy
	 */
	
	public void copyWorkHoursFrom(BWSchedule other) {
		// Each day is copied through updateEntry, so both the active flag and the times come from
		// other. The boolean results are ignored, and label, state, orgId and time zone stay
		// unchanged.
		BWScheduleEntry he;
		
		he = other.getMonday();
		updateEntry("M", he.getStart(),  he.getEnd(),  he.isActive());
		he = other.getTuesday();
		updateEntry("TU", he.getStart(), he.getEnd(),  he.isActive());
		he = other.getWednesday();
		updateEntry("W", he.getStart(),  he.getEnd(),  he.isActive());
		he = other.getThursday();
		updateEntry("TH", he.getStart(), he.getEnd(),  he.isActive());
		he = other.getFriday();
		updateEntry("F", he.getStart(),  he.getEnd(),  he.isActive());
		he = other.getSaturday();
		updateEntry("SA", he.getStart(), he.getEnd(),  he.isActive());
		he = other.getSunday();
		updateEntry("SU", he.getStart(), he.getEnd(),  he.isActive());
		return;
	}
} // BWSchedule
