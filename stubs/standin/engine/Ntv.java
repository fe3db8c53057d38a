// Stands in for the native engine library's entry points: stubs/native/engine.c forwards every native method of the SDK here.
package standin.engine;

import com.mivaren.connectivity.ConnectivityInfo;
import com.mivaren.context.Activity;
import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityListener;
import com.mivaren.context.ClientConfig;
import com.mivaren.context.Comment;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Data;
import com.mivaren.context.Drive;
import com.mivaren.context.Engine;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.Job;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;
import com.mivaren.context.LogLstnr;
import com.mivaren.context.Organization;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.Region;
import com.mivaren.context.Schedule;
import com.mivaren.context.ScheduleOverride;
import com.mivaren.context.SdkUpdateStatus;
import com.mivaren.context.TelematicsEvent;
import com.mivaren.context.TelematicsEventListener;
import com.mivaren.context.Vehicle;
import com.mivaren.context.VehicleClass;
import com.mivaren.context.VehicleMake;
import com.mivaren.geo.FenceEvent;
import com.mivaren.interactivity.InteractivityInfo;
import com.mivaren.pal.Pal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One static method per native method. Instance natives receive their Java object first; the
 * Pal's listener objects are told apart by the handle the engine gave them.
 */
public final class Ntv {
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    /** What the engine does with a callback the Pal delivers for one of its handles. */
    interface Sink {
        boolean On(String event, Object value);
    }

    private Ntv() {
    }

    static long NewHandle(Object target) {
        long h = nextHandle.getAndIncrement();
        handles.put(h, target);
        return h;
    }

    private static boolean Deliver(long h, String event, Object value) {
        Object s = handles.get(h);
        return s instanceof Sink && ((Sink) s).On(event, value);
    }

    private static void Free(long h) {
        Object s = handles.remove(h);
        if (s instanceof Sink) ((Sink) s).On("free", h);
    }

