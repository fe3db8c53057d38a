/*
 * Counts nested acquire and release calls and holds one reference-counted partial wake lock while
 * the count is above zero. Only the step from 0 to 1 takes the lock, with a 10 minute cap, and
 * only the step back to 0 gives it up.
 */
package com.mivaren.cpu;

import android.content.Context;
import android.os.PowerManager;

import com.mivaren.context.Diag;

public class CpuManager {
    private static final String LOG_AREA = "AndroidCPUManager";
    private static final String TAG = "CpuManager";
    private static final int releaseDelay = 1000;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * Nesting depth, changed only while holding the lock on this object.
     */
    private volatile int cntr = 0;

    public CpuManager(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            if(wakeLock == null){
                Diag.e(LOG_AREA, "acquireLock wakeLock still null");
            } else{
                wakeLock.setReferenceCounted(true);
            }
        }
    }

    public void acquireLock(String reason){
        acquireLock();
    }

    public void releaseLock(String reason){
        releaseLock();
    }

    private void acquireLock(){

        synchronized(this) {
            // Post-increment: with cntr 0 the test passes and cntr becomes 1; with cntr 2 it fails
            // and cntr becomes 3.
            if (cntr++ == 0) {
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }
    }

    private void releaseLock(){
        synchronized(this) {
            // A release with no matching acquire is logged, and the count stays at zero.
            if(cntr == 0){
                Diag.w(LOG_AREA, "Unbalanced call to native releaseLock");
            } else{
                if(--cntr == 0){
                    if(wakeLock.isHeld()){
                        // Adds a timed 1000 ms hold before dropping a reference, so the CPU stays
                        // awake a little after the last caller finishes.
                        wakeLock.acquire(releaseDelay);
                        wakeLock.release();
                    } else{
                        Diag.e(LOG_AREA, "Mismatch between cntr and wakelock");
                    }
                }
            }
        }
    }
}
