// Stand-in for the chat UI kit's DefaultDateFormatter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Uses the device's time and date formats.
 */
public class DefaultDateFormatter implements DateFormatter {
    private final Context context;

    public DefaultDateFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String formatTime(Date date) {
        if (date == null) {
            return null;
        }
        if (DateUtils.isToday(date.getTime())) {
            return android.text.format.DateFormat.getTimeFormat(context).format(date);
        }
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }
}
