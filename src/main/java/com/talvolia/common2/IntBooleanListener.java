/*
 * Callback carrying an int value together with a checked state.
 */
package com.talvolia.common2;

public interface IntBooleanListener {
    void onChanged(int value, boolean isChecked);
}
