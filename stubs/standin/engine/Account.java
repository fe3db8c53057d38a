// Stands in for one user's account in the engine's fleet cloud: fleets joined, vehicles, schedules, overrides, drives and locations.
package standin.engine;

import com.mivaren.context.Group;
import com.mivaren.context.Schedule;
import com.mivaren.context.ScheduleEntry;
import com.mivaren.context.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.engine.Cloud.BAD_REQUEST;
import static standin.engine.Cloud.NOT_FOUND;
import static standin.engine.Cloud.Put;

/**
 * Everything the cloud keeps for one user. Groups marked "joined" in the data are the fleets a new
 * account starts in. In each fleet the user has one work-hours schedule: the one the app last set,
 * else a starting one made from the fleet's first expected schedule in the dispatcher data (empty
 * and inactive without one); leaving the fleet's groups drops it.
 */
class Account {
    private static final List<String> TAGS = Arrays.asList("DRIVER", "PASSENGER", "PUBLIC_TRANSPORT", "WATER", "OTHER");
    private static final String DAYS = "SU M TU W TH F SA";

    final Cloud cloud;
    final String user;
    final int identityId;
    final Set<Integer> joined = new LinkedHashSet<>();
    final Map<String, JSONObject> vehicles = new LinkedHashMap<>();
    final Map<Integer, JSONObject> schedules = new TreeMap<>();
    final Map<Integer, JSONObject> overrides = new TreeMap<>();
    final Map<UUID, Trips.Trip> drives = new LinkedHashMap<>();
    final List<Trips.Fix> fixes = new ArrayList<>();
    final List<JSONObject> alerts = new ArrayList<>();
    final Map<String, Boolean> tiles = new HashMap<>();
    final Set<String> vehicleDrives = new LinkedHashSet<>();
    JSONObject device = new JSONObject();
    JSONObject vehicleType;

    Account(Cloud cloud, String user) {
        this.cloud = cloud;
        this.user = user;
        this.identityId = cloud.UserIdentity(user);
        for (JSONObject g : cloud.groups.values()) {
            if (g.optBoolean("joined")) joined.add(g.optInt("id"));
        }
    }

