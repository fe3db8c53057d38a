package com.mivaren.context;

/**
 * Notified of activity (drive) events once registered through ActivityManager.
 */
public interface ActivityListener {
    void OnEvent(ActivityEvent evt);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
