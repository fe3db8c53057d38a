package com.mivaren;

/**
 * Build constants of the SDK, reported by Data in the device info.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "13.0.18100101";
}
