/*
 * Holds the schema for the scheduleEntry table: createTable builds it from a fixed column list,
 * and dropTable empties it by dropping and rebuilding it, ignoring the version numbers it is
 * given.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class ScheduleEntryTable {

    //scheduleEntry table columns
    public static class ScheduleEntryColumns implements BaseColumns {
        /**
         * The indexes in the trailing comments are the cursor positions a query gets when it
         * passes this array, so reordering it shifts every positional read.
         */
        public static final String[] projection =
                {
                        _ID,    //0
                        "scheduleOrgId",    //1
                        "scheduleSuggested", //2
                        "dayOfWeekId",  //3
                        "start",     //4
                        "end",      //5
                        "isActive",  //6
                };
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE scheduleEntry(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sb.append("scheduleOrgId INTEGER DEFAULT 0, ");
        sb.append("scheduleSuggested INTEGER DEFAULT 0, ");
        // These three text columns default to an empty string rather than NULL, so an insert that
        // omits them still satisfies NOT NULL.
        sb.append("dayOfWeekId TEXT NOT NULL DEFAULT '', ");
        sb.append("start TEXT NOT NULL DEFAULT '', ");
        sb.append("end TEXT NOT NULL DEFAULT '', ");
        sb.append("isActive INTEGER DEFAULT 1");
        sb.append(");");
        Log.d("scheduleEntry", sb.toString());
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db, int oldI, int newI) {
        db.execSQL("DROP TABLE IF EXISTS scheduleEntry");
        createTable(db);
    }
}
