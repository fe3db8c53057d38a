package com.mivaren.connectivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mivaren.context.Diag;
import com.mivaren.cpu.CpuManager;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Monitors changes to device connectivity
 */
public class ConnectivityMonitor {

    private final static String LOG_AREA = "JavaConnectivityMonitor";

    private final Context ctx;
    private final CpuManager cpuMgr;
    private final ConnectivityManager connMgr;
    private final WifiManager wifiMgr;

    private WakefulBroadcastReceiver connectivityReceiver = null;
    private final IntentFilter connectivityActionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final HashSet<ConnectivityListener> listeners = new HashSet<>();

    public ConnectivityMonitor(Context ctx, CpuManager cpuMgr) {
        this.ctx = ctx;
        this.cpuMgr = cpuMgr;
        this.connMgr = (ConnectivityManager)this.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Taken from the application context so the manager does not hold on to a shorter-lived
        // context.
        this.wifiMgr = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Query the current connectivity details
     */
    @SuppressLint("HardwareIds")
    public ConnectivityInfo QueryInfo() {
        // Null when no network is active. In that case only connected is set to false and the
        // other fields keep their defaults.
        NetworkInfo ni = this.connMgr.getActiveNetworkInfo();
        ConnectivityInfo info = new ConnectivityInfo();

        if(ni != null) {
            info.type = ni.getType();
            info.connected = ni.isConnected();

            // SSID and MAC are filled only for a connected Wi-Fi network and stay unset otherwise.
            if (ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()) {
                WifiInfo wifiInfo = this.wifiMgr.getConnectionInfo();
                info.ssid = wifiInfo.getSSID();
                info.mac = wifiInfo.getMacAddress();
            }
        } else {
            info.connected = false;
        }

        return info;
    }

    /**
     * Remove our connectivity change receiver
     */
    public void OnDestroy() {
        this.UnregisterWithConnMgr();
    }

    /**
     * Listen for connectivity change events
     * @param listener the listener to receive connectivity change events
     */
    public void RegisterListener(ConnectivityListener listener) {
        this.rwl.writeLock().lock();

        //only register if we haven't already registered this listener
        if(this.listeners.add(listener)) {
            //there weren't any previous listeners, register with android subsystem
            if (this.listeners.size() == 1) {
                Diag.d(LOG_AREA, "Registering with connection manager.");
                RegisterWithConnMgr();
            }
        }
        this.rwl.writeLock().unlock();
    }

    /**
     * Unregister the provided listener
     */
    public void UnregisterListener(ConnectivityListener listener) {
        this.rwl.writeLock().lock();
        if(this.listeners.remove(listener)) {
            // no more listeners, unregister with android subsystem
            if (this.listeners.size() == 0) {
                UnregisterWithConnMgr();
            }
        }
        this.rwl.writeLock().unlock();
    }

    /**
     * Unregister all listeners from the monitor
     */
    public void UnregisterAllListeners() {
        this.rwl.writeLock().lock();

        // An empty set skips the unregister. UnregisterWithConnMgr tolerates a missing receiver
        // anyway.
        if(this.listeners.size() > 0) {
            this.listeners.clear();
            this.UnregisterWithConnMgr();
        }

        this.rwl.writeLock().unlock();
    }

    /**
     * Inform all listeners of a connectivity change
     * @param info Info about the current connectivity
     */
    private void InformListeners(ConnectivityInfo info) {
        // OnChange must not call RegisterListener or UnregisterListener. The write lock cannot be
        // taken while this thread holds the read lock, so that call would block forever.
        this.rwl.readLock().lock();

        //hold a cpu lock while we dispatch
        cpuMgr.acquireLock("Connectivity update");
        for (ConnectivityListener l : this.listeners) {
            l.OnChange(info);
        }
        cpuMgr.releaseLock("Connectivity update");
        this.rwl.readLock().unlock();
    }

    /**
     * Register the class to receive callbacks when connectivity changes
     */
    private void RegisterWithConnMgr() {
        // A fresh receiver is made on every first registration. The field holds the only reference
        // used to unregister it.
        this.connectivityReceiver = new WakefulBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the current state instead of the intent extras, so every broadcast reports
                // live connectivity.
                InformListeners(QueryInfo());
            }
        };

        this.ctx.registerReceiver(this.connectivityReceiver, this.connectivityActionFilter);
    }

    /**
     * Unregister for changes to connectivity
     */
    private void UnregisterWithConnMgr() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // null check lets OnDestroy run after the last listener has already gone.
        if(this.connectivityReceiver != null) {
            this.ctx.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
    }
}
