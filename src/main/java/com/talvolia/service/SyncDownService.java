/*
 * Pulls server data down in a fixed chain: vehicles, then trips, organizations, groups and
 * schedules, each step started only from the previous step's success callback. The chain runs only
 * while keyNeedSyncDown is true in the PreferenceStore; markSyncDownNeeded sets it and only a
 * fully successful run clears it. The first failing step sends its message to the caller and stops
 * the chain, leaving the flag set so the next syncDown starts again from vehicles. initialize must
 * run first to set the store and the three services.
 */
package com.talvolia.service;

import android.content.Context;

import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;

public class SyncDownService implements AppService {
    private PreferenceStore store;
    private OrganizationService groupService;
    private VehicleService vehicleService;
    private TripService tripService;

    public void initialize(Context context, OrganizationService groupService, VehicleService vehicleService, TripService tripService) {
        this.store = SharedPreferenceStore.getInstance(context);
        this.groupService = groupService;
        this.vehicleService = vehicleService;
        this.tripService = tripService;
    }

    /**
     * Traced: flag absent or false makes isSyncDownNeeded return true, so the caller gets
     * onSuccess at once with nothing fetched; flag true makes it return false and the chain starts
     * with syncVehicles.
     */
    void syncDown(final SyncDownCallback syncDownCallback) {
        if (isSyncDownNeeded()) {
            if (syncDownCallback != null) {
                syncDownCallback.onSuccess();
            }
        } else {
            syncVehicles(syncDownCallback);
        }
    }

    /**
     * Static and given a store, so code without a SyncDownService instance can request the next
     * run.
     */
    public static void markSyncDownNeeded(PreferenceStore store) {
        store.putBoolean("keyNeedSyncDown", true);
    }

    // True when no sync down is pending
    private boolean isSyncDownNeeded() {
        // An absent key reads as false here, so syncDown skips the chain until markSyncDownNeeded
        // has run.
        return !store.getBoolean("keyNeedSyncDown", false);
    }

    private void clearSyncDownNeeded() {
        store.putBoolean("keyNeedSyncDown", false);
    }

    private void syncVehicles(final SyncDownCallback syncDownCallback) {
        vehicleService.loadVehicles(new VehicleService.VehicleCallback() {
                                          @Override
                                          public void onSuccess() {
                                              Diag.i("SyncDownService", "runSyncDownVehicle OK");
                                              // Trips are fetched only after vehicles succeed.
                                              syncTrips(syncDownCallback);
                                          }

                                          @Override
                                          public void onFailure(String msg) {
                                              Diag.d("SyncDownService", "runSyncDownVehicle KO:" + msg);
                                              if (syncDownCallback != null) {
                                                  // A failure at any step ends the chain like this,
                                                  // without clearing the flag.
                                                  syncDownCallback.onFailure(msg);
                                              }
                                          }
                                      }
        );
    }

    private void syncTrips(final SyncDownCallback syncDownCallback) {
        tripService.fetchTrips(new TripService.CompletionCallback() {
            @Override
            public void onSuccess() {
                Diag.i("SyncDownService", "runSyncDownTTTrip OK");
                syncOrgs(syncDownCallback);
            }

            @Override
            public void onFailure(String msg) {
                Diag.d("SyncDownService", "runSyncDownTTTrip KO:" + msg);
                if (syncDownCallback != null) {
                    syncDownCallback.onFailure(msg);
                }
            }
        });
    }

    private void syncOrgs(final SyncDownCallback syncDownCallback) {
        groupService.syncOrganizations(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                Diag.i("SyncDownService", "runSyncDownOrgs OK");
                syncGroups(syncDownCallback);
            }

            @Override
            public void onFailure(String msg) {
                Diag.d("SyncDownService", "runSyncDownOrgs KO: " + msg);
                if (syncDownCallback != null) {
                    syncDownCallback.onFailure(msg);
                }
            }
        });
    }

    private void syncGroups(final SyncDownCallback syncDownCallback) {
        groupService.syncGroups(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                Diag.i("SyncDownService", "runSyncDownGroup OK");
                syncSchedules(syncDownCallback);
            }

            @Override
            public void onFailure(String msg) {
                Diag.d("SyncDownService", "runSyncDownGroup KO: " + msg);
                if (syncDownCallback != null) {
                    syncDownCallback.onFailure(msg);
                }
            }
        });
    }

    private void syncSchedules(final SyncDownCallback syncDownCallback) {
        groupService.syncSchedules(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                Diag.i("SyncDownService", "runSyncDownSchedule OK");
                // The flag is cleared only at the end of the last step, so a run that fails
                // partway leaves it set and steps already completed are repeated next time.
                clearSyncDownNeeded();
                if (syncDownCallback != null) {
                    syncDownCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                Diag.d("SyncDownService", "runSyncDownSchedule KO: " + msg);
                if (syncDownCallback != null) {
                    syncDownCallback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Package-private, like syncDown, so only classes in this package can drive a sync-down.
     */
    interface SyncDownCallback {
        void onSuccess();
        void onFailure(String msg);
    }
}
