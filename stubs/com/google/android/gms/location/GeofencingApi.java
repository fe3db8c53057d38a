// Stand-in for Google Play services' geofencing: transitions computed from the locations Android's LocationManager reports.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    /** Status when the device's location is off, as Play services reports it. */
    static final int GEOFENCE_NOT_AVAILABLE = 1000;

    /** One added fence and what the last location said about it. */
    private static final class Entry {
        final Geofence fence;
        final PendingIntent intent;
        final int initialTrigger;
        final long expiresAt;
        Boolean inside;
        long enteredAt;
        boolean dwelt;

        Entry(Geofence fence, PendingIntent intent, int initialTrigger) {
            this.fence = fence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = fence.expirationDuration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + fence.expirationDuration;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private Context context;

    /**
     * Fences with the same request id are replaced. The fences see every location from then on, the
     * last known one first, so INITIAL_TRIGGER_ENTER reports a fence the device is already in.
     */
    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        LocationManager lm = listen(client.getContext());
        if (!lm.isLocationEnabled()) {
            return new PendingResult<>(new Status(GEOFENCE_NOT_AVAILABLE));
        }
        List<Entry> added = new ArrayList<>();
        for (Geofence fence : request.geofences) {
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                if (it.next().fence.requestId.equals(fence.requestId)) {
                    it.remove();
                }
            }
            added.add(new Entry(fence, intent, request.initialTrigger));
        }
        entries.addAll(added);
        Location last = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (last != null) {
            evaluate(added, last);
        }
        return new PendingResult<>(Status.SUCCESS);
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            if (it.next().intent.equals(intent)) {
                it.remove();
            }
        }
        return new PendingResult<>(Status.SUCCESS);
    }

    /** The passive provider sees the fixes of every provider; it is listened to once per process. */
    private LocationManager listen(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (context == null) {
            context = ctx;
            lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    synchronized (GeofencingApi.this) {
                        evaluate(entries, location);
                    }
                }
            }, Looper.getMainLooper());
        }
        return lm;
    }

    /**
     * Updates each fence's inside state from the location and sends one intent per pending intent
     * and transition, naming the fences that made it. A fence's first location only reports what
     * its initial trigger asks for; DWELL follows once the loitering delay has passed inside.
     */
    private void evaluate(List<Entry> list, Location location) {
        Map<PendingIntent, Map<Integer, List<String>>> events = new LinkedHashMap<>();
        for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (SystemClock.elapsedRealtime() > e.expiresAt) {
                it.remove();
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(e.fence.latitude, e.fence.longitude, location.getLatitude(), location.getLongitude(), distance);
            boolean in = distance[0] <= e.fence.radius;
            List<Integer> transitions = new ArrayList<>();
            if (e.inside == null) {
                int t = in ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((e.initialTrigger & t) != 0) {
                    transitions.add(t);
                }
            } else if (in != e.inside) {
                transitions.add(in ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
            }
            if (in && !Boolean.TRUE.equals(e.inside)) {
                e.enteredAt = location.getTime();
                e.dwelt = false;
            }
            e.inside = in;
            if (in && !e.dwelt && (e.fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_DWELL) != 0
                    && location.getTime() - e.enteredAt >= e.fence.loiteringDelay) {
                e.dwelt = true;
                transitions.add(Geofence.GEOFENCE_TRANSITION_DWELL);
            }
            for (int t : transitions) {
                if ((e.fence.transitionTypes & t) != 0) {
                    events.computeIfAbsent(e.intent, k -> new LinkedHashMap<>())
                            .computeIfAbsent(t, k -> new ArrayList<>()).add(e.fence.requestId);
                }
            }
        }
        for (Map.Entry<PendingIntent, Map<Integer, List<String>>> pi : events.entrySet()) {
            for (Map.Entry<Integer, List<String>> t : pi.getValue().entrySet()) {
                Intent fill = new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, t.getKey().intValue())
                        .putExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, t.getValue().toArray(new String[0]))
                        .putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location);
                try {
                    pi.getKey().send(context, 0, fill);
                } catch (PendingIntent.CanceledException ex) {
                    Log.w("GeofencingApi", "Geofence intent cancelled: " + ex);
                }
            }
        }
    }
}
