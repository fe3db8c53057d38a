/*
 * Holds an hour and a minute as two ints, parsed from and formatted to a five-character "HH:mm"
 * string; equality and hashing use both fields.
 */
package com.mivaren.context;

import java.util.Locale;

public class Time {
    private static final String TAG = "Time";
    private int hour;
    private int minute;

    public Time(int aHour, int aMinute) {
        hour = aHour;
        minute = aMinute;
    }

    /**
     * Accepts only five-character strings that split on ':' into two parts, so "09:30" gives 9 and
     * 30, while "9:30" fails the length check and stays 00:00. A non-digit part makes
     * Integer.parseInt throw NumberFormatException.
     */
    public Time(String timeStr) {
        hour = 0;
        minute = 0;
        if(timeStr.length() != 5) {
            Diag.w(TAG, "Unexpected length of " + timeStr.length() + " defaulting to 00:00");
            return;
        }
        String[] times = timeStr.split(":");
        if(times.length != 2) {
            Diag.w(TAG, "Failed to split defaulting to 00:00");
            return;
        }
        hour = Integer.parseInt(times[0]);
        minute = Integer.parseInt(times[1]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Time time = (Time) o;
        if(hour != time.hour) return false;
        if(minute != time.minute) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 31 * hour + minute;
        return hash;
    }

    public int Hour() {
        return hour;
    }

    public int Minute() {
        return minute;
    }

    @Override
    public String toString() {
        // Pads both fields to two digits under a fixed locale so the digits stay ASCII; (9,5)
        // gives "09:05", the shape the string constructor parses.
        return String.format(Locale.US,"%1$02d:%2$02d", hour, minute);
    }
}
