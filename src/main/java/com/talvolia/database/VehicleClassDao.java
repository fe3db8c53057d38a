package com.talvolia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache keyed by class id and region. Soft references let the collector reclaim entries under
 * memory pressure, and a reclaimed entry falls back to a database read.
 */
public class VehicleClassDao {
	
    //Want to allow GC but cache until dropped.
    final private Map<String, SoftReference<BWVehicleClass>> cache = new HashMap<String, SoftReference<BWVehicleClass>>();

    private SoftReference<BWVehicleClass>toReference(BWVehicleClass vehClass) {
    	return new SoftReference<BWVehicleClass>(vehClass);
    }
    
    public void clearCache() {
    	cache.clear();
    }
    
    private String cacheKey(BWVehicleClass vehClass) {
    	return makeKey(vehClass.getRegionId(), vehClass.getId());
    }

    /**
     * The key puts id first. For id "C1" and region "EU" it is "C1_EU".
     */
    private String makeKey(String regionId, String id) {
    	return id + "_" + regionId;
    }
    
    private ContentValues toContentValues(BWVehicleClass vehClass) {
        ContentValues values = new ContentValues();

        values.put("id", vehClass.getId());
        values.put("regionId", vehClass.getRegionId());
        values.put("minWeight", vehClass.getMinWeight());
        values.put("maxWeight", vehClass.getMaxWeight());
        values.put("regionLabel", vehClass.getRegionLabel());
        values.put("label", vehClass.getLabel());

        return values;
    }

    private BWVehicleClass fromCursor(Cursor cursor) {
    	
        // Build an object from the data in the cursor row.
//      {
//              _id,     //0
//              "id",     //1
//              "regionId",  //2
//              "minWeight",  //3
//              "maxWeight",  //4
//              "regionLabel", //5
//              "label", //6
//      }
        String id = cursor.getString(1);
        String regionId = cursor.getString(2);
        int minWeight = cursor.getInt(3);
        int maxWeight = cursor.getInt(4);
        String regionLabel = cursor.getString(5);
        String label = cursor.getString(6);

        return new BWVehicleClass(id, regionId, minWeight, maxWeight, regionLabel, label);
    }

    /**
     * A cache hit counts as existing without any query.
     */
    private boolean exists(SQLiteDatabase db, BWVehicleClass vehClass) {
        BWVehicleClass inDb = getVehicleClass(db, vehClass.getId(), vehClass.getRegionId());

        return inDb != null;
    }

    //Update a vehicle class, or insert it if the vehicle class does not already exist.
    public boolean saveOrUpdate(SQLiteDatabase db, BWVehicleClass vehClass) {
    	// After the write, the cache entry is replaced with the passed object only when the write
    	// succeeded, and dropped otherwise.
    	boolean result = false;
    	
        ContentValues values = toContentValues(vehClass);
        // Update if the vehicle class exists, or insert if it does not.
        if (exists(db, vehClass)) {
            String selection = "id = ? AND regionId = ? ";
            String[] selectionArgs = {String.valueOf(vehClass.getId()), String.valueOf(vehClass.getRegionId())};
            int count = db.update(
                    "vehicleClass",
                    values,
                    selection,
                    selectionArgs);
            result = (count > 0);
        } else {
            long id = db.insert("vehicleClass", null, values);
            result = (id != -1);
        }
        if (result) {
            cache.put(cacheKey(vehClass), toReference(vehClass));
        } else {
            cache.remove(cacheKey(vehClass));
        }

        return result;
    }

    /**
     * A non-empty cache answers true without a query. A key whose value was reclaimed still counts
     * toward the size.
     */
    public Boolean hasVehicleClasses(SQLiteDatabase db) {
        boolean result = false;

        if (cache.size() > 0) {
        	result = true;
        }
        else {
			String testQuery = "SELECT  * FROM vehicleClass";
			Cursor cursor = db.rawQuery(testQuery, null);
			
		    if (cursor.getCount() > 0) {
		    	result = true;
		    }
		    cursor.close();
        }
		
		return result;
	}

    /**
     * Returns rows in table order and refreshes the cache entry for every row read.
     */
    public ArrayList<BWVehicleClass> getAllVehicleClasses(SQLiteDatabase db) {
    	ArrayList<BWVehicleClass> orgs = new ArrayList<>();
        Cursor cursor = db.query(
                "vehicleClass",  // The table to query
                VehicleClassTable.VehicleClassColumns.projection,             // The columns to return
                null,
                null,
                null, // don't group the rows
                null,              // don't filter by row groups
                null               // The sort order
        );
        if (cursor.moveToFirst()){
            do{
                BWVehicleClass org = fromCursor(cursor);
                if (org != null) {
                	orgs.add(org);
                	cache.put(cacheKey(org), toReference(org));
                }
			}while(cursor.moveToNext());
        }
        cursor.close();

        return orgs;
    }
    
    /**
     * Takes the class id first and the region second, while makeKey takes region first.
     */
    public BWVehicleClass getVehicleClass(SQLiteDatabase db, String vehicleClassId, String regionId) {

    	BWVehicleClass result = null;
    	
    	String key = makeKey(regionId, vehicleClassId);
	   	 if (cache.containsKey(key)) {
	   	    // get() returns null once the value has been reclaimed, and then the lookup falls
	   	    // through to the query.
	   	    result = cache.get(key).get();
	         if (result != null) {
	      	   return result;
	         }
	   	 }
	         
        String selection = "id = ? AND regionId = ?";
        String[] selectionArgs = {vehicleClassId, regionId};

        // How you want the results sorted in the resulting Cursor.
        String sortOrder =
                null;

        Cursor cursor = db.query(
                "vehicleClass",  // The table to query
                VehicleClassTable.VehicleClassColumns.projection, // The array of columns to return (pass null to get all)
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
        		cache.put(cacheKey(result), toReference(result));
        	}
		}
	        
        cursor.close();

        return result;
    }
}
