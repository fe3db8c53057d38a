/*
 * Saves the per-day entries of a schedule and reads them back. Each entry belongs to the schedule
 * given by an organization id and a suggested flag, stored as 1 or 0. saveOrUpdate identifies an
 * existing row by day, start time and that schedule key, then updates it or inserts a new one.
 * deleteAll checks through findAll whether the schedule has any entries before it deletes them.
 * Nothing is cached, and the caller passes the open database on every call.
 */
package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.datamodel.BWScheduleEntry;

import java.util.ArrayList;

public class ScheduleEntryDao
{
    /**
     * The schedule key is passed in separately because the entry object carries only its day,
     * times and active flag.
     */
    private ContentValues toContentValues(int orgId, boolean suggested, BWScheduleEntry p)
    {
        ContentValues values = new ContentValues();
        values.put("scheduleOrgId", orgId);
        values.put("scheduleSuggested", suggested?1:0);
        values.put("dayOfWeekId", p.getDayOfWeekId());
        values.put("start", p.getStart());
        values.put("end", p.getEnd());
        values.put("isActive", p.isActive() ? 1 : 0);
        return values;
    }

    /**
     * Reads positions 3 to 6 as day, start, end and active flag, and skips the first three columns
     * of the projection. isActive is true only when the stored value is exactly 1.
     */
    private BWScheduleEntry fromCursor(Cursor cu)
    {
        String dayOfWeek = cu.getString(3);
        String startTime = cu.getString(4);
        String endTime = cu.getString(5);
        boolean isActive = cu.getInt(6) == 1 ? true : false;

        return new BWScheduleEntry(dayOfWeek, startTime, endTime, isActive);
    }

    private boolean exists(
            final SQLiteDatabase db,
            final int scheduleOrgId,
            final boolean suggested,
            final BWScheduleEntry entry)
    {
        // The key is day, start and schedule. End and isActive are not part of it, so an entry
        // with the same day and start but a new end time counts as existing.
        Cursor cu = db.query("scheduleEntry",
                ScheduleEntryTable.ScheduleEntryColumns.projection,
                "dayOfWeekId = ? AND " +
                        "start = ? AND " +
                        "scheduleOrgId = ? AND " +
                        "scheduleSuggested" +
                        " = ?",
                new String[]{
                        entry.getDayOfWeekId(),
                        entry.getStart(),
                        String.valueOf(scheduleOrgId),
                        String.valueOf(suggested ? 1 : 0)},
                null, null, null);

        boolean result = (cu.getCount() > 0);

        cu.close();

        return result;
    }

    public boolean saveOrUpdate(
            final SQLiteDatabase db,
            final int scheduleOrgId,
            final boolean suggested,
            final BWScheduleEntry entry)
    {
        Log.d("BWScheduleEntryDao", "saveOrUpdate scheduleEntry " + scheduleOrgId + "\t" +
                entry.getDayOfWeekId() + "\t" +
                (entry.isActive() ? "[x]" : "[ ]") + "\t" +
                entry.getStart() + "->" + entry.getEnd());

        boolean success;

        ContentValues values = toContentValues(scheduleOrgId, suggested, entry);
        if (exists(db, scheduleOrgId, suggested, entry))
        {
            // Matches on the same four fields as exists. With Monday starting at 08:00 already
            // stored, saving Monday 08:00 to 17:00 overwrites the stored end time instead of
            // adding a second row.
            int updated = db.update("scheduleEntry",
                    values,
                    "dayOfWeekId = ? AND " +
                            "start = ? AND " +
                            "scheduleOrgId = ? AND " +
                            "scheduleSuggested = ?",
                    new String[]{entry.getDayOfWeekId(),
                            entry.getStart(),
                            String.valueOf(scheduleOrgId),
                            String.valueOf(suggested ? 1 : 0)});

            success = updated > 0;
        }
        else
        {
            // insert returns -1 on failure, which gives false.
            long id = db.insert("scheduleEntry", null, values);
            success = id != -1;
        }
        return success;
    }

    private boolean hasEntries(SQLiteDatabase db, final int scheduleOrgId, final boolean suggested)
    {
        // Runs the full findAll query and builds every entry just to test whether the list is
        // empty.
        return (findAll(db, scheduleOrgId, suggested).isEmpty() == false);
    }

    public boolean deleteAll(SQLiteDatabase db, final int scheduleOrgId, final boolean suggested)
    {
        // An empty schedule counts as success straight away, with no delete run. Otherwise the
        // result is true only if at least one row was removed.
        boolean success = hasEntries(db, scheduleOrgId, suggested) == false;
        if (success == false)
        {
            int result = db.delete(
                    "scheduleEntry",
                    "scheduleOrgId = ? AND " +
                            "scheduleSuggested = ?",
                    new String[]{String.valueOf(scheduleOrgId), String.valueOf(suggested ? 1 : 0)});

            success = result > 0;
        }
        return success;
    }

    /**
     * Return all entries of a schedule from database
     *
     * @param db
     * @return Schedule Entry list
     */
    public ArrayList<BWScheduleEntry> findAll(
            final SQLiteDatabase db,
            final int scheduleOrgId,
            final boolean suggested)
    {
        // No order is given, so callers must not rely on the order of the entries.
        ArrayList<BWScheduleEntry> entryList = new ArrayList<BWScheduleEntry>();

        // Select all entries by orgId and suggested flag
        Cursor cu = db.query("scheduleEntry",
                ScheduleEntryTable.ScheduleEntryColumns.projection,
                "scheduleOrgId = ? AND scheduleSuggested = ?",
                new String[]{String.valueOf(scheduleOrgId), String.valueOf(suggested ? 1 : 0)},
                null, null, null);

        boolean hasNext = cu.moveToFirst();
        if (hasNext)
        {
            do
            {
                BWScheduleEntry e = fromCursor(cu);
                // fromCursor always builds a new entry, so every matching row is added.
                entryList.add(e);

            } while (cu.moveToNext());
        }
        cu.close();

        return entryList;
    }


    // nothing is cached here
    public void clear()
    {
    }
}
