/*
 * Closes the vehicle pass by logging the synced count and ANDing count == total into the shared
 * success flag. It then always starts the schedule pass with the same completion, so one run
 * covers vehicles and then schedules.
 */
package com.talvolia.service;

import com.mivaren.context.Diag;

class VehicleSyncCallback extends SyncUpService.CountingSyncCallback {
    final SyncUpService syncUpService;
    final SyncUpService.SyncCompletion completion;

    VehicleSyncCallback(SyncUpService syncUpMgr, int total, SyncUpService.SyncCompletion sc) {
        syncUpMgr.super(total);
        syncUpService = syncUpMgr;
        completion = sc;
    }

    @Override
    public void onComplete() {
        Diag.i("SyncUpService", "runSyncTTVehicles: " + count + " vehicles synced");
        if(completion != null)
            completion.success &= (count == total);
        syncUpService.runSyncSchedule(completion);
    }
}
