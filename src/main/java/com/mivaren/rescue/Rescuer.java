/*
 * Recovers the context service after it hangs or throws. Each handler logs the message and asks
 * ContextService to stop, and on success restarts it with the same message. If the stop fails, the
 * failure callback throws IllegalStateException instead of restarting. The two handlers differ
 * only in their log text and exception message.
 */
package com.mivaren.rescue;

import android.content.Context;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.ContextService;
import com.mivaren.context.Diag;

public class Rescuer {
    private static String LOG_AREA = "JavaRescuer";
    private Context context;

    public Rescuer(Context context) {
        this.context = context;
    }


    public void HandleHanging(final String msg) {

        Diag.w(LOG_AREA, "HandleHanging: " + msg);
        // The restart is issued only from the success callback, so it runs only once the stop has
        // reported success.
        ContextService.Stop(context, new CompletionListener() {
            @Override
            public void OnSuccess() {
                ContextService.Restart(context, msg);
            }

            @Override
            public void OnFail(int code, String s) {
                Diag.w(LOG_AREA, "HandleHanging: cant't stop the engine");
                throw new IllegalStateException("Emergency exit from handleHanging");
            }
        });
    }

    public void HandleThrowing(final String msg) {
        Diag.w(LOG_AREA, "HandleThrowing: " + msg);
        ContextService.Stop(context, new CompletionListener() {
            @Override
            public void OnSuccess() {
                ContextService.Restart(context, msg);
            }

            @Override
            public void OnFail(int code, String s) {
                Diag.w(LOG_AREA, "HandleThrowing: cant't stop the engine");
                throw new IllegalStateException("Emergency exit from handleThrowing");
            }
        });
    }

}
