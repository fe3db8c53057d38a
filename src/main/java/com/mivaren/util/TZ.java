package com.mivaren.util;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time zones as the cloud writes them: a fixed UTC offset, "+05:30" or "-04:00".
 */
public class TZ {

    private static final Pattern OFFSET = Pattern.compile("^([+-])(\\d{2}):(\\d{2})$");

    /**
     * Text that is not an offset (a missing field reads "") gives the device's zone at its raw
     * offset.
     */
    public static SimpleTimeZone ParseTz(String str) {
        Matcher m = OFFSET.matcher(str == null ? "" : str);
        int offset = TimeZone.getDefault().getRawOffset();
        if (m.matches()) {
            int minutes = Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
            offset = (m.group(1).equals("-") ? -minutes : minutes) * 60000;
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
