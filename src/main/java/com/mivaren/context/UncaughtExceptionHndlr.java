/*
 * Installs itself as the process-wide default uncaught exception handler while keeping the handler
 * it replaced. On an uncaught exception it logs it, records the thread and throwable in fields,
 * and starts a new thread. That thread's run schedules a heartbeat 60 seconds ahead through
 * KeepAlive and then hands the exception to the previous handler.
 */
package com.mivaren.context;

import android.content.Context;

import java.util.Arrays;

public class UncaughtExceptionHndlr implements Runnable, Thread.UncaughtExceptionHandler {
    private static final String LOG_AREA = "UncaughtExceptionHndlr";
    private static String StackTrace(Throwable ex) {
        return Arrays.toString(ex.getStackTrace());
    }

    public static void Set(Context aSvcContext) {
        try {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHndlr(aSvcContext));
        } catch (Exception ex) {
            Diag.e(LOG_AREA,"Failed to set exception handler" + StackTrace(ex));
        }
    }

    private Context svcContext;
    private Thread.UncaughtExceptionHandler oldHandler;
    private Throwable exception;
    private Thread exceptionThread;

    public UncaughtExceptionHndlr(Context aSvcContext) {
        svcContext = aSvcContext;
        // Captured at construction, so the instance installed by Set chains to whatever handler
        // was the default just before it.
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Diag.e(LOG_AREA,"Uncaught exception", ex);
        exception = ex;
        exceptionThread = thread;
        // The fields are written before start(), which makes them visible to run on the new
        // thread.
        new Thread(this).start();
    }

    @Override
    public void run() {
        int secondsFromNow = 60;
        // Computes 60 × 1000 = 60000 ms in int arithmetic and widens it to long on assignment.
        long millisFromNow = secondsFromNow * 1000;
        KeepAlive.ScheduleHeartbeat(svcContext, millisFromNow);
        Diag.w(LOG_AREA, "Scheduled heatbeat, calling old handler.");
        oldHandler.uncaughtException(exceptionThread, exception);
        Diag.w(LOG_AREA, "Finished with old handle");
    }
}
