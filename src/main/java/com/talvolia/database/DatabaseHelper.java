/*
 * Defines the database's schema lifecycle. onCreate builds seven tables by calling each table
 * class's static creation method, and onUpgrade clears data by dropping and rebuilding them. The
 * shown table classes' drop methods each run DROP TABLE IF EXISTS followed by a fresh CREATE, so
 * after any reset those tables exist again but are empty. The two public reset methods wrap these
 * paths with a single retry on IllegalStateException.
 */
package com.talvolia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mivaren.context.Diag;

//Creating a local help class that extends the SQLiteOpenHelper.
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, int version){
        super(context, name, null, version);
    }

    @Override
    public SQLiteDatabase getWritableDatabase(){
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Order is free among the five shown table classes, since none of their schemas declares a
        // foreign key.
        TripTable.createTable(db);
        VehicleTable.createTable(db);
        VehicleClassTable.createTable(db);
        ScheduleTable.createTable(db);
        ScheduleEntryTable.createTable(db);
        GroupTable.create(db);
        OrganizationTable.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldi, int newi) {

        // vehicleClass is dropped only here and not in dropAllTables, so a full upgrade clears it
        // while the user-specific reset keeps its rows.
        VehicleClassTable.dropTable(db, oldi, newi);
        dropAllTables(db, oldi, newi);
    }

    public void dropAndRecreate(SQLiteDatabase db, int oldI, int newI) {
        Log.d("DBOpenHelper", "dropAndRecreateDB");
        try {
            onUpgrade(db, oldI, newI);
        } catch (IllegalStateException e) {
            Log.d("DBOpenHelper", Diag.ThrowableString("IllegalStateException", e));

            //Try one more time
            try {
                onUpgrade(db, oldI, newI);
            } catch (IllegalStateException e2) {
                // A second failure is only logged, so this method returns normally either way;
                // dropAndRecreateUserSpecific rethrows its second failure instead.
                Log.d("DBOpenHelper", Diag.ThrowableString("IllegalStateException", e2));
            }
        }
    }

    public void dropAndRecreateUserSpecific(SQLiteDatabase db, int oldI, int newI) {
        Log.d("DBOpenHelper", "dropAndRecreateUserSpecificDB");

        try {
            dropAllTables(db, oldI, newI);
        } catch (IllegalStateException e) {
            Log.d("DBOpenHelper", Diag.ThrowableString("IllegalStateException", e));

            //Try one more time
            try {
                dropAllTables(db, oldI, newI);
            } catch (IllegalStateException e2) {
                Log.d("DBOpenHelper", Diag.ThrowableString("IllegalStateException", e2));
                throw e2;
            }
        }
    }

    public void dropAllTables(SQLiteDatabase db, int oldI, int newI) {
        TripTable.dropTable(db, oldI, newI);
        VehicleTable.dropTable(db, oldI, newI);
        ScheduleTable.dropTable(db, oldI, newI);
        ScheduleEntryTable.dropTable(db, oldI, newI);
        GroupTable.upgrade(db,oldI,newI);
        OrganizationTable.upgrade(db,oldI,newI);
    }


}
