/*
 * Acts as the Android Application object: on creation it starts crash reporting, app services and
 * chat, then listens on a local broadcast for the engine SDK's lifecycle codes, which set the
 * alert flags and show or clear the matching system notifications. startEngine checks the stored
 * credentials, creates notification channels and initializes the engine, first destroying it when
 * the requested drive-detection mode differs from the stored one. The state-0 broadcast, not the
 * Init callback, calls onEngineStarted, which registers the listeners and arms a repeating sync
 * alarm; stopEngine undoes these, clears user data in a list of services and destroys the engine.
 * The keyIsEngineRunning and keyManualDriveDetection preferences carry engine state between these
 * steps, and navigateTo maps a requested tab to an activity, falling back to the score tab when
 * that tab is switched off.
 */
package com.talvolia.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talvolia.activities.JobsActivity;
import com.talvolia.activities.LayerAnnouncementsListActivity;
import com.talvolia.activities.LayerConversationsListActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.cache.CacheCleaner;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.ComponentInitializer;
import com.talvolia.common2.Tab;
import com.talvolia.common2.TabNavigator;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.http.Routes;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.layer.LayerPushNotificationReceiver;
import com.talvolia.receiver.SyncReceiver;
import com.talvolia.service.AccountService;
import com.talvolia.service.AnalyticsService;
import com.talvolia.service.ChatService;
import com.talvolia.service.IdentityService;
import com.talvolia.service.CrashReporter;
import com.talvolia.service.JobService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.RegionService;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.TripService;
import com.talvolia.service.VinliService;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityListener;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;
import com.mivaren.context.LocationManager;
import com.mivaren.context.TelematicsEvent;
import com.mivaren.context.TelematicsEventListener;
import com.zeekgps.bw.R;

/**
 * Application object that starts and stops the Mivaren engine, reacts to its lifecycle
 * broadcasts, shows and clears the permission alerts, and routes navigation between the main tabs.
 */
public class BWApplication extends MultiDexApplication implements TabNavigator {

    /**
     * Set by setSyncTimer and kept so that stopEngine can cancel the same alarm; null means no
     * alarm is armed by this object.
     */
    private PendingIntent syncIntent;
    /**
     * The three listeners are held so stopEngine can unregister the exact instances; each engine
     * start replaces them with new ones.
     */
    private ActivityListener activityListener;
    private TelematicsEventListener telematicsListener;
    private LocationListener locationListener;

    /**
     * In-memory flag read by navigateTo; it is set only through the setter and is separate from
     * the keyManualDriveDetection preference that the engine code reads and writes.
     */
    private boolean manualDriveDetection = false;

    /**
     * Wall-clock milliseconds at which onCreate ran, or 0 before that.
     */
    private long startTime = 0L;

    /**
     * These flags start optimistic and are changed only by the lifecycle broadcast receiver, so
     * they reflect the last code the SDK sent.
     */
    private boolean gpsEnabled = true;
    private boolean locationPermissionGranted = true;
    private boolean pushPermissionGranted = true;
    private boolean powerSaveMode = false;
    private boolean sdkUpdateRequired = false;


    /**
     * Each alert kind maps to one fixed notification id in showPermissionNotification and
     * cancelPermissionNotification; PERM_PUSH has no notification.
     */
    private enum AlertType {
        GPS,
        PERM_LOC,
        PERM_PUSH,
        POWER
    }


    /** GETTERS / SETTERS **/

    public long getStartTime() { return this.startTime; }
    public boolean isGpsEnabled() { return this.gpsEnabled; }
    public boolean isPushPermissionGranted() { return this.pushPermissionGranted; }
    public boolean isPowerSaveMode() { return this.powerSaveMode; }
    public boolean isSdkUpdateRequired() { return this.sdkUpdateRequired; }

    public boolean isManualDriveDetection() {
        return manualDriveDetection;
    }

    public void setManualDriveDetection(boolean manualDriveDetection) {
        this.manualDriveDetection = manualDriveDetection;
    }


