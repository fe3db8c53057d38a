/*
 * Runs a background engine inside an Android foreground service and tracks its lifecycle with a
 * static state machine guarded by stateLock. Start sends the service intent, onStartCommand moves
 * the state from SvcStarting to EngStarting and asks EngineManager to start, and the engine
 * callback moves it to Running or back to Stopped, notifying every queued start listener. Stop
 * marks the state Stopping and stops the service, and onDestroy stops the engine, notifies the
 * stop listeners and schedules a heartbeat restart unless Stop asked for the shutdown. The user id
 * and notification channel id are saved in shared preferences so an OS restart can recover them.
 * Lifecycle changes go out as local broadcasts carrying an int "state" extra, and while the
 * service runs each activity resume rechecks device permissions and, at most every 21600 seconds,
 * the SDK update status.
 */
package com.mivaren.context;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.ArrayList;

/**
 * Registered as the application's activity lifecycle callback in onStartCommand and unregistered
 * in onDestroy, and only onActivityResumed does any work.
 */
public class ContextService extends Service implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_AREA = "ContextService";

    /**
     * Preference key for the channel id of the notification given to Start; onStartCommand reads
     * it to build the placeholder foreground notification, and Stop blanks it.
     */
    private static final String NOTIF_CHANNEL_ID_KEY = "TLNotificationChannelIdKey";

    /**
     * Lets each Broadcast helper add its own extras to the intent that Broadcast creates before
     * sending it.
     */
    private interface IntentExtraProvider {
        void putExtras(Intent intent);
    }

    /**
     * The same id is passed to startForeground and to the later nm.notify, so the caller's
     * notification replaces the placeholder rather than adding a second one.
     */
    private static final int NOTIF_ID = 436791;
    /**
     * Used both as the intent extra key and as the preference key, which is what lets
     * GetIntentData fall back from the intent to prefs.
     */
    private static String USER_ID = "TLUserIdKey";

    /**
     * Normal path is Stopped, SvcStarting (Start sent the intent), EngStarting (onStartCommand
     * began the engine), Running; Stop sets Stopping until onDestroy returns to Stopped, and a
     * failed engine start returns to Stopped directly.
     */
    private enum State {
        Stopped,
        SvcStarting,
        EngStarting,
        Running,
        Stopping
    }

    /**
     * Static because the static Start and Stop calls and the service instance all read and change
     * state and both listener lists.
     */
    private static final Object stateLock = new Object();
    private static State state = State.Stopped;
    /**
     * Callers waiting on a start in progress; all are notified and then cleared once the engine
     * start succeeds or fails.
     */
    private static final CompletionListeners startListeners = new CompletionListeners();
    private static final CompletionListeners stopListeners = new CompletionListeners();

    /**
     * Caller-supplied notification held from Start until onDestroy; if it is null when the engine
     * starts, the service leaves the foreground instead of showing it.
     */
    private static Notification notification;

    // Update status gets checked on each app resume event at most this often in seconds.
    private static final long SdkUpdateStatusInterval = 21600L;
    /**
     * Last status broadcast; a new status is broadcast only when it differs from this one.
     */
    private static SdkUpdateStatus sdkCurrentStatus;
    /**
     * Time in epoch millis of the last non-empty update status result; 0 makes the next check run
     * at once.
     */
    private static long lastSdkUpdateStatus = 0;


    /**
     * Reuses the user id that a successful start saved in prefs, so after Stop, which removes it,
     * or before any start, this only logs and returns. The null notification makes setNotificaiton
     * keep whatever notification is already set.
     */
    static public void Restart(final Context context, final String reason) {
        Diag.i(LOG_AREA, "Attempting restart because '" + reason + "'");

        final String userId = prefs(context).getString(USER_ID, null);
        if (userId == null) {
            Diag.w(LOG_AREA, "Can't restart for " + reason + ", user is null");
            return;
        }

        ContextService.Start(context, null, userId, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.i(LOG_AREA, "Restarted engine due to " + reason);
            }

            @Override
            public void OnFail(int error, String desc) {
                Diag.w(LOG_AREA, "Failed to restart for " + reason + " because " + desc + "(" + error + ")");
            }
        });
    }


    static void Start(Context context, Notification notification, String userId, CompletionListener listener) {

        // A nonzero code fails the listener at once without touching the state or the service.
        int errorCode = EngineManager.CheckForErrors(context, userId);
        if(errorCode != 0){
            listener.OnFail(errorCode, "Failed to start engine");
            return;
        }

        Diag.d(LOG_AREA, "InternalStart called with id: " + userId);
        synchronized (stateLock) {
            Diag.i(LOG_AREA, "InternalStart called in state '" + state + "'");

            // Already running: rechecks permissions and the update status, then succeeds at once
            // without queueing the listener.
            if (state == State.Running) {
                EngineManager.CheckForDevicePermissions();
                CheckSdkUpdateStatus(context);
                Diag.i(LOG_AREA, "Already in state '" + state + "' returning.");
                listener.OnSuccess();
                return;
            }

            // Stored before the starting check, so a Start call made while a start is in progress
            // can still supply the notification shown on success.
            setNotificaiton(context, notification);
            startListeners.Add(listener);

            // Only the call that leaves Stopped or Stopping sends the intent; later calls just
            // wait in startListeners.
            if (state == State.SvcStarting || state == State.EngStarting) {
                Diag.i(LOG_AREA, "Already in state '" + state + "' returning ");
                return;
            }

            TransitionToState(State.SvcStarting, "InternalStart cmd");

            Intent intent = GetIntent(context);
            intent.putExtra(USER_ID, userId);
            // From O on, a service started this way must call startForeground soon, which
            // onStartCommand does; before O the wakeful start holds a wake lock that
            // onStartCommand releases with completeWakefulIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Diag.d(LOG_AREA, "startForegroundService");
                context.startForegroundService(intent);
            }
            else {
                Diag.d(LOG_AREA, "startWakefulService");
                WakefulBroadcastReceiver.startWakefulService(context, intent);
            }
        }
    }

    /**
     * Listeners queued here are notified from onDestroy. Removing the saved user id means a sticky
     * OS restart finds no user and stops itself, and Restart does nothing. Setting Stopping tells
     * onDestroy to cancel the heartbeat rather than schedule one.
     */
    public static void Stop(Context context, CompletionListener listener) {
        synchronized (stateLock) {
            if (state == State.Stopped) {
                listener.OnSuccess();
                return;
            }
            stopListeners.Add(listener);
            removeNotifChannelId(context);
            ContextService.prefs(context).edit().remove(USER_ID).apply();
            context.stopService(GetIntent(context));
            TransitionToState(State.Stopping, "Destroy cmd");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start and stop intents.
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Diag.w(LOG_AREA, "Low memory warning");
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs the trim level, with UI_HIDDEN at debug level and the others as warnings.
        super.onTrimMemory(level);
        //noinspection SwitchIntDef
        switch (level) {
            case TRIM_MEMORY_BACKGROUND:
                Diag.w(LOG_AREA, "TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_COMPLETE:
                Diag.w(LOG_AREA, "TRIM_MEMORY_COMPLETE");
                break;
            case TRIM_MEMORY_MODERATE:
                Diag.w(LOG_AREA, "TRIM_MEMORY_MODERATE");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                Diag.w(LOG_AREA, "TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                Diag.w(LOG_AREA, "TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                Diag.w(LOG_AREA, "TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                Diag.d(LOG_AREA, "TRIM_MEMORY_UI_HIDDEN");
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Diag.i(LOG_AREA, "Received start command in state " + state + " with intent " + intent + " flags " + flags + " startId " + startId);

        // If the OS killed us as a service then restart; the engine start below is asynchronous.

        final String user = GetIntentData(intent, USER_ID);
        // A sticky restart delivers a null intent, so the user comes from prefs; with neither, the
        // service stops and returns NOT_STICKY so the OS does not recreate it.
        if (user == null) {
            Diag.e(LOG_AREA, "Can't start engine, no valid user id");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        getApplication().registerActivityLifecycleCallbacks(this);

        synchronized (stateLock) {
            // Stopped here means the OS recreated the service without a Start call, so it is
            // treated as a fresh start.
            if (state == State.Stopped)
                TransitionToState(State.SvcStarting, "OS restart");

            // Any other state means a repeated command for a service that is already starting or
            // running, so no second engine start is made.
            if (state != State.SvcStarting) {
                Diag.i(LOG_AREA, "In state '" + state + "' ignoring intent");
                return Service.START_STICKY;
            }

            TransitionToState(State.EngStarting, "svc start");
            UncaughtExceptionHndlr.Set(this);
            Diag.d(LOG_AREA, "Starting foreground service.");
            String channelId = getNotifChannelId(this);
            // Placeholder notification built with the saved channel id keeps the service in the
            // foreground while the engine starts.
            startForeground(NOTIF_ID, new NotificationCompat.Builder(this, channelId).build());
            // Pre-O only, releases the wake lock taken by startWakefulService; there is nothing to
            // release on a sticky restart with a null intent.
            if (intent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }

            EngineManager.InternalStart(this, user, new EngineManager.StartCb() {
                @Override
                public void OnSuccess() {
                    synchronized (stateLock) {
                        TransitionToState(State.Running, "InternalStart success");
                        // The user id is saved only after success, so Restart and sticky restarts
                        // reuse the last id that actually started.
                        prefs(ContextService.this).edit().putString(USER_ID, user).apply();
                        startListeners.OnSuccess();
                        startListeners.Clear();
                        BroadcastStartSuccess(ContextService.this);
                        // The caller's notification replaces the placeholder under the same
                        // NOTIF_ID; without one, stopForeground(true) removes the placeholder.
                        if (notification != null) {
                            NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
                            nm.notify(NOTIF_ID, notification);
                        }
                        else {
                            Diag.d(LOG_AREA, "Stopping foreground service (no notification)");
                            stopForeground(true);
                        }
                    }
                }

                @Override
                public void OnFail(int status, String reason) {
                    Diag.e(LOG_AREA, "Failed to start engine with status " + status + ": " + reason);
                    synchronized (stateLock) {
                        TransitionToState(State.Stopped, "start failed");
                        // Listeners get the fixed text "StartFailed", while the broadcast below
                        // carries the engine's own reason and is sent after the lock is released.
                        startListeners.OnFail(status, "StartFailed");
                        startListeners.Clear();
                        stopForeground(true);
                        stopSelf();
                    }
                    BroadcastStartFail(ContextService.this, status, reason);
                }
            });
        }

        // Sticky, so the OS recreates the service after a kill with a null intent, which
        // GetIntentData covers through prefs.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

        synchronized (stateLock) {
            Diag.i(LOG_AREA, "In onDestroy with state " + state);

            getApplication().unregisterActivityLifecycleCallbacks(this);

            // Clears the notification and the update cache so the next start begins fresh and
            // rebroadcasts the update status.
            notification = null;
            resetSdkUpdateStatus();
            EngineManager.Stop();

            // Stopping means Stop was called; any other state means the OS destroyed the service,
            // so a heartbeat is scheduled with a 10000 delay to bring it back.
            if (state == State.Stopping) {
                // This was user stop, no attempt to restart.
                Diag.i(LOG_AREA, "I");
                KeepAlive.CancelHeartbeat(this);
            } else {
                // OS stop, schedule a heartbeat to restart the service.
                KeepAlive.ScheduleHeartbeat(this, 10000);
            }

            TransitionToState(State.Stopped, "svc OnDestroy");
            // Runs even when Stop was never called, in which case the list is empty.
            stopListeners.OnSuccess();
            stopListeners.Clear();
        }

        super.onDestroy();
    }

    /**
     * Prefers the intent extra and otherwise returns the saved preference, or null if neither is
     * present; for example, a sticky restart with a null intent gets the user id saved by the last
     * successful start.
     */
    private String GetIntentData(Intent intent, String key) {
        if (intent != null && intent.hasExtra(key))
            return intent.getStringExtra(key);
        return prefs(this).getString(key, null);
    }


    /**
     * Callers already hold stateLock; Java monitors are reentrant, so taking it again here does
     * not block.
     */
    private static void TransitionToState(State newState, String info) {
        synchronized (stateLock) {
            State oldState = state;
            state = newState;
            Diag.i(LOG_AREA, "State transition from " + oldState + " to " + newState + ": " + info);
        }
    }

    /**
     * Single private preference file for the user id and channel id; package-visible so other
     * classes in the package can share it.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("TLSdkPrefs", Context.MODE_PRIVATE);
    }

    private static Intent GetIntent(Context context) {
        return new Intent(context, ContextService.class);
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered in this app's process get
     * it.
     */
    private static void Broadcast(Context context, String actionName, IntentExtraProvider provider) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(actionName);
        provider.putExtras(intent);
        localBroadcastManager.sendBroadcast(intent);
    }

    private static void BroadcastStartSuccess(Context context) {
        // State 0 reports a successful start; BroadcastStartFail sends 1 with the reason code and
        // message.
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", 0);
            }
        });
    }

    private static void BroadcastStartFail(Context context, final int reason,
                                           @SuppressWarnings("SameParameterValue") final String reasonDesc) {
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", 1);
                intent.putExtra("reason", reason);
                intent.putExtra("message", reasonDesc);
            }
        });
    }

    /**
     * Each permission or setting broadcast uses a pair of codes, the first for true and the second
     * for false: here 40 and 41, then 20 and 21, 10 and 11, 30 and 31.
     */
    static void BroadcastPushPermissionGranted(Context context, final boolean granted) {
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", granted ? 40 : 41);
            }
        });
    }

    static void BroadcastLocationPermissionGranted(Context context, final boolean granted) {
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", granted ? 20 : 21);
            }
        });
    }

    static void BroadcastGpsEnable(Context context, final boolean enable) {
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", enable ? 10 : 11);
            }
        });
    }

    static void BroadcastPowerSaveModeEnable(Context context, final boolean enable) {
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", enable ? 30 : 31);
            }
        });
    }

    private static String getNotifChannelId(Context context) {
        // Defaults to an empty string when no notification channel was ever saved.
        return prefs(context).getString(NOTIF_CHANNEL_ID_KEY, "");
    }

    private static void removeNotifChannelId(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Writes an empty string rather than removing the key, which getNotifChannelId returns the
        // same as a missing key.
        editor.putString(NOTIF_CHANNEL_ID_KEY, "").apply();
    }

    private static void setNotificaiton(Context context, Notification notification) {
        // A null notification leaves the previous notification and channel id unchanged; before O
        // the channel id is saved as an empty string because notification channels don't exist
        // there.
        if (notification != null) {
            String channelId = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = notification.getChannelId();
            }
            SharedPreferences prefs = prefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(NOTIF_CHANNEL_ID_KEY, channelId).apply();
            ContextService.notification = notification;
        }
    }

    private static void CheckSdkUpdateStatus(final Context context) {
        // Don't overly hit the server check, just once per update interval.
        long time_since = System.currentTimeMillis() - lastSdkUpdateStatus;
        // For example, a check 5 hours after the last result gives 18000 seconds, below 21600, so
        // it returns; with lastSdkUpdateStatus at 0 the elapsed time is the whole epoch time, so
        // the check runs.
        if ((time_since / 1000) < SdkUpdateStatusInterval) {
                return;
        }

        Engine.CheckSdkUpdateStatus(new QueryHandler<ArrayList<SdkUpdateStatus>>() {
            @Override
            public void Result(ArrayList<SdkUpdateStatus> sdkUpdateStatuses) {
                // Only the first status is used, and the timestamp moves only when a result
                // arrives, so an empty result or a failure lets the next call check again.
                if (!sdkUpdateStatuses.isEmpty()) {
                    SdkUpdateStatus currentUpdate = sdkUpdateStatuses.get(0);

                    if (sdkCurrentStatus == null || !sdkCurrentStatus.IsEqual(currentUpdate)) {
                        sdkCurrentStatus = currentUpdate;
                        BroadcastSdkUpdateStatus(context);
                    }

                    lastSdkUpdateStatus = System.currentTimeMillis();
                }
            }

            @Override
            public void OnFail(int code, String message) { }
        });
    }

    /**
     * Called from onDestroy so the next run checks at once and broadcasts even an unchanged
     * status.
     */
    private static void resetSdkUpdateStatus() {
        sdkCurrentStatus = null;
        lastSdkUpdateStatus = 0;
    }

    static void BroadcastSdkUpdateStatus(Context context) {
        final int updateState;
        // Needs sdkCurrentStatus set, which CheckSdkUpdateStatus does before calling this;
        // mandatory wins over available, giving 51, then 52, else 50.
        if (sdkCurrentStatus.UpdateMandatory()) {
            updateState = 51;
        } else if (sdkCurrentStatus.UpdateAvailable()) {
            updateState = 52;
        } else {
            updateState = 50;
        }
        Broadcast(context, "com.tourmalinelabs.engine.LIFECYLCE", new IntentExtraProvider() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("state", updateState);
            }
        });
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        EngineManager.CheckForDevicePermissions();
        CheckSdkUpdateStatus(activity);
    }
}
