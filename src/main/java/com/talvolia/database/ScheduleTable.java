/*
 * Holds the schema for the schedule table; dropTable discards all rows by dropping and rebuilding
 * the table through createTable, without using its version arguments.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class ScheduleTable {

    //schedule table columns
    public static class ScheduleColumns implements BaseColumns {
        /**
         * Array order sets cursor column positions 0 to 6 for any query that passes it as the
         * projection.
         */
        public static final String[] projection =
                {
                        _ID,     //0
                        "orgId",     //1
                        "suggested",  //2
                        "label",    //3
                        "timeZone", //4
                        "synced",   //5
                        "state", //6
                };
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE schedule(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        // UNIQUE on orgId makes an insert that repeats an orgId value fail, including a second row
        // that leaves it at the default 0.
        sb.append("orgId INTEGER UNIQUE DEFAULT 0, ");
        sb.append("suggested INTEGER DEFAULT 0, ");
        sb.append("label TEXT DEFAULT NULL, ");
        sb.append("timeZone TEXT DEFAULT NULL, ");
        sb.append("synced INTEGER DEFAULT 0, ");
        sb.append("state INTEGER DEFAULT 0");
        sb.append(");");
        Log.d("schedule", sb.toString());
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db, int oldI, int newI) {
        db.execSQL("DROP TABLE IF EXISTS schedule");
        createTable(db);
    }
}
