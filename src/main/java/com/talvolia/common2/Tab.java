package com.talvolia.common2;

/**
 * Top-level tabs that a TabNavigator can switch to.
 */
public enum Tab {
    UNDEFINED,
    MESSAGES,
    LOCATIONS,
    SCORE,
    JOBS,
    TRIPS,
    SETTINGS;
}
