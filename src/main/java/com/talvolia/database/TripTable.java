/*
 * Defines the ttTrip schema and the projection that TripDao's positional reads rely on; dropTable
 * replaces the table with an empty one and ignores its version arguments.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class TripTable {

    //TripTable columns
    public static class TripColumns implements BaseColumns {
        /**
         * Positions 0 to 22 here are the indexes TripDao.fromCursor reads, so a column that is
         * added or moved must change both places together, and the names must match those in
         * createTable and toContentValues.
         */
        public static final String[] projection =
                {
                        _ID,     //0
                        "id",     //1
                        "tripCategoryId",  //2
                        "distanceMeters",    //3
                        "startAddress",  //4
                        "endAddress",     //5
                        "startTime",      //6
                        "endTime",      //7
                        "startTimeZone",  //8
                        "endTimeZone",  //9
                        "southWestLat",  //10
                        "southWestLng",  //11
                        "northEastLat",  //12
                        "northEastLng",  //13
                        "mapPoints", //14
                        "driveId",  //15
                        "isDummy",  //16
                        "orgIds",  //17
                        "tag", //18
                        "synced", //19

                        "scoreMain", //20
                        "scoreSub1", //21
                        "scoreSub2", //22
                };
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ttTrip(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        // id holds the trip UUID as text and is the key for single-trip reads and updates; UNIQUE
        // makes a second insert of the same id fail, while _id is only the SQLite row key.
        sb.append("id TEXT UNIQUE NOT NULL DEFAULT '', ");
        sb.append("tripCategoryId TEXT DEFAULT '', ");
        sb.append("distanceMeters  REAL, ");
        sb.append("startAddress TEXT DEFAULT NULL, ");
        sb.append("endAddress TEXT DEFAULT NULL, ");
        // Times are declared REAL, so millisecond values written as text are stored as numbers and
        // sort numerically.
        sb.append("startTime REAL DEFAULT NULL, ");
        sb.append("endTime REAL DEFAULT NULL, ");
        sb.append("startTimeZone TEXT DEFAULT NULL, ");
        sb.append("endTimeZone TEXT DEFAULT NULL, ");
        sb.append("southWestLat REAL DEFAULT NULL, ");
        sb.append("southWestLng REAL DEFAULT NULL, ");
        sb.append("northEastLat REAL DEFAULT NULL, ");
        sb.append("northEastLng REAL DEFAULT NULL, ");
        sb.append("mapPoints TEXT, ");
        sb.append("driveId TEXT, ");
        sb.append("isDummy INTEGER DEFAULT 0, ");
        sb.append("orgIds TEXT, ");
        sb.append("tag TEXT DEFAULT '', ");
        sb.append("synced INTEGER DEFAULT 0, ");
        // Scores default to -1, which sets rows written without scores apart from any non-negative
        // score.
        sb.append("scoreMain INTEGER DEFAULT -1, ");
        sb.append("scoreSub1 INTEGER DEFAULT -1, ");
        sb.append("scoreSub2 INTEGER DEFAULT -1");

        sb.append(");");
        Log.d("ttTrip", sb.toString());
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db, int oldI, int newI) {
        db.execSQL("DROP TABLE IF EXISTS ttTrip");
        createTable(db);
    }
}
