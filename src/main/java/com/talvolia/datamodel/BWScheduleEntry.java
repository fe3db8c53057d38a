/*
 * Holds one weekly schedule slot: a day id, start and end time strings, and an active flag. Times
 * are stored only when TimeFormatter.isBefore(start, end) accepts the pair, and they are stored in
 * normalized form; otherwise the earlier or default times stay. scheduleEntry() builds the
 * com.mivaren.context form of the slot, and isMatching compares two slots field by field.
 */
package com.talvolia.datamodel;

import com.talvolia.common2.TimeFormatter;
import com.mivaren.context.ScheduleEntry;
import com.mivaren.context.Time;

public class BWScheduleEntry
{
	private String dayOfWeekId;
	private String start;
	private String end;
	private boolean isActive;

	public String getDayOfWeekId() {
		return dayOfWeekId;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * Returns false and leaves both times as they were when start is not before end, so a rejected
	 * pair never updates one time without the other.
	 */
	public boolean update(String start, String end) {
		boolean result = TimeFormatter.isBefore(start, end);
		if (result) {
			this.start = TimeFormatter.normalizeTime(start);
			this.end = TimeFormatter.normalizeTime(end);
		}
		return result;
	}

	public void update(boolean isActive) {
		this.isActive = isActive;
	}

	public BWScheduleEntry()
	{
		// These defaults remain when the four-argument constructor's times are rejected.
		start = "7:30";
		end = "17:00";
	}

	public BWScheduleEntry(String dayOfWeekId, String start, String end, boolean isActive)
	{
		// Runs the default constructor first, so start and end already hold the defaults before
		// the pair is checked.
		this();

		this.dayOfWeekId = dayOfWeekId;

		if (TimeFormatter.isBefore(start, end)) {
			this.start = TimeFormatter.normalizeTime(start);
			this.end = TimeFormatter.normalizeTime(end);
		}

		this.isActive = isActive;
	}

	public ScheduleEntry scheduleEntry() {
		Time startTime = new Time(start), endTime = new Time(end);
		ScheduleEntry scheduleEntry = new ScheduleEntry(ScheduleEntry.DayOfWeek.FromString(dayOfWeekId), startTime, endTime, isActive);
		return scheduleEntry;
	}

	/**
	 * Equal only when the day id, start, end and active flag all match; this entry's day id, start
	 * and end must not be null, because equals is called on them.
	 */
	public boolean isMatching(BWScheduleEntry entry) {
		boolean result = false;

		if (getDayOfWeekId().equals(entry.getDayOfWeekId()) == false) {
			return result;
		}

		if (getStart().equals(entry.getStart()) == false) {
			return result;
		}

		if (getEnd().equals(entry.getEnd()) == false) {
			return result;
		}

		boolean activeStatus1 = isActive();
		boolean activeStatus2 = entry.isActive();
		if (activeStatus1 != activeStatus2) {
			return result;
		}

		result = true;
		return result;
	}
}
