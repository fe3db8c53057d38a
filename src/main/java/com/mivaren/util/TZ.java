package com.mivaren.util;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time zones as the cloud writes them: a fixed UTC offset, "+05:30" or "-04:00". ParseTz also
 * takes "Z", a "GMT"/"UTC" prefix, an offset without colon and zone ids such as "Europe/Paris".
 */
public class TZ {

    private static final Pattern OFFSET = Pattern.compile("^(?:GMT|UTC)?([+-])(\\d{1,2}):?(\\d{2})?$");

    /**
     * Text that is neither an offset nor a known zone id gives the device's zone at its raw offset.
     */
    public static SimpleTimeZone ParseTz(String str) {
        String s = (str == null) ? "" : str.trim();
        Matcher m = OFFSET.matcher(s);
        int offset;
        if (m.matches()) {
            int minutes = Integer.parseInt(m.group(2)) * 60 + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
            offset = (m.group(1).equals("-") ? -minutes : minutes) * 60000;
        } else if (s.equals("Z") || s.equals("UTC") || s.equals("GMT")) {
            offset = 0;
        } else {
            TimeZone tz = TimeZone.getTimeZone(s);
            // getTimeZone gives GMT for an id it does not know.
            if (tz.getID().equals("GMT")) {
                tz = TimeZone.getDefault();
            }
            offset = tz.getRawOffset();
        }
        return new SimpleTimeZone(offset, ToSvrFmt(offset));
    }

    /**
     * The zone's raw offset, e.g. 19800000 ms gives "+05:30" and -16200000 ms gives "-04:30".
     */
    public static String ToSvrFmt(TimeZone tz) {
        return ToSvrFmt(tz.getRawOffset());
    }

    public static String TzToStr(SimpleTimeZone tz) {
        return ToSvrFmt(tz);
    }

    private static String ToSvrFmt(int offsetMs) {
        int minutes = Math.abs(offsetMs) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", offsetMs < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }
}
