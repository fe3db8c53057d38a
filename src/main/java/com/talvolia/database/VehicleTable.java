/*
 * Defines the ttVehicle schema and the column order that VehicleDao.fromCursor reads by position;
 * dropTable empties the table by dropping and recreating it.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VehicleTable {

    //VehicleTable columns
    public static class VehicleColumns implements BaseColumns {
        public static final String[] projection =
                {
                        _ID,     //0
                        "uuid",     //1
                        "vehicleClassId",  //2
                        "label",  //3
                        "isActive", //4
                        "isDefault", //5
                        "synced" //6
                };
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ttVehicle(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        // uuid is the key VehicleDao looks vehicles up by, and UNIQUE makes a second insert with
        // the same uuid fail.
        sb.append("uuid TEXT UNIQUE, ");
        sb.append("vehicleClassId INTEGER NOT NULL DEFAULT 0, ");
        sb.append("label TEXT, ");
        // isActive defaults to 1 and isDefault to 0; VehicleDao reads any non-zero value as true.
        sb.append("isActive INTEGER NOT NULL DEFAULT 1, ");
        sb.append("isDefault INTEGER NOT NULL DEFAULT 0, ");
        sb.append("synced INTEGER DEFAULT 0");
        sb.append(");");
        Log.d("ttVehicle", sb.toString());
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db, int oldI, int newI) {
        db.execSQL("DROP TABLE IF EXISTS ttVehicle");
        createTable(db);
    }
}
