/*
 * Bridges one Android sensor to a native listener identified by a handle. Each sample is
 * timestamped, adjusted and passed on through OnSample, and a false return stops listening. A
 * watchdog on the shared handler runs every 150 ms and registers the listener again when samples
 * stop arriving. One lock orders sample delivery, re-registration and stopping. Once done is set,
 * no more samples are passed on and the watchdog stops rescheduling itself.
 */
package com.mivaren.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.mivaren.context.Diag;

import java.util.concurrent.locks.ReentrantLock;

class NativeSensorListener implements SensorEventListener {
    private static final String LOG_AREA = "NativeSensorListener";
    /**
     * Watchdog thresholds in milliseconds: 2000 waits for the first sample after a successful
     * registration, 250 retries sooner after a failed one, and 150 is both the allowed gap between
     * samples and the watchdog period.
     */
    private static final int HIGH_DELAY_FOR_FIRST_SAMPLE = 2000;
    private static final int LOW_DELAY_FOR_FIRST_SAMPLE = 250;
    private static final int MAX_DELAY_BETWEEN_SAMPLES = 150;
    private final int rate;
    // Pointer to the native sensor listener
    private final long nativeHandle;
    private final Handler watchdogHndlr;
    private final SensorManager snsrMgr;
    private final Sensor sensor;
    private ReentrantLock lock = new ReentrantLock();
    private volatile long sampleCounter;
    private volatile boolean done = false;
    /**
     * Always holds one of the three constants. Equality with one of the two first-sample values is
     * how onSensorChanged recognizes the first sample after a registration.
     */
    private volatile int delayThreshold;
    private volatile long lastSampleTs;
    private final Runnable onWatchdogExpiration = new Runnable() {
        @Override
        public void run() {
            lock.lock();
            // Nothing to watch once listening has stopped
            if (done) {
                lock.unlock();
                return;
            }
            // Rescheduling before the check keeps the watchdog on a steady 150 ms period whether
            // or not a restart follows.
            watchdogHndlr.postDelayed(onWatchdogExpiration, MAX_DELAY_BETWEEN_SAMPLES);
            long nowTs = System.currentTimeMillis();
            long delay = nowTs - lastSampleTs;
            // Example: after a successful registration at t=0 with no samples, the checks at 150,
            // 300 ms and so on pass until the gap exceeds 2000 ms, at about t=2100. Register then
            // resets the timestamp and the threshold. After a failed registration, the retry comes
            // at the first check past 250 ms, at about t=300.
            if (delay > delayThreshold) {
                Diag.w(LOG_AREA, "Delay " + delay + " detected in snsr lstnr " + nativeHandle + " ...Restarting");
                // Register takes the same lock again, which a ReentrantLock allows on this thread.
                Register();
            }
            lock.unlock();
        }
    };

