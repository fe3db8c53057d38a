/*
 * Wraps Play services geofencing behind a GoogleApiClient. Build creates the manager and connects
 * the client, then reports through BuildCb once the connection succeeds or fails. Two
 * FenceReceivers, one for ordinary fences and one for stationary fences, each own a broadcast
 * action, a PendingIntent, the current fence set and the native listeners for that set. SetFences
 * replaces a receiver's whole fence set with Play services and reports a status code to native
 * code. Incoming geofence broadcasts become FenceEvents that fan out to the native listeners,
 * under a CPU wake lock when a CpuManager is set.
 */
package com.mivaren.geo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.mivaren.context.Diag;
import com.mivaren.cpu.CpuManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AndroidFenceManager{
    private static final String LOG_AREA = "NativeFenceManager";
    private static final String TAG = "JavaFenceManager";
    /**
     * Action prefixes; Register appends the package name to each one, so each receiver gets its
     * own action and PendingIntent.
     */
    private static final String FNC_EVT_ACTION = "com.tourmalinelabs.FenceEvent";
    private static final String STATIONARY_FNC_EVT_ACTION = "com.tourmalinelabs.StationaryFenceEvent";
    /**
     * Result codes passed to FenceMgrCallback; a Play services failure passes that service's
     * status code instead of STATUS_FAIL.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAIL = 1;

    private final GoogleApiClient client;
    private final Context ctx;
    private final ClientListener clientListener;

    /**
     * Set to null by OnDestroy. The fence and listener methods use these fields, so they must not
     * run after OnDestroy.
     */
    FenceReceiver fenceReceiver;
    FenceReceiver stationaryFenceReceiver;

    /**
     * Optional; while null, events are delivered without holding a wake lock.
     */
    private CpuManager cpuMgr;

    /**
     * One-shot callback, cleared by the first connect result so that later reconnects do not fire
     * it again.
     */
    private AndroidFenceManager.InitCb initCb = null;

    public GoogleApiClient ApiClient(){return client;}

    /**
     * Both receivers are registered here, before any connection; the client only starts connecting
     * in Init.
     */
    private AndroidFenceManager(Context context){
        ctx = context;
        clientListener = new ClientListener();
        client = new GoogleApiClient.Builder(ctx)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(clientListener)
                .addOnConnectionFailedListener(clientListener)
                .build();

        fenceReceiver = new FenceReceiver();
        fenceReceiver.Register(FNC_EVT_ACTION);

        stationaryFenceReceiver = new FenceReceiver();
        stationaryFenceReceiver.Register(STATIONARY_FNC_EVT_ACTION);
    }

    /**
     * The result arrives asynchronously: cb.OnSuccess is called from onConnected with the built
     * manager, and cb.OnFail with the connection error code and text.
     */
    public static void Build(final Context ctx, final BuildCb cb){
        final AndroidFenceManager mgr = new AndroidFenceManager(ctx);
        mgr.Init(new AndroidFenceManager.InitCb() {
            @Override
            public void OnInit() {
                cb.OnSuccess(mgr);
            }

            @Override
            public void OnFail(int err, String errStr) {
                cb.OnFail(err, errStr);
            }
        });
    }

    private void Init(AndroidFenceManager.InitCb cb){
        // Stored before connect() so that the connection callbacks find it when they run.
        initCb = cb;
        client.connect();
    }

    public void OnDestroy(){
        client.disconnect();
        // The null checks let OnDestroy run more than once without unregistering a receiver twice.
        if(fenceReceiver != null) {
            fenceReceiver.Unregister();
            fenceReceiver = null;
        }
        if(stationaryFenceReceiver != null) {
            stationaryFenceReceiver.Unregister();
            stationaryFenceReceiver = null;
        }
    }

    public void SetCpuManager(CpuManager mgr){
        cpuMgr = mgr;
    }

    public void SetStationaryFences(List<Fence> fences, FenceMgrCallback cb){
        stationaryFenceReceiver.SetFences(fences, cb);
    }

    public void SetFences(List<Fence> fences, FenceMgrCallback cb){
        fenceReceiver.SetFences(fences, cb);
    }

    public void RegisterNativeFenceListener(NativeFenceListener ntvFenceLstnr){
        fenceReceiver.AddNativeListener(ntvFenceLstnr);
    }

    public void UnregisterNativeFenceListener(NativeFenceListener ntvFenceLstnr){
        fenceReceiver.RemoveNativeListener(ntvFenceLstnr);
    }

    public void RegisterNativeStationaryFenceListener(NativeFenceListener ntvFenceLstnr){
        stationaryFenceReceiver.AddNativeListener(ntvFenceLstnr);
    }

    public void UnregisterNativeStationaryFenceListener(NativeFenceListener ntvFenceLstnr){
        stationaryFenceReceiver.RemoveNativeListener(ntvFenceLstnr);
    }

    public interface BuildCb{
        void OnSuccess(AndroidFenceManager mgr);
        void OnFail(int errCode, String errStr);
    }

    interface InitCb{
        void OnInit();
        void OnFail(int errCode, String errStr);
    }

    private class ClientListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnected(Bundle bundle) {
            Diag.i(LOG_AREA, "Fence client Connection succeeded");
            // Suspension does not touch initCb, so a suspend before the first connect leaves the
            // Build callback pending until a later success or failure.
            if(initCb != null){
                initCb.OnInit();
                initCb = null;
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            Diag.i(LOG_AREA, "Fence client Connection suspended w/cause " + i);
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Diag.e(LOG_AREA, "Fence client Connection failed w/err " + connectionResult);
            if(initCb != null){
                initCb.OnFail(connectionResult.getErrorCode(), connectionResult.toString());
                initCb = null;
            }
        }
    }

    /**
     * Receives the geofence broadcasts sent through its own PendingIntent and maps them back to
     * the Fence objects it last set.
     */
    class FenceReceiver extends BroadcastReceiver{
        private final NativeFenceListeners ntvLstnrs = new NativeFenceListeners();
        PendingIntent intent;
        /**
         * Keys are fence ids; only ids in this map produce events.
         */
        private Map<String, Fence> currentFences = new HashMap<String, Fence>();

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                Diag.w(TAG, "Got null geo fence intent ");
                return;
            }

            final GeofencingEvent gEvent = GeofencingEvent.fromIntent(intent);
            // An event with an error carries no transition, so it is logged and dropped before any
            // wake lock is taken.
            if(gEvent.hasError()){
                Diag.e(TAG, "Geofencing error: " + gEvent.getErrorCode());
                return;
            }

            // Read once into a local, so the same manager that was acquired is released even if
            // SetCpuManager runs during the loop.
            CpuManager mgr = cpuMgr;
            if(mgr != null){
                mgr.acquireLock("Geofencing event");
            }

            List<Geofence> gFences = gEvent.getTriggeringGeofences();
            for(Geofence f : gFences){
                String id = f.getRequestId();
                if(id == null || id.equals("")){
                    Diag.w(TAG, "Got empty id ignoring.");
                    continue;
                }

                // Ids not in the current set are skipped, for example a fence from an earlier set
                // that fires during a replacement.
                Fence fence = currentFences.get(f.getRequestId());
                if(fence == null)continue;

                // Each triggering fence yields its own event, and all of them share the transition
                // and location of this broadcast.
                ntvLstnrs.Notify(TranslateGFenceEvent(gEvent, fence));
            }


            if(mgr != null) {
                mgr.releaseLock("Geofencing event");
            }
        }

        /**
         * Replaces the set in two asynchronous steps: it removes every geofence tied to this
         * receiver's PendingIntent, then adds the new ones. Every path ends in exactly one
         * cb.Callback. The map is emptied once removal succeeds and refilled only after the add
         * succeeds, so broadcasts in between are ignored.
         */
        public void SetFences(final List<Fence> fences, final FenceMgrCallback cb){
            if(!client.isConnected()){
                Diag.e(TAG, "Client not connected can't set fence.");
                cb.Callback(STATUS_FAIL);
                return;
            }
            try {
                ResultCallback<Status> clearcb = new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if(status.isSuccess()) {
                            currentFences.clear();
                            // An empty list just clears the set, with no add request.
                            if(fences.isEmpty()){
                                cb.Callback(STATUS_SUCCESS);
                            } else {
                                try {
                                    GeofencingRequest result = new GeofencingRequest.Builder()
                                            .addGeofences(Fence.ToGoogleFences(fences))
                                            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                                            .build();
                                    LocationServices.GeofencingApi.addGeofences(client, result, intent).setResultCallback(new ResultCallback<Status>() {
                                        @Override
                                        public void onResult(Status status) {
                                            if(status.isSuccess()) {
                                                // The map is updated only after Play services
                                                // accepts the fences, so a failed add leaves it
                                                // empty.
                                                SetCurrentFences(fences);
                                                cb.Callback(STATUS_SUCCESS);
                                            }
                                            else{
                                                Diag.e(TAG, "Failed to add fences when setting." + status);
                                                cb.Callback(status.getStatusCode());
                                            }
                                        }
                                    });
                                } catch (SecurityException | IllegalArgumentException | NullPointerException ex) {
                                    Diag.e(TAG, "addGeofences exception" + ex);
                                    cb.Callback(STATUS_FAIL);
                                }
                            }
                        }
                        else{
                            Diag.e(TAG, "Failed to first remove fences when setting " + status);
                            cb.Callback(status.getStatusCode());
                        }
                    }
                };
                LocationServices.GeofencingApi.removeGeofences(client, intent).setResultCallback(clearcb);
             } catch (SecurityException | NullPointerException ex) {
                Diag.e(TAG, "removeGeofences exception" + ex);
                cb.Callback(STATUS_FAIL);
                return;
            }
        }

        /**
         * Builds the action as name + "." + package name, or a time-based suffix if the lookup
         * throws, then creates the matching PendingIntent and registers this receiver for that
         * action.
         */
        public void Register(String name){
            String action;
            try {
                action = name + "." + ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).packageName;
            } catch (Exception e1) {
                // Fall back to a time-based suffix
                action = name + "." + System.currentTimeMillis();
            }
            // Request code 0 is shared by both receivers; their different actions keep the two
            // PendingIntents apart. FLAG_MUTABLE on Android 12 and up lets Play services fill in
            // the geofencing extras.
            intent = PendingIntent.getBroadcast(ctx, 0, new Intent(action).setPackage(ctx.getPackageName()),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and up the receiver is registered as not exported, so other apps
                // cannot send it broadcasts for this action.
                ctx.registerReceiver(this, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(this, new IntentFilter(action));
            }
        }

        public void Unregister(){
            ctx.unregisterReceiver(this);
        }

        public void AddNativeListener(NativeFenceListener ntvFenceLstnr) {
            ntvLstnrs.Add(ntvFenceLstnr);
        }

        public void RemoveNativeListener(NativeFenceListener ntvFenceLstnr) {
            ntvLstnrs.Remove(ntvFenceLstnr);
        }

        /**
         * On duplicate ids the later fence in the list replaces the earlier one.
         */
        private void SetCurrentFences(List<Fence> fences){
            currentFences.clear();
            for(Fence f : fences){
                currentFences.put(f.id, f);
            }
        }
    }

    /**
     * Maps the Play services transition to a FenceEvent type: EXIT gives Exit, DWELL gives Dwell,
     * and any other value gives Enter. The triggering location is converted with 0 and an empty
     * string for the fields it does not supply. The time zone is the default zone's offset at the
     * fix time, for example 3600000 ms for a zone at UTC+1.
     */
    FenceEvent TranslateGFenceEvent(GeofencingEvent e, Fence fence){
        int transition = e.getGeofenceTransition();
        int etype = FenceEvent.Enter;
        if(transition == Geofence.GEOFENCE_TRANSITION_EXIT){
            etype = FenceEvent.Exit;
        }
        else if(transition == Geofence.GEOFENCE_TRANSITION_DWELL){
            etype = FenceEvent.Dwell;
        }
        Location loc = e.getTriggeringLocation();
        TimeZone tz = TimeZone.getDefault();
        com.mivaren.context.Location smloc = new com.mivaren.context.Location(
                loc.getLatitude(),
                loc.getLongitude(),
                loc.getAltitude(),
                loc.getBearing(),
                loc.getSpeed(),
                loc.getAccuracy(),
                0,
                loc.getTime(),
                new SimpleTimeZone(tz.getOffset(loc.getTime()), tz.getDisplayName()),
                "");
        // The event timestamp is taken from the converted location's ts field.
        FenceEvent evt = new FenceEvent(fence, smloc, etype, smloc.ts);
        return evt;
    }
}