    /**
     * The handle a Pal listener object carries in its private field.
     */
    static long HandleOf(Object o) {
        for (Field f : o.getClass().getDeclaredFields()) {
            if (f.getType() == long.class && (f.getName().equals("nativeHandle") || f.getName().equals("handle") || f.getName().equals("hndl"))) {
                try {
                    f.setAccessible(true);
                    return f.getLong(o);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return 0;
    }

    static <T> ArrayList<T> Make(Class<T> type, Collection<JSONObject> l) {
        ArrayList<T> r = new ArrayList<>();
        for (JSONObject o : l) r.add(Cloud.Make(type, o.toString()));
        return r;
    }

    private static void Range(long from, long to) {
        if (from > to) throw new Cloud.Fail(Cloud.BAD_REQUEST, "Range ends before it starts");
    }

    private static <T> ArrayList<T> One(T t) {
        return new ArrayList<>(Collections.singletonList(t));
    }

    // <editor-fold desc="ContextEngine: build, log, lifecycle">
    public static void CreateNtvEng(Object ce, ClassLoader cldr, Pal pal, Data data, Engine.AuthMgr authMgr, boolean automatic, CompletionListener cb) {
        Eng.Create(ce, pal, data.apiKey, authMgr == null ? null : authMgr.UserId(), automatic, cb);
    }

    public static void DestroyNtvEng(Object ce) {
        Eng.Of(ce).Destroy(ce);
    }

    /**
     * The engine's own log is not kept: Diag has already written the line to the device log.
     */
    public static void RegisterDiagListener(LogLstnr l) {
    }

    public static void UnregisterDiagListener(LogLstnr l) {
    }

    public static void NtvLog(char lvl, String msg, String args) {
    }

    public static boolean LockActivation(Object ce) {
        try {
            return Eng.Of(ce).running;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void UnlockActivation(Object ce) {
    }

    /**
     * Duty states are worked out when asked for, so there is no schedule timer to start.
     */
    public static void StartScheduler(Object ce) {
    }

    public static void WifiUploadDelay(Object ce, int ms) {
        Eng.Of(ce).delays[0] = ms;
    }

    public static int WifiUploadDelay(Object ce) {
        return Eng.Of(ce).delays[0];
    }

    public static void InitialTripUploadDelay(Object ce, int ms) {
        Eng.Of(ce).delays[1] = ms;
    }

    public static int InitialTripUploadDelay(Object ce) {
        return Eng.Of(ce).delays[1];
    }

    public static void TripUpdateUploadDelay(Object ce, int ms) {
        Eng.Of(ce).delays[2] = ms;
    }

    public static int TripUpdateUploadDelay(Object ce) {
        return Eng.Of(ce).delays[2];
    }

    /**
     * Compares the running SDK version with the current and minimal versions the cloud's data
     * names ("sdk"); without them the running version is current.
     */
    public static void CheckSdkUpdateStatus(Object ce, QueryHandler<ArrayList<SdkUpdateStatus>> h) {
        final Eng e = Eng.Of(ce);
        e.Ask(h, a -> {
            JSONObject sdk = a.cloud.data.optJSONObject("sdk");
            String run = e.pal.sdkVersion;
            String cur = sdk == null ? run : sdk.optString("currentSdkVersion", run);
            String min = sdk == null ? run : sdk.optString("minimalSdkVersion", run);
            JSONObject s = new JSONObject();
            Cloud.Put(s, "currentSdkVersion", cur);
            Cloud.Put(s, "minimalSdkVersion", min);
            Cloud.Put(s, "updateAvailable", Version(cur, run) > 0);
            Cloud.Put(s, "updateMandatory", Version(min, run) > 0);
            Cloud.Put(s, "updateMandatoryTimeStamp", sdk == null ? 0 : sdk.optLong("updateMandatoryTimeStamp", 0));
            return One(Cloud.Make(SdkUpdateStatus.class, s.toString()));
        });
    }

    private static int Version(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].replaceAll("\\D", "0")) : 0;
            long q = i < y.length ? Long.parseLong(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
    // </editor-fold>

    // <editor-fold desc="ContextEngine: fleet">
    public static void GetOrganizations(Object ce, QueryHandler<ArrayList<Organization>> h) {
        Eng.Of(ce).Ask(h, a -> {
            List<JSONObject> l = new ArrayList<>();
            for (int id : a.OrgIds()) l.add(a.cloud.orgs.get(id));
            return Make(Organization.class, l);
        });
    }

    public static void GetGroups(Object ce, QueryHandler<ArrayList<com.mivaren.context.Group>> h) {
        Eng.Of(ce).Ask(h, a -> {
            ArrayList<com.mivaren.context.Group> l = new ArrayList<>();
            for (int id : a.joined) l.add(a.GroupOf(id));
            return l;
        });
    }

    public static void JoinGroup(Object ce, String code, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.Join(code));
    }

    public static void LeaveGroup(Object ce, int groupId, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.Leave(groupId));
    }

    public static void QueryClientConfigs(Object ce, QueryHandler<ArrayList<ClientConfig>> h) {
        Eng.Of(ce).Ask(h, a -> One(new ClientConfig(a.ClientConfig().toString())));
    }

    public static void GetRegionList(Object ce, QueryHandler<ArrayList<Region>> h) {
        Eng.Of(ce).Ask(h, a -> {
            ArrayList<Region> l = new ArrayList<>();
            for (JSONObject r : Cloud.List(a.cloud.data.optJSONArray("regions"))) l.add(new Region(r.optString("label"), r.optString("id")));
            return l;
        });
    }

    public static void SendAlert(Object ce, String type, String text, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.Alert(type, text));
    }

    public static void PutDevice(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.device = Cloud.Parse(json));
    }

    public static void PutTileStatus(Object ce, String tileId, boolean connected) {
        Eng e = Eng.Of(ce);
        synchronized (e.cloud) {
            e.acct.tiles.put(tileId, connected);
        }
    }
    // </editor-fold>

    // <editor-fold desc="ContextEngine: vehicles">
    public static void AddVehicle(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.PutVehicle(json, false));
    }

