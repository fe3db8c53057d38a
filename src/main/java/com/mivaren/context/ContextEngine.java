package com.mivaren.context;

import com.mivaren.pal.Pal;

import java.util.ArrayList;
import java.util.Map;

/**
 * Java front of the native engine. Every method marked native has its body in the "engine"
 * library, and instances come only from the static Build.
 */
public class ContextEngine {
    private static final String LOG_AREA = "JavaContextEngine";

    /**
     * Private and never assigned in Java beyond this 0, so any other value comes from native code.
     */
    private long comMivarenSharedPtrWpr = 0;

    // loads the native engine library
    static {
        // Runs once, when the class initializes. If the library cannot be loaded,
        // UnsatisfiedLinkError aborts class initialization, and no native method below can be
        // called.
        System.loadLibrary("engine");
        Diag.ntvLoaded = true;
    }


    /**
     * callback notified when the engine build completes
     */
    public interface BuildCb {
        /**
         * Receives the same instance that Build created, and only after the native side reports
         * success.
         */
        void OnSuccess(ContextEngine eng);
        /**
         * Error code and description pass through unchanged from the native completion listener.
         */
        void OnFail(int errCd, String errDesc);
    }


    // <editor-fold defaultstate="collapsed" desc="build /init">
    /**
     * builds a context engine and reports it through the callback
     * @param palRef the Platform Abstraction Layer native reference
     * @param dataRef the data class native reference
     * @param authMgrRef the auth manager class native reference
     */
    public static void Build
    (
        final ClassLoader cldr,
        final Pal palRef,
        final Data dataRef,
        final Engine.AuthMgr authMgrRef,
        final boolean cloudSyncEnabled,
        final BuildCb cb
    ) {
        // The instance exists before the native build starts, so the anonymous listener can
        // capture it and hand it back on success.
        final ContextEngine eng = new ContextEngine();
        // cb is dereferenced only when the native side reports an outcome, so a null cb fails at
        // that point rather than here.
        eng.Build(cldr, palRef, dataRef, authMgrRef, cloudSyncEnabled, new CompletionListener() {
            @Override
            public void OnSuccess() {
                cb.OnSuccess(eng);
            }

            @Override
            public void OnFail(int errCd, String errDesc) {
                cb.OnFail(errCd, errDesc);
            }
        });
    }

    /**
     * private constructor to force construction through static builder Build
     */
    private ContextEngine() {
    }

    /**
     * builds the engine on top of the supplied parameters
     * @param palRef a reference to the PAL
     * @param dataRef a reference to the Data class
     * @param authMgrRef a reference to an optional AuthMgr (null if no auth class used)
     * @param completionListener the completion lisntner
     */
    private void Build
    (
        final ClassLoader cldr,
        final Pal palRef,
        final Data dataRef,
        final Engine.AuthMgr authMgrRef,
        final boolean cloudSyncEnabled,
        final CompletionListener completionListener
    ) {
        Diag.d(LOG_AREA, "Building CE");
        // The engine's outcome is reported through completionListener. The log line after this
        // only marks that CreateNtvEng returned.
        CreateNtvEng(cldr, palRef, dataRef, authMgrRef, cloudSyncEnabled, completionListener);
        Diag.d(LOG_AREA, "CE built");
    }

    /**
     * Stops the engine
     */
    void Stop() {
        // Only the native engine is torn down, and this Java object stays referenced by whoever
        // holds it.
        DestroyNtvEng();
    }

    /**
     * creates the ME engine within the native engine lib
     * @param pal the pal reference
     * @param data the data reference
     * @param authMgr the authentication manager reference
     * @param completionListener the completion listener
     */
    private native void CreateNtvEng
    (
            final ClassLoader cldr,
            final Pal pal,
            final Data data,
            final Engine.AuthMgr authMgr,
            final boolean cloudSyncEnabled,
            final CompletionListener completionListener
    );

    /**
     * destroys the ME engine running within the native engine lib
     */
    private native void DestroyNtvEng();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="diagnostic logging">
    static native void RegisterDiagListener(final LogLstnr lsnr);
    static native void UnregisterDiagListener(final LogLstnr lsnr);
    static native void NtvLog(char lvl, String msg, String args);
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="engine lifecycle methods">
    /**
     * synchronization
     */
    native boolean LockActivation();
    /**
     * Counterpart to LockActivation, which reports its outcome as a boolean.
     */
    native void UnlockActivation();
    native void StartScheduler();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="API methods">
    /**
     * add a vehicle to the autoroute engine and in the cloud service
     * @param vehicleStr the vehicle string
     * @param cb a callback
     */
    native void AddVehicle
    (
        final String vehicleStr,
        final CompletionListener cb
    );

