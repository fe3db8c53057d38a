package com.mivaren.context;

/**
 * Notified of the engine's locations once registered through LocationManager.
 */
public interface LocationListener {
    void OnLocationUpdated(Location loc);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
