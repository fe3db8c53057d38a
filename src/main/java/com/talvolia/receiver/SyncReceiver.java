/*
 * Runs upload syncing and then old-trip cleanup on a background thread whenever a broadcast
 * arrives.
 */
package com.talvolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.SyncUpService;
import com.talvolia.service.TripService;
import com.mivaren.context.Diag;

public class SyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Diag.i("SyncReceiver", "onReceive");
        // Looked up from the application context and held in a final local so the background
        // callback can use it.
        final ServiceFactory serviceFactory = ServiceFactory.getInstance(context.getApplicationContext());
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                SyncUpService syncUpService = (SyncUpService) serviceFactory.getService(19);
                // Each service is looked up by numeric id and skipped if the factory returns null,
                // so one missing service does not block the other.
                if (syncUpService!= null){
                    syncUpService.runSyncUp();
                }
                TripService tripService = ((TripService)serviceFactory.getService(16));
                if (tripService!= null){
                    tripService.removeOldTrips();
                }
            }
        });
    }
}
