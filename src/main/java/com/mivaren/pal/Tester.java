/*
 * Runs the native pal test suite. The static block loads the pal-tester and engine libraries when
 * the class first initializes, before the native InvokePalTests is used. TestPal builds a Pal and
 * runs the tests on a new thread, then reports their return code. A failed build is reported as 1.
 */
package com.mivaren.pal;

import android.content.Context;

import com.mivaren.context.Diag;

public class Tester {
    private static final String LOG_AREA = "PalTester";

    static {
        Diag.d(LOG_AREA, "Loading pal-tester from '" + System.getProperty("java.library.path") + "'");
        System.loadLibrary("pal-tester");
        System.loadLibrary("engine");
        Diag.d(LOG_AREA, "load complete");
    }

    public static void TestPal(final Context ctx, final TestEventListener l) {
        Pal.Build(ctx, new Pal.BuildCb() {
            @Override
            public void OnSuccess(final Pal pal) {
                new Thread(new Runnable() {
                    public void run() {
                        Diag.d(LOG_AREA, "Invoking pal tests");
                        // The tests run on their own thread, not the build callback's thread, and
                        // the native return code goes straight to the listener.
                        int rc = InvokePalTests(ctx.getClassLoader(), pal);
                        l.OnCompleted(rc);
                        Diag.d(LOG_AREA, "Pal tests completed");
                    }
                }).start();
            }

            @Override
            public void OnFail(int failCode, String failMsg) {
                // The fail code and message are not forwarded; the listener only sees 1.
                l.OnCompleted(1);
                Diag.d(LOG_AREA, "Pal build failed");
            }
        });
    }

    private native static int InvokePalTests(ClassLoader classLoader, Pal pal);

    public static interface TestEventListener {
        public void OnCompleted(int rc);
    }
}
