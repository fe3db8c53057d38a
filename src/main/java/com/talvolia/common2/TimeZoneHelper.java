/*
 * Turns time zone ID strings into TimeZone objects and formats a zone's standard offset as a GMT
 * label.
 */
package com.talvolia.common2;

import android.util.Log;

import com.mivaren.context.Diag;

import java.util.TimeZone;

public class TimeZoneHelper {

    public static TimeZone parseTimeZone(String timeZoneId) {
        TimeZone timeZone = null;
        try {
            // An unknown ID yields the GMT zone rather than an exception, so the default-zone
            // fallback covers only calls that throw.
            timeZone = TimeZone.getTimeZone(timeZoneId);
        } catch (Exception e) {
            Log.d("TimeZoneHelper", Diag.ThrowableString("TimeZone could not be " +
                    "constructed from string" + timeZoneId, e));
             timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public static String formatGmtOffset(TimeZone timeZone) {
        String gmtOffset = "";
        // Uses the raw offset, so daylight saving is ignored; -12600000 ms gives sign "-", 3 hours
        // and 30 minutes, "GMT-0330".
        int offset = timeZone.getRawOffset();
        String sign = offset >= 0 ? "+" : "-";
        int offsetHours = Math.abs(offset) / 1000 / 60 / 60;
        int offsetMinutes = Math.abs(offset) / 1000 / 60 % 60;
        gmtOffset = String.format("GMT%s%02d%02d", sign, offsetHours, offsetMinutes);
        return gmtOffset;
    }
}
