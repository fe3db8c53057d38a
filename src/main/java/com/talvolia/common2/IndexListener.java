/*
 * Callback that reports a selected index.
 */
package com.talvolia.common2;

public interface IndexListener {
    void onIndexSelected(int index);
}
