package com.mivaren.context;

/**
 * Notified of telematics events once registered through ActivityManager.
 */
public interface TelematicsEventListener {
    void OnEvent(TelematicsEvent evt);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
