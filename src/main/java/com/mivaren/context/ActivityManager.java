package com.mivaren.context;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Entry point for activity related functions.
 */
public class ActivityManager {

    /**
     * Register for drive events (drive starts stops, updates, etc)
     * @param listener Called with drive events
     */
    public static void RegisterDriveListener(ActivityListener listener) {
        // Null is rejected here so the caller gets IllegalArgumentException at the call site.
        if(listener == null)
            throw new IllegalArgumentException("Listener is null");

        EngineManager.RegisterActivityListener(34, listener);
    }
    /**
     * Stop listening to drive events
     * @param listener the activity listener to remove
     */
    public static void UnregisterDriveListener(ActivityListener listener) {
        if(listener == null)
            throw new IllegalArgumentException("Listener is null");

        EngineManager.UnregisterActivityListener(listener);
    }

    /**
     * Start a drive manually.
     * @return UUID of the started trip, or null
     */
    public static UUID StartManualTrip() {
        String tripId = EngineManager.CkDoString(new EngineManager.StringEngOp() {
            @Override
            public String Do(ContextEngine eng) {
                return eng.StartManualTrip();
            }
        });
        // A null id means no trip was started. A non-UUID string would make UUID.fromString throw.
        if (tripId == null)
            return null;
        
        return UUID.fromString(tripId);
    }

    /**
     * Stop a manual trip that was previously started.
     * @param id The trip id to stop.
     */
    public static void StopManualTrip(final UUID id) {
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine eng) {
                // id must be non-null, because toString is called when the operation runs.
                eng.StopManualTrip(id.toString());
            }
        });
    }

    /**
     * Get the currently active manual trips.
     * @return ArrayList<Drive>
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Drive> ActiveManualDrives() {
        // The cast is unchecked, so the element type of the returned list is not verified here.
        return (ArrayList<Drive>) EngineManager.CkDoObject(new EngineManager.ObjectEngOp() {
            @Override
            public Object Do(ContextEngine eng) {
                return eng.QueryActiveManualTrips();
            }
        });
    }

    /**
     * Get the drives detected between a date range.
     *
     * @param start Start Date
     * @param end   End Date
     */
    public static void GetDrives(Date start, Date end, QueryHandler<ArrayList<Drive>> hndlr) {
        // Integer.MAX_VALUE as the limit leaves the count effectively uncapped.
        GetDrives(start, end, Integer.MAX_VALUE, hndlr);
    }


    /**
     * Get the drives detected between a date range.
     *
     * @param start Start Date
     * @param end   End Date
     */
    public static void GetDrives(final Date start, final Date end, final int limit, final QueryHandler<ArrayList<Drive>> hndlr) {
        EngineManager.CkQry(hndlr, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                // Dates are passed as epoch milliseconds, so start and end must be non-null.
                // Results reach hndlr, not a return value.
                engine.QueryTrips(start.getTime(), end.getTime(), limit, hndlr);
            }
        });
    }

    /**
     * Tags a drive with the given context
     * @param id UUID of the drive to update
     * @param context the tag to apply
     */
    public static void TagDrive(final UUID id, final String context, final CompletionListener l) {
        EngineManager.CkDispatch(l, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                // The outcome is reported through l. This method returns before the tag is
                // applied.
                engine.TagTrip(id.toString(),context,l);
            }
        });
    }

    /**
     * Set the initial trip upload delay.
     * @param delay Initial trip upload delay.
     */
    public static void InitialTripUploadDelay(final int delay) {
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine eng) { eng.InitialTripUploadDelay(delay); }
        });
    }

    /**
     * Get the initial trip upload delay.
     * @return Initial trip upload delay.
     */
    public static int InitialTripUploadDelay() {
        return EngineManager.CkDoInt(new EngineManager.IntEngOp() {
            @Override
            public int Do(ContextEngine eng) {
                return eng.InitialTripUploadDelay();
            }
        });
    }

    /**
     * Set the trip update upload delay.
     * @param delay Trip update upload delay
     */
    public static void TripUpdateUploadDelay(final int delay) {
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine eng) { eng.TripUpdateUploadDelay(delay); }
        });
    }

    /**
     * Get the trip update upload delay.
     * @return Trip update upload delay
     */
    public static int TripUpdateUploadDelay() {
        return EngineManager.CkDoInt(new EngineManager.IntEngOp() {
            @Override
            public int Do(ContextEngine eng) {
                return eng.TripUpdateUploadDelay();
            }
        });
    }

    /**
     * Add a telematics event listener
     * @param listener the listener to add
     */
    public static void RegisterTelematicsEventListener(TelematicsEventListener listener) {

        if (listener == null)
            throw new IllegalArgumentException("Listener is null");

        // The null check here keeps IllegalArgumentException at the caller rather than inside
        // EngineManager.
        EngineManager.RegisterTelematicsEventListener(listener);
    }

    /**
     * Remove a telematics event listener
     * @param listener the listener to remove
     */
    public static void UnregisterTelematicsEventListener(TelematicsEventListener listener) {

        if (listener == null)
            throw new IllegalArgumentException("Listener is null");

        EngineManager.UnregisterTelematicsEventListener(listener);
    }

    /**
     * Fetch telematics events in a paginated fashion
     * @param start The earliest event date
     * @param end The latest event date
     * @param page The page number
     * @param resultsPerPage The number of results per page
     * @param handler Paginated query handler to notify on query response
     */
    public static void GetTelematicsEvents(final Date start, final Date end, final int page, final int resultsPerPage, final PaginatedQueryHandler<ArrayList<TelematicsEvent>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                // page and resultsPerPage are passed through without any range check. Results
                // arrive on handler.
                engine.GetTelematicsEvents(start.getTime(), end.getTime(), page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Get the trip state aggregates for the given date range.
     */
    public static void GetTripStateAggregate(final Date start, final Date end, final QueryHandler<ArrayList<TripStateAggregate>> hndlr) {
        EngineManager.CkQry(hndlr, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                // Both dates become epoch milliseconds, and results are delivered to hndlr.
                engine.GetTripStateAggregate(start.getTime(), end.getTime(), hndlr);
            }
        });
    }
}
