/*
 * Reads the system LOCATION_MODE setting and returns the matching constant's name as text, for
 * example "LOCATION_MODE_HIGH_ACCURACY", instead of a number.
 */
package com.talvolia.common2;

import android.content.Context;
import android.provider.Settings;

import com.mivaren.context.Diag;

public class LocationModeHelper {

    public static String getLocationModeString(Context context) {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_OFF:
                    return "LOCATION_MODE_OFF";
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    return "LOCATION_MODE_SENSORS_ONLY";
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    return "LOCATION_MODE_BATTERY_SAVING";
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    return "LOCATION_MODE_HIGH_ACCURACY";
                // Values outside the four known modes keep their number in the label; for example,
                // 7 gives "UNKNOWN mode: 7".
                default:
                    return "UNKNOWN mode: " + String.valueOf(locationMode);
            }
        } catch (Settings.SettingNotFoundException ex) {
            // A setting that cannot be found is logged through Diag and reported as plain
            // "UNKNOWN", with no number, unlike the default case.
            Diag.d("LocationModeHelper", "getLocationModeString failed", ex);
            return "UNKNOWN";
        }
    }
}
