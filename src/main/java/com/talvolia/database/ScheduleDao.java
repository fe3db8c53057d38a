/*
 * Saves schedule rows for an organization and reads them back, with no in-memory cache. Each
 * schedule is identified by its orgId and its suggested flag, which is stored as 1 or 0. A synced
 * marker supplied by the caller is saved alongside each row, and it lets findUnsynced return only
 * the rows with synced equal to 0. The time zone is stored as a GMT offset string through
 * TimeZoneHelper and parsed back the same way when read. The state is stored as its enum ordinal.
 */
package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.common2.TimeZoneHelper;
import com.talvolia.datamodel.BWSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ScheduleDao
{
    private ContentValues toContentValues(final BWSchedule p, final int synced)
    {
        ContentValues values = new ContentValues();
        values.put("orgId", p.getOrgId());
        values.put("suggested", p.getSuggested() ? 1 : 0);
        values.put("label", p.getLabel());
        // The zone is written through formatGmtOffset and read back by parseTimeZone in
        // fromCursor, so the two must stay inverse to each other.
        values.put("timeZone", TimeZoneHelper.formatGmtOffset(p.getTimeZone()));
        values.put("synced", synced);
        // The ordinal depends on declaration order: reordering ScheduleStateEnum would change the
        // meaning of every row already stored.
        values.put("state", p.getState().ordinal());
        return values;
    }

    /**
     * Reads positions 1 to 6 of the projection as orgId, suggested, label, offset string, synced
     * and state, and skips position 0.
     */
    private BWSchedule fromCursor(Cursor cursor)
    {
        int orgId = cursor.getInt(1);
        int suggested = cursor.getInt(2);
        String label = cursor.getString(3);
        String gmtOffset = cursor.getString(4);
        TimeZone timeZone = TimeZoneHelper.parseTimeZone(gmtOffset);
        int synced = cursor.getInt(5);
        int state = cursor.getInt(6);

        // values()[state] throws ArrayIndexOutOfBoundsException if the stored number is not a
        // valid ordinal.
        BWSchedule s = new BWSchedule(
                orgId,
                (suggested == 1),
                label,
                timeZone,
                synced,
                BWSchedule.ScheduleStateEnum.values()[state]);
        return s;
    }

    private boolean exists(final SQLiteDatabase db, final BWSchedule p)
    {
        // Any row with this orgId counts, whatever its suggested flag; only the number of matching
        // rows is used.
        Cursor cu = db.query("schedule",
                ScheduleTable.ScheduleColumns.projection,
                "orgId = ?",
                new String[]{String.valueOf(p.getOrgId())},
                null, null, null);

        boolean result = (cu.getCount() > 0);

        cu.close();

        return result;
    }

    public boolean saveOrUpdate(final SQLiteDatabase db, final BWSchedule p, final int synced)
    {
        // Any state other than the two tested first is logged as "Force On Duty".
        Log.d("BWScheduleDao", "saveOrUpdate Shedule " + p.getOrgId() +
                " -> " + ((p.getState() == BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS)?"Work Hours":
                        ((p.getState() == BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY)?"Force Off Duty":"Force On Duty")));

        boolean success;
        ContentValues values = toContentValues(p, synced);
        if (exists(db, p))
        {
            // suggested is stored as 1/0
            int updated = db.update("schedule",
                    values,
                    "orgId = ? AND suggested = ?",
                    new String[]{
                            String.valueOf(p.getOrgId()),
                            String.valueOf(p.getSuggested() ? 1 : 0)});

            success = updated > 0;
        }
        else
        {
            long id = db.insert("schedule", null, values);
            success = id != -1;
        }
        return success;
    }

    public boolean delete(final SQLiteDatabase db, final BWSchedule p)
    {
        int result = db.delete(
                "schedule",
                "orgId = ? AND suggested = ?",
                new String[]{String.valueOf(p.getOrgId()),
                        String.valueOf(p.getSuggested() ? 1 : 0)});

        return result > 0;
    }

    public List<BWSchedule> findUnsynced(final SQLiteDatabase db, final boolean suggested)
    {
        return queryBySuggested(db, suggested, true);
    }

    /**
     * Return all schedules from database with the given suggested flag
     *
     * @param db
     * @return Schedule list settings
     */
    public List<BWSchedule> findAll(final SQLiteDatabase db, final boolean suggested)
    {
        return queryBySuggested(db, suggested, false);
    }

    private List<BWSchedule> queryBySuggested(
            final SQLiteDatabase db,
            final boolean suggested,
            final boolean unsyncedOnly)
    {
        List<BWSchedule> entryList = new ArrayList<BWSchedule>();

        // The flag is written into the selection as 1 or 0 instead of being bound as an argument.
        // For example, findUnsynced(db, true) builds "suggested = 1 AND synced = 0 ".
        String selection = "suggested = " + (suggested ? 1 : 0);
        if (unsyncedOnly)
        {
            selection += " AND synced = 0 ";
        }

        // Sorts by label descending, then by orgId descending when labels are equal.
        final String order = "label DESC, orgId DESC";

        Cursor cu = db.query("schedule",
                ScheduleTable.ScheduleColumns.projection,
                selection,
                null, null, null, order);

        boolean hasNext = cu.moveToFirst();
        if (hasNext)
        {
            do
            {
                BWSchedule e = fromCursor(cu);
                if (e != null)
                {
                    entryList.add(e);
                }
            } while (cu.moveToNext());
        }
        cu.close();
        return entryList;
    }

    /**
     * No cache is kept by this class, so there is nothing here to reset.
     */
    public void clear()
    {
    }
}
