/*
 * Keeps a local trip store in step with drive activities. A removal event deletes the stored trip
 * and tells observers; a Drive event rebuilds the trip on the background executor, keeps or
 * upgrades its duty category, attaches stored organizations, saves it and hands it to observers.
 * The class also pulls all drives into the store (seeding a sample trip when the store stays
 * empty), tags drives remotely and then locally, queries recent trips with manual-monitoring
 * flags, prunes old trips and tracks how much distance remains under a unit-dependent limit.
 * initialize must run first, since it sets the store, duty checker, settings and observer map that
 * the other methods read.
 */
package com.talvolia.service;

import android.content.Context;

import com.talvolia.image.ImageCache;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.UnitSystem;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Activity;
import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Drive;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TripService implements AppService {

    private static final String TAG = "TripService";
    /**
     * Minimum gap between two recomputations in refreshRemainingDistance; 10000 ms is ten seconds.
     */
    private static final long CHECK_DELAY_MS = 10000L;
    /**
     * The same value sets both the recent-trip query window in queryRecentTrips and the age passed
     * to deleteTripsBefore in removeOldTrips.
     */
    private static final long TRIP_QUERY_DAYS = 30;

    /**
     * Base class for trip listeners. Each instance gets a random UUID at construction, and
     * addListener and removeListener key the map by that id, so removal finds an observer only by
     * the id it was built with.
     */
    public abstract static class TripObserver {
        private UUID id;

        protected TripObserver() {
            this.id = UUID.randomUUID();
        }
        public UUID getId() { return id; }
        public abstract void onTripUpdated(final BWTrip trip);
        public abstract void onActivityRemoved(final UUID activityId);
    }

    private DatabaseService tripStore;
    private OrganizationService dutyChecker;
    private Context context;
    private UnitFormatter settings;
    /**
     * Observers keyed by their id. The map is null until initialize runs, which is why addListener
     * and removeListener return early on null; changes happen under this object's monitor.
     */
    private HashMap<UUID,TripObserver> listeners;
    /**
     * Meters left under getDistanceLimit. It starts at the limit and is clamped to 0.0 once the
     * summed trip distance reaches the limit.
     */
    private double remainingMeters;
    /**
     * Time in ms of the last recomputation; 0 lets the next refresh query at once, provided
     * remainingMeters is non-zero.
     */
    private long lastCheckTime = 0L;

    public void initialize(Context ctx,
                           OrganizationService api,
                           DatabaseService store,
                           UnitFormatter settings) {
        this.context = ctx;
        this.dutyChecker = api;
        this.tripStore = store;
        this.settings = settings;
        this.listeners = new HashMap<>();
        // settings must already be assigned here, because getDistanceLimit reads it. Starting at
        // the full limit passes the non-zero check in refreshRemainingDistance, and with
        // lastCheckTime at 0 that call queries the store right away.
        remainingMeters = getDistanceLimit();
        refreshRemainingDistance(null);
    }

    /**
     * Restores the full limit and clears the check time. Besides initialize, this is the only way
     * to recompute again once remainingMeters has reached zero.
     */
    public void resetRemainingDistance() {
        remainingMeters = getDistanceLimit();
        lastCheckTime = 0L;
    }

    public double getDistanceLimit() {
        // The limit depends only on the unit system; any value other than IMPERIAL gets 149000.0.
        boolean imperial = settings.getUnitSystem() == UnitSystem.IMPERIAL;
        return (imperial ? 160773.0 : 149000.0);
    }

    public synchronized void addListener(TripObserver observer) {
        if (observer == null || listeners == null) { return; }
        listeners.put(observer.getId(), observer);
    }

    public synchronized void removeListener(TripObserver observer) {
        if (observer == null || listeners == null) { return; }
        listeners.remove(observer.getId());
    }

    /**
     * Runs holding the service's monitor, so listener changes wait for it. A removal notifies
     * observers on the calling thread, while a Drive update notifies them later from the
     * background task.
     */
    public synchronized void onActivityEvent(ActivityEvent evt) {
      dutyChecker.refreshSchedulesIfStale(null, true);
      final Activity activity = evt.Activity();
        // A removal deletes the stored trip first, then tells each non-null observer. Other event
        // types matter only when the activity is a Drive; anything else is ignored.
        if (evt.Type() == ActivityEvent.ACTIVITY_REMOVED) {
            final UUID uuid = activity.Id();
            Diag.d(TAG, "onActivityEvent ACTIVITY_REMOVED:" + uuid.toString());
            tripStore.deleteTrip(uuid);
            for (TripObserver observer : listeners.values()) {
                if (observer != null) {
                    observer.onActivityRemoved(uuid);
                }
            }
        } else if (activity instanceof Drive) {
            updateTrip((Drive) activity, new TripConsumer() {
                public void accept(BWTrip trip) {
                    if (trip != null && listeners != null) {
                        final UUID uuid = trip.getId();
                        // A trip whose id matches a currently active manual drive is flagged for
                        // manual monitoring before observers see it; the first match ends the
                        // scan.
                        ArrayList<Drive> list = ActivityManager.ActiveManualDrives();
                        if (list != null) {
                            for (Drive d : list) {
                                if (uuid.equals(d.Id())) {
                                    trip.setManualMonitoring(true);
                                    break;
                                }
                            }
                        }
                        // This callback runs on the background task, outside onActivityEvent's
                        // lock, so it holds the monitor only long enough to copy the observers.
                        // Observers then run unlocked, and one that adds or removes listeners
                        // inside onTripUpdated does not disturb this iteration.
                        final ArrayList<TripObserver> snapshot;
                        synchronized (TripService.this) {
                            snapshot = new ArrayList<>(listeners.values());
                        }
                        for (TripObserver ll : snapshot) {
                            if (ll != null) {
                                ll.onTripUpdated(trip);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh BWTrip from the drive on the background executor and persists it. Dummy trips
     * are saved as they are and passed on at once, skipping the category step, organizations,
     * cache eviction and dummy cleanup. Every other trip is saved, then passed to the callback.
     */
    private void updateTrip(final Drive updatedDrive, final TripConsumer callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override public void run() {
                final UUID uuid = updatedDrive.Id();
                Diag.i(TAG,"genOrUpdateBWTrip... "+uuid);

                // Duty is judged over the drive's whole start-to-end span.
                long startTime = updatedDrive.StartTime();
                long endTime = updatedDrive.EndTime();
                boolean isDutyTrip = dutyChecker.isOnDutyBetween(startTime, endTime);
                final BWTrip trip = new BWTrip(updatedDrive);
                if(trip.getIsDummy()){
                    Diag.i(TAG,"Dummy Trip saved in DB ");
                  tripStore.saveTrip(trip);
                  if(callback != null){
                      callback.accept(trip);
                  }
                  return;
                }
                String tripCategoryId = null;

                final BWTrip bwTrip = tripStore.getTrip(uuid);
                if (bwTrip != null) {
                    // A stored trip's category is kept, except that OFFDUTY becomes ONDUTY when
                    // duty covers the drive. With no stored copy, the duty check alone decides.
                    // For example, stored OFFDUTY with duty true gives ONDUTY, stored ONDUTY with
                    // duty false stays ONDUTY, and no stored trip with duty false gives OFFDUTY.
                    if (bwTrip.getTripCategoryId().equals("OFFDUTY") && isDutyTrip) {
                        tripCategoryId = "ONDUTY";
                    } else {
                        tripCategoryId = bwTrip.getTripCategoryId();
                    }
                }

                if (tripCategoryId == null) {
                    tripCategoryId = isDutyTrip ? "ONDUTY" : "OFFDUTY";
                }

                trip.setTripCategoryId(tripCategoryId);

                // Only organizations already in the store are attached; ids with no stored
                // organization are skipped without notice.
                for (Integer organizationId : trip.getOrganizationIds()) {
                    BWOrganization organization = tripStore.getOrganization(organizationId);
                    if (organization != null) {
                        trip.addOrganization(organization);
                    }
                }

                tripStore.saveTrip(trip);

                // Evicts this trip's small map image after the save, so the cache no longer holds
                // the image stored before this update.
                ImageCache.getInstance(context).remove(trip.smallMapImageCacheKey());

                // Once a real drive is analyzed and its analysis succeeded, the store's dummy
                // trips are deleted.
                if (updatedDrive.State() == Activity.ANALYZED &&
                    updatedDrive.AnalysisState() == Activity.ANALYSIS_SUCCEEDED){
                    Diag.i(TAG,"genOrUpdateBWTrip ANALYSED && ANALYSIS_SUCCEEDED"+uuid);
                    tripStore.deleteDummyTrips();
                }
                if (callback != null) {
                    callback.accept(trip);
                }
            }
        });
    }

    /**
     * On the background executor, loads drives from the epoch to now (passing 30 as the third
     * argument), rebuilds each one as a BWTrip with its stored organizations and saves it. A query
     * failure reports "9-" plus the code; for example, code 500 gives "9-500".
     */
    void fetchTrips(final CompletionCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                ActivityManager.GetDrives(new Date(0), new Date(), 30, new QueryHandler() {
                    @Override public void Result(Object obj) {
                        handleDrives((ArrayList<Drive>) obj);
                    }
                    public void handleDrives(ArrayList<Drive> trips) {
                        Diag.i(TAG, "GetDrives OK: " + trips.size() + " drives");
                        for (Drive trip : trips) {
                            BWTrip bwTrip = new BWTrip(trip);

                            for (Integer organizationId : bwTrip.getOrganizationIds()) {
                                BWOrganization organization = tripStore.getOrganization(organizationId);
                                if (organization != null) {
                                    bwTrip.addOrganization(organization);
                                }
                            }
                            tripStore.saveTrip(bwTrip);
                        }

                        // hasTrips looks at the whole store, not just this batch, so a store that
                        // already holds older trips gets no sample trip even when the query
                        // returned none.
                        if (tripStore.hasTrips()) {
                            if(callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            addSampleTrips(new CompletionCallback() {
                                @Override
                                public void onSuccess() {
                                    if(callback != null) {
                                        callback.onSuccess();
                                    }

                                }
                                @Override
                                public void onFailure(String err) {
                                    if(callback != null) {
                                        callback.onFailure(err);
                                    }
                                }
                            });
                        }

                    }

                    @Override public void OnFail(int code, String err) {
                        Diag.d(TAG, "getMeTrips KO:" + err);
                        if (callback != null) {
                            callback.onFailure(String.valueOf(9) + "-" + String.valueOf(code));
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves one sample trip on the background executor and then reports success. There is no
     * failure path, so the onFailure of the callback passed here is never called.
     */
    private void addSampleTrips(final CompletionCallback callback) {
          Diag.d(TAG, "addSampleTrips");
          BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
              public void run() {
                final BWTrip trip = BWTrip.createDummyTripSF();
                  tripStore.saveTrip(trip);
                  Diag.i(TAG,"Dummy Trip saved in DB ");
                  if (callback != null) {
                    callback.onSuccess();
                  }
                }
        });
    }

    /**
     * Returns at once, and the save happens later on the background executor. A null trip is
     * ignored, and no completion signal is given in either case.
     */
    public void saveTrip(final BWTrip trip) {
        if (trip == null) { return; }

        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override public void run() {
                tripStore.saveTrip(trip);
            }
        });
    }

    // Trip Tagging
    public void tagDrive(final String tripId, final String tag,
                         final CompletionCallback callback) {
        // A null id or tag returns without ever calling the callback. The id must be a UUID
        // string, since UUID.fromString parses it on the background task. The remote tag is set
        // first; only when it succeeds is the stored copy, if any, updated and saved before
        // success is reported. A failure passes the remote error text through unchanged.
        if (tripId == null || tag == null) { return; }

        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                ActivityManager.TagDrive(UUID.fromString(tripId), tag,
                        new CompletionListener() {
                            @Override public void OnSuccess() {
                                Diag.i(TAG, "TagDrive OK: " + tripId + " / " + tag);
                                BWTrip trip = tripStore.getTrip(UUID.fromString(tripId));
                                if (trip != null) {
                                    trip.setTag(tag);
                                    tripStore.saveTrip(trip);
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                            @Override public void OnFail(int code, String err) {
                                Diag.i(TAG, "TagDrive KO: " + tripId + " / " + tag);
                                if (callback != null) {
                                    callback.onFailure(err);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reads stored trips for the given number of days on the background executor, flags those that
     * match an active manual drive, and hands the list to the callback on that thread. With a null
     * callback, nothing is queued at all.
     */
    public void queryTripsSince(final TripsCallback callback, final int days) {
        if (callback == null) { return; }
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                List<BWTrip> trips = tripStore.getTrips(days);
                // The store's list is reused when it is already an ArrayList and copied otherwise.
                // Either way it holds the same trip objects, so flags set through trips below are
                // visible in list.
                ArrayList<BWTrip> list = (trips instanceof ArrayList)?
                        (ArrayList<BWTrip>)trips : new ArrayList<>(trips);

                ArrayList<Drive> manualDrives = ActivityManager.ActiveManualDrives();
                if (manualDrives != null) {
                    // For each active manual drive, the first trip with the same id is flagged and
                    // the inner scan stops.
                    for (Drive d : manualDrives) {
                        for (BWTrip trip : trips) {
                            if (trip.getId().equals(d.Id())) {
                                trip.setManualMonitoring(true);
                                break;
                            }
                        }
                    }
                }
                callback.onTrips(list);
            }
        });
    }

    public void queryRecentTrips(TripsCallback callback) {
        queryTripsSince(callback, (int) TRIP_QUERY_DAYS);
    }

    public void removeOldTrips() {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                // Only logs OK or KO from the store's boolean result; nothing is reported to
                // callers.
                boolean result = tripStore.deleteTripsBefore(TRIP_QUERY_DAYS);
                Diag.i(TAG, "removeOldTrips: " + (result?"OK":"KO"));
            }
        });
    }

    /**
     * Recomputes the distance left under the limit from the stored trips, at most once every
     * CHECK_DELAY_MS; otherwise reports the cached value.
     */
    public void refreshRemainingDistance(final DistanceCallback callback) {
        // Recomputes only when some distance remains and at least ten seconds have passed; with
        // lastCheckTime at 0, the first call always queries. Once remainingMeters is exactly 0 it
        // stays 0, and every call just reports 0 until resetRemainingDistance or initialize
        // restores the limit.
        if (remainingMeters != 0
                && (System.currentTimeMillis() - lastCheckTime) >= CHECK_DELAY_MS) {
            queryTripsSince(new TripsCallback() {
                @Override
                public void onTrips(ArrayList<BWTrip> trips) {
                    // Sums the distances of the trips returned for a days argument of 200 and
                    // clamps the result at zero. With the 149000.0 limit, 120000 m driven leaves
                    // 29000 m, while 160000 m driven leaves 0.0.
                    double limit = getDistanceLimit();
                    double m = 0.0;
                    for (BWTrip trip : trips) {
                        m += trip.getDistanceMeters();
                    }
                    remainingMeters = m >= limit ? 0.0 : (limit - m);
                    lastCheckTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onDistance(remainingMeters);
                    }
                }
            }, 200);
        } else if (callback != null) {
            callback.onDistance(remainingMeters);
        }
    }

    /**
     * Internal hook that updateTrip calls with the saved trip.
     */
    private interface TripConsumer {
        void accept(BWTrip trip);
    }

    public interface TripsCallback {
        void onTrips(ArrayList<BWTrip> trips);
    }

    public interface DistanceCallback {
        void onDistance(double distance);
    }

    /**
     * Outcome of fetchTrips, tagDrive and addSampleTrips; a failure string is either a prefixed
     * code or the remote error text.
     */
    public interface CompletionCallback {
        void onSuccess();
        void onFailure(String err);
    }
}
