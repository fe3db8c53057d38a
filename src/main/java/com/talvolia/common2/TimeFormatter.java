package com.talvolia.common2;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TimeFormatter {

    /**
     * Normalizes time string by converting 12 hour format to 24 hour format
     * @param strTime Time string to normalize
     * @return Normalized time string
     */
    public static String normalizeTime(String strTime) {
        // Math.max keeps inputs shorter than two characters from throwing in substring.
        String strAmPm = strTime.substring(Math.max(strTime.length() - 2, 0)); //Read am/pm portion of string
        String[] strTimeParts = strTime.split("\\:"); //Split hour and min
        String strNormalized = "";

        if ("am".equals(strAmPm.toLowerCase())) {
            // % 12 turns 12 am into hour 0, e.g. "12:05 am" becomes "00:05".
            strNormalized = String.format("%02d", Integer.valueOf(strTimeParts[0]) % 12) + ":";
        } else if ("pm".equals(strAmPm.toLowerCase())) {
            // "12:30 pm" stays at hour 12, while "1:30 pm" becomes "13:30".
            strNormalized = String.format("%02d", Integer.valueOf(strTimeParts[0]) % 12 + 12) + ":";
        } else {
            // Input without an am/pm suffix is treated as already 24-hour and returned unpadded,
            // e.g. "9:5" stays "9:5".
            return strTime;
        }

        //Strip am/pm and format minutes
        String strMinutes = strTimeParts[1].split(" ")[0];
        // Minutes are zero-padded, e.g. "7:5 pm" becomes "19:05".
        strNormalized += String.format("%02d", Integer.valueOf(strMinutes));

        return strNormalized;
    }

    /**
     * Checks if time is before specified time
     * @param strTime1 Time to check
     * @param strTime2 Time to check against
     * @return True if time is before specified time, otherwise false
     */
    public static boolean isBefore(String strTime1, String strTime2) {
        // Both times land on today's date, so only the time of day decides the order.
        Map<String, Integer> mapTime1 = parseTime(strTime1);
        Map<String, Integer> mapTime2 = parseTime(strTime2);

        long timeMillis1 = toMillis(mapTime1);
        long timeMillis2 = toMillis(mapTime2);

        return timeMillis1 < timeMillis2;
    }

    /**
     * Parses time string for hour and minute fields
     * @param strTime Time string
     * @return Map containing hour and minute fields
     */
    public static Map<String, Integer> parseTime(String strTime) {
        strTime = normalizeTime(strTime);
        Map<String, Integer> map = new HashMap<>();
        // Input without a colon throws ArrayIndexOutOfBoundsException, and non-digit parts throw
        // NumberFormatException.
        String[] timeParts = strTime.split("\\:");
        map.put("hour", Integer.valueOf(timeParts[0]));
        map.put("minute", Integer.valueOf(timeParts[1].split(" ")[0]));
        return map;
    }

    /**
     * Converts time fields passed in map to milliseconds
     * @param mapTime Map containing hour and minute fields
     * @return Milliseconds from time fields
     */
    public static long toMillis(Map<String, Integer> mapTime) {
        // Only hour and minute are set from the map; seconds and milliseconds are cleared, and
        // the date comes from the current clock.
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.set(Calendar.HOUR_OF_DAY, mapTime.get("hour"));
        timeCalendar.set(Calendar.MINUTE, mapTime.get("minute"));
        timeCalendar.set(Calendar.SECOND, 0);
        timeCalendar.set(Calendar.MILLISECOND, 0);
        return timeCalendar.getTimeInMillis();
    }

    /**
     * Formats time according to the device's 12/24 hour setting
     * @param hour Hour in 24 hour format
     * @param minute Minute
     * @param context Application context
     * @return Formatted time string
     */
    public static String formatTime(int hour, int minute, Context context) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
        timeCalendar.set(Calendar.MINUTE, minute);
        if (DateFormat.is24HourFormat(context)) {
            // "H:mm" gives e.g. "9:05". The 12-hour branch gives "9:05 pm", and its replace only
            // changes locales whose markers are "AM"/"PM".
            return new SimpleDateFormat("H:mm").format(timeCalendar.getTime());
        } else {
            return new SimpleDateFormat("h:mm a").format(timeCalendar.getTime())
                    .replace("AM", "am")
                    .replace("PM", "pm");
        }
    }

    /**
     * Formats time according to the device's 12/24 hour setting, using string format instead
     * @param timeString Time to format
     * @param context Application context
     * @return Formatted time string
     */
    public static String formatTime(String timeString, Context context) {
        // Accepts 12- or 24-hour input and re-renders it in the device's format.
        Map<String, Integer> parsedTime = parseTime(timeString);
        return formatTime(parsedTime.get("hour"), parsedTime.get("minute"), context);
    }
}