    /**
     * Get the long running jobs that have been given to a group or an organization
     * @param paginatedCb a callback to return the data to
     */
    native void GetJobs
    (
        final long fromMs,
        final long toMs,
        final int page,
        final int maxPageSize,
        final PaginatedQueryHandler<ArrayList<Job>> paginatedCb
    );

    /**
     * creates a device in the cloud data store
     * @param deviceStr the device string
     * @param cb a callback
     */
    native void PutDevice
    (
        final String deviceStr,
        final CompletionListener cb
    );

    /**
     * put tileStatus to the engine cache
     * @param tileStatus the tile status of the given tile
     */
    native void PutTileStatus
    (
        final String tileStatus,
        final boolean  paramsIncludes
    );

    /**
     * creates or updates a drive template in the cloud data store
     * @param driveStr the drive string
     * @param cb a callback
     */
    native void PutTrip
    (
        final String driveStr,
        final CompletionListener cb
    );

    /**
     * Has no return value and no callback, so results reach the caller only through the supplied
     * map, keyed by schedule id.
     */
    native void GetOverrides
    (
        final Map<Integer, String> scheduleIdToOverrideStrMap
    );

    /**
     * downloads current overrides from the cloud data store
     * @param cb a callback
     */
    native void QueryOverrides
    (
        final QueryHandler<ArrayList<ScheduleOverride>> cb
    );

    /**
     * overrides a schedule in the cloud data store
     * @param cb a callback
     */
    native void OverrideSchedule
    (
        final int scheduleId,
        final String applicationParameters,
        final CompletionListener cb
    );

    /**
     * clears the override for a schedule in the cloud data store
     * @param cb a callback
     */
    native void ClearScheduleOverride
    (
        final int scheduleId,
        final CompletionListener cb
    );

    /**
     * retrieves client configuration info from the cloud data store
     * @param cb a callback
     */
    native void QueryClientConfigs
    (
        final QueryHandler<ArrayList<ClientConfig>> cb
    );

    /**
     * retrieves the schedule states
     * @param scheduleId2StateStrMap map filled with the state string of each schedule id
     */
    native void QueryScheduleStates
    (
        final Map<Integer, String> scheduleId2StateStrMap
    );

    /**
     * retrieves download schedules from the cloud data store
     * @param cb a callback
     */
    native void QuerySchedules
    (
        final QueryHandler<ArrayList<Schedule>> cb
    );

    /**
     * retrieves expected schedules
     * @param cb a callback
     */
    native void QueryExpectedSchedules
    (
        final QueryHandler<ArrayList<Schedule>> cb
    );

    /**
     * marks a schedule as deleted in the cloud data store
     * @param cb a callback
     */
    native void DelSchedule
    (
        final String scheduleStr,
        final CompletionListener cb
    );

    /**
     * uploads a schedule to the cloud data store
     * @param cb a callback
     */
    native void PutSchedule
    (
        final String scheduleStr,
        final CompletionListener cb
    );

    /**
     * returns the active manual trips
     */
    native ArrayList<Drive> QueryActiveManualTrips();

    /**
     * starts a manual drive
     */
    native String StartManualTrip();

    /**
     * updates the tag on a drive in the cloud data store
     * @param cb a callback
     */
    native void TagTrip
    (
        final String remoteId,
        final String tag,
        final CompletionListener cb
    );

    /**
     * stops a manual drive
     */
    native void StopManualTrip
    (
        final String driveStr
    );

    /**
     * checks the SDK update status
     * @param cb a callback
     */
    native void CheckSdkUpdateStatus
    (
       final QueryHandler<ArrayList<SdkUpdateStatus>> cb
    );

    /**
     * get comments from the cloud data store on an identity
     * @param paginatedCb a callback
     */
    native void GetIdentityComments
    (
        final int identityType,
        final int identityId,
        final int page,
        final int maxPageSize,
        final PaginatedQueryHandler<ArrayList<Comment>> paginatedCb
    );

    /**
     * post comments to the cloud data store on an identity
     * @param cb a callback
     */
    native void PostIdentityComment
    (
        final int identityType,
        final int identityId,
        final String jsonStr,
        final CompletionListener cb
    );


