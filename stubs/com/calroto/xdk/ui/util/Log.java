// Stand-in for the chat UI kit's Log (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.util;

/**
 * The kit's log switch; this stand-in writes no log of its own.
 */
public class Log {
    private static boolean loggingEnabled;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
