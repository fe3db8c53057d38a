/*
 * Bridges native location requests to the fused location API. The two private methods under the
 * native-linked heading post their work to the main looper, so registrations and removals run on
 * the main thread in the order they were posted. Registration checks permission, stores the
 * listener in a TreeSet ordered by native comparison, and requests high-accuracy updates if the
 * GoogleApiClient is connected. Unregistration finds the stored listener that compares equal,
 * stops its updates, removes it from the set and frees native state for both the passed and the
 * stored object.
 */
package com.mivaren.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mivaren.capability.NativeDeviceCapabilityManager;
import com.mivaren.context.Diag;

import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class NativeLocationManager {
    private static final String LOG_AREA = "AndroidLocationManager";
    /**
     * Granularity codes from the caller. Only COARSE changes the request.
     */
    private static final int COARSE = 1;
    private static final int FINE = 2;

    private ReentrantLock lock = new ReentrantLock();
        
    private final GoogleApiClient client;
    private final LocationManager lMgr;
    private final Context ctx;
    private final Handler handler;
    private NativeDeviceCapabilityManager capabilityManager;
    /**
     * Ordering comes from NativeLocationListener.compareTo, so two different Java objects that
     * native code considers equal occupy one slot, and adding the second one is ignored.
     */
    private TreeSet<NativeLocationListener> listeners;

    public NativeLocationManager(Context ctx,  GoogleApiClient client, NativeDeviceCapabilityManager capabilityManager){
        this.lMgr = (LocationManager)ctx.getSystemService(android.content.Context.LOCATION_SERVICE);
        this.listeners = new TreeSet<NativeLocationListener>();
        this.handler = new Handler(Looper.getMainLooper());  
        this.client = client;
        this.ctx = ctx;
        this.capabilityManager = capabilityManager;

    }
    /****************************************
     JAVA function declarations that are linked to CPP
    ****************************************/
    private void RegisterNativeListener(final int granularty, final double MinDisplacement, final NativeLocationListener nativeListener){
        // The caller returns at once; registration happens later on the main thread.
        handler.post(new Runnable() { 
            @Override
            public void run() { 
            	lock.lock();

            	capabilityManager.checkLocationPermission();
            	
                //add listener to our active listener set
                listeners.add(nativeListener);
               
				// Updates come every 1000 ms, never faster than every 500 ms, with no batching
				// delay, at high accuracy, and only after moving the caller's minimum displacement
				// in metres.
				LocationRequest mLocationRequest =  LocationRequest.create()
						.setFastestInterval(500L)
						.setInterval(1000L)
						.setMaxWaitTime(0L)
						.setSmallestDisplacement((float) MinDisplacement)
						.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				
                // COARSE lets the fused provider batch fixes for up to 10000 ms. FINE or any other
                // value keeps the wait at 0.
                if(granularty == COARSE){
                	mLocationRequest.setMaxWaitTime(10000L);
                }
                
                // When the client is disconnected, the listener stays in the set without receiving
                // updates, so a later unregister still finds it.
                if(client.isConnected()){
        			try {
					    // Catching RuntimeException here lets execution reach the unlock after a
					    // failed request, instead of leaving the lock held.
					    LocationServices.FusedLocationApi.requestLocationUpdates(client,
		                        mLocationRequest,
		                        nativeListener);
		                //log a reassuring message to the user we have registered
		                LogLocationInfo();
        			} catch(RuntimeException run) {
        				Diag.w(LOG_AREA, "Got exception when registering for location: " + run);
        			}
                } else {
                	Diag.w(LOG_AREA, "Not able to register for location: GoogleApiClient is not connected");
                }
        		lock.unlock();
            } 
        });
    }
    /**
     * Like registration, this is posted to the main thread, so it runs after any registration
     * posted before it.
     */
    private void UnRegisterNativeListener(final NativeLocationListener nativeListener){
        handler.post(new Runnable() { 
            @Override
            public void run() {
            	lock.lock();
                //nativeListener here is not being used, so we must go ahead and clean its memory footprint
                NativeLocationListener real = null;
                
                if(nativeListener == null) {
                    Diag.e(LOG_AREA,"Tried to unregister location listener that is null.");
                    lock.unlock();
                    return;
                }
                //we must find nativeListener in listeners, where its held by java
                for( NativeLocationListener tmp : listeners){
                    // The scan matches by native comparison rather than by Java identity. Because
                    // the TreeSet keeps at most one equal element, at most one match is found.
                    if(tmp.compareTo(nativeListener)==0) {
                    	real = tmp;
                    }
                }
                
                //we must call Cleanup to delete nativeListener's global object
                nativeListener.Cleanup();
                
                // When nothing matches, the passed object has still been cleaned up, and only an
                // error is logged.
                if(real!= null){
	                if(client.isConnected()){
	                    LocationServices.FusedLocationApi.removeLocationUpdates(client, real);
	                }  else {
	                	Diag.w(LOG_AREA,"Not able to unregister for location: GoogleApiClient is not connected");
	                }
	                //now, we pull the real nll, and do the same
	                listeners.remove(real);
	                // The stored object is freed only after it is removed from both the fused
	                // updates and the set.
	                real.Cleanup();
                } else {
                	Diag.e(LOG_AREA, "Tried to unregister location listener that is not registered.");
                }
                lock.unlock();
            }
        });
    }
    /**
     * Diagnostics only. A RuntimeException from either query is logged, so it never affects the
     * registration that came before it.
     */
    private void LogLocationInfo() {
    	try {
	    	Location loc = LocationServices.FusedLocationApi.getLastLocation(client);
	    	if(loc != null) {
		        Diag.d(LOG_AREA,
			            "Last Location: (t, lat, lng, acc, spd, pro) ( " + 
			            loc.getTime()     + ", " +
			            loc.getLatitude() + ", " +
			            loc.getLongitude()+ ", " +
			            loc.getAccuracy() + ", " +
			            loc.getSpeed()    + ", " +
			            loc.getProvider() + " )");
	    	} else {
	    		Diag.w(LOG_AREA, "Last Location: null");
	    	}
	    	
	    	LocationAvailability avail = LocationServices.FusedLocationApi.getLocationAvailability(client);
	    	if(avail != null) {
		    	Diag.d(LOG_AREA, "Location Availability: " + avail.isLocationAvailable());
	    	} else {
	    		Diag.w(LOG_AREA, "Location Availability: null");
	    	}
    	} catch (RuntimeException run) {
		  Diag.w(LOG_AREA, "Got exception when querying location " + run);
		}
    }
}
