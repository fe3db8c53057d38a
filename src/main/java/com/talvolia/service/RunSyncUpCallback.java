/*
 * Ends a sync-up run by reporting the shared success flag to the optional caller listener and
 * logging OK or KO. It fires after the schedule pass, once vehicle and schedule counts have
 * already been ANDed into that flag.
 */
package com.talvolia.service;

import com.mivaren.context.Diag;

class RunSyncUpCallback extends SyncUpService.SyncCompletion {
    final SyncUpService syncUpService;
    final SyncUpService.SyncUpListener listener;

    RunSyncUpCallback(SyncUpService syncUpMgr, SyncUpService.SyncUpListener syncUpListener) {
        syncUpMgr.super();
        syncUpService = syncUpMgr;
        listener = syncUpListener;
    }

    @Override
    public void onComplete() {
        if(success) {
            Diag.i("SyncUpService", "runSyncUp OK");
            if(listener != null)
                listener.onSuccess();
        }else{
            Diag.i("SyncUpService", "runSyncUp KO");
            if(listener != null)
                listener.onError("error during SyncUp");
        }
    }
}
