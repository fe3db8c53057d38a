/*
 * Saves BWGroup records to the group table and reads them back. Each instance keeps an in-memory
 * map from group id to a soft reference, so repeated lookups can skip the database. saveOrUpdate
 * asks findById whether the id is already stored, which may itself fill the cache, then updates or
 * inserts and either refreshes or drops the cached entry. findById and findByOrgId turn rows into
 * groups by fixed column positions that follow GroupTable's projection, and they cache every group
 * they read. Callers pass the open SQLiteDatabase on every call; this class never opens or closes
 * it.
 */
package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.database.GroupTable.GroupColumns;
import com.talvolia.datamodel.BWGroup;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDao
{
    /**
     * Keyed by the group id, not by the row's _ID. The garbage collector may clear a soft
     * reference under memory pressure, so a key can map to an empty reference. findById then
     * treats it as a miss and reads from the database again.
     */
    private final Map<Integer, SoftReference<BWGroup>> cache =
            new HashMap<Integer, SoftReference<BWGroup>>();

    private SoftReference<BWGroup> toSoftReference(BWGroup p)
    {
        return new SoftReference<BWGroup>(p);
    }

    public void clearCache()
    {
        cache.clear();
    }

    private ContentValues toContentValues(BWGroup prefs)
    {
        ContentValues values = new ContentValues();
        // The id is put as a string, but the column is declared INTEGER, so SQLite's type affinity
        // stores it as a number.
        values.put(GroupColumns.id, String.valueOf(prefs.getId()));
        values.put(GroupColumns.orgId, prefs.getOrgId());
        values.put(GroupColumns.name, prefs.getName());
        values.put(GroupColumns.organization, prefs.getOrganization());
        values.put(GroupColumns.contactName, prefs.getContactName());
        values.put(GroupColumns.contactPhone, prefs.getContactPhone());
        values.put(GroupColumns.contactEmail, prefs.getContactEmail());
        return values;
    }

    /**
     * Reads positions 1 to 7 of GroupColumns.projection and skips position 0, which is _ID.
     * Reordering the projection would shift every field read here.
     */
    private BWGroup fromCursor(Cursor cursor)
    {
        BWGroup prefs;
        int greenScoreId = cursor.getInt(1);
        int orgId = cursor.getInt(2);
        String name = cursor.getString(3);
        String organization = cursor.getString(4);
        String contactName = cursor.getString(5);
        String contactPhone = cursor.getString(6);
        String contactEmail = cursor.getString(7);

        prefs =
                new BWGroup(greenScoreId, orgId, name, organization, contactName, contactPhone, contactEmail);
        return prefs;
    }

    /**
     * Goes through findById, so a miss in the cache runs a query and caches any row it finds.
     */
    private boolean exists(SQLiteDatabase db, BWGroup prefs)
    {
        return findById(db, prefs.getId()) != null;
    }

    public boolean saveOrUpdate(SQLiteDatabase db, BWGroup prefs)
    {
        Log.d("BWGroupDao", "saveOrUpdate " + prefs.getName());

        boolean success;
        ContentValues values = toContentValues(prefs);
        if (exists(db, prefs))
        {
            int updated =
                    db.update(GroupTable.TABLE_NAME, values, GroupColumns.id + " = ?",
                            new String[]{String.valueOf(prefs.getId())});

            success = updated > 0;
        }
        else
        {
            // SQLiteDatabase.insert returns -1 on error, for example when the UNIQUE id column
            // already holds this id.
            long id = db.insert(GroupTable.TABLE_NAME, null, values);
            success = id != -1;
        }

        // The cache is updated only when the write succeeded; otherwise any cached entry is dropped.
        if (success)
        {
            cache.put(prefs.getId(), toSoftReference(prefs));
        }
        else
        {
            cache.remove(prefs.getId());
        }
        return success;
    }

    public boolean deleteAll(SQLiteDatabase db)
    {
        clearCache();
        // The where clause "1" matches every row, so the call returns the number of rows removed.
        // An empty table gives 0, which still counts as success here.
        int result = db.delete(GroupTable.TABLE_NAME, "1", null);

        return result >= 0;
    }

    /**
     * Finds a group by its id, looking in the cache first.
     *
     * @param db
     * @param id group id
     * @return the group, or null if none is stored
     */
    public BWGroup findById(SQLiteDatabase db, int id)
    {
        BWGroup prefs = null;
        // A null reference means the id was never cached or was removed. A reference whose get()
        // returns null was cleared by the collector. In both cases the lookup falls through to the
        // query.
        SoftReference<BWGroup> ref = cache.get(id);
        if (ref != null)
        {
            prefs = ref.get();
            if (prefs != null)
            {
                return prefs;
            }
        }
        // The limit "1" fetches at most one row. When the cursor is empty, prefs stays null and
        // null is returned.
        Cursor cu =
                db.query(GroupTable.TABLE_NAME, GroupColumns.projection, GroupColumns.id + " = ? ",
                        new String[]{String.valueOf(id)}, null, null, null, "1");
        boolean hasNext = cu.moveToFirst();
        if (hasNext)
        {
            prefs = fromCursor(cu);
            if (prefs != null)
            {
                cache.put(prefs.getId(), toSoftReference(prefs));
            }
        }
        cu.close();
        return prefs;
    }

    /**
     * Returns the groups of an organization, ordered by name.
     *
     * @param db
     * @param orgId Organization id
     * @return the groups of the organization
     */
    public List<BWGroup> findByOrgId(SQLiteDatabase db, int orgId)
    {
        List<BWGroup> groupList = new ArrayList<BWGroup>();
        BWGroup prefs;
        // Rows come back sorted by name ascending; two groups with the same name have no fixed
        // order between them.
        Cursor cursor =
                db.query(GroupTable.TABLE_NAME, GroupColumns.projection, GroupColumns.orgId + " = ? ",
                        new String[]{String.valueOf(orgId)}, null, null, GroupColumns.name + " ASC");

        boolean hasNext = cursor.moveToFirst();
        if (hasNext)
        {
            do
            {
                prefs = fromCursor(cursor);
                if (prefs != null)
                {
                    groupList.add(prefs);
                    // Each group read here also replaces its cache entry, so a later findById for
                    // any of these ids is served from memory.
                    cache.put(prefs.getId(), toSoftReference(prefs));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

}
