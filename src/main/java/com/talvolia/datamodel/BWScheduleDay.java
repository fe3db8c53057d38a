/*
 * Converts a weekday between three forms: short string ids such as "M" or "TU", integer day
 * numbers from 1 for Sunday to 7 for Saturday, and localized day names from string resources. Each
 * method is a switch over the fixed constants, and any value it does not match gives an empty
 * string. A null id throws NullPointerException, because a switch on a String calls hashCode on
 * it.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.zeekgps.bw.R;

public class BWScheduleDay
{
	public static final String MONDAY = "M";
	public static final String TUESDAY = "TU";
	public static final String WEDNESDAY = "W";
	public static final String THURSDAY = "TH";
	public static final String FRIDAY = "F";
	public static final String SATURDAY = "SA";
	public static final String SUNDAY = "SU";

	/**
	 * This numbering (Sunday 1 through Saturday 7) is the same as the values of
	 * java.util.Calendar's DAY_OF_WEEK field.
	 */
	public static final int DAY_OF_WEEK_SUNDAY = 1;
	public static final int DAY_OF_WEEK_MONDAY = 2;
	public static final int DAY_OF_WEEK_TUESDAY = 3;
	public static final int DAY_OF_WEEK_WEDNESDAY = 4;
	public static final int DAY_OF_WEEK_THURSDAY = 5;
	public static final int DAY_OF_WEEK_FRIDAY = 6;
	public static final int DAY_OF_WEEK_SATURDAY = 7;

	/**
	 * An unknown id makes no resource lookup and returns "".
	 */
	public static String getScheduleDayString(Context context, String scheduleDayId) {
		String result = "";

		switch (scheduleDayId) {
			case MONDAY:
				result = context.getResources().getString(R.string.monday);
				break;

			case TUESDAY:
				result = context.getResources().getString(R.string.tuesday);
				break;

			case WEDNESDAY:
				result = context.getResources().getString(R.string.wednesday);
				break;

			case THURSDAY:
				result = context.getResources().getString(R.string.thursday);
				break;

			case FRIDAY:
				result = context.getResources().getString(R.string.friday);
				break;

			case SATURDAY:
				result = context.getResources().getString(R.string.saturday);
				break;

			case SUNDAY:
				result = context.getResources().getString(R.string.sunday);
				break;
		}

		return result;
	}

	/**
	 * The cycle wraps from Sunday back to Monday, so seven calls starting from any valid id return
	 * that same id; an unknown id gives "".
	 */
	public static String nextScheduleDayString(String scheduleDayId) {
		String result = "";

		switch (scheduleDayId) {
			case MONDAY:
				result = TUESDAY;
				break;

			case TUESDAY:
				result = WEDNESDAY;
				break;

			case WEDNESDAY:
				result = THURSDAY;
				break;

			case THURSDAY:
				result = FRIDAY;
				break;

			case FRIDAY:
				result = SATURDAY;
				break;

			case SATURDAY:
				result = SUNDAY;
				break;

			case SUNDAY:
				result = MONDAY;
				break;
		}

		return result;
	}

	/**
	 * For example, 2 gives "M" and 1 gives "SU"; any number outside 1..7 gives "".
	 */
	public static String getScheduleDayId(int tgDayOfWeekId) {
		String result = "";

		switch (tgDayOfWeekId) {
			case DAY_OF_WEEK_SUNDAY:
				result = SUNDAY;
				break;

			case DAY_OF_WEEK_MONDAY:
				result = MONDAY;
				break;

			case DAY_OF_WEEK_TUESDAY:
				result = TUESDAY;
				break;

			case DAY_OF_WEEK_WEDNESDAY:
				result = WEDNESDAY;
				break;

			case DAY_OF_WEEK_THURSDAY:
				result = THURSDAY;
				break;

			case DAY_OF_WEEK_FRIDAY:
				result = FRIDAY;
				break;

			case DAY_OF_WEEK_SATURDAY:
				result = SATURDAY;
				break;
		}

		return result;
	}
}
