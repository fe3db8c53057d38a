package com.mivaren.location;

/**
 * Notified by LocationModeManager of the current location mode and of each change.
 */
public interface LocationModeListener {
    void onLocationModeUpdate(LocationModeManager.LocationProvider locationProvider);
}
