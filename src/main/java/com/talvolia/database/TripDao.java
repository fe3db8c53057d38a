/*
 * Maps trip objects to rows of the ttTrip table and back, keyed by the text form of the trip's
 * UUID in the id column. Writes go through toContentValues and saveOrUpdate, which checks for an
 * existing row before choosing update or insert. Reads query with TripTable's projection and pass
 * each row to fromCursor, which reads columns by position. The class holds no state, so each
 * method works directly on the database handle it is given and closes every cursor it opens.
 */
package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.common2.IntegerList;
import com.talvolia.common2.TimeZoneHelper;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.PointList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class TripDao {

    /**
     * The synced argument is stored as given rather than taken from the trip, so the caller sets
     * the row's sync state on each write. Start and end times are put as decimal strings; the REAL
     * affinity of those columns makes SQLite store them as numbers, which keeps the endTime
     * ordering used by trimTrips and getRecentTrips numeric.
     */
    private ContentValues toContentValues(BWTrip trip, int synced) {
        ContentValues values = new ContentValues();

        values.put("id", String.valueOf(trip.getId()));
        values.put("tripCategoryId", trip.getTripCategoryId());
        values.put("distanceMeters", trip.getDistanceMeters());
        values.put("startAddress", trip.getStartAddress());
        values.put("endAddress", trip.getEndAddress());
        values.put("startTime", String.valueOf(trip.getStartTime()));
        values.put("endTime", String.valueOf(trip.getEndTime()));
        // Time zones are stored as the helper's offset text and turned back into TimeZone objects
        // by TimeZoneHelper.parseTimeZone in fromCursor.
        values.put("startTimeZone", TimeZoneHelper.formatGmtOffset(trip.getStartTimeZone()));
        values.put("endTimeZone", TimeZoneHelper.formatGmtOffset(trip.getEndTimeZone()));
        values.put("northEastLat", trip.getNorthEastLat());
        values.put("northEastLng", trip.getNorthEastLng());
        values.put("southWestLat", trip.getSouthWestLat());
        values.put("southWestLng", trip.getSouthWestLng());
        // Map points and organization ids are kept as JSON text and parsed back with the matching
        // list types when read.
        values.put("mapPoints", com.talvolia.storage.JsonWriter.toJson(trip.getMapPoints()));
        values.put("driveId", trip.getDriveId());
        values.put("isDummy", trip.getIsDummy() ? 1 : 0);
        values.put("orgIds", com.talvolia.storage.JsonWriter.toJson(trip.getOrganizationIds()));
        values.put("tag", trip.getTag());
        values.put("synced", synced);

        values.put("scoreMain", trip.getScoreMain());
        values.put("scoreSub1", trip.getScoreSub1());
        values.put("scoreSub2", trip.getScoreSub2());

        return values;
    }

    /**
     * Every read here is positional, so it depends on the query having used
     * TripTable.TripColumns.projection; a row whose id text is not a UUID string makes
     * UUID.fromString throw IllegalArgumentException.
     */
    private BWTrip fromCursor(Cursor cursor) {
        // Build an object from the data in the cursor row.
        //      {
        //              _id,     //0
        //              "id",     //1
        //              "tripCategoryId",  //2
        //              "distanceMeters",    //3
        //              "startAddress",  //4
        //              "endAddress",     //5
        //              "startTime",      //6
        //              "endTime",      //7
        //              "startTimeZone",  //8
        //              "endTimeZone",  //9
        //              "southWestLat",  //10
        //              "southWestLng",  //11
        //              "northEastLat",  //12
        //              "northEastLng",  //13
        //              "mapPoints", //14
        //              "driveId",  //15
        //              "isDummy",  //16
        //              "orgIds",  //17
        //              "tag", //18
        //              "synced", //19
        //              "scoreMain", //20
        //              "scoreSub1", //21
        //              "scoreSub2", //22
        //      }
        UUID tripId = UUID.fromString(cursor.getString(1));
        String tripCategoryId = cursor.getString(2);
        double distanceMeters = cursor.getDouble(3);
        String startAddress = cursor.getString(4);
        String endAddress = cursor.getString(5);
        long startTime = cursor.getLong(6);
        long endTime = cursor.getLong(7);
        TimeZone startTimeZone = TimeZoneHelper.parseTimeZone(cursor.getString(8));
        TimeZone endTimeZone = TimeZoneHelper.parseTimeZone(cursor.getString(9));
        double northEastLat = cursor.getDouble(10);
        double northEastLng = cursor.getDouble(11);
        double southWestLat = cursor.getDouble(12);
        double southWestLng = cursor.getDouble(13);
        PointList mapPoints = com.talvolia.storage.JsonParser.fromJson(cursor.getString(14), PointList.class);
        String driveId = cursor.getString(15);
        boolean isDummy = cursor.getInt(16) == 1;
        ArrayList<Integer> orgId = com.talvolia.storage.JsonParser.fromJson(cursor.getString(17), IntegerList.class);
        String tag = cursor.getString(18);
        int synced = cursor.getInt(19);

        int scoreMain = cursor.getInt(20);
        int scoreSub1 = cursor.getInt(21);
        int scoreSub2 = cursor.getInt(22);

        return new BWTrip(tripId, tripCategoryId, distanceMeters, startAddress, endAddress,
                startTime, endTime, startTimeZone, endTimeZone, northEastLat, northEastLng,
                southWestLat, southWestLng, mapPoints, driveId, isDummy, orgId, tag, synced,
                scoreMain, scoreSub1, scoreSub2);
    }

    /**
     * Counts rows with a matching id. The column is UNIQUE, so the count is 0 or 1, and this
     * pre-check is what keeps saveOrUpdate from attempting an insert the constraint would reject.
     */
    private boolean tripExists(SQLiteDatabase db, BWTrip trip) {
        String[] selectionArgs = {String.valueOf(trip.getId())};
        String selection = "id = ?";

        Cursor cursor = db.query(
                "ttTrip",
                TripTable.TripColumns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    // Update a trip, or insert it if the trip does not already exist.
    public boolean saveOrUpdate(SQLiteDatabase db, BWTrip trip, int synced) {
        Log.d("BWTripDao", "saveOrUpdate " + trip.getId());
        boolean result = false;

        ContentValues values = toContentValues(trip, synced);
        // Update if the trip exists, or insert if it does not.
        if (tripExists(db, trip)) {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(trip.getId())};
            int count = db.update(
                    "ttTrip",
                    values,
                    selection,
                    selectionArgs);
            // update returns the number of rows changed, so true means the existing row was
            // rewritten.
            result = (count > 0);
        } else {
            // insert returns -1 when SQLite rejects the row, for example on a constraint failure,
            // so result is false then.
            long id = db.insert("ttTrip", null, values);
            result = (id != -1);
        }
        return result;
    }

    public Boolean hasTrips(SQLiteDatabase db) {
        boolean result = false;

        // Selects every row only to read the count; any row, dummy or not, makes the result true.
        String testQuery = "SELECT  * FROM ttTrip";
        Cursor cursor = db.rawQuery(testQuery, null);

        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        return result;
    }

    public boolean deleteByDriveId(SQLiteDatabase db, UUID tripOrDriveId) {
        // Matches the driveId column against the UUID's text form, so it deletes every trip
        // sharing that drive id and reports whether at least one was removed.
        String[] selectionArgs = {String.valueOf(tripOrDriveId)};
        String selection = "driveId = ?";
        boolean wasDeleted = db.delete("ttTrip", selection, selectionArgs) > 0;
        return wasDeleted;
    }

    public boolean deleteDummyTrips(SQLiteDatabase db) {
        String selection = "isDummy = 1";
        return db.delete("ttTrip", selection, null) > 0;
    }

    public boolean trimTrips(SQLiteDatabase db, long numTripsToKeep) {
        // Keeps the numTripsToKeep rows with the latest endTime and deletes the rest; with five
        // trips and a value of 3, the subquery returns three ids and two rows are deleted. A value
        // of 0 deletes all trips, and a negative value means no limit in SQLite, so nothing is
        // deleted. Rows tied on endTime at the cut-off are kept or dropped in no fixed order.
        String selection = "id NOT IN (SELECT id FROM ttTrip ORDER BY endTime DESC LIMIT " + numTripsToKeep + ")";
        return db.delete("ttTrip", selection, null) > 0;
    }

    public BWTrip getTrip(SQLiteDatabase db, UUID tripId) {
        String[] selectionArgs = {String.valueOf(tripId)};
        String selection = "id = ? ";

        // How you want the results sorted in the resulting Cursor.
        String sortOrder =
                null;

        // The limit of 1 stops at the first match; with a UNIQUE id there is at most one anyway,
        // and no match leaves the result null.
        Cursor cursor = db.query(
                "ttTrip",
                TripTable.TripColumns.projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder,
                "1"
        );

        BWTrip result = null;
        if (cursor.moveToFirst()) {
            result = fromCursor(cursor);
        }
        cursor.close();

        return result;
    }

    public List<BWTrip> getRecentTrips(SQLiteDatabase db, long numTripsToGet) {
        List<BWTrip> result = new ArrayList<>();

        //sort by newest first, using id as the tie breaker
        String sortOrder = "endTime DESC, id DESC";

        // The limit is the text of numTripsToGet, so a negative value lets SQLite return every
        // trip, and 0 returns an empty list.
        Cursor cursor = db.query(
                "ttTrip",
                TripTable.TripColumns.projection,
                null,
                null,
                null,
                null,
                sortOrder,
                String.valueOf(numTripsToGet)
        );

        if (cursor.moveToFirst()) {
            do {
                BWTrip t = fromCursor(cursor);
                if (t != null)
                    result.add(t);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }
}
