package com.mivaren.context;

import android.util.Log;

/**
 * Log of the SDK and the app. Each line goes to android.util.Log and, once the engine library is
 * loaded, into the engine's own log through ContextEngine.NtvLog.
 */
public class Diag {

    /**
     * Set by ContextEngine once its native library is loaded.
     */
    static volatile boolean ntvLoaded = false;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        ToEngine('D', tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
        ToEngine('D', tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        ToEngine('I', tag, msg, null);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        ToEngine('W', tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
        ToEngine('W', tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        ToEngine('E', tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        ToEngine('E', tag, msg, tr);
    }

    /**
     * The message followed by the throwable and its stack trace.
     */
    public static String ThrowableString(String msg, Throwable tr) {
        return msg + " " + Log.getStackTraceString(tr);
    }

    private static void ToEngine(char lvl, String tag, String msg, Throwable tr) {
        if (ntvLoaded) {
            ContextEngine.NtvLog(lvl, tag + ": " + msg, tr == null ? "" : Log.getStackTraceString(tr));
        }
    }
}
