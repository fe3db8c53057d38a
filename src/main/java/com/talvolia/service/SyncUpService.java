/*
 * Pushes locally stored vehicles, then schedules, to FleetManager one item at a time, and records
 * each accepted item back in the database. runSyncUp builds a RunSyncUpCallback, and
 * runSyncVehicles walks the vehicle list through syncVehicleAt. VehicleSyncCallback then starts
 * runSyncSchedule, whose ScheduleSyncCallback finally fires the RunSyncUpCallback. One
 * SyncCompletion object travels the whole chain; its success flag starts true and is only ever
 * ANDed down. setDatabaseService must be called before any run, since every pass reads and writes
 * through it.
 */
package com.talvolia.service;

import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicle;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

import java.util.ArrayList;
import java.util.List;

public class SyncUpService implements AppService {

    // Dependencies
    private DatabaseService databaseService;

    public void setDatabaseService(DatabaseService ds) {
        databaseService = ds;
    }

    public void runSyncUp() {
        // The cast selects the listener overload; with a null listener the run still happens, but
        // no one is told the outcome.
        runSyncUp((SyncUpListener)null);
    }

    public void runSyncUp(SyncUpListener listener) {
        Diag.i("SyncUpService", "runSyncUp");
        runSyncVehicles(new RunSyncUpCallback(this, listener));
    }

    private void runSyncVehicles(final SyncCompletion callback){
        ArrayList<BWVehicle> vehList = databaseService.getVehicles();
        // A null vehicle list marks the whole run as failed, but the schedule pass is still
        // attempted instead of stopping here.
        if(vehList == null) {
            callback.success &= false;
            runSyncSchedule(callback);
            return;
        }

        int totalVehicles = vehList.size();
        Diag.i("SyncUpService", "runSyncVehicles: " + totalVehicles + " vehicles to sync");

        // An empty list still completes: index 0 is already past the end, onComplete fires at
        // once, and 0 == 0 leaves success untouched.
        syncVehicleAt(0, vehList, new VehicleSyncCallback(this, totalVehicles, callback));
    }

    private void syncVehicleAt(int index, final List<BWVehicle> vehList, final CountingSyncCallback callback) {
        // Each next item is started only from the previous item's listener, so items go strictly
        // in order. A failed item is skipped without being counted, so 2 synced out of 3 leaves
        // count below total.
        if(index < vehList.size())
            syncVehicle(vehList.get(index), new SyncItemListener() {
                @Override
                public void onSuccess() {
                    if(callback != null)
                        callback.count++;
                    syncVehicleAt(index+1, vehList, callback);
                }

                @Override
                public void onError(String errorMessage) {
                    syncVehicleAt(index + 1, vehList, callback);
                }
            });
        else if(callback != null)
            callback.onComplete();
    }

    private void syncVehicle(final BWVehicle bwVehicle, final SyncItemListener listener) {
        FleetManager.AddVehicle(bwVehicle.vehicle(), new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.i("SyncUpService", "AddVehicle OK: " + bwVehicle.getId());
                // An item counts as synced only if FleetManager accepted it and the local update
                // also succeeds; either failure goes to onError.
                if(databaseService.updateVehicle(bwVehicle)) {
                    Diag.i("SyncUpService", "saveOrUpdateSyncedTTVehicle OK: " + bwVehicle.getId());
                    if(listener != null)
                        listener.onSuccess();
                } else {
                    String errMsg = "saveOrUpdateSyncedTTVehicle KO: "  + bwVehicle.getId();
                    Diag.d("SyncUpService", errMsg);
                    if(listener != null)
                        listener.onError(errMsg);
                }
            }

            @Override
            public void OnFail(int errCode, String errMsg) {
                // errCode is not used; only the message is carried into the error text passed on.
                errMsg = "AddVehicle KO: " + bwVehicle.getId() + " -> " + errMsg;
                Diag.d("SyncUpService", errMsg);
                if(listener != null)
                    listener.onError(errMsg);
            }
        } );
    }

    final void runSyncSchedule(final SyncCompletion callback){
        List<BWSchedule> scheduleList = databaseService.getSchedules(false);
        // Unlike the vehicle pass, nothing comes after this step, so a missing schedule list fails
        // the run and finishes it here.
        if(scheduleList == null) {
            callback.success &= false;
            callback.onComplete();
            return;
        }

        int totalSchedules = scheduleList.size();
        Diag.i("SyncUpService", "runSyncSchedule: " + totalSchedules + " schedules to sync");

        syncScheduleAt(0, scheduleList, new ScheduleSyncCallback(this, totalSchedules, callback));
    }

    /**
     * Same sequential walk as syncVehicleAt, advancing to the next index on success and on error
     * alike.
     */
    private void syncScheduleAt(int index, final List<BWSchedule> bwScheduleList, final CountingSyncCallback callback) {
        if(index < bwScheduleList.size())
            syncSchedule(bwScheduleList.get(index), new SyncItemListener() {
                @Override
                public void onSuccess() {
                    if (callback != null)
                        callback.count++;
                    syncScheduleAt(index+1, bwScheduleList, callback);
                }

                @Override
                public void onError(String errorMessage) {
                    syncScheduleAt(index + 1, bwScheduleList, callback);
                }
            });
        else if(callback != null)
            callback.onComplete();
    }

    private void syncSchedule(final BWSchedule bwSchedule, final SyncItemListener listener) {
        FleetManager.SetSchedule(bwSchedule.schedule(), new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.i("SyncUpService", "AddSchedule OK: " + bwSchedule.getOrgId());
                // A schedule the remote side accepted is then stored locally with
                // saveSuggestedSchedule; a false return is reported as an error.
                if(databaseService.saveSuggestedSchedule(bwSchedule)) {
                    Diag.i("SyncUpService", "saveOrUpdateSyncedSchedule OK: " + bwSchedule.getOrgId());
                    if(listener != null)
                        listener.onSuccess();
                } else {
                    String errMsg = "saveOrUpdateSyncedSchedule KO: " + bwSchedule.getOrgId();
                    Diag.d("SyncUpService", errMsg);
                    if(listener != null)
                        listener.onError(errMsg);
                }
            }

            @Override
            public void OnFail(int errCode, String errMsg) {
                errMsg = "AddSchedule KO: " + bwSchedule.getOrgId() + " -> " + errMsg;
                Diag.d("SyncUpService", errMsg);
                if(listener != null)
                    listener.onError(errMsg);
            }
        } );
    }

    interface SyncItemListener {
        void onSuccess();
        void onError(String errorMessage);
    }

    /**
     * Per-pass tally: total is fixed at construction, and only successful items raise count;
     * subclasses compare the two in onComplete.
     */
    abstract class CountingSyncCallback {
        int total;
        int count;
        CountingSyncCallback(int totalItems) { total = totalItems; }

        abstract void onComplete();
    }

    /**
     * Run-wide result shared by both passes. It starts true and each pass ANDs in its own outcome,
     * so any failed pass leaves it false.
     */
    abstract class SyncCompletion {
        boolean success = true;

        abstract void onComplete();
    }

    public interface SyncUpListener {
        void onSuccess();
        void onError(String errorMessage);
    }
}
