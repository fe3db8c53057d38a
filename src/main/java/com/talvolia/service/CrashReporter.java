/*
 * Starts Crashlytics crash reporting, including its NDK kit, through Fabric, and forwards custom
 * string keys to it once started.
 */
package com.talvolia.service;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class CrashReporter {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        Fabric.with(new Fabric.Builder(context).kits(new Crashlytics(), new CrashlyticsNdk()).build());
        initialized = true;
    }

    public static void setCustomKey(String key, String value) {
        // A key set before initialize runs is dropped, not queued, so initialize has to come
        // first.
        if (!initialized) {
            return;
        }

        Crashlytics.setString(key, value);
    }
}
