/*
 * Wraps a TelematicsEventListener in a SharedPtrWrpr subclass and forwards OnEvent,
 * RegisterSucceeded and RegisterFailed unchanged to the wrapped listener. It adds no state or
 * logic of its own.
 */
package com.mivaren.context;

import com.mivaren.SharedPtrWrpr;

public class TelematicsEventListenerWrpr extends SharedPtrWrpr implements TelematicsEventListener {
    private final TelematicsEventListener lstnr;
    public TelematicsEventListenerWrpr(TelematicsEventListener lstnr) {
        this.lstnr = lstnr;
    }

    @Override
    public void OnEvent(TelematicsEvent trip) {
        lstnr.OnEvent(trip);
    }

    @Override
    public void RegisterSucceeded() {
        lstnr.RegisterSucceeded();
    }

    @Override
    public void RegisterFailed(int reason) {
        lstnr.RegisterFailed(reason);
    }
}
