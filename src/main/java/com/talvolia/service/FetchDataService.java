/*
 * Runs the launch-time data load as a chain of asynchronous steps: client config, region, vehicle
 * type, vehicle classes, identity, and finally sync-down. Each step moves on only from its success
 * callback, or at once when the data is already present locally, after calling a refresh method.
 * The first failure goes to the caller's onError, and no later step runs. The caller's onSuccess
 * fires only once sync-down succeeds. initialize must supply the collaborators before
 * fetchForLaunch is called.
 */
package com.talvolia.service;

import android.content.Context;

import com.talvolia.common2.AppConfig;
import com.talvolia.datamodel.BWRegion;
import com.talvolia.datamodel.BWVehicleType;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;

public class FetchDataService implements AppService {

    private Context context;
    private SyncDownService syncDownService;
    private DatabaseService databaseService;
    private RegionService regionService;
    private VehicleService vehicleService;
    private AccountService accountService;

    public void initialize(Context context, DatabaseService databaseService, RegionService regionService,
                           VehicleService vehicleService, AccountService accountService, SyncDownService syncDownService) {
        this.context = context;
        this.databaseService = databaseService;
        this.regionService = regionService;
        this.vehicleService = vehicleService;
        this.syncDownService = syncDownService;
        this.accountService = accountService;
    }

    /**
     * Wraps the caller's callback so errors are logged before being forwarded.
     */
    public void fetchForLaunch(final FetchCallback callback) {
        fetchAccount(new FetchCallback() {

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {
                Diag.d("FetchDataService", "fetchDataForLaunch error:" + message);
                callback.onError(message);
            }
        });
    }

    private void fetchAccount(final FetchCallback callback) {
        // Without a stored client config, the chain waits for the query. Otherwise it calls
        // fetchClientConfig and continues immediately, without waiting for any result.
        if (accountService.getClientConfig() == null) {
            accountService.queryClientConfigs(new AccountService.ConfigCallback() {

                @Override
                public void onSuccess() {
                    fetchRegion(callback);
                }

                @Override
                public void onFailure(String message) {
                    callback.onError(message);
                }
            });

        } else {
            accountService.fetchClientConfig();
            fetchRegion(callback);
        }
    }

    private void fetchRegion(final FetchCallback callback) {
        // A missing region is fetched and awaited. An existing one gets refreshRegion and the
        // chain continues at once.
        if (regionService.getRegion() == null) {
            regionService.fetchRegion(new RegionService.RegionCallback() {

                @Override
                public void onSuccess(BWRegion region) {
                    fetchVehicleType(callback);
                }

                @Override
                public void onFailure(String message) {
                    callback.onError(message);
                }
            });

        } else {
            regionService.refreshRegion();
            fetchVehicleType(callback);
        }
    }

    private void fetchVehicleType(final FetchCallback callback) {

        boolean vehicleTypeEnabled = AppConfig.isVehicleTypeEnabled(context);
        PreferenceStore prefs = SharedPreferenceStore.getInstance(context);
        BWVehicleType vehicleType = prefs.getObject("keyVehicleType", BWVehicleType.class);

        // Vehicle makes are fetched only when the feature is enabled and no vehicle type is stored
        // under "keyVehicleType". In every other case this step is skipped.
        if (vehicleTypeEnabled && vehicleType == null) {
            vehicleService.fetchVehicleMakes(new VehicleService.VehicleCallback() {
                @Override
                public void onSuccess() {
                    fetchVehicles(callback);
                }

                @Override
                public void onFailure(String message) {
                    callback.onError(message);
                }
            });
        } else {
            fetchVehicles(callback);
        }
    }

    private void fetchVehicles(final FetchCallback callback) {

        // When the database reports no vehicle classes, they are loaded and awaited. Otherwise
        // they are refreshed and the chain continues.
        if (!databaseService.hasVehicleClasses()) {

            vehicleService.loadVehicleClasses(new VehicleService.VehicleCallback() {

                @Override
                public void onSuccess() {
                    fetchProfile(callback);
                }

                @Override
                public void onFailure(String message) {
                    callback.onError(message);
                }
            });

        } else {
            vehicleService.refreshVehicleClasses();
            fetchProfile(callback);
        }
    }

    private void fetchProfile(final FetchCallback callback) {
        // A missing identity config is fetched and awaited. Otherwise fetchIdentity is called and
        // the chain moves on.
        if (accountService.getIdentityConfig() == null) {
            accountService.fetchIdentityData(new AccountService.ConfigCallback() {

                @Override
                public void onSuccess() {
                    fetchSettings(callback);
                }

                @Override
                public void onFailure(String message) {
                    callback.onError(message);
                }
            });
        } else {
            accountService.fetchIdentity();
            fetchSettings(callback);
        }
    }

    private void fetchSettings(final FetchCallback callback) {
        // The last step. Its outcome goes straight to the caller's callback.
        syncDownService.syncDown(new SyncDownService.SyncDownCallback() {

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Result of the launch chain: onSuccess after sync-down, or onError with the failing step's
     * message.
     */
    public interface FetchCallback {
        void onSuccess();

        void onError(String message);
    }
}
