package com.mivaren.interactivity;

/**
 * Whether the device is interactive (screen on).
 */
public class InteractivityInfo {
    public final boolean interactive;

    public InteractivityInfo(boolean interactive) {
        this.interactive = interactive;
    }
}
