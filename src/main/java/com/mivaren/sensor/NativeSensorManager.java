package com.mivaren.sensor;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivaren.context.Diag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one Java listener per native sensor listener, with a single watchdog thread shared by all
 * of them.
 */
public class NativeSensorManager {
    private static final String LOG_AREA = "AndroidSensorManager";
    private final Context ctx;
    private final SensorManager snsrMgr;
    private ArrayList<NativeSensorListener> listeners;
    // Used to register a watchdog timer for each sensor listener. We allow one handler to handle
    // the watchdog for all the sensor listeners.
    private final Handler watchdogHndlr;

    // protect listeners
    private ReentrantLock lock = new ReentrantLock();

    public NativeSensorManager(Context context) {
        ctx = context;
        listeners = new ArrayList<NativeSensorListener>();
        HandlerThread watchdogHndlrThread = new HandlerThread("Sensorwatchdog");
        watchdogHndlrThread.start();
        this.snsrMgr = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        this.watchdogHndlr = new Handler(watchdogHndlrThread.getLooper());
    }

    /*
     * Registers a listener bound to a native sensor listener
     */
    private void RegisterNativeListener(int type, int rate, long nativePtr) {
        lock.lock();
        // The listener registers with the sensor and starts its watchdog in its constructor. It is
        // kept even when the sensor is missing.
        NativeSensorListener listener = new NativeSensorListener(type, rate, nativePtr, watchdogHndlr, snsrMgr);
        this.listeners.add(listener);
        lock.unlock();
    }

    /*
    * Unregister native listener
    *
    * in this implementation, we will toss the actual listener
    */
    private void UnregisterNativeListener(long nativePtr) {
        lock.lock();
        boolean foundSensorListener = false;
        // Go through our list of sensor listeners to find one who has the same id as the input one, thus being the same listener
        Iterator<NativeSensorListener> itr = this.listeners.iterator();
        // One pass removes the matching listener and also reaps any that stopped on their own.
        while (itr.hasNext()) {
            NativeSensorListener listener = itr.next();
            // Check for same listener or already done listeners ..
            if (listener.SameListener(nativePtr)) {
                foundSensorListener = true;
                // The listener is stopped, then its native side freed, then it is dropped from the
                // list.
                listener.StopListening();
                listener.Free();
                itr.remove();
            } else if (listener.Done()) {
                foundSensorListener = true;
                // The listener already removed its registration from sensorManager
                listener.StopListening();
                listener.Free();
                itr.remove();
            }
        }
        // Warns only when nothing matched and nothing was reaped.
        if (!foundSensorListener) {
            Diag.w(LOG_AREA, "Tried to unregister sensor listener that is not registered.");
        }
        lock.unlock();
    }
}
