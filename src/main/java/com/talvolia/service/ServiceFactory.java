/*
 * Builds one instance of each app service, wires them together through their init methods, and
 * hands them out by integer code. The first getInstance call constructs everything with the
 * context it is given; every later call returns that same factory and ignores its context.
 * initServices depends on order, since each setup method passes fields that earlier setups filled,
 * so a service created too early would receive null collaborators.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.Log;

import com.talvolia.base.BaseFragmentHolder;
import com.mivaren.context.Diag;

public class ServiceFactory {
    /**
     * volatile makes the fully initialized factory visible to threads that read it outside the
     * synchronized block.
     */
    private static volatile ServiceFactory instance;

    public static ServiceFactory getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once built, and the inner one
        // stops a thread that waited on the lock from building a second factory.
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    Diag.d("ServiceFactory", "ServiceFactory init");
                    ServiceFactory factory = new ServiceFactory();
                    factory.initServices(context);
                    // Published only after initServices returns, so the unsynchronized fast path
                    // never sees a half-wired factory.
                    instance = factory;
                }
            }
        }
        return instance;
    }

    private TripService tripService;
    private DatabaseService databaseService;
    private VehicleService vehicleClassService;

    private RegionService regionService;
    private AccountService accountService;
    private FetchDataService fetchDataService;
    private SyncUpService syncUpService;
    private SyncDownService syncDownService;
    private AnalyticsService analyticsService;
    private OrganizationService groupService;
    private UnitFormatter distanceService;
    private ChatService chatService;
    private ThemeManager themeService;
    private ScoreService scoreService;
    private VinliService vinliService;
    private JobService jobService;
    private IdentityService comService;
    private BaseFragmentHolder appInitializer;

    /**
     * Example of the ordering rule: setupCom must precede setupChat, setupTheme, setupScore and
     * setupVinli, which all receive comService; moving setupSignin above setupTheme would hand
     * AccountService a null ThemeManager.
     */
    private void initServices(Context context) {
        setupDatabase(context);
        setupDistance();
        setupRegion(context);

        setupAnalytics(context);
        // IdentityService needs the DatabaseService built above.
        setupCom(context, databaseService);

        setupSyncUp(databaseService);
        setupVehicleClass(context, databaseService);

        setupChat(context, comService);
        setupTheme(context, comService);
        setupScore(context, comService);
        setupVinli(context, comService);
        setupAppInitializer(context);

        // OrganizationService takes ScoreService, so it comes after setupScore.
        setupGroup(context, databaseService, scoreService);
        setupSignin(context, comService, themeService);

        // Trip needs the group and distance services; sync-down then needs group, vehicle and
        // trip; fetch-data needs account and sync-down, so these three must stay in this order.
        setupTrip(context, databaseService, groupService, distanceService);
        setupSyncDown(context, groupService, vehicleClassService, tripService);
        setupFetchData(context, databaseService, regionService, vehicleClassService, accountService, syncDownService);

        setupJob(context, groupService);//make sure last
    }

    /**
     * Each setup method builds its service only when the field is still null, so a repeated call
     * keeps the existing instance.
     */
    private void setupDatabase(Context context) {
        Log.d("ServiceFactory", "setupDatabaseService init");
        if (databaseService == null) {
            databaseService = new DatabaseService();
            databaseService.initialize(context);
        }
    }

    private void setupDistance() {
        Log.d("ServiceFactory", "setupDistanceMeasurementService init");
        if (distanceService == null) {
            distanceService = new UnitFormatter();
            distanceService.reset();
        }
    }

    private void setupRegion(Context context) {
        Log.d("ServiceFactory", "setupRegionService init");
        if (regionService == null) {
            regionService = new RegionService();
            regionService.init(context);
        }
    }

    private void setupAnalytics(Context context) {
        Log.d("ServiceFactory", "setupAnalyticsService init");
        if (analyticsService == null) {
            analyticsService = new AnalyticsService();
            analyticsService.init(context);
        }
    }

    private void setupSyncUp(DatabaseService dbService) {
        Log.d("ServiceFactory", "setupSyncUpService init");
        if (syncUpService == null) {
            syncUpService = new SyncUpService();
            syncUpService.setDatabaseService(dbService);
        }
    }

    private void setupVehicleClass(Context context, DatabaseService databaseService) {
        Log.d("ServiceFactory", "setupVehicleClassService init");
        if (vehicleClassService == null) {
            vehicleClassService = new VehicleService();
            vehicleClassService.initialize(context, databaseService);
        }
    }

    private void setupChat(Context context, IdentityService comService) {
        Log.d("ServiceFactory", "setupChatService init");
        if (chatService == null) {
            chatService = new ChatService();
            chatService.setContext(context, comService);
        }
    }

    private void setupTheme(Context context, IdentityService comService) {
        Log.d("ServiceFactory", "setupThemeService init");
        if (themeService == null) {
            themeService = new ThemeManager();
            themeService.init(context, comService);
        }
    }

    private void setupScore(Context context, IdentityService comService) {
        Log.d("ServiceFactory", "setupScoreService init");
        if (scoreService == null) {
            scoreService = new ScoreService();
            scoreService.initialize(context, comService);
        }
    }

    private void setupVinli(Context context, IdentityService comService) {
        Log.d("ServiceFactory", "setupVinliService init");
        if (vinliService == null) {
            vinliService = new VinliService();
            vinliService.initialize(context, comService);
        }
    }

    private void setupAppInitializer(Context context) {
        Log.d("ServiceFactory", "setupVinliService init");
        if (appInitializer == null) {
            appInitializer = new BaseFragmentHolder();
            appInitializer.register(context);
        }
    }

    private void setupGroup(Context context, DatabaseService databaseService, ScoreService scoreService) {
        Log.d("ServiceFactory", "setupGroupService init");
        if (groupService == null) {
            groupService = new OrganizationService();
            groupService.init(context, databaseService, scoreService);
        }
    }

    private void setupSignin(Context context, IdentityService comService, ThemeManager themeService) {
        Log.d("ServiceFactory", "setupSigninService init");
        if (accountService == null) {
            accountService = new AccountService();
            accountService.initialize(context, comService, themeService);
        }
    }

    private void setupTrip(Context context, DatabaseService databaseService, OrganizationService groupService, UnitFormatter distanceService) {
        Log.d("ServiceFactory", "setupTripService init");
        if (tripService == null) {
            tripService = new TripService();
            tripService.initialize(context, groupService, databaseService, distanceService);
        }
    }

    private void setupSyncDown(Context context, OrganizationService groupService, VehicleService vehicleClassService, TripService tripService) {
        Log.d("ServiceFactory", "setupSyncDownService init");
        if (syncDownService == null) {
            syncDownService = new SyncDownService();
            syncDownService.initialize(context, groupService, vehicleClassService, tripService);
        }
    }

    private void setupCom(Context context, DatabaseService databaseService) {
        Log.d("ServiceFactory", "setupComService init");
        if (comService == null) {
            comService = new IdentityService();
            comService.initialize(context, databaseService);
        }
    }

    private void setupFetchData(Context context, DatabaseService databaseService, RegionService regionService,
                                VehicleService vehicleClassService, AccountService accountService, SyncDownService syncDownService) {
        Log.d("ServiceFactory", "setupFetchDataService init");
        if (fetchDataService == null) {
            fetchDataService = new FetchDataService();
            fetchDataService.initialize(context, databaseService, regionService, vehicleClassService, accountService, syncDownService);
        }
    }

    private void setupJob(Context context, OrganizationService groupService) {
        Log.d("ServiceFactory", "setupJobService init");
        if (jobService == null) {
            jobService = new JobService();
            jobService.init(context, groupService);
        }
    }

    /**
     * Returns the service registered for the code, or null for any code not listed: getService(23)
     * gives accountService while getService(1) gives null. After initServices completes every
     * listed field holds an instance, since each setup assigns one when null; each field's type
     * must be an AppService for these returns to compile.
     */
    public AppService getService(int service) {
        switch (service) {
            case 15: { return databaseService; }
            case 17: { return vehicleClassService; }
            case 18: { return regionService; }
            case 25: { return analyticsService; }
            case 19: { return syncUpService; }
            case 2: { return groupService; }
            case 10: { return distanceService; }
            case 23: { return accountService; }
            case 16: { return tripService; }
            case 20: { return syncDownService; }
            case 24: { return fetchDataService; }
            case 13: { return comService; }
            case 26: { return chatService; }
            case 29: { return themeService; }
            case 27: { return scoreService; }
            case 28: { return vinliService; }
            case 30: { return appInitializer; }
            case 31: { return jobService; }
        }
        return null;
    }
}
