package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.datamodel.BWVehicle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Cache keyed by vehicle UUID. Entries are soft references, so the collector may clear them, and
 * lookups then query the table.
 */
public class VehicleDao {
	
    //Want to allow GC but cache until dropped.
    final private Map<UUID, SoftReference<BWVehicle>> cache = new HashMap<UUID, SoftReference<BWVehicle>>();

    private SoftReference<BWVehicle> toReference(BWVehicle vehicle) {
    	return new SoftReference<BWVehicle>(vehicle);
    }
    
    public void clearCache() {
    	cache.clear();
    }

    /**
     * The boolean flags are written through ContentValues and read back as integers. fromCursor
     * treats any non-zero value as true.
     */
    private ContentValues toContentValues(BWVehicle vehicle, int synced) {
        ContentValues values = new ContentValues();

        values.put("uuid", String.valueOf(vehicle.getId()));
        values.put("vehicleClassId", vehicle.getVehicleClassId());
        values.put("label", vehicle.getLabel());
        values.put("isActive", vehicle.isActive());
        values.put("isDefault", vehicle.isDefault());
        
        values.put("synced", synced);

        return values;
    }

    /**
     * Columns are read by index, so the read order does not matter but each index must match
     * VehicleTable.VehicleColumns.projection. uuid must parse as a UUID.
     */
    private BWVehicle fromCursor(Cursor cursor) {
        // Build an object from the data in the cursor row.
//      {
//              _id,     //0
//              "uuid",     //1
//              "vehicleClassId",  //2
//              "label",      //3
//              "isActive", //4
//              "isDefault", //5
//              "synced", //6
//      }
        UUID id = UUID.fromString(cursor.getString(1));
        String label = cursor.getString(3);
        String vehicleClassId = cursor.getString(2);
        boolean isActive = cursor.getInt(4) != 0 ? true : false;
        boolean isDefault = cursor.getInt(5) != 0 ? true : false;
        int syncState = cursor.getInt(6);

        return new BWVehicle(id, label, vehicleClassId, isActive, isDefault, syncState);
    }

    /**
     * Goes through the cache first, so a cached vehicle counts as existing without a query.
     */
    private boolean exists(SQLiteDatabase db, BWVehicle vehicle) {
        BWVehicle inDb = getVehicle(db, vehicle);

        return inDb != null;
    }

    //Update a vehicle, or insert it if the vehicle does not already exist.
    public boolean saveOrUpdate(SQLiteDatabase db, BWVehicle vehicle, int synced) {
        // The cache holds the passed object only when the write succeeded.
        Log.d("BWVehicleDao", "saveOrUpdate " + vehicle.getId());
        boolean result = false;

        ContentValues values = toContentValues(vehicle, synced);
        // Update if the vehicle exists, or insert if it does not.
        if (exists(db, vehicle)) {
            String selection = "uuid = ?";
            String[] selectionArgs = {String.valueOf(vehicle.getId())};
            int count = db.update(
                    "ttVehicle",
                    values,
                    selection,
                    selectionArgs);
            result = (count > 0);
        } else {
            long id = db.insert("ttVehicle", null, values);
            result = (id != -1);
        }
        
        if (result) {
            cache.put(vehicle.getId(), toReference(vehicle));
        } else {
            cache.remove(vehicle.getId());
        }

        return result;
    }

    public BWVehicle getVehicle(SQLiteDatabase db, BWVehicle match) {
        return getVehicleById(db, match.getId());
    }

    public BWVehicle getVehicleById(SQLiteDatabase db, UUID vehicleId) {

    	BWVehicle result = null;
    	
    	 // A reclaimed value leaves its key in place, so the query still runs.
    	 if (cache.containsKey(vehicleId)) {
     	    result = cache.get(vehicleId).get();
            if (result != null) {
         	   return result;
            }
    	 }
	     	 
        String selection = "uuid = ? ";
        String[] selectionArgs = {String.valueOf(vehicleId)};

        // How you want the results sorted in the resulting Cursor.
        String sortOrder =
                null;

        Cursor cursor = db.query(
                "ttVehicle",  // The table to query
                VehicleTable.VehicleColumns.projection, // The array of columns to return (pass null to get all)
                selection,
                selectionArgs,
                null, // don't group the rows
                null, // don't filter by row groups
                sortOrder,
                "1"
        );

        if (cursor.moveToFirst()){
        	result = fromCursor(cursor);
        	if (result != null) {
        		cache.put(result.getId(), toReference(result));
        	}
		}
	        
        cursor.close();

        return result;
    }

    /**
     * The first cached vehicle with an equal label wins. With duplicate labels, which one comes
     * back depends on HashMap order. Labels are not unique in the table either, so the query takes
     * the first matching row.
     */
    public BWVehicle getVehicleByLabel(SQLiteDatabase db, String vehLabel) {

    	for ( Map.Entry<UUID,SoftReference<BWVehicle>> entry : cache.entrySet() ) {
    		BWVehicle test = entry.getValue().get();
        	if (test != null) {
        		if (test.getLabel().equals(vehLabel)) {
        			return test;
        		}
        	}
    	}    	     	 
        String selection = "label = ?";
        String[] selectionArgs = {vehLabel};

        // How you want the results sorted in the resulting Cursor.
        String sortOrder =
                null;

        BWVehicle result = null;
        Cursor cursor = db.query(
                "ttVehicle",  // The table to query
                VehicleTable.VehicleColumns.projection, // The array of columns to return (pass null to get all)
                selection,
                selectionArgs,
                null, // don't group the rows
                null, // don't filter by row groups
                sortOrder,
                "1"
        );
        if (cursor.moveToFirst()){
        	result = fromCursor(cursor);
        	if (result != null) {
        		cache.put(result.getId(), toReference(result));
        	}
		}
	        
        cursor.close();

        return result;
    }

    /**
     * Returns only rows whose synced column is 0. A null synced does not equal 0, so such rows are
     * left out. Every row read is cached.
     */
    public ArrayList<BWVehicle> getUnsyncedVehicles(SQLiteDatabase db) {
    	ArrayList<BWVehicle> vehicles = new ArrayList<>();
        Cursor cursor = db.query(
                "ttVehicle",  // The table to query
                VehicleTable.VehicleColumns.projection,             // The columns to return
                "synced = 0", //arguments
                null,
                null, // don't group the rows
                null,              // don't filter by row groups
                null               // The sort order
        );
        if (cursor.moveToFirst()){
            do{
                BWVehicle veh = fromCursor(cursor);
                if (veh != null) {
                	vehicles.add(veh);
                	cache.put(veh.getId(), toReference(veh));
                }
			}while(cursor.moveToNext());
        }
        cursor.close();

        return vehicles;
    }
}
