// Stand-in for the chat UI kit's DateFormatter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.util;

import java.util.Date;

public interface DateFormatter {
    /**
     * The time of day for a date today, else the date.
     */
    String formatTime(Date date);
}
