/*
 * Combines SharedPtrWrpr with ActivityListener, forwarding each of the three listener callbacks
 * unchanged to the wrapped listener.
 */
package com.mivaren.context;

import com.mivaren.SharedPtrWrpr;

public class ActivityListenerWrpr extends SharedPtrWrpr implements ActivityListener {

    private final ActivityListener lstnr;

    public ActivityListenerWrpr(ActivityListener lstnr) {
        this.lstnr = lstnr;
    }

    @Override
    public void OnEvent(ActivityEvent ev) {
        this.lstnr.OnEvent(ev);
    }

    @Override
    public void RegisterSucceeded() {
        this.lstnr.RegisterSucceeded();
    }

    @Override
    public void RegisterFailed(int errorCode) {
        this.lstnr.RegisterFailed(errorCode);
    }
}
