/*
 * Collects completion listeners and relays one success or failure to each of them in the order
 * they were added. Every method locks on the deque, so adding, notifying and clearing never
 * interleave across threads. Notifying leaves listeners registered, so a later notification
 * reaches them again until Clear runs.
 */
package com.mivaren.context;

import java.util.ArrayDeque;

public class CompletionListeners {
    private static final String LOG_AREA = "EngineLifeCycleLsnrs";
    private final ArrayDeque<CompletionListener> lstnrs = new ArrayDeque<>();

    void Add(CompletionListener lsnr) {
        synchronized (lstnrs) {
            Diag.d(LOG_AREA, "Adding listener " + lsnr);
            lstnrs.addLast(lsnr);
        }
    }
    void OnSuccess() {
        synchronized (lstnrs) {
            Diag.d(LOG_AREA, "Notifying " + lstnrs.size() + " of success");
            // Callbacks run while the lock is held, so an Add or Clear from another thread waits
            // until every listener has returned.
            for (CompletionListener lsnr : lstnrs) {
                Diag.d(LOG_AREA, "Notifying " + lsnr + " of success");
                lsnr.OnSuccess();
            }
            Diag.d(LOG_AREA, "Notification complete");
        }
    }
    void OnFail(int errCd, String errDesc) {
        synchronized (lstnrs) {
            Diag.d(LOG_AREA, "Notifying " + lstnrs.size() + " of failure");
            for (CompletionListener lsnr : lstnrs) {
                Diag.d(LOG_AREA, "Notifying " + lsnr + " of failure");
                lsnr.OnFail(errCd, errDesc);
            }
            Diag.d(LOG_AREA, "Notification complete");
        }
    }

    void Clear() {
        synchronized (lstnrs) {
            lstnrs.clear();
        }
    }
}