    // <editor-fold desc="fleets">
    Set<Integer> OrgIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int g : joined) ids.add(cloud.groups.get(g).optInt("orgId"));
        return ids;
    }

    Group GroupOf(int id) {
        JSONObject g = cloud.groups.get(id);
        JSONObject org = cloud.orgs.get(g.optInt("orgId"));
        return new Group(id, g.optInt("orgId"), g.optString("name"), org == null ? "" : org.optString("name"),
                g.optString("contactName"), g.optString("contactPhone"), g.optString("contactEmail"));
    }

    void Join(String code) {
        joined.add(cloud.GroupByCode(code).optInt("id"));
    }

    void Leave(int groupId) {
        if (!joined.remove(groupId)) throw new Cloud.Fail(NOT_FOUND, "Not a member of group " + groupId);
        schedules.keySet().retainAll(OrgIds());
    }

    /**
     * The org must be one of the user's fleets.
     */
    JSONObject MyOrg(int orgId) {
        JSONObject org = cloud.Org(orgId);
        if (!OrgIds().contains(orgId)) throw new Cloud.Fail(NOT_FOUND, "Not a member of organization " + orgId);
        return org;
    }

    /**
     * App-wide entries plus those of each of the user's fleets, in ClientConfig's JSON form.
     */
    JSONObject ClientConfig() {
        JSONObject c = new JSONObject();
        Put(c, "clientConfigs", Entries(cloud.data.optJSONArray("clientConfigs")));
        JSONArray orgs = new JSONArray();
        for (int id : OrgIds()) {
            JSONObject o = new JSONObject();
            Put(o, "orgId", id);
            Put(o, "clientConfigs", Entries(cloud.orgs.get(id).optJSONArray("clientConfigs")));
            orgs.put(o);
        }
        return Put(c, "orgs", orgs);
    }

    private static JSONArray Entries(JSONArray ids) {
        JSONArray a = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) a.put(Put(new JSONObject(), "id", ids.optString(i)));
        return a;
    }

    /**
     * Jobs of the user's fleets (and of the user's groups when a job names one), whose start, or
     * creation when it has none, lies in [from, to), in time order.
     */
    List<JSONObject> Jobs(long from, long to) {
        List<JSONObject> l = new ArrayList<>();
        Set<Integer> orgs = OrgIds();
        for (JSONObject j : cloud.jobs.values()) {
            long t = JobTime(j);
            if (orgs.contains(j.optInt("orgId")) && (!j.has("groupId") || joined.contains(j.optInt("groupId")))
                    && t >= from && t < to) {
                l.add(cloud.JobView(j));
            }
        }
        l.sort((a, b) -> JobTime(a) != JobTime(b) ? Long.compare(JobTime(a), JobTime(b)) : Integer.compare(a.optInt("id"), b.optInt("id")));
        return l;
    }

    private static long JobTime(JSONObject j) {
        return j.optLong("startTime", j.optLong("createdAt", 0));
    }

    /**
     * A job of the user's fleets.
     */
    JSONObject MyJob(int id) {
        JSONObject j = cloud.Job(id);
        if (!OrgIds().contains(j.optInt("orgId"))) throw new Cloud.Fail(NOT_FOUND, "Unknown job " + id);
        return j;
    }

    void SetProgress(int jobId, String progress) {
        if (!Arrays.asList("B", "R", "P", "D").contains(progress)) throw new Cloud.Fail(BAD_REQUEST, "Unknown progress " + progress);
        Put(Put(MyJob(jobId), "jobProgressId", progress), "updatedAt", System.currentTimeMillis());
    }

    /**
     * Sets the task's value; the task is found by its template task id and must take the value's
     * type (T/E text, N number, D date, B yes/no); an E task takes only one of its values.
     */
    void SetTask(int jobId, int templateTaskId, String types, Object value) {
        JSONObject job = MyJob(jobId);
        for (JSONObject t : Cloud.List(job.optJSONArray("tasks"))) {
            if (t.optInt("jobTemplateTaskId") != templateTaskId) continue;
            String type = t.optString("jobTaskTypeId");
            if (!types.contains(type)) throw new Cloud.Fail(BAD_REQUEST, "Task " + templateTaskId + " is of type " + type);
            JSONObject conf = t.optJSONObject("configuration");
            JSONArray values = conf == null ? null : conf.optJSONArray("values");
            if (type.equals("E") && (values == null || !values.toString().contains(JSONObject.quote((String) value)))) {
                throw new Cloud.Fail(BAD_REQUEST, "Not a choice of task " + templateTaskId + ": " + value);
            }
            Put(t, "value", Put(new JSONObject(), "data", value));
            Put(job, "updatedAt", System.currentTimeMillis());
            return;
        }
        throw new Cloud.Fail(NOT_FOUND, "Unknown task " + templateTaskId + " of job " + jobId);
    }
    // </editor-fold>

    // <editor-fold desc="vehicles">
    void PutVehicle(String json, boolean current) {
        JSONObject v = Cloud.Parse(json);
        try {
            UUID.fromString(v.optString("id"));
        } catch (IllegalArgumentException e) {
            throw new Cloud.Fail(BAD_REQUEST, "Vehicle without id");
        }
        String cls = v.optString("vehicleClassId");
        if (!cls.isEmpty() && Cloud.List(cloud.data.optJSONArray("vehicleClasses")).stream().noneMatch(c -> c.optString("id").equals(cls))) {
            throw new Cloud.Fail(NOT_FOUND, "Unknown vehicle class " + cls);
        }
        if (current) {
            for (JSONObject o : vehicles.values()) Put(o, "isDefault", false);
            Put(Put(v, "isDefault", true), "isActive", true);
        }
        vehicles.put(v.optString("id"), v);
    }

    void DelVehicle(String json) {
        if (vehicles.remove(Cloud.Parse(json).optString("id")) == null) throw new Cloud.Fail(NOT_FOUND, "Unknown vehicle");
    }

    /**
     * The make must be one the cloud knows and the year a model year.
     */
    void PostVehicleType(String json) {
        JSONObject t = Cloud.Parse(json);
        JSONArray makes = cloud.data.optJSONArray("makes");
        if (t.optString("make").isEmpty() || (makes != null && !makes.toString().contains(JSONObject.quote(t.optString("make"))))) {
            throw new Cloud.Fail(NOT_FOUND, "Unknown make " + t.optString("make"));
        }
        int year = t.optInt("year");
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR) + 1) throw new Cloud.Fail(BAD_REQUEST, "Bad year " + year);
        vehicleType = t;
    }

    /**
     * Registers a vehicle by VIN for one of the user's fleets: an existing identity with that VIN is
     * reused, else one is made with the model year and make decoded from the VIN.
     */
    JSONObject RegisterVehicle(String externalId, int orgId, String vin, String label) {
        MyOrg(orgId);
        String v = vin == null ? "" : vin.trim().toUpperCase();
        if (!v.matches("[A-HJ-NPR-Z0-9]{17}")) throw new Cloud.Fail(BAD_REQUEST, "Invalid VIN " + vin);
        for (JSONObject i : cloud.identities.values()) {
            if (i.optString("VIN").equals(v)) return i;
        }
        JSONObject i = new JSONObject();
        Put(i, "id", cloud.NextId());
        Put(i, "appId", orgId);
        Put(i, "externalId", externalId);
        Put(i, "VIN", v);
        Put(i, "label", label == null || label.isEmpty() ? externalId : label);
        Put(i, "createdAt", System.currentTimeMillis());
        Put(i, "year", ModelYear(v.charAt(9)));
        JSONObject wmi = cloud.data.optJSONObject("wmi");
        if (wmi != null) Put(i, "make", wmi.optString(v.substring(0, 3)));
        cloud.identities.put(i.optInt("id"), i);
        return i;
    }

    /**
     * Position 10 of a VIN codes the model year in a 30-year cycle; the latest year not after next
     * year is taken.
     */
    private static int ModelYear(char c) {
        int idx = "ABCDEFGHJKLMNPRSTVWXY123456789".indexOf(c);
        if (idx < 0) return 0;
        int year = 1980 + idx;
        while (year + 30 <= Calendar.getInstance().get(Calendar.YEAR) + 1) year += 30;
        return year;
    }
    // </editor-fold>

    // <editor-fold desc="schedules">
    /**
     * One work-hours schedule per fleet; a new one replaces the fleet's earlier one.
     */
    void PutSchedule(String json) {
        JSONObject s = Cloud.Parse(json);
        MyOrg(s.optInt("orgId"));
        if (!s.has("id")) Put(s, "id", UUID.randomUUID().toString());
        schedules.put(s.optInt("orgId"), s);
    }

    void DelSchedule(String json) {
        JSONObject s = Cloud.Parse(json);
        JSONObject mine = schedules.get(s.optInt("orgId"));
        if (mine == null || (s.has("id") && !s.optString("id").equals(mine.optString("id")))) {
            throw new Cloud.Fail(NOT_FOUND, "Unknown schedule");
        }
        schedules.remove(s.optInt("orgId"));
    }

    /**
     * The user's schedule in one of the user's fleets, made on first use from the fleet's first
     * expected schedule.
     */
    private JSONObject ScheduleOf(int orgId) {
        JSONObject s = schedules.get(orgId);
        if (s != null) return s;
        s = new JSONObject();
        for (JSONObject e : Schedules(true)) if (e.optInt("orgId") == orgId && s.length() == 0) s = Cloud.Copy(e);
        schedules.put(orgId, Put(Put(s, "orgId", orgId), "id", UUID.randomUUID().toString()));
        return s;
    }

    List<JSONObject> Schedules(boolean expected) {
        List<JSONObject> l = new ArrayList<>();
        if (!expected) {
            for (int org : OrgIds()) l.add(ScheduleOf(org));
            return l;
        }
        for (JSONObject s : Cloud.List(cloud.data.optJSONArray("expectedSchedules"))) {
            if (!OrgIds().contains(s.optInt("orgId"))) continue;
            if (!s.has("id")) Put(s, "id", UUID.nameUUIDFromBytes(s.toString().getBytes()).toString());
            l.add(s);
        }
        return l;
    }

    void Override(int orgId, String label) {
        MyOrg(orgId);
        if (label == null || label.isEmpty()) throw new Cloud.Fail(BAD_REQUEST, "Empty override");
        JSONObject o = new JSONObject();
        Put(o, "id", UUID.randomUUID().toString());
        Put(o, "time", System.currentTimeMillis());
        Put(o, "eventTypeId", label);
        Put(o, "orgs", new JSONArray().put(Put(new JSONObject(), "orgId", orgId)));
        overrides.put(orgId, o);
    }

    /**
     * The overrides of the fleets the user is still in, by organization id.
     */
    Map<Integer, JSONObject> Overrides() {
        Map<Integer, JSONObject> m = new TreeMap<>(overrides);
        m.keySet().retainAll(OrgIds());
        return m;
    }

    void ClearOverride(int orgId) {
        MyOrg(orgId);
        overrides.remove(orgId);
    }

    /**
     * ONDUTY or OFFDUTY per fleet at a time: the fleet's override, else whether an active entry of
     * the user's active schedule covers the time. Fleets without an override whose schedule is
     * inactive are left out.
     */
    Map<Integer, String> DutyAt(long time) {
        Map<Integer, String> m = new TreeMap<>();
        for (int org : OrgIds()) {
            JSONObject o = overrides.get(org);
            JSONObject s = ScheduleOf(org);
            if (o != null) {
                m.put(org, o.optString("eventTypeId"));
            } else if (s.optBoolean("isActive")) {
                m.put(org, OnDuty(Cloud.Make(Schedule.class, s.toString()), time) ? "ONDUTY" : "OFFDUTY");
            }
        }
        return m;
    }

    /**
     * An entry covers [start, end) of its day in the schedule's zone; an end not after the start
     * runs into the next day ("00:00" meaning midnight).
     */
    private static boolean OnDuty(Schedule s, long time) {
        Calendar c = Calendar.getInstance(s.TimeZone());
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (ScheduleEntry e : s.Entries()) {
            if (!e.Active()) continue;
            int d = Arrays.asList(DAYS.split(" ")).indexOf(e.DayOfWeekId().toString());
            int start = Minutes(e.Start());
            int end = Minutes(e.End());
            if (start < end ? d == day && min >= start && min < end
                    : (d == day && min >= start) || ((d + 1) % 7 == day && min < end)) {
                return true;
            }
        }
        return false;
    }

    private static int Minutes(Time t) {
        return t.Hour() * 60 + t.Minute();
    }
    // </editor-fold>

    // <editor-fold desc="drives">
    Trips.Trip Drive(String id) {
        Trips.Trip t = null;
        try {
            t = drives.get(UUID.fromString(id));
        } catch (IllegalArgumentException | NullPointerException e) {
            // not a drive id, answered as unknown below
        }
        if (t == null) throw new Cloud.Fail(NOT_FOUND, "Unknown drive " + id);
        return t;
    }

    void Tag(String id, String tag) {
        Trips.Trip t = Drive(id);
        if (!TAGS.contains(tag)) throw new Cloud.Fail(BAD_REQUEST, "Unknown tag " + tag);
        t.tag = tag;
    }

    /**
     * Links a vehicle of the account to a drive (put) or removes the link.
     */
    void VehicleDrive(String vehicleId, String driveId, boolean put) {
        if (!vehicles.containsKey(vehicleId)) throw new Cloud.Fail(NOT_FOUND, "Unknown vehicle " + vehicleId);
        Drive(driveId);
        boolean changed = put ? vehicleDrives.add(vehicleId + "/" + driveId) : vehicleDrives.remove(vehicleId + "/" + driveId);
        if (!put && !changed) throw new Cloud.Fail(NOT_FOUND, "Vehicle " + vehicleId + " not on drive " + driveId);
    }

    /**
     * Stores a drive sent whole by the app (Activity's JSON form), replacing one with the same id.
     */
    void PutDrive(String json) {
        JSONObject o = Cloud.Parse(json);
        Trips.Trip t;
        try {
            t = new Trips.Trip(UUID.fromString(o.optString("id")), false, o.optLong("startTime"));
        } catch (IllegalArgumentException e) {
            throw new Cloud.Fail(BAD_REQUEST, "Drive without id");
        }
        JSONArray pts = o.optJSONArray("mapPoints");
        for (int i = 0; pts != null && i < pts.length(); i++) {
            JSONArray p = pts.optJSONArray(i);
            if (p != null) t.fixes.add(new Trips.Fix(p.optDouble(0), p.optDouble(1), 0, 0, -1, 0, t.start));
        }
        Trips.Finish(t, Math.max(o.optLong("endTime"), t.start), DutyAt(t.start));
        drives.put(t.id, t);
    }

    JSONObject Alert(String type, String text) {
        if (type == null || type.isEmpty()) throw new Cloud.Fail(BAD_REQUEST, "Alert without type");
        if (OrgIds().isEmpty()) throw new Cloud.Fail(NOT_FOUND, "No fleet to alert");
        JSONObject a = new JSONObject();
        Put(a, "type", type);
        Put(a, "text", text);
        Put(a, "time", System.currentTimeMillis());
        Put(a, "orgIds", new JSONArray(OrgIds()));
        if (!fixes.isEmpty()) {
            Trips.Fix f = fixes.get(fixes.size() - 1);
            Put(a, "lat", f.lat);
            Put(a, "lng", f.lng);
        }
        alerts.add(a);
        return a;
    }
    // </editor-fold>
}
