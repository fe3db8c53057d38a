/*
 * Closes the schedule pass by logging how many schedules synced. It clears the completion's
 * success flag unless every schedule succeeded (4 of 5, for example, sets it false), then hands
 * control to that completion.
 */
package com.talvolia.service;

import com.mivaren.context.Diag;

class ScheduleSyncCallback extends SyncUpService.CountingSyncCallback {
    final SyncUpService syncUpService;
    final SyncUpService.SyncCompletion completion;

    ScheduleSyncCallback(SyncUpService syncUpMgr, int total, SyncUpService.SyncCompletion sc) {
        syncUpMgr.super(total);
        syncUpService = syncUpMgr;
        completion = sc;
    }

    @Override
    public void onComplete() {
        Diag.i("SyncUpService", "runSyncSchedule: " + count + " schedules synced");
        if(completion != null) {
            completion.success &= (count == total);
            completion.onComplete();
        }
    }
}
