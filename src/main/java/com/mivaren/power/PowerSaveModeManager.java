/*
 * Tracks the system power saving mode and forwards each change to registered listeners. The
 * manager is itself the broadcast receiver. It is registered with the context for the power save
 * mode change action when the first listener arrives, and unregistered when the last one leaves,
 * on Lollipop and later only. Each listener gets the current state when it registers. On every
 * broadcast after that, the mode is read again and sent to a copy of the listener set taken under
 * the lock.
 */
package com.mivaren.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.mivaren.context.Diag;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class PowerSaveModeManager extends BroadcastReceiver {
    private static String LOG_AREA = "PowerSaveModeManager";
    private ReentrantLock lock = new ReentrantLock();
    private PowerManager powerManager;
    private Context context;
    private HashSet<PowerSaveModeListener> listeners;

    public PowerSaveModeManager(Context context) {
        this.context = context;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        listeners = new HashSet<>();
    }

    public void register(PowerSaveModeListener listener) {
        listener.onPowerSaveModeUpdate(isPowerSaveMode());

        lock.lock();
        // Only the step from zero listeners to one registers the receiver, so it is not registered
        // again for later listeners. Below Lollipop no broadcast is registered, and listeners hear
        // only the value they got at registration.
        if (this.listeners.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            context.registerReceiver(this, filter);
        }
        this.listeners.add(listener);
        lock.unlock();
    }

    public void unregister(PowerSaveModeListener listener) {
        lock.lock();
        boolean removed = this.listeners.remove(listener);
        lock.unlock();
        // Once the last listener leaves, the receiver registered in register is removed; a
        // listener that never registered leaves it alone.
        if (removed && this.listeners.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // changed
        boolean isPowerSaveMode = isPowerSaveMode();
        lock.lock();
        HashSet<PowerSaveModeListener> snapshot = new HashSet<>(listeners);
        lock.unlock();
        for (PowerSaveModeListener listener : snapshot) {
            listener.onPowerSaveModeUpdate(isPowerSaveMode);
        }
    }

    public boolean isPowerSaveMode() {
        boolean isPowerSaveMode = false;
        // Below Lollipop the mode is always reported as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isPowerSaveMode = powerManager.isPowerSaveMode();
        }
        Diag.i(LOG_AREA, "Power Save mode: " + (isPowerSaveMode ? "ON" : "OFF"));
        return isPowerSaveMode;
    }
}
