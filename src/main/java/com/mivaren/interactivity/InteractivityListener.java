package com.mivaren.interactivity;

/**
 * Notified by InteractivityMonitor when the screen turns on or off.
 */
public interface InteractivityListener {
    void OnInteractivityChange(InteractivityInfo info);
}
