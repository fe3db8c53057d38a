/*
 * Static entry points for fleet features, each wrapping one ContextEngine call in an anonymous
 * EngineManager.EngOp. Calls that return data go through CkQry with a QueryHandler or
 * PaginatedQueryHandler. Calls that change state go through CkDispatch with a CompletionListener.
 * Calls with no caller callback go through CkDo. The handler object is given both to the helper
 * and to the engine method inside the op. Object arguments such as Vehicle, Schedule, Drive and
 * VehicleType are turned into JSON text with ToJsonStr inside the op, so the engine receives
 * strings rather than objects.
 */
package com.mivaren.context;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Fleet Manager request functions
 */
@SuppressLint("UseSparseArrays")
public class FleetManager {

    /**
     * Log tag; among the methods here only SetSchedule logs with it.
     */
    private static final String TAG = "FleetManager";

    /**
     * Starts the engine scheduler through CkDo with no handler, so this method gives the caller no
     * completion or error callback.
     */
    public static void Start() {
        EngineManager.CkDo(new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.StartScheduler();
            }
        });
    }

    /**
     * The same handler goes to CkQry and to GetOrganizations, and the organization list is
     * delivered to it as an ArrayList.
     */
    public static void QueryOrgs(final QueryHandler<ArrayList<Organization>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.GetOrganizations(handler);
            }
        });
    }

    public static void QueryGroups(final QueryHandler<ArrayList<Group>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.GetGroups(handler);
            }
        });
    }

    /**
     * Takes a token string rather than a Group and forwards it unchanged; the outcome arrives on
     * the CompletionListener passed to both CkDispatch and the engine.
     */
    public static void JoinGroup(final String groupToken, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.JoinGroup(groupToken, handler);
            }
        });
    }

    /**
     * group is dereferenced only inside the op, so its Id is read when the op runs rather than
     * when LeaveGroup is called, and a null group fails there rather than here.
     */
    public static void LeaveGroup(final Group group, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.LeaveGroup(group.Id(), handler);
            }
        });
    }

    /**
     * Add a vehicle to your fleet.
     */
    public static void AddVehicle(final Vehicle vehicle, final CompletionListener handler) {
        // The vehicle is serialized inside the op, so the engine gets the object's state at the
        // moment the op runs, not at the moment AddVehicle was called.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                vehicle.ToJsonStr();
                engine.AddVehicle(vehicle.ToJsonStr(), handler);
            }
        });
    }

    /**
     * The current vehicle is identified by sending its full JSON form to the engine rather than an
     * id.
     */
    public static void SetCurrVehicle(final Vehicle vehicle, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                vehicle.ToJsonStr();
                engine.SetCurrVehicle(vehicle.ToJsonStr(), handler);
            }
        });
    }

    public static void QueryVehicles(final QueryHandler<ArrayList<Vehicle>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryVehicles(handler);
            }
        });
    }

    public static void QueryVehicleClasses(final QueryHandler<ArrayList<VehicleClass>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryVehicleClasses(handler);
            }
        });
    }

    /**
     * Get a list of driving score reports.
     */
    public static void GetDriveScoreReports(
            final QueryHandler<ArrayList<DrivingScoreReport>> handler) {
        // The engine query is QueryScores; its results reach the handler as a list of
        // DrivingScoreReport.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryScores(handler);
            }
        });
    }

    public static void GetSchedules(final QueryHandler<ArrayList<Schedule>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QuerySchedules(handler);
            }
        });
    }

    /**
     * Same handler type as GetSchedules; the two differ only in the engine query used,
     * QueryExpectedSchedules here versus QuerySchedules there.
     */
    public static void GetExpectedSchedules(final QueryHandler<ArrayList<Schedule>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryExpectedSchedules(handler);
            }
        });
    }

    /**
     * Adds a new Schedule object
     */
    public static void SetSchedule(final Schedule schedule, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                // The schedule JSON is written to the debug log with TAG before the engine call,
                // which helps match log output to what PutSchedule was given.
                Diag.d(TAG, "Sending schedule of " + schedule.ToJsonStr() + " to eng");
                engine.PutSchedule(schedule.ToJsonStr(), handler);
            }
        });
    }

    /**
     * Overrides behavior of an organization to a selected mode
     */
    public static void OverrideSchedule(final Organization org, final String label,
            final CompletionListener handler) {
        // The override is addressed by organization Id plus a label string for the mode; org.Id()
        // is read when the op runs.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.OverrideSchedule(org.Id(), label, handler);
            }
        });
    }

    /**
     * Delivers ScheduleOverride objects through the handler, whereas CurrentOverrides returns an
     * Integer-to-String map straight to the caller.
     */
    public static void GetScheduleOverrides(final QueryHandler<ArrayList<ScheduleOverride>> handler)
    {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryOverrides(handler);
            }
        });
    }

    /**
     * Returns the map the op asks GetOverrides to fill. Whether it holds entries on return depends
     * on CkDo having run the op by then; if the op is never run the caller gets an empty map.
     */
    public static Map<Integer, String> CurrentOverrides() {
        // Integer-keyed HashMap; the class-level SuppressLint covers the lint hint to use a sparse
        // array here. The local is final so the anonymous op can capture it.
        final Map<Integer, String> overrides = new HashMap<Integer, String>();
        EngineManager.CkDo(new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.GetOverrides(overrides);
            }
        });
        return overrides;
    }

    /**
     * Same pattern as CurrentOverrides, but the map is filled by QueryScheduleStates, and the same
     * empty-map outcome applies if the op does not run.
     */
    public static Map<Integer, String> CurrentScheduleStates() {
        final Map<Integer, String> overrides = new HashMap<Integer, String>();
        EngineManager.CkDo(new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryScheduleStates(overrides);
            }
        });
        return overrides;
    }

    /**
     * Clears an organization override.
     */
    public static void ClearScheduleOverride(final Organization org,
            final CompletionListener handler) {
        // Takes only the organization Id, with no label as OverrideSchedule has; org.Id() is read
        // when the op runs.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.ClearScheduleOverride(org.Id(), handler);
            }
        });
    }

    /**
     * Both UUIDs are converted with toString to the canonical 36-character hyphenated hex form,
     * because the engine call takes strings; vehicle comes before drive in the argument order.
     */
    public static void AssociateVehicleWithDrive(final UUID vehicleId, final UUID driveId,
            final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.PutTripVehiclePersonal(vehicleId.toString(), driveId.toString(), handler);
            }
        });
    }


    /**
     * Counterpart of AssociateVehicleWithDrive, calling DelTripVehiclePersonal with the same
     * argument order and string conversion.
     */
    public static void RemoveVehicleDriveAssociation(final UUID vehicleId, final UUID driveId,
            final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.DelTripVehiclePersonal(vehicleId.toString(), driveId.toString(), handler);
            }
        });
    }

    public static void GetRegions(final QueryHandler<ArrayList<Region>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.GetRegionList(handler);
            }
        });
    }

    /**
     * A Drive is sent to the engine's PutTrip as JSON text from ToJsonStr, produced when the op
     * runs.
     */
    public static void PutDrive(final Drive drive, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.PutTrip(drive.ToJsonStr(), handler);
            }
        });
    }

    /**
     * reason and summary are forwarded unchanged; the result arrives on the CompletionListener.
     */
    public static void SendAlert(final String reason, final String summary,
            final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.SendAlert(reason, summary, handler);
            }
        });
    }

    /**
     * Gets a list of vehicle makes.
     *
     * @param culture A preferred culture to search for, such as "en-ZA".
     * @param handler A completion handler.
     */
    public static void GetVehicleMakes(final String culture,
            final QueryHandler<ArrayList<VehicleMake>> handler) {
        // culture is forwarded as given, with no check or default applied here, so whatever the
        // caller passes reaches GetVehicleMakeList.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.GetVehicleMakeList(culture, handler);
            }
        });
    }

    public static void PostVehicleType(final VehicleType vehicleType,
            final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.PostVehicleType(vehicleType.ToJsonStr(), handler);
            }
        });
    }

    /**
     * The time bounds are Unix-time longs and the paging fields are ints, all passed straight
     * through. Nothing here checks that unix_from precedes unix_to or that pageSize is positive.
     */
    public static void GetJobs(final long unix_from, final long unix_to, final int page, final int pageSize, final PaginatedQueryHandler<ArrayList<Job>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.GetJobs(unix_from, unix_to, page, pageSize, handler);
            }
        });
    }

    /**
     * The enum is mapped to its one-letter code by Job.ProgressId inside the op; for example,
     * Progress.done becomes "D". A null progress throws there because the switch dereferences it.
     */
    public static void UpdateJobProgress(final int jobId, final Job.Progress progress, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.UpdateJobProgress(jobId, Job.ProgressId(progress), handler);
            }
        });
    }

    /**
     * One of four typed setters for a job task value. Each takes jobId and jobTemplateTaskId and
     * differs only in the value type: String here, then boolean, double, and a Unix-time long for
     * dates.
     */
    public static void UpdateJobTaskText(final int jobId, final int jobTemplateTaskId, final String value, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.UpdateJobTaskText(jobId, jobTemplateTaskId, value, handler);
            }
        });
    }

    public static void UpdateJobTaskBool(final int jobId, final int jobTemplateTaskId, final boolean value, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.UpdateJobTaskBool(jobId, jobTemplateTaskId, value, handler);
            }
        });
    }

    public static void UpdateJobTaskNumber(final int jobId, final int jobTemplateTaskId, final double value, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.UpdateJobTaskNumber(jobId, jobTemplateTaskId, value, handler);
            }
        });
    }

    /**
     * The date travels as a Unix-time long, the same form GetJobs uses for its bounds.
     */
    public static void UpdateJobTaskDate(final int jobId, final int jobTemplateTaskId, final long unix_time, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.UpdateJobTaskDate(jobId, jobTemplateTaskId, unix_time, handler);
            }
        });
    }

    /**
     * Paged comments for one job; page and pageSize are forwarded unchanged to the engine.
     */
    public static void GetJobComments(final int jobId, final int page, final int pageSize, final PaginatedQueryHandler<ArrayList<Comment>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.GetJobComments(jobId, page, pageSize, handler);
            }
        });
    }

    public static void PostJobComment(final int jobId, final String text, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.PostJobComment(jobId, text, handler);
            }
        });
    }

    /**
     * Comments are keyed by identityId together with identityAppId, and paged the same way as
     * GetJobComments.
     */
    public static void GetIdentityComments(final int identityId, final int identityAppId, final int page, final int pageSize, final PaginatedQueryHandler<ArrayList<Comment>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.GetIdentityComments(identityId, identityAppId, page, pageSize, handler);
            }
        });
    }

    public static void PostIdentityComment(final int identityId, final int identityAppId, final String text, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.PostIdentityComment(identityId, identityAppId, text, handler);
            }
        });
    }

    /**
     * Unlike the other write calls here, which report through a CompletionListener, this one goes
     * through CkQry and delivers a list of IdentityVehicle to a QueryHandler.
     */
    public static void RegisterVehicleIdentity(final String externalId, final int userIdentityId, final String vin, final String label, final QueryHandler<ArrayList<IdentityVehicle>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.RegisterVehicleIdentity(externalId, userIdentityId, vin, label, handler);
            }
        });
    }

    /**
     * Reports a tile's connected flag through CkDo with no handler, so the caller gets no
     * completion or error callback.
     */
    public static void PutTileStatus(final String tileId, final boolean connected) {
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine engine) {
                engine.PutTileStatus(tileId, connected);
            }
        });
    }
}
