/*
 * Callback that reports a single on/off state to its listener.
 */
package com.talvolia.common2;

public interface BooleanListener {
    void onToggled(boolean isToggled);
}
