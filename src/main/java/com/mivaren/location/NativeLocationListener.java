/*
 * Receives fused location updates and forwards each one to native code, identified by
 * nativeHandle. onLocationChanged flattens the Location into primitives plus an integer provider
 * code and calls the native OnSample. compareTo delegates to the native NativeCompare, which
 * orders these objects inside NativeLocationManager's TreeSet. Cleanup calls FreeNative under the
 * same lock as onLocationChanged, so native state is never freed in the middle of forwarding a
 * sample.
 */
package com.mivaren.location;

import android.annotation.TargetApi;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.location.LocationListener;
import com.mivaren.context.Diag;

import java.util.concurrent.locks.ReentrantLock;

/*
 * Native callback target responsible for handling location updates triggered
 * by requests to location services.
 * 
 */
class NativeLocationListener implements LocationListener, Comparable {
    private final static String LOG_AREA = "AndroidLocationListenerJava";

    /**
     * These integers are what OnSample receives as its provider argument. Any provider string not
     * listed maps to NONE.
     */
    private final int NONE = 0;
    private final int PASSIVE = 1;
    private final int NETWORK = 2;
    private final int GPS = 4;
    private final int FUSED = 5;
        
    /**
     * A zero handle means there is no native target, and every sample is dropped.
     */
    private final long nativeHandle;
    
    private ReentrantLock lock = new ReentrantLock();
	
    NativeLocationListener(long nativeHandle) {
        super();
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void onLocationChanged(Location location) {
    	lock.lock();
        if (nativeHandle == 0) {
            Diag.w(LOG_AREA, "(nativeHandle == 0) nothing to callback");
            // The lock must be released before the early return, otherwise later samples and
            // Cleanup would block.
            lock.unlock();
            return;
        }
        
        // A speed of -1 tells native code that the speed is unknown. Fixes from the network
        // provider always report -1, even when they carry a speed.
        float speed = (float) -1.0;
        float locSpeed = location.getSpeed();
        int provider = ProviderStringToInt(location.getProvider());
        
        if (provider != NETWORK && location.hasSpeed()) {
            speed = locSpeed;
        }

        // An unrecognised provider is logged with full details but still forwarded, using code 0.
        if (provider == NONE) {
            Diag.w(LOG_AREA, "Unknown location provider: " + location.getProvider());
            LogLocationInfo(location);
        }

        // dateTime is the fix's wall-clock time in milliseconds. rtNanos is its elapsed-realtime
        // stamp, or 0 on older devices.
        OnSample(nativeHandle, 
                provider,
                location.getTime(), 
                getCompatibleElapsedTime(location), 
                location.getLatitude(), 
                location.getLongitude(), 
                location.getAltitude(), 
                location.getBearing(),
                speed, 
                location.getAccuracy());
        
        lock.unlock();
    }

    @Override
    public int compareTo(Object another) {
        // Equality and ordering come entirely from native code. An argument of any other class
        // throws ClassCastException.
        return NativeCompare(((NativeLocationListener) another));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private long getCompatibleElapsedTime(Location location) {
        // Location.getElapsedRealtimeNanos exists only from API 17 onward, so older versions send
        // 0.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            return location.getElapsedRealtimeNanos();
        }
        return 0L;
    }

    
    public void Cleanup(){
    	lock.lock();
    	this.FreeNative();
    	lock.unlock();
    }

    /**
     * Example: "fused" gives 5 and "gps" gives 4. Switching on a null String throws
     * NullPointerException.
     */
    private int ProviderStringToInt(String provider) {
        switch(provider) {
            case(LocationManager.GPS_PROVIDER):
                return GPS;
            case(LocationManager.PASSIVE_PROVIDER):
                return PASSIVE;
            case(LocationManager.NETWORK_PROVIDER):
                return NETWORK;
            case("fused"):
                return FUSED;
            default:
                return NONE;
         }
    }

    /**
     * Builds a single debug line whose extras part looks like "extras { key => value, }", or
     * "extras { }" when the Location has no extras.
     */
    private void LogLocationInfo(Location loc) {
        String extras = "extras {";
        Bundle b = loc.getExtras();
        if (b != null) {
            for(String v : b.keySet()) {
                extras += " " +v + " => " + b.get(v) + ",";
            }
        }
        extras += " }";
        Diag.d(LOG_AREA,
            "Location: " + loc.getTime() + ", " +
            loc.getLatitude() + ", " +
            loc.getLongitude()  + ", " +
            loc.getAccuracy()   + ", " +
            loc.getSpeed()      + ", " +
            loc.getProvider() + ", " +
            extras);
    }

    /****************************************
     JAVA function declarations that are linked to CPP
    ****************************************/
    private native int  NativeCompare(NativeLocationListener nll);
    private native void OnSample(long nativeHandle,int provider, long dateTime, long rtNanos, double lat, double lon, double altitude, double bearing, double speed, double accuracy);
    private native void FreeNative();
}