    /**
     * get comments from the cloud data store on a job
     * @param paginatedCb a callback
     */
    native void GetJobComments
    (
        final int jobId,
        final int page,
        final int maxPageSize,
        final PaginatedQueryHandler<ArrayList<Comment>> paginatedCb
    );

    /**
     * post comments to the cloud data store on a job
     * @param cb a callback
     */
    native void PostJobComment
    (
        final int jobId,
        final String jsonStr,
        final CompletionListener cb
    );

    /**
     * update a job progress in the cloud data store
     * @param cb a callback
     */
    native void UpdateJobProgress
    (
        final int jobId,
        final String joinGroupProgressDto,
        final CompletionListener cb
    );

    /**
     * joins a group in the cloud data store
     * @param cb a callback
     */
    native void JoinGroup
    (
        final String joinGroupInputDto,
        final CompletionListener cb
    );

    /**
     * uploads the personal vehicle state of a trip to the cloud data store
     * @param cb a callback
     */
    native void PutTripVehiclePersonal
    (
        final String tripId,
        final String scrDrvPrsnlScrOutput,
        final CompletionListener cb
    );

    /**
     * deletes the personal vehicle state of a trip in the cloud data store
     * @param cb a callback
     */
    native void DelTripVehiclePersonal
    (
        final String tripId,
        final String scoreBreakDownTag,
        final CompletionListener cb
    );

    /**
     * leaves a group in the cloud data store
     * @param cb a callback
     */
    native void LeaveGroup
    (
        final int groupId,
        final CompletionListener cb
    );

    /**
     * retrieves driving scores from the cloud data store
     * @param completionListener a callback
     */
    native void QueryScores
    (
        final QueryHandler<ArrayList<DrivingScoreReport>> completionListener
    );

    /**
     * queries the drives in a time range
     */
    native void QueryTrips
    (
        final long fromMillis,
        final long toMillis,
        final int pageNum,
        final  QueryHandler<ArrayList<Drive>> cb
    );

    /**
     * queries the locations in a time range
     */
    native void QueryLocations
    (
        final long fromMillis,
        final long toMillis,
        final int pageNum,
        final  QueryHandler<ArrayList<Location>> cb
    );

    /**
     * Unlike QueryTrips and QueryLocations, this takes no page number, so the whole fromMillis to
     * toMillis range is answered through the one callback.
     */
    native void GetTripStateAggregate
    (
        final long fromMillis,
        final long toMillis,
        final  QueryHandler<ArrayList<TripStateAggregate>> cb
    );

    /**
     * downloads the vehicles available in the current account from the cloud data store
     * @param cb a callback
     */
    native void QueryVehicles
    (
        final QueryHandler<ArrayList<Vehicle>> cb
    );

    /**
     * downloads the vehicle classes available in the current account and region from the cloud data store
     * @param cb a callback
     */
    native void QueryVehicleClasses
    (
        final QueryHandler<ArrayList<VehicleClass>> cb
    );

    /**
     * Get vehicle makes
     * @param cb a callback
     */
    native void GetVehicleMakeList
    (
        final String jsonParams,
        final QueryHandler<ArrayList<VehicleMake>> cb
    );

    /**
     * Get the region list
     * @param cb a callback
     */
    native void GetRegionList
    (
        final QueryHandler<ArrayList<Region>> cb
    );

    /**
     * Save a vehicle type
     */
    native void PostVehicleType
    (
        final String jsonParams,
        final CompletionListener cb
    );

    /**
     * Get list of organizations accessable by the user
     * @param cb a callback
     */
    native void GetOrganizations
    (
            final QueryHandler<ArrayList<Organization>> cb
    );

    /**
     * Get groups in an organization
     * @param cb a callback
     */
    native void GetGroups
    (
            final QueryHandler<ArrayList<Group>> cb
    );

    /**
     * registers a vehicle identity
     * @param cb a callback
     */
    native void RegisterVehicleIdentity
    (
            final String jsonParams,
            final int vehicleClassId,
            final String nickname,
            final String vinNumber,
            final QueryHandler<ArrayList<IdentityVehicle>> cb
    );

    /**
     * sends an alert
     * @param cb a callback
     */
    native void SendAlert
    (
        final String alertType,
        final String alertStr,
        final CompletionListener cb
    );


    /**
     * changes the primary vehicle in the current account in the cloud data store
     * @param cb a callback
     */
    native void SetCurrVehicle
    (
        final String guid,
        final CompletionListener cb
    );

