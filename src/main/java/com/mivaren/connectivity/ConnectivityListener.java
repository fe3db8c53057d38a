package com.mivaren.connectivity;

/**
 * Notified by ConnectivityMonitor when the network connection changes.
 */
public interface ConnectivityListener {
    void OnChange(ConnectivityInfo info);
}
