/*
 * Holds the settings for filtering jobs: a date window kept as begin and end milliseconds with a
 * DateType tag, plus lists of organizations, progresses and priorities. Each setDate method sets
 * the tag and both bounds together, with begin at a local midnight and end at the local midnight
 * after the last included day, so end is exclusive. The fields form two groups:
 * updateLocalParameters copies progresses and priorities, while updateDistantParameters copies the
 * date fields and organizations. getDateString turns the tag and bounds into display text, and
 * isEqual compares two filters on their date fields and organization ids.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivaren.context.Job;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BWJobFilter {

    /**
     * The three lists are returned by their getters without copying, so callers that add or remove
     * items change this filter directly.
     */
    private List<BWOrganization> organizations;
    private List<Job.Progress> progresses;
    private List<Job.Priority> priorities;

    public static enum DateType {
        today,
        yesterday,
        byMonth,
        dateRange,
        past7Days
    }

    private DateType dateType;
    private long begin;
    private long end;

    public BWJobFilter() {
        setDatePast7Days();

        organizations = new ArrayList<>();
        progresses = new ArrayList<>();
        priorities = new ArrayList<>();
    }

    /**
     * Copies the lists into new ArrayLists, so adding or removing items in one filter leaves the
     * other's lists unchanged, though both hold the same element objects.
     */
    public BWJobFilter(BWJobFilter filter) {
        dateType = filter.getDateType();
        begin = filter.getBegin();
        end = filter.getEnd();

        organizations = new ArrayList<>(filter.organizations);
        progresses = new ArrayList<>(filter.progresses);
        priorities = new ArrayList<>(filter.priorities);
    }

    public void updateLocalParameters(BWJobFilter filter) {
        progresses = new ArrayList<>(filter.progresses);
        priorities = new ArrayList<>(filter.priorities);
    }

    public void updateDistantParameters(BWJobFilter filter) {
        dateType = filter.getDateType();
        begin = filter.getBegin();
        end = filter.getEnd();

        organizations = new ArrayList<>(filter.organizations);
    }

    /**
     * Only the date window and organizations go back to their defaults; progresses and priorities
     * are left as they are.
     */
    public void reset() {
        setDatePast7Days();
        organizations.clear();
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public Calendar getBeginCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(begin);
        return calendar;
    }

    public Calendar getEndCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(end);
        return calendar;
    }

    public void setDateToday() {
        dateType = DateType.today;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        begin = calendar.getTimeInMillis();
        // Adding a calendar day rather than 24 hours keeps end at local midnight across a
        // daylight saving change.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        end = calendar.getTimeInMillis();
    }

    public void setDateYesterday() {
        dateType = DateType.yesterday;
        Calendar calendar = Calendar.getInstance();
        // Stepping back a day before zeroing the time fields gives yesterday's midnight, and month
        // and year roll back as needed on the 1st.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        begin = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        end = calendar.getTimeInMillis();
    }

    public void setDatePast7Days() {
        dateType = DateType.past7Days;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        begin = calendar.getTimeInMillis();
        // Seven days back plus eight forward lands on tomorrow's midnight, so the window covers
        // eight calendar days including today: on the 10th, begin is the 3rd at 00:00 and end is
        // the 11th at 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, 8);
        end = calendar.getTimeInMillis();
    }

    /**
     * month uses Calendar's zero-based numbering, so 0 is January. Adding one month to the first
     * of the month gives the exclusive end, and for month 11 the add rolls end into January of the
     * next year.
     */
    public void setDateByMonth(int year, int month) {
        dateType = DateType.byMonth;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        begin = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        end = calendar.getTimeInMillis();
    }

    public boolean setDateByDate(int beginYear, int beginMonth, int beginDay, int endYear, int endMonth, int endDay) {
        dateType = DateType.dateRange;

        Calendar calendar = Calendar.getInstance();
        // set(year, month, day, hour, minute, second) leaves milliseconds alone, so they are
        // zeroed first to keep both bounds on exact midnights.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(beginYear, beginMonth, beginDay, 0, 0, 0);
        long beginTimeStamp = calendar.getTimeInMillis();
        calendar.set(endYear, endMonth, endDay, 0, 0, 0);
        // Moving to the midnight after endDay makes the end day inclusive: begin and end both on
        // the 5th give an end of the 6th at 00:00, which passes the check below.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long endTimeStamp = calendar.getTimeInMillis();

        // An end day before the begin day fails here; for example, begin on the 6th and end on the
        // 4th gives an end of the 5th at 00:00, which is not after begin, and begin and end then
        // keep their previous values.
        if (endTimeStamp <= beginTimeStamp) {
            return false;
        }
        end = endTimeStamp;
        begin = beginTimeStamp;
        return true;
    }

    public DateType getDateType() {
        return dateType;
    }

    public String getDateString(Context context) {
        switch (dateType) {
        case today:
            return context.getResources().getString(R.string.today);

        case yesterday:
            return context.getResources().getString(R.string.yesterday);

        case byMonth:
            // Month and year only, with no day of the month.
            return DateUtils.formatDateTime(context, begin, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH);

        case dateRange:
            // end is exclusive, so one millisecond is taken off to show the last included day. A range
            // from the 1st to the 5th stores end as the 6th 00:00 and shows the 5th.
            return DateUtils.formatDateTime(context, begin, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH) + " - " +
                    DateUtils.formatDateTime(context, end - 1, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);

        case past7Days:
            return context.getResources().getString(R.string.past_7_days);

        default:
            return "";
        }
    }

    public boolean hasOrganizations() {
        return organizations.size() != 0;
    }

    public List<BWOrganization> getOrganizations() {
        return organizations;
    }

    public List<Job.Progress> getProgresses() {
        return progresses;
    }

    public List<Job.Priority> getPriorities() {
        return priorities;
    }

    /**
     * Progresses and priorities are not compared. Each organization in filter1 must have one with
     * the same id in filter2, and organizations found only in filter2 do not change the result.
     */
    static public boolean isEqual(BWJobFilter filter1, BWJobFilter filter2) {
        if (filter1.getDateType() != filter2.getDateType()) {
            return false;
        }

        if (filter1.getBegin() != filter2.getBegin()) {
            return false;
        }

        if (filter1.getEnd() != filter2.getEnd()) {
            return false;
        }

        for (BWOrganization bwOrg1 : filter1.organizations) {
            boolean found = false;
            for (BWOrganization bwOrg2 : filter2.organizations) {
                if (bwOrg1.getId() == bwOrg2.getId()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }
}
