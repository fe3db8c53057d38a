/*
 * Defines the vehicleClass schema; dropTable discards every row by dropping and rebuilding the
 * table, ignoring its version arguments.
 */
package com.talvolia.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VehicleClassTable {

    //vehicleClass table columns
    public static class VehicleClassColumns implements BaseColumns {
        public static final String[] projection =
                {
                        _ID,     //0
                        "id",     //1
                        "regionId",  //2
                        "minWeight",    //3
                        "maxWeight",  //4
                        "regionLabel",  //5
                        "label",      //6
                };
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE vehicleClass(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        // No UNIQUE constraint covers id and regionId, so one row per pair holds only because
        // VehicleClassDao.saveOrUpdate looks the pair up before inserting.
        sb.append("id TEXT NOT NULL DEFAULT '', ");
        sb.append("regionId TEXT NOT NULL DEFAULT '', ");
        sb.append("minWeight INTEGER NOT NULL DEFAULT 0, ");
        // Every column here is NOT NULL with a default, so an insert that leaves one out gets 0 or
        // 1 for the weights and an empty string for the text columns.
        sb.append("maxWeight INTEGER NOT NULL DEFAULT 1, ");
        sb.append("regionLabel TEXT NOT NULL DEFAULT '', ");
        sb.append("label TEXT NOT NULL DEFAULT ''");
        sb.append(");");
        Log.d("vehicleClass", sb.toString());
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db, int oldI, int newI) {
        db.execSQL("DROP TABLE IF EXISTS vehicleClass");
        createTable(db);
    }
}