    public static void SetCurrVehicle(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.PutVehicle(json, true));
    }

    public static void DelVehicle(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.DelVehicle(json));
    }

    public static void QueryVehicles(Object ce, QueryHandler<ArrayList<Vehicle>> h) {
        Eng.Of(ce).Ask(h, a -> Make(Vehicle.class, a.vehicles.values()));
    }

    public static void QueryVehicleClasses(Object ce, QueryHandler<ArrayList<VehicleClass>> h) {
        Eng.Of(ce).Ask(h, a -> Make(VehicleClass.class, Cloud.List(a.cloud.data.optJSONArray("vehicleClasses"))));
    }

    public static void GetVehicleMakeList(Object ce, String culture, QueryHandler<ArrayList<VehicleMake>> h) {
        Eng.Of(ce).Ask(h, a -> {
            List<String> names = new ArrayList<>();
            JSONArray makes = a.cloud.data.optJSONArray("makes");
            for (int i = 0; makes != null && i < makes.length(); i++) names.add(makes.optString(i));
            Collections.sort(names);
            ArrayList<VehicleMake> l = new ArrayList<>();
            for (String m : names) l.add(new VehicleMake(m, culture));
            return l;
        });
    }

    public static void PostVehicleType(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.PostVehicleType(json));
    }

    public static void RegisterVehicleIdentity(Object ce, String externalId, int orgId, String vin, String label, QueryHandler<ArrayList<IdentityVehicle>> h) {
        Eng.Of(ce).Ask(h, a -> One(new IdentityVehicle(a.RegisterVehicle(externalId, orgId, vin, label).toString())));
    }

    public static void PutTripVehiclePersonal(Object ce, String vehicleId, String driveId, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.VehicleDrive(vehicleId, driveId, true));
    }

    public static void DelTripVehiclePersonal(Object ce, String vehicleId, String driveId, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.VehicleDrive(vehicleId, driveId, false));
    }
    // </editor-fold>

    // <editor-fold desc="ContextEngine: schedules">
    public static void QuerySchedules(Object ce, QueryHandler<ArrayList<Schedule>> h) {
        Eng.Of(ce).Ask(h, a -> Make(Schedule.class, a.Schedules(false)));
    }

    public static void QueryExpectedSchedules(Object ce, QueryHandler<ArrayList<Schedule>> h) {
        Eng.Of(ce).Ask(h, a -> Make(Schedule.class, a.Schedules(true)));
    }

    public static void PutSchedule(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.PutSchedule(json));
    }

    public static void DelSchedule(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.DelSchedule(json));
    }

    public static void OverrideSchedule(Object ce, int orgId, String label, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.Override(orgId, label));
    }

    public static void ClearScheduleOverride(Object ce, int orgId, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.ClearOverride(orgId));
    }

    public static void QueryOverrides(Object ce, QueryHandler<ArrayList<ScheduleOverride>> h) {
        Eng.Of(ce).Ask(h, a -> Make(ScheduleOverride.class, a.Overrides().values()));
    }

    /**
     * Fills the map with each fleet's override, keyed by organization id.
     */
    public static void GetOverrides(Object ce, Map<Integer, String> m) {
        Eng e = Eng.Of(ce);
        synchronized (e.cloud) {
            for (Map.Entry<Integer, JSONObject> o : e.acct.Overrides().entrySet()) m.put(o.getKey(), o.getValue().optString("eventTypeId"));
        }
    }

    /**
     * Fills the map with each fleet's duty state now, keyed by organization id.
     */
    public static void QueryScheduleStates(Object ce, Map<Integer, String> m) {
        Eng e = Eng.Of(ce);
        synchronized (e.cloud) {
            m.putAll(e.acct.DutyAt(System.currentTimeMillis()));
        }
    }
    // </editor-fold>

    // <editor-fold desc="ContextEngine: jobs, identities, comments">
    public static void GetJobs(Object ce, long from, long to, int page, int size, PaginatedQueryHandler<ArrayList<Job>> h) {
        Eng.Of(ce).Page(h, page, size, a -> {
            Range(from, to);
            return Make(Job.class, a.Jobs(from, to));
        });
    }

    public static void UpdateJobProgress(Object ce, int jobId, String progress, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.SetProgress(jobId, progress));
    }

    public static void UpdateJobTaskText(Object ce, int jobId, int taskId, String value, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.SetTask(jobId, taskId, "TE", value == null ? "" : value));
    }

    public static void UpdateJobTaskNumber(Object ce, int jobId, int taskId, double value, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.SetTask(jobId, taskId, "N", value));
    }

    public static void UpdateJobTaskDate(Object ce, int jobId, int taskId, long value, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.SetTask(jobId, taskId, "D", value));
    }

    public static void UpdateJobTaskBool(Object ce, int jobId, int taskId, boolean value, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.SetTask(jobId, taskId, "B", value));
    }

    public static void GetJobComments(Object ce, int jobId, int page, int size, PaginatedQueryHandler<ArrayList<Comment>> h) {
        Eng.Of(ce).Page(h, page, size, a -> {
            a.MyJob(jobId);
            return Make(Comment.class, Cloud.Comments(a.cloud.jobComments, jobId));
        });
    }

    public static void PostJobComment(Object ce, int jobId, String text, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> {
            JSONObject job = a.MyJob(jobId);
            if (text == null || text.trim().isEmpty()) throw new Cloud.Fail(Cloud.BAD_REQUEST, "Empty comment");
            Cloud.Comments(a.cloud.jobComments, jobId).add(a.cloud.Comment(a.identityId, job.optInt("entityIdentityId"), text));
        });
    }

    /**
     * The SDK hands the identity id first and its app (organization) id second.
     */
    public static void GetIdentityComments(Object ce, int identityId, int appId, int page, int size, PaginatedQueryHandler<ArrayList<Comment>> h) {
        Eng.Of(ce).Page(h, page, size, a -> {
            a.cloud.Identity(identityId);
            return Make(Comment.class, Cloud.Comments(a.cloud.identityComments, identityId));
        });
    }

    public static void PostIdentityComment(Object ce, int identityId, int appId, String text, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> {
            a.cloud.Identity(identityId);
            if (text == null || text.trim().isEmpty()) throw new Cloud.Fail(Cloud.BAD_REQUEST, "Empty comment");
            Cloud.Comments(a.cloud.identityComments, identityId).add(a.cloud.Comment(a.identityId, identityId, text));
        });
    }
    // </editor-fold>

    // <editor-fold desc="ContextEngine: drives, locations, scores">
    public static String StartManualTrip(Object ce) {
        return Eng.Of(ce).StartManual();
    }

    /**
     * An id that names no manual drive in progress is ignored, as the call has no callback.
     */
    public static void StopManualTrip(Object ce, String id) {
        try {
            Eng.Of(ce).StopManual(id);
        } catch (Cloud.Fail f) {
            com.mivaren.context.Diag.w("EngineStandIn", "StopManualTrip: " + f.getMessage());
        }
    }

    public static ArrayList<Drive> QueryActiveManualTrips(Object ce) {
        Eng e = Eng.Of(ce);
        ArrayList<Drive> l = new ArrayList<>();
        synchronized (e.cloud) {
            for (Trips.Trip t : e.acct.drives.values()) {
                if (t.manual && t.state == Activity.IN_PROGRESS) l.add(Trips.ToDrive(t, e.acct.DutyAt(t.start)));
            }
        }
        return l;
    }

    public static void TagTrip(Object ce, String id, String tag, CompletionListener cb) {
        final Eng e = Eng.Of(ce);
        e.Do(cb, a -> {
            a.Tag(id, tag);
            e.Emit(ActivityEvent.ACTIVITY_UPDATED, a.Drive(id));
        });
    }

    public static void PutTrip(Object ce, String json, CompletionListener cb) {
        Eng.Of(ce).Do(cb, a -> a.PutDrive(json));
    }

    /**
     * Drives overlapping [from, to], newest first, at most limit of them.
     */
    public static void QueryTrips(Object ce, long from, long to, int limit, QueryHandler<ArrayList<Drive>> h) {
        Eng.Of(ce).Ask(h, a -> {
            Range(from, to);
            if (limit < 1) throw new Cloud.Fail(Cloud.BAD_REQUEST, "Bad limit " + limit);
            List<Trips.Trip> l = new ArrayList<>();
            for (Trips.Trip t : a.drives.values()) {
                long end = t.state == Activity.IN_PROGRESS ? Long.MAX_VALUE : t.end;
                if (t.start <= to && end >= from) l.add(t);
            }
            l.sort((x, y) -> Long.compare(y.start, x.start));
            ArrayList<Drive> r = new ArrayList<>();
            for (Trips.Trip t : l.subList(0, Math.min(limit, l.size()))) r.add(Trips.ToDrive(t, a.DutyAt(t.start)));
            return r;
        });
    }

    /**
     * Stored fixes in [from, to], newest first, at most count of them.
     */
    public static void QueryLocations(Object ce, long from, long to, int count, QueryHandler<ArrayList<Location>> h) {
        Eng.Of(ce).Ask(h, a -> {
            Range(from, to);
            if (count < 1) throw new Cloud.Fail(Cloud.BAD_REQUEST, "Bad count " + count);
            ArrayList<Location> r = new ArrayList<>();
            for (int i = a.fixes.size() - 1; i >= 0 && r.size() < count; i--) {
                Trips.Fix f = a.fixes.get(i);
                if (f.ts >= from && f.ts <= to) r.add(Eng.ToLocation(f));
            }
            return r;
        });
    }

    public static void GetTripStateAggregate(Object ce, long from, long to, QueryHandler<ArrayList<com.mivaren.context.TripStateAggregate>> h) {
        Eng.Of(ce).Ask(h, a -> {
            Range(from, to);
            return Trips.Aggregate(a, from, to);
        });
    }

    /**
     * Events of the stored drives in [from, to], oldest first.
     */
    public static void GetTelematicsEvents(Object ce, long from, long to, int page, int size, PaginatedQueryHandler<ArrayList<TelematicsEvent>> h) {
        Eng.Of(ce).Page(h, page, size, a -> {
            Range(from, to);
            List<JSONObject> l = new ArrayList<>();
            for (Trips.Trip t : a.drives.values()) {
                for (JSONObject ev : t.events) if (ev.optLong("time") >= from && ev.optLong("time") <= to) l.add(ev);
            }
            l.sort((x, y) -> Long.compare(x.optLong("time"), y.optLong("time")));
            return Make(TelematicsEvent.class, l);
        });
    }

    public static void QueryScores(Object ce, QueryHandler<ArrayList<com.mivaren.context.DrivingScoreReport>> h) {
        Eng.Of(ce).Ask(h, a -> One(Trips.Report(a)));
    }
    // </editor-fold>

    // <editor-fold desc="ContextEngine: listeners">
    public static void RegisterActivityListener(Object ce, int maxActivities, boolean hasLoma, ActivityListener l) {
        Eng e = Eng.Of(ce);
        e.activityListeners.add(l);
        e.Post(l::RegisterSucceeded);
    }

    public static void UnregisterActivityListener(Object ce, boolean hasLoma, ActivityListener l) {
        Eng.Of(ce).activityListeners.remove(l);
    }

    public static void RegisterTelematicsEventListener(Object ce, boolean hasLoma, TelematicsEventListener l) {
        Eng e = Eng.Of(ce);
        e.telematicsListeners.add(l);
        e.Post(l::RegisterSucceeded);
    }

    public static void UnregisterTelematicsEventListener(Object ce, boolean hasLoma, TelematicsEventListener l) {
        Eng.Of(ce).telematicsListeners.remove(l);
    }

    public static void RegisterLomaListener(Object ce, LocationListener l) {
        Eng e = Eng.Of(ce);
        e.lomaListeners.add(l);
        e.Post(l::RegisterSucceeded);
    }

    public static void UnregisterLomaListener(Object ce, LocationListener l) {
        Eng.Of(ce).lomaListeners.remove(l);
    }
    // </editor-fold>

    // <editor-fold desc="Pal listener objects">
    public static void LocOnSample(Object self, long h, int provider, long time, long rtNanos, double lat, double lng, double alt, double bearing, double speed, double acc) {
        Object t = handles.get(h);
        if (t instanceof Eng) ((Eng) t).OnFix(lat, lng, alt, bearing, speed, acc, time);
    }

    public static int LocCompare(Object self, Object other) {
        return Long.compare(HandleOf(self), HandleOf(other));
    }

    public static void LocFree(Object self) {
        Free(HandleOf(self));
    }

    public static boolean SnsrOnSample(Object self, long h, int type, int accuracy, long sysTime, long ts, double x, double y, double z, double a, double b, double c) {
        return Deliver(h, "sample", new double[]{type, x, y, z, a, b, c});
    }

    public static void SnsrFreeNative(Object self) {
        Free(HandleOf(self));
    }

    public static boolean SnsrSameListener(Object self, long h) {
        return HandleOf(self) == h;
    }

    public static void AlarmOnExpiration(Object self, long h, String label) {
        Deliver(h, "alarm", label);
    }

    public static void CapLocationMode(Object self, boolean on) {
        Deliver(HandleOf(self), "locationMode", on);
    }

    public static void CapLocationPermission(Object self, boolean on) {
        Deliver(HandleOf(self), "locationPermission", on);
    }

    public static void CapPushPermission(Object self, boolean on) {
        Deliver(HandleOf(self), "pushPermission", on);
    }

    public static void CapPowerSave(Object self, boolean on) {
        Deliver(HandleOf(self), "powerSave", on);
    }

    public static void CapFreeNative(Object self) {
        Free(HandleOf(self));
    }

    public static boolean CapHasHandle(Object self, long h) {
        return HandleOf(self) == h;
    }

    public static void AuthOnUpdateToken(Object self, long h, String token, String beginEnd) {
        Deliver(h, "token", token);
    }

    public static void AuthFree(Object self, long h) {
        Free(h);
    }

    public static void HttpCallback(Object self, long h, int status, String msg, String body, Map<String, List<String>> headers) {
        Deliver(h, "http", status);
    }

    public static void HttpFree(Object self, long h) {
        Free(h);
    }

    public static void FenceCallback(Object self, long h, int code) {
        Deliver(h, "fences", code);
    }

    public static void FenceOnEvent(Object self, long h, FenceEvent evt) {
        Deliver(h, "fence", evt);
    }

    public static void FenceFree(Object self) {
        Free(HandleOf(self));
    }

    public static int FenceCompare(Object self, Object other) {
        return Long.compare(HandleOf(self), HandleOf(other));
    }

    public static void ConnOnChange(Object self, long h, ConnectivityInfo info) {
        Deliver(h, "connectivity", info);
    }

    public static void InterOnChange(Object self, long h, InteractivityInfo info) {
        Deliver(h, "interactivity", info);
    }
    // </editor-fold>
}
