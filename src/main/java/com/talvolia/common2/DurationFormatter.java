/*
 * Turns a minute count into text, splitting it into whole hours and remaining minutes; the hour
 * part is written only when at least one full hour exists.
 */
package com.talvolia.common2;

import android.content.Context;

import com.zeekgps.bw.R;

public class DurationFormatter {

    public static String formatDuration(Context context, int minutes) {
        String durationStr = "";

        // For 125, hours = 2 and minutes = 5; for 45, hours is 0, so only the minute part is
        // written.
        int hours = minutes / 60;
        minutes = minutes % 60;

        if (hours > 0) {
            durationStr += Integer.toString(hours) + " " + context.getResources().getString(R.string.hr) + " ";
        }

        durationStr += Integer.toString(minutes) + " " + context.getResources().getString(R.string.min);

        return durationStr;
    }

    public static String formatDurationShort(Context context, int minutes) {
        String durationStr = "";

        int hours = minutes / 60;
        minutes = minutes % 60;

        if (hours > 0) {
            // For 125, this builds "2 h : 5 m"; minutes are not zero-padded.
            durationStr += Integer.toString(hours) + " h" + " : ";
        }

        durationStr += Integer.toString(minutes) + " m";

        return durationStr;
    }
}
