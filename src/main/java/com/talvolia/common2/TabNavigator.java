package com.talvolia.common2;

import android.app.Activity;

/**
 * Switches the given activity to the given top-level tab.
 */
public interface TabNavigator {
    void navigateTo(Activity activity, Tab tab);
}