    NativeSensorListener(int type, int rate, long nativeHandle,
                         Handler watchdogHndlr, SensorManager snsrMgr) {
        this.rate = rate;
        this.nativeHandle = nativeHandle;
        this.watchdogHndlr = watchdogHndlr;
        this.snsrMgr = snsrMgr;
        sampleCounter = 0;
        sensor = snsrMgr.getDefaultSensor(type);
        Diag.d(LOG_AREA, "Start Listening for " + nativeHandle);
        // With no default sensor of this type, neither registration nor the watchdog is started,
        // and done stays false.
        if (sensor == null) {
            Diag.e(LOG_AREA, "Error: The default sensor for " + nativeHandle + " of type " + type + " doesn't exist");
            return;
        }
        Register();
        watchdogHndlr.postDelayed(onWatchdogExpiration, MAX_DELAY_BETWEEN_SAMPLES);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        int accuracy = event.accuracy;
        long sysTime = System.currentTimeMillis();
        long profiler_timestamp = event.timestamp;
        long local_nativePtr = this.nativeHandle;
        // Values are read before the lock is taken. For the accelerometer, the event's own array
        // is negated in place.
        float[] values = CorrectReferenceFrame(event.values, type);

        lock.lock();
        if (!done) {
            this.lastSampleTs = sysTime;
            if (this.delayThreshold == LOW_DELAY_FOR_FIRST_SAMPLE || this.delayThreshold == HIGH_DELAY_FOR_FIRST_SAMPLE) {
                Diag.d(LOG_AREA, "Received first sample for " + this.nativeHandle);
                // Now the difference between samples must respect MAX_DELAY_BETWEEN_SAMPLES
                this.delayThreshold = MAX_DELAY_BETWEEN_SAMPLES;
            }
            boolean keepSending = true;
            // The native call always takes six values. Shorter arrays are padded with zeros, and
            // arrays that are empty or longer than six are sent as all zeros.
            switch (values.length) {
                case 1:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, values[0], 0, 0, 0, 0, 0);
                    break;
                case 2:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, values[0], values[1], 0, 0, 0, 0);
                    break;
                case 3:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, values[0], values[1], values[2], 0, 0, 0);
                    break;
                case 4:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, values[0], values[1], values[2], values[3], 0, 0);
                    break;
                case 5:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, values[0], values[1], values[2], values[3], values[4], 0);
                    break;
                case 6:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, values[0], values[1], values[2], values[3], values[4], values[5]);
                    break;
                default:
                    keepSending = OnSample(local_nativePtr, type, accuracy, sysTime, profiler_timestamp, 0, 0, 0, 0, 0, 0);
                    break;
            }
            // StopListening takes the held lock again, unregisters from the sensor manager and
            // removes the watchdog.
            if (!keepSending) {
                StopListening();
            }
            this.sampleCounter++;
        }
        lock.unlock();
    }

    private float[] CorrectReferenceFrame(float[] values, int type) {
        if (type == Sensor.TYPE_ACCELEROMETER) {
            values[0] = -values[0];
            values[1] = -values[1];
            values[2] = -values[2];
        }
        return values;
    }

    // Releases the native side of this listener
    public void Free() {
        FreeNative();
    }

    public boolean Done() {
        return this.done;
    }

    public void StopListening() {
        lock.lock();
        // After the first call, later calls do nothing, so stopping from a sample callback and
        // from outside does not unregister twice.
        if (!this.done) {
            Diag.d(LOG_AREA, "Stop listening for " + this.nativeHandle + "(" + this.sampleCounter + " samples collected)");
            this.done = true;
            this.sampleCounter = 0;
            this.snsrMgr.unregisterListener(this);
            // Stop the watchdog
            this.watchdogHndlr.removeCallbacks(onWatchdogExpiration);
        }
        lock.unlock();
        return;
    }

    private void Register() {
        lock.lock();
        // Resetting the timestamp measures the new first-sample allowance from now, not from the
        // last sample.
        this.lastSampleTs = System.currentTimeMillis();
        // Unregistering first means a watchdog restart begins from a fresh registration instead of
        // adding to the existing one.
        this.snsrMgr.unregisterListener(this);
        boolean result = this.snsrMgr.registerListener(this, this.sensor, this.rate);
        if (result) {
            Diag.d(LOG_AREA, "Registered native listener " + this.nativeHandle);
            this.delayThreshold = HIGH_DELAY_FOR_FIRST_SAMPLE;
        } else {
            Diag.e(LOG_AREA, "Registration of sensor " + this.nativeHandle + " listener failed");
            this.delayThreshold = LOW_DELAY_FOR_FIRST_SAMPLE;
        }
        lock.unlock();
    }

    private native boolean OnSample(long nativePtr, int type, int accuracy, long sysTime, long profilerTimestamp,
                                    double x, double y, double z, double a, double b, double c);

    private native void FreeNative();

    // Use this method to identify listeners
    public native boolean SameListener(long nativene);
}
