package com.talvolia.common2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mivaren.context.Diag;

import java.util.HashMap;

/**
 * Reads the application's manifest meta-data. aapt stores "true"/"false" as booleans and plain
 * numbers as integers, so values are read as objects and converted here.
 */
public class MetaData {
    private static Bundle getBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Diag.w("MetaData", "no application info", e);
            return null;
        }
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getString(Context context, String key) {
        Bundle bundle = getBundle(context);
        Object value = (bundle == null) ? null : bundle.get(key);
        return (value == null) ? null : value.toString();
    }

    /**
     * A missing key gives defaultValue; a string value is true only when it reads "true".
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        Bundle bundle = getBundle(context);
        Object value = (bundle == null) ? null : bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return (value == null) ? defaultValue : Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * Reads a value written as "Name:value,Name2:value2". Each entry is split at its first colon,
     * so a value may hold colons; names and values are trimmed and entries without a name are
     * skipped. A missing key gives an empty map.
     */
    public static HashMap<String, String> getMap(Context context, String key) {
        HashMap<String, String> map = new HashMap<>();
        String value = getString(context, key);
        if (value == null) {
            return map;
        }
        for (String entry : value.split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                String name = entry.substring(0, colon).trim();
                if (name.length() > 0) {
                    map.put(name, entry.substring(colon + 1).trim());
                }
            }
        }
        return map;
    }
}