    /**
     * Order matters: crash reporting is started before services, and the ServiceFactory singleton
     * is created before chat and before any callback looks services up by id.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Diag.w("BWApplication", "onCreate");

        // Captured first so getStartTime reflects process start as closely as possible.
        this.startTime = System.currentTimeMillis();

        final Context context = getApplicationContext();

        // Crash reporting is set up on a background executor, so the lines that follow may run
        // before the default exception handler is installed.
        initDefaults();
        initCrashReporting(context);

        // Start app services
        ComponentInitializer.initialize(context);
        // Backend routes are loaded before the service singleton is built.
        Routes.loadBackendUrl(context);

        // On initialise le singleton de ServiceFactory
        ServiceFactory.getInstance(context);

        // Start chat
        ChatService.initLayer(this);

        //-----------------------------------------------------------------------------
        // On écoute les broadcast de notification de nouveaux événements du Mivaren SDK
            android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(
                new BroadcastReceiver() {
                    // The receiver is never unregistered here, so it keeps reacting for the life
                    // of the application object; it runs on the main thread as
                    // LocalBroadcastManager delivers there.
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        // A missing state extra reads as 0 and is treated as a successful start;
                        // codes not listed fall through without effect.
                        switch (intent.getIntExtra("state",0) ) {
                            // Only this code triggers onEngineStarted, so listener registration
                            // and the sync alarm depend on the broadcast arriving, not on the Init
                            // callback.
                            case 0: // (start ok)
                                Diag.i("BWApplication", "Engine start OK ");
                                onEngineStarted();
                                break;

                            // Start failures are only logged here; the Init callback in initEngine
                            // separately marks the engine stopped.
                            case 1: // (start erreur)
                                String err = intent.getStringExtra("message");
                                Diag.i("BWApplication","Engine start KO reason "+intent.getIntExtra("reason",0)+": "+err);
                                break;

                            // The restart reuses the mode from preferences, not the in-memory
                            // field, and passes no listener, so its outcome is only logged.
                            case 2: // (will restart)
                                Diag.i("BWApplication","Engine will restart...");
                                // Defaults to automatic detection (false) when the preference was
                                // never written.
                                boolean manualDriveDetection = SharedPreferenceStore.getInstance(context).getBoolean("keyManualDriveDetection", false);
                                startEngine(manualDriveDetection, null);
                                break;

                            // Locations
                            case 10:
                                // Codes come in set/clear pairs: the even code clears a condition
                                // and cancels its notification, the odd code raises it and shows
                                // the notification.
                                Diag.i("BWApplication","GPS_ENABLED");
                                gpsEnabled = true;
                                cancelPermissionNotification(AlertType.GPS);
                                break;
                            case 11:
                                Diag.i("BWApplication","GPS_DISABLED");
                                gpsEnabled = false;
                                showPermissionNotification(AlertType.GPS);
                                break;

                            // Permissions Localisation
                            case 20:
                                Diag.i("BWApplication","LOCATION_PERMISSION_GRANTED");
                                locationPermissionGranted = true;
                                cancelPermissionNotification(AlertType.PERM_LOC);
                                break;
                            case 21:
                                Diag.i("BWApplication","LOCATION_PERMISSION_DENIED");
                                locationPermissionGranted = false;
                                showPermissionNotification(AlertType.PERM_LOC);
                                break;

                            // Power saving mode
                            case 30:
                                // Power saving inverts the pattern: 30 turns the mode on and shows
                                // the alert, 31 turns it off and cancels it.
                                Diag.i("BWApplication","POWER_SAVE_MODE_ENABLED");
                                powerSaveMode = true;
                                showPermissionNotification(AlertType.POWER);
                                break;
                            case 31:
                                Diag.i("BWApplication","POWER_SAVE_MODE_DISABLED");
                                powerSaveMode = false;
                                cancelPermissionNotification(AlertType.POWER);
                                break;

                            // Permissions Push
                            case 40:
                                Diag.i("BWApplication","PUSH_PERMISSION_GRANTED");
                                pushPermissionGranted = true;
                                cancelPermissionNotification(AlertType.PERM_PUSH);
                                break;
                            case 41:
                                Diag.i("BWApplication","PUSH_PERMISSION_DENIED");
                                pushPermissionGranted = false;
                                showPermissionNotification(AlertType.PERM_PUSH);
                                break;

                            // Mise à jour SDK
                            case 50:
                                // SDK update codes only change the flag read by
                                // isSdkUpdateRequired; no notification is shown.
                                Diag.i("BWApplication","SDK_UP_TO_DATE");
                                sdkUpdateRequired = false;
                                break;
                            case 51:
                                Diag.i("BWApplication","SDK_UPDATE_MANDATORY");
                                sdkUpdateRequired = true;
                                break;
                            // Code 52 sets the same flag as 51, so a caller cannot tell them apart
                            // through isSdkUpdateRequired.
                            case 52:
                                Diag.i("BWApplication","SDK_UPDATE_AVAILABLE");
                                sdkUpdateRequired = true;
                                break;
                        }
                    }
                },
                    //---------------------------------------------------
                    new IntentFilter("com.tourmalinelabs.engine.LIFECYLCE")
            );
    }

    /**
     * Reports through the listener, which may be null; success is reported either at once or after
     * the engine's Init callback.
     */
    public void startEngine(boolean isManualDriveActivated, CompletionListener listener) {

        Diag.i("BWApplication", "startEngine");

        final Context context = getApplicationContext();

        // Example: engine initialized with stored manual=false and a request for true leads to
        // Destroy, then initEngine(true), and the preference becomes true only when that Init
        // succeeds.
        if (Engine.IsInitialized()) {
            // The stored preference stands for the running engine's mode; it is written only by a
            // successful Init and reset by stopEngine.
            boolean isEngineManual = SharedPreferenceStore.getInstance(context).getBoolean("keyManualDriveDetection", false);
            if (isEngineManual == isManualDriveActivated) {
                Diag.w("BWApplication", "Engine is already running");
                // No reinitialization happens in this case, so onEngineStarted is not called
                // again.
                if (listener != null) listener.OnSuccess();
            } else {
                Diag.d("BWApplication", "Engine restart: " + (isManualDriveActivated ? "Manual Drive Detection" : " Automatic Drive Detection"));

                CompletionListener destroyListener = new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        Diag.d("BWApplication", "Engine Destroy OK");
                        // The running flag is cleared before reinitializing, and stays false if
                        // the following Init fails.
                        SharedPreferenceStore.getInstance(context).putBoolean("keyIsEngineRunning", false);
                        initEngine(isManualDriveActivated, listener);
                    }

                    @Override
                    public void OnFail(int i, String s) {
                        Diag.d("BWApplication", "Engine Destroy KO");
                        // On a destroy failure the old engine is left as it was and initEngine is
                        // not called.
                        if (listener != null) listener.OnFail(i,s);
                    }
                };

                Engine.Destroy(context, destroyListener);
            }
        } else {
            // An uninitialized engine goes straight to Init, whatever the stored mode says.
            initEngine(isManualDriveActivated, listener);
        }


    }

    /**
     * Fails early with error code 0 and a message "2" for an invalid username or "3" for an
     * invalid password, before any channel or engine work is done.
     */
    private void initEngine(boolean isManualDriveActivated, final CompletionListener listener) {
        final Context context = getApplicationContext();
        final ServiceFactory serviceFactory = ServiceFactory.getInstance(context);

        // The service is looked up by id and cast; a wrong id would throw ClassCastException here.
        AccountService accountService = (AccountService) serviceFactory.getService(23);

        final String username = accountService.getUsername();
        if (!AccountService.isValidUsername(username)) {
            if (listener != null) {
                listener.OnFail(0, String.valueOf(2));
            }
            return;
        }

        final String password = accountService.getPassword();
        if (!AccountService.isValidPassword(password)) {
            if (listener != null) {
                listener.OnFail(0, String.valueOf(3));
            }
            return;
        }

        //----------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel, to allow several channels in API 26 (Android O and +)
            NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The foreground channel has no importance so its ongoing notification stays silent,
            // while the alert channel is high importance for the permission alerts.
            NotificationChannel notifChannel = new NotificationChannel("background-run-notif-channel-id", getText(R.string.foreground_notification_channel_title), NotificationManager.IMPORTANCE_NONE);
            notifChannel.setShowBadge(false); // no cercle rouge

            NotificationChannel notifChannelAlert = new NotificationChannel("notif-channel-id-alert", getString(R.string.Alerts), NotificationManager.IMPORTANCE_HIGH);
            notifChannelAlert.setShowBadge(true); // cercle rouge + son pour les alertes importantes

            // Channels with these three ids are deleted when present, then both channels used by
            // this class are created; creating a channel whose id already exists is allowed by the
            // platform.
            if (notifManager != null) {

                // Suppression des anciens channels
                NotificationChannel existingNotifChannelGPS = notifManager.getNotificationChannel("notif-channel-id-gps");
                if (existingNotifChannelGPS != null) notifManager.deleteNotificationChannel("notif-channel-id-gps");

                NotificationChannel existingNotifChannelPerm = notifManager.getNotificationChannel("notif-channel-id-permission");
                if (existingNotifChannelPerm != null) notifManager.deleteNotificationChannel("notif-channel-id-permission");

                NotificationChannel existingNotifChannelPower = notifManager.getNotificationChannel("notif-channel-id-power");
                if (existingNotifChannelPower != null) notifManager.deleteNotificationChannel("notif-channel-id-power");

                notifManager.createNotificationChannel(notifChannel);
                notifManager.createNotificationChannel(notifChannelAlert);
            }
        }

        //----------------------------------------------------------------------------------

        // Used by SDK to build notification for the foreground service.
        Notification notification = new NotificationCompat.Builder(this, "background-run-notif-channel-id")
                .setContentTitle(getText(com.wang.avi.R.string.app_name))
                .setContentText(getText(R.string.foreground_notification_content_text))
                .setSmallIcon(R.drawable.ic_foreground_notification)
                .setPriority(Notification.PRIORITY_MIN)
                .build();



        // Engine.Init below passes the negation of the manual flag, so a manual request (true) is
        // sent as false and an automatic one as true.
        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.d("BWApplication", "Engine started, proceeding with app");
                // The mode is persisted only here, after Init succeeds, which is what startEngine
                // later compares against.
                SharedPreferenceStore.getInstance(context).putBoolean("keyManualDriveDetection", isManualDriveActivated);

                if (listener != null) {
                    listener.OnSuccess();
                }
            }

            @Override
            public void OnFail(int errorCode, String errorMessage) {
                Diag.d("BWApplication", "Engine start failed:" + errorMessage);
                // On failure the running flag is cleared and the caller's message becomes "1-"
                // plus the code, so engine error 7 is reported as "1-7".
                markEngineStopped(context);
                if (listener != null) {
                    listener.OnFail(errorCode, String.valueOf(1) + "-" + String.valueOf(errorCode));
                }
            }
        };

        // Initialization of the Engine
        Engine.Init(context, AppConfig.getMivarenApiKey(context), username, password, !isManualDriveActivated, notification, completionListener);
    }

    /**
     * Runs on each state-0 broadcast, including after an engine restart, so every listener and the
     * sync alarm are registered again each time.
     */
    private void onEngineStarted() {
        final Context context = getApplicationContext();
        // Marks the engine running before anything else, so the flag is set even if a later step
        // throws.
        SharedPreferenceStore.getInstance(context).putBoolean("keyIsEngineRunning", true);

        // [INIT] Send user info
        final AccountService accountService = (AccountService) ServiceFactory.getInstance(context).getService(23);
        // The account load is asynchronous: updateLanguage runs only after it succeeds, while
        // sendUserInfo below runs immediately with whatever is already stored.
        accountService.loadUserAccount(new AccountService.AccountCallback() {
            @Override
            public void onSuccess() {
                accountService.updateLanguage();
            }
            @Override
            public void onFailure(TTErrorContainer error) {
            }
        });

        // Set user info
        sendUserInfo();

        // Start Fleet Manager
        FleetManager.Start();

        // Start activity listener (driving events)
        startActivityListener();

        // Start location listener
        startLocationListener();

        // Start telematics listener
        if (AppConfig.isTelematicsEnabled(context)) {
            // Telematics events are subscribed to only when the app config enables them; otherwise
            // telematicsListener keeps its previous value.
            startTelematicsListener();
        }

        // Set sync timer
        setSyncTimer();
    }

    /**
     * Used by the Init failure path; unlike stopEngine it leaves the drive-detection preference
     * untouched.
     */
    private void markEngineStopped(Context context) {
        SharedPreferenceStore.getInstance(context).putBoolean("keyIsEngineRunning", false);
    }

    /**
     * Pushes the stored username, consumer id, region label, work-hours flag and drive mode to
     * analytics, and the username to the crash reporter.
     */
    private void sendUserInfo() {
        Context context = getApplicationContext();
        PreferenceStore preferenceStore = SharedPreferenceStore.getInstance(context);
        String userEmail = preferenceStore.getString("keyUsername");
        int userID = preferenceStore.getInt("keyConsumerID");

        final ServiceFactory serviceFactory = ServiceFactory.getInstance(context);
        AnalyticsService analyticsService = (AnalyticsService) serviceFactory.getService(25);
        RegionService regionService = (RegionService) serviceFactory.getService(18);
        OrganizationService organizationService = (OrganizationService) serviceFactory.getService(2);
        boolean isManualDriveDetection = SharedPreferenceStore.getInstance(context).getBoolean("keyManualDriveDetection", false);

        // This crash key is set even when the email is null, unlike the analytics properties
        // below.
        CrashReporter.setCustomKey("User Email", userEmail);

        // Send those informations only when they are available.
        if (userEmail != null && regionService.getRegion() != null) {
            // The region is read twice, so it must not change between the null check and getLabel.
            analyticsService.setUserProperties(String.valueOf(userID), userEmail, regionService.getRegion().getLabel(), organizationService.hasWorkHoursSchedule(), isManualDriveDetection);
        }
    }

    private void startActivityListener() {
        Diag.i("BWApplication", "startActivityListener");

        // Each drive event is forwarded to the trip service, which is looked up on every event
        // rather than cached.
        activityListener = new ActivityListener() {
            @Override
            public void OnEvent(ActivityEvent event) {

                final Context context = getApplicationContext();
                final ServiceFactory serviceFactory = ServiceFactory.getInstance(context);
                TripService tripService = (TripService) serviceFactory.getService(16);

                Diag.d("BWApplication", "Got activity event: " + event.toString());
                tripService.onActivityEvent(event);
            }

            @Override
            public void RegisterSucceeded() {
                Diag.i("BWApplication", "startActivityListener OK");
            }

            @Override
            public void RegisterFailed(int errorCode) {
                Diag.i("BWApplication", "startActivityListener KO: "+errorCode);
            }
        };

        ActivityManager.RegisterDriveListener(activityListener);
    }

    private void startLocationListener() {
        Diag.d("BWApplication", "startLocationListener");

        // Location updates are only logged; no other code here uses them.
        locationListener = new LocationListener() {
            @Override
            public void OnLocationUpdated(Location location) {
                Diag.d("BWApplication", "Got location: " + location);
            }

            @Override
            public void RegisterSucceeded() {
                Diag.d("BWApplication", "startLocationListener OK");
            }

            @Override
            public void RegisterFailed(int errorCode) {
                Diag.d("BWApplication", "startLocationListener KO: "+errorCode);
            }
        };

        LocationManager.RegisterLocationListener(locationListener);
    }

    private void startTelematicsListener() {
        Diag.d("BWApplication", "startTelematicsListener");

        // Telematics events are only logged with their trip id, time and duration.
        telematicsListener = new TelematicsEventListener() {

            @Override
            public void OnEvent(TelematicsEvent telematicsEvent) {

                Diag.d("BWApplication", "Got telematics event: " + telematicsEvent.getTripId() + ", " + telematicsEvent.getTime() + ", " + telematicsEvent.getDuration());
            }

            @Override
            public void RegisterSucceeded() {
                Diag.d("BWApplication", "startTelematicsListener OK");
            }

            @Override
            public void RegisterFailed(int errorCode) {
                Diag.d("BWApplication", "startTelematicsListener KO: "+errorCode);
            }
        };

        ActivityManager.RegisterTelematicsEventListener(telematicsListener);
    }

    /**
     * Request code 1 with no flags returns the same PendingIntent for the same target, so calling
     * this again replaces the existing alarm instead of adding one.
     */
    private void setSyncTimer() {
        Diag.d("BWApplication", "setSyncTimer with the SyncReceiver");

        final Context context = getApplicationContext();
        Intent intent = new Intent(context, SyncReceiver.class);
        syncIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Inexact repeating lets the system batch the wakeups, so syncs may drift from the nominal
        // schedule.
        if (alarmManager != null) {
            // first sync after 5 seconds, then every 2 hours
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000L, 7200000L, syncIntent);
        }
    }

    /**
     * Tears down in order: sync alarm, per-service user data, cache, listeners, then an
     * asynchronous engine destroy whose outcome only affects the stored flags.
     */
    public void stopEngine() {
        final Context context = getApplicationContext();

        // The alarm is cancelled and the field cleared only when both the intent and the
        // AlarmManager are present.
        if (syncIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(syncIntent);
                syncIntent = null;
            }
        }

        // Clear all user info from the services
        final ServiceFactory serviceFactory = ServiceFactory.getInstance(context);
        ((AnalyticsService) serviceFactory.getService(25)).onLogout();
        ((ChatService) serviceFactory.getService(26)).stopChatAsync();
        ((ScoreService) serviceFactory.getService(27)).clearCache();
        ((OrganizationService) serviceFactory.getService(2)).clearAll();

        ((VinliService) serviceFactory.getService(28)).clearAccessToken();
        ((ThemeManager) serviceFactory.getService(29)).clearThemeCache();
        ((TripService) serviceFactory.getService(16)).resetRemainingDistance();
        ((JobService) serviceFactory.getService(31)).reset();
        ((IdentityService) serviceFactory.getService(13)).logout();
        ((AccountService) serviceFactory.getService(23)).clearIdentity();

        // Local caches are cleared after the services drop their user data and before the engine
        // is destroyed.
        CacheCleaner.clearCache(context);

        // Listeners are unregistered but their fields keep the old instances until the next start
        // replaces them.
        if (activityListener != null) {
            ActivityManager.UnregisterDriveListener(activityListener);
        }

        if (locationListener != null) {
            LocationManager.UnregisterLocationListener(locationListener);
        }

        if (telematicsListener != null) {
            ActivityManager.UnregisterTelematicsEventListener(telematicsListener);
        }

        // Try to destroy engine
        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.d("BWApplication", "Engine Destroy OK");

                // Both preferences are reset only on a successful destroy, so the next startEngine
                // sees automatic mode and a stopped engine.
                SharedPreferenceStore.getInstance(context).putBoolean("keyIsEngineRunning", false);
                SharedPreferenceStore.getInstance(context).putBoolean("keyManualDriveDetection", false);
            }

            @Override
            public void OnFail(int errorCode, String errorMessage) {
                // On failure the stored flags keep their previous values.
                Diag.d("BWApplication", "Engine Destroy KO");
            }
        };
        Engine.Destroy(context, completionListener);
    }

    /**
     * Does nothing without an API session; a null client config turns chat off but keeps
     * announcements on.
     */
    public void refreshChatNotifications() {
        Context context = getApplicationContext();
        ServiceFactory serviceFactory = ServiceFactory.getInstance(context);
        AccountService accountService = (AccountService) serviceFactory.getService(23);
        if (!accountService.hasApiSession()) {
            return;
        }

        BWClientConfig clientConfig = accountService.getClientConfig();
        boolean chatEnabled = clientConfig != null && clientConfig.showChat();
        // The defaults differ on purpose of the check: chat needs an explicit true, announcements
        // only need not to be switched off.
        boolean announcementsEnabled = clientConfig == null || clientConfig.showAnnouncements();
        if (chatEnabled) {
            LayerPushNotificationReceiver.setupChatNotifications(context);
        }
        if (announcementsEnabled) {
            LayerPushNotificationReceiver.setupAnnouncementNotifications(context);
        }
    }

    /**
     * use this method to navigate from an activity to another
     */
    @Override
    public void navigateTo(Activity activity, Tab tab) {
        // A null activity or a missing API session ends the call without navigating.
        if (activity == null) {
            return;
        }

        Context context = getApplicationContext();
        // Example: a non-debug build in automatic drive mode asking for LOCATIONS is sent to
        // SCORE.
        if (!AppConfig.isDebugEnabled(context) && !isManualDriveDetection() && tab == Tab.LOCATIONS) {
            tab = Tab.SCORE;
        }

        AccountService accountService = (AccountService) ServiceFactory.getInstance(context)
                .getService(23);

        if (!accountService.hasApiSession()) {
            return;
        }

        BWClientConfig clientConfig = accountService.getClientConfig();

        // With a null config, chat is off and announcements are on, so MESSAGES stays reachable
        // through the announcements list.
        boolean chatEnabled = clientConfig != null && clientConfig.showChat();
        boolean announceEnabled = clientConfig == null || clientConfig.showAnnouncements();
        if (!chatEnabled && !announceEnabled && tab == Tab.MESSAGES) {
            tab = Tab.SCORE;
        }

        // A null config leaves the jobs tab enabled.
        boolean jobEnabled = clientConfig == null || clientConfig.showJobify();
        if (!jobEnabled && tab == Tab.JOBS) {
            tab = Tab.SCORE;
        }

        // TRIPS falls back to SCORE unless the trip tab is enabled in config or manual drive
        // detection is on.
        if (!AppConfig.isTripTabEnabled(context) && !isManualDriveDetection() && tab == Tab.TRIPS) {
            tab = Tab.SCORE;
        }

        Intent intent;
        // Tabs outside this switch end the call without starting anything.
        switch (tab) {
            case SCORE:
                intent = new Intent(activity, ScoreActivity.class);
                break;

            case JOBS:
                intent = new Intent(activity, JobsActivity.class);
                break;

            case TRIPS:
                intent = new Intent(activity, TripsActivity.class);
                break;

            case LOCATIONS:
                intent = new Intent(activity, LomaActivity.class);
                break;

            case MESSAGES:
                // Chat takes precedence; announcements are shown only when chat is off, with an
                // extra that asks that screen to show the tab bar.
                if (chatEnabled) {
                    intent = new Intent(activity, LayerConversationsListActivity.class);
                } else {
                    intent = new Intent(activity, LayerAnnouncementsListActivity.class);
                    intent.putExtra("SHOW_TABS", true);
                }
                break;

            case SETTINGS:
                intent = new Intent(activity, SettingsActivity.class);
                break;

            default:
                return;
        }

        // CLEAR_TOP reuses an instance already on the back stack, and the calling activity is
        // finished so tabs do not pile up.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Zero animations make the switch look like a tab change rather than a new screen.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * All of this work runs on a background executor, so startup does not wait for the crash
     * reporter.
     */
    private void initCrashReporting(final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                // The default handler is process-wide, so it applies to uncaught exceptions on any
                // thread, not only the executor's, and replaces any default handler set earlier.
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        Log.e("BWApplication", "uncaughtException:", e);
                        Diag.e("BWApplication", "uncaughtException:", e);
                        // The handler waits two seconds after logging, then kills the process; an
                        // interruption only shortens the wait.
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e2) {
                            Log.e("BWApplication", "InterruptedException:", e2);
                            Diag.e("BWApplication", "InterruptedException:", e2);
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                // The reporter is initialized after the handler is installed, and the custom keys
                // are attached only after initialization.
                CrashReporter.initialize(context);
                CrashReporter.setCustomKey("Git Branch", "release/Android-TLFleet-prod-13.0.18100101.188");
                CrashReporter.setCustomKey("Git Branch Hash", "2e3dce0fb");
                PreferenceStore preferenceStore = SharedPreferenceStore.getInstance(context);
                CrashReporter.setCustomKey("Git Email", "developer@mail.example");
                CrashReporter.setCustomKey("BW Version", "13.0.18100101.188");
                CrashReporter.setCustomKey("CK Version", "13.0.18100101");
                // A placeholder is recorded when no username is stored, so reports always carry
                // this key.
                if (preferenceStore.contains("keyUsername")) {
                    CrashReporter.setCustomKey("BW username", preferenceStore.getString("keyUsername"));
                } else {
                    CrashReporter.setCustomKey("BW username", "no username!!??");
                }

                // Si l'appli a planté dernièrement, on regarde dans les préférences
                boolean blownUp = preferenceStore.getBoolean("keyDidBlowUp", false);
                // The blow-up flag and its message are read once, logged, and reset, so each
                // recorded crash is reported at most one time.
                if (blownUp) {
                    Diag.d("BWApplication", "App blew up: "+preferenceStore.getString("keyDidBlowUpMessage"));
                    // On remet a zero
                    preferenceStore.putBoolean("keyDidBlowUp", false);
                    preferenceStore.putString("keyDidBlowUpMessage", "");
                }

            }
        });
    }

    /** Affiche une notification d'alerte.
     **  Limitée spécifiquement à :
     **   - GPS : GPS off
     **   - PERM_LOC : permission localisation denied
     **   - POWER : battery save mode on
     **/
    public void showPermissionNotification(BWApplication.AlertType type) {

        // Returns silently when the NotificationManager is unavailable.
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager == null) return;

        // Title, icon and id stay at their defaults only for a type outside the switch; each
        // handled type sets all three.
        String textTitle = "";
        String textContent  = getString(com.wang.avi.R.string.app_name) + " " + getString(R.string.permission_notif_text);
        int intIcon = 0;
        int intNotifId = 0;

        switch(type) {
            case GPS:
                textTitle = getString(R.string.gps_notif_title);
                intIcon = R.drawable.ic_location_off_black;
                intNotifId = 24352;
                break;
            // Push permission has no alert, so this case returns before any notification is built.
            case PERM_PUSH:
                // Pas de notification pour les permissions push
                return;
            case PERM_LOC:
                textTitle = getString(R.string.permission_notif_title);
                intIcon = R.drawable.ic_location_off_black;
                intNotifId = 24354;
                break;
            case POWER:
                textTitle = getString(R.string.power_notif_title);
                intIcon = R.drawable.ic_battery_alert_black;
                intNotifId = 24356;
                break;
        }

        // The large icon is decoded from the same resource as the small-icon choice for the type,
        // so GPS and location permission share one image.
        Bitmap bigIcon = BitmapFactory.decodeResource(getResources(), intIcon);

        // Posts to the high-importance alert channel, which initEngine creates; DEFAULT_ALL adds
        // sound, vibration and lights where the platform still honors defaults.
        Notification notification = new NotificationCompat.Builder(this, "notif-channel-id-alert")
                .setContentTitle((CharSequence) textTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(textContent))
                .setSmallIcon(R.drawable.ic_warning_white)
                .setLargeIcon(bigIcon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        // Each type has its own fixed id, so showing the same alert again replaces the earlier
        // notification instead of adding another.
        notifManager.notify(intNotifId, notification);
    }

    /**
     * Cancels by the same ids that showPermissionNotification uses, so the two switches must stay
     * in step.
     */
    public void cancelPermissionNotification(BWApplication.AlertType type) {

        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager == null) return;

        switch(type) {
            case GPS:
                notifManager.cancel(24352);
                break;
            case PERM_LOC:
                notifManager.cancel(24354);
                break;
            // Nothing to cancel, since no push permission notification is ever shown.
            case PERM_PUSH:
                // Pas de notification pour les permissions push
                break;
            case POWER:
                notifManager.cancel(24356);
                break;
        }

    }


    private void initDefaults() {
    }



}
