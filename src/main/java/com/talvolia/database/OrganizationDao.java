/*
 * Saves BWOrganization records to the organization table and reads them back. It keeps a
 * per-instance map from organization id to a soft reference so that repeated lookups skip the
 * database. saveOrUpdate asks findById whether the id is stored, which may fill the cache, then
 * updates or inserts and refreshes or drops the cache entry to match the result. delete, findById
 * and findAll keep the cache in step with the rows they touch. The caller passes the open
 * SQLiteDatabase on every call.
 */
package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.database.OrganizationTable.OrganizationColumns;
import com.talvolia.datamodel.BWOrganization;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationDao {
    /**
     * Keyed by organization id. An entry can outlive its object, because the collector may clear a
     * soft reference; findById treats that as a miss.
     */
    private final Map<Integer, SoftReference<BWOrganization>> cache =
            new HashMap<Integer, SoftReference<BWOrganization>>();

    private SoftReference<BWOrganization> toSoftReference(BWOrganization p) {
        return new SoftReference<BWOrganization>(p);
    }

    public void clearCache() {
        cache.clear();
    }

    private ContentValues toContentValues(BWOrganization prefs) {
        ContentValues values = new ContentValues();
        // The id is put as a string into an INTEGER column, and SQLite's type affinity stores it
        // as a number.
        values.put(OrganizationColumns.id, String.valueOf(prefs.getId()));
        values.put(OrganizationColumns.name, prefs.getName());
        values.put(OrganizationColumns.contactName, prefs.getContactName());
        values.put(OrganizationColumns.contactPhone, prefs.getContactPhone());
        values.put(OrganizationColumns.contactEmail, prefs.getContactEmail());
        return values;
    }

    /**
     * Reads positions 1 to 5 of OrganizationColumns.projection and skips _ID at position 0, so the
     * projection order must not change without changing this method.
     */
    private BWOrganization fromCursor(Cursor cursor) {
        BWOrganization prefs;
        int organizationId = cursor.getInt(1);
        String name = cursor.getString(2);
        String contactName = cursor.getString(3);
        String contactPhone = cursor.getString(4);
        String contactEmail = cursor.getString(5);
        prefs = new BWOrganization(organizationId, name, contactName, contactPhone, contactEmail);
        return prefs;
    }

    /**
     * Runs findById, which may query the table and cache the row it finds.
     */
    private boolean exists(SQLiteDatabase db, BWOrganization prefs) {
        return findById(db, prefs.getId()) != null;
    }

    public boolean saveOrUpdate(SQLiteDatabase db, BWOrganization prefs) {
        Log.d("BWOrganizationDao", "saveOrUpdate " + prefs.getName());

        boolean success;
        ContentValues values = toContentValues(prefs);
        if (exists(db, prefs)) {
            int updated =
                    db.update(OrganizationTable.TABLE_NAME, values, OrganizationColumns.id + " = ?",
                            new String[]{String.valueOf(prefs.getId())});

            success = updated > 0;
        } else {
            // insert returns -1 on failure, for example when the UNIQUE id column already holds
            // this id.
            long id = db.insert(OrganizationTable.TABLE_NAME, null, values);
            success = id != -1;
        }

        // The cache is updated only when the write succeeded; otherwise any cached entry is dropped.
        if (success) {
            cache.put(prefs.getId(), toSoftReference(prefs));
        } else {
            cache.remove(prefs.getId());
        }
        return success;
    }

    public boolean delete(SQLiteDatabase db, BWOrganization org) {
        // The cache entry is removed before the delete, so after this call no stale object is
        // served for the id, even when no row matched.
        cache.remove(org.getId());
        int result =
                db.delete(OrganizationTable.TABLE_NAME, OrganizationColumns.id + " = ?",
                        new String[]{String.valueOf(org.getId())});

        // Returns true only when at least one row with this id was removed; an unknown id gives
        // false.
        return result > 0;
    }

    /**
     * Finds an organization by its id, looking in the cache first.
     *
     * @param db
     * @param id Organization id
     * @return the organization, or null if none is stored
     */
    public BWOrganization findById(SQLiteDatabase db, int id) {
        BWOrganization prefs = null;
        // A missing entry or a cleared reference both fall through to the query below.
        SoftReference<BWOrganization> ref = cache.get(id);
        if (ref != null) {
            prefs = ref.get();
            if (prefs != null) {
                return prefs;
            }
        }
        // At most one row is fetched. If none matches, prefs stays null and null is returned.
        Cursor cu =
                db.query(OrganizationTable.TABLE_NAME, OrganizationColumns.projection, OrganizationColumns.id + " = ? ",
                        new String[]{String.valueOf(id)}, null, null, null, "1");
        boolean hasNext = cu.moveToFirst();
        if (hasNext) {
            prefs = fromCursor(cu);
            if (prefs != null) {
                cache.put(prefs.getId(), toSoftReference(prefs));
            }
        }
        cu.close();
        return prefs;
    }

    /**
     * Returns all organizations, ordered by name.
     *
     * @param db
     * @return the stored organizations
     */
    public List<BWOrganization> findAll(SQLiteDatabase db) {
        List<BWOrganization> orgsList = new ArrayList<BWOrganization>();
        BWOrganization prefs;
        // With no selection, every row is returned, sorted by name ascending, and each one also
        // replaces its cache entry.
        Cursor cursor =
                db.query(OrganizationTable.TABLE_NAME, OrganizationColumns.projection, null,
                        null, null, null, OrganizationColumns.name + " ASC");
        boolean hasNext = cursor.moveToFirst();
        if (hasNext) {
            do {
                prefs = fromCursor(cursor);
                if (prefs != null) {
                    orgsList.add(prefs);
                    cache.put(prefs.getId(), toSoftReference(prefs));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return orgsList;
    }

}
