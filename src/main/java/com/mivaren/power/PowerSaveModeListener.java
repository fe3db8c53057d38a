package com.mivaren.power;

/**
 * Notified by PowerSaveModeManager when power save mode turns on or off.
 */
public interface PowerSaveModeListener {
    void onPowerSaveModeUpdate(boolean enabled);
}