    /**
     * deletes a vehicle from the account in the cloud data store
     * @param cb a callback
     */
    native void DelVehicle
    (
        final String paramsIncludes,
        final CompletionListener cb
    );

    /**
     * Updates the job task state in the server
     */
    native void UpdateJobTaskDate
    (
        final int jobId,
        final int stepId,
        final long value,
        final CompletionListener cb
    );

    /**
     * Updates the job task state in the server
     */
    native void UpdateJobTaskBool
    (
        final int jobId,
        final int stepId,
        final boolean value,
        final CompletionListener cb
    );


    /**
     * Updates the job task state in the server
     */
    native void UpdateJobTaskText
    (
            final int jobId,
            final int stepId,
            final String value,
            final CompletionListener cb
    );

    /**
     * Updates the job task state in the server
     */
    native void UpdateJobTaskNumber
    (
            final int jobId,
            final int stepId,
            final double value,
            final CompletionListener cb
    );

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="data listeners">

    /**
     * registers a listener that is notified of transportation activity
     * @param lsnr the listener that is notified of transportation activity
     * @param hasLoma true if the OS has built-in LOMA
     */
    native void RegisterActivityListener
    (
        final int maxActivities,
        final boolean hasLoma,
        final ActivityListener lsnr
    );

    /**
     * unregisters a listener that is notified of transportation activity
     * @param lsnr the listener to be removed
     */
    native void UnregisterActivityListener
    (
        final boolean hasOsLoma,
        final ActivityListener lsnr
    );

    /**
     * registers a listener that is notified of telematics events
     * @param lsnr the listener that is notified of telematics events
     */
    native void RegisterTelematicsEventListener
    (
        final boolean hasLoma,
        final TelematicsEventListener lsnr
    );

    /**
     * unregisters a listener that is notified of telematics events
     * @param lsnr the listener to be removed
     */
    native void UnregisterTelematicsEventListener
    (
        final boolean hasOsLoma,
        final TelematicsEventListener lsnr
    );

    /**
     * gets telematics events from DB
     * @param fromMillis start time for the query
     * @param toMillis end time for the query
     * @param pageNum pagination
     * @param eventPaginationChangeListeners listeners to be notified on query completion
     */
    native void GetTelematicsEvents
    (
            final long fromMillis,
            final long toMillis,
            final int pageNum,
            final int pageSize,
            final PaginatedQueryHandler<ArrayList<TelematicsEvent>> eventPaginationChangeListeners
    );


    /**
     * registers a listener that is notified of location changes
     * @param lsnr the listener that is notified is infrequent location changes
     */
    native void RegisterLomaListener
    (
        final LocationListener lsnr
    );

    /**
     * unregisters a listener that is notified of location changes
     * @param lsnr the listener that is notified is infrequent location changes
     */
    native void UnregisterLomaListener
    (
        final LocationListener lsnr
    );

    //</editor-fold>

    /**
     * set the time in milliseconds that the ME engine waits after a trip is completed
     *   before uploading the trip to the cloud data collector
     * @param newSetting the new setting for the wifi upload delay
     */
    native void WifiUploadDelay(int newSetting);

    /**
     * returns the time in milliseconds that the ME engine waits after a trip is completed
     *   before uploading the trip to the cloud data collector
     * @return the time in milliseconds that the ME engine waits after a trip is completed
     *   before uploading the trip to the cloud data collector
     */
    native int WifiUploadDelay();

    /**
     * set the time in milliseconds that the ME engine waits after a trip is started before
     *   sending initial trip data to the cloud data collector
     * @param newSetting the new setting for the initial trip upload delay
     */
    native void InitialTripUploadDelay(int newSetting);

    /**
     * returns the time in milliseconds that the ME engine waits after a trip is started before
     *   sending initial trip data to the cloud data collector
     * @return the time in milliseconds that the ME engine waits after a trip is started before
     *   sending initial trip data to the cloud data collector
     */
    native int InitialTripUploadDelay();

    /**
     * set the initial time in milliseconds that the ME engine waits after a trip has been updated
     *   before sending trip data to the cloud data collector again
     * @param newSetting the new setting for the trip update upload delay
     */
    native void TripUpdateUploadDelay(int newSetting);

    /**
     * the initial time in milliseconds that the ME engine waits after a trip has been updated
     *   before sending trip data to the cloud data collector
     * @return the initial time in milliseconds that the ME engine waits after a trip has been updated
     *   before sending trip data to the cloud data collector
     */
    native int TripUpdateUploadDelay();

}
