/*
 * Wraps a job record held as JSON, with enum helpers that translate priority and progress to and
 * from single-letter codes. PriorityId and ProgressId turn an enum into its code for requests such
 * as FleetManager.UpdateJobProgress. Priority() and Progress() read the stored code back, falling
 * back to low and backlog for anything unrecognised. Nested identities and the task list are
 * parsed again on each call. A missing nested object gives an identity built from empty JSON, and
 * a missing task array gives an empty list.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Job extends CkBase {
    private static final String TAG = "Job";

    public enum Priority {
        low,
        medium,
        high
    }

    /**
     * Maps low to "L", medium to "M" and high to "H"; the default branch only guards unlisted
     * values. A null priority throws NullPointerException at the switch.
     */
    public static String PriorityId(Priority priority) {
        switch (priority) {
            case high:
                return "H";
            case medium:
                return "M";
            case low:
            default:
                return "L";
        }
    }

    public enum Progress {
        backlog,
        ready,
        progressing,
        done
    }

    /**
     * Inverse of Progress(): for example, ready gives "R", and Progress() maps "R" back to ready.
     * A null argument throws at the switch.
     */
    public static String ProgressId(Progress progress) {
        switch (progress) {
            case ready:
                return "R";
            case progressing:
                return "P";
            case done:
                return "D";
            case backlog:
            default:
                return "B";
        }
    }

    private Job(String jsonStr) {
        super(jsonStr);
    }

    public int AssigneeIdentityId() { return jsonObj.optInt("assigneeIdentityId"); }

    /**
     * getJSONObject throws when assigneeIdentity is absent or not an object. The catch then builds
     * the identity from empty JSON, so its int and boolean getters give 0 and false.
     */
    public IdentityHuman AssigneeIdentity() {
        try {
            return new IdentityHuman(jsonObj.getJSONObject("assigneeIdentity"));
        } catch (JSONException e) {
            return new IdentityHuman("{}"); // XXX but this returns a non-null object!
        }
    }

    /**
     * Dates are read through getTimeStamp with a value key and a paired time-zone key; StartDate
     * pairs startTime with startTimeZone, and EndDate pairs endDate with endTimeZone.
     */
    public long CreatedDate() {
        return getTimeStamp("createdAt", "createdAtTimeZone");
    }

    public int CreatorIdentityId() { return jsonObj.optInt("creatorIdentityId"); }

    public IdentityHuman CreatorIdentity() {
        try {
            return new IdentityHuman(jsonObj.getJSONObject("creatorIdentity"));
        } catch (JSONException e) {
            return new IdentityHuman("{}"); // XXX but this returns a non-null object!
        }
    }

    public int CustomerIdentityId() { return jsonObj.optInt("customerIdentityId"); }

    public IdentityHuman CustomerIdentity() {
        try {
            return new IdentityHuman(jsonObj.getJSONObject("customerIdentity"));
        } catch (JSONException e) {
            return new IdentityHuman("{}"); // XXX but this returns a non-null object!
        }
    }

    public String Description() {
        return optString(jsonObj, "description", "");
    }

    public int DispatcherIdentityId() { return jsonObj.optInt("dispatcherIdentityId"); }

    public IdentityHuman DispatcherIdentity() {
        try {
            return new IdentityHuman(jsonObj.getJSONObject("dispatcherIdentity"));
        } catch (JSONException e) {
            return new IdentityHuman("{}"); // XXX but this returns a non-null object!
        }
    }

    public long DueDate() { return getTimeStamp("dueDate", "dueDateTimeZone"); }

    public long EndDate() { return getTimeStamp("endDate", "endTimeZone"); }

    public int EntityIdentityId() { return jsonObj.optInt("entityIdentityId"); }

    public IdentityVehicle EntityIdentity() {
        try {
            return new IdentityVehicle(jsonObj.getJSONObject("entityIdentity"));
        } catch (JSONException e) {
            return new IdentityVehicle("{}"); // XXX but this returns a non-null object!
        }
    }

    public String FulfillmentAddress() {
        return optString(jsonObj, "fulfillmentAddress", "");
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public boolean IsExternal() { return jsonObj.optBoolean("isExternal", false); }

    public boolean IsOffsite() { return jsonObj.optBoolean("isOffsite", false); }

    public boolean IsSchedulable() { return jsonObj.optBoolean("isSchedulable", false); }

    private String JobPriorityId() { return optString(jsonObj, "jobPriorityId", ""); }

    private String JobProgressId() { return optString(jsonObj, "jobProgressId", ""); }

    public int JobTemplateId() { return jsonObj.optInt("jobTemplateId"); }

    public int Order() { return jsonObj.optInt("order"); }

    public int OrgId() { return jsonObj.optInt("orgId"); }

    /**
     * optDouble returns NaN when price is missing or not numeric, so callers see NaN rather than
     * 0.
     */
    public double Price() { return jsonObj.optDouble("price"); }

    public String PriceCurrencyId() { return optString(jsonObj, "priceCurrencyId", ""); }

    public long StartDate() { return getTimeStamp("startTime", "startTimeZone"); }

    /**
     * A missing tasks array returns an empty list, and if an element fails, the tasks parsed so
     * far are returned. With three entries where index 1 is not an object, the list holds only
     * task 0.
     */
    public List<JobTask> JobTasks() {
        List<JobTask> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObj.getJSONArray("tasks");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                list.add(JobTask.newInstance(jsonArray.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            return list;
        }
    }

    public int TimeEstimateMinutes() { return jsonObj.optInt("timeEstimateMinutes"); }

    public String Title() { return optString(jsonObj, "title", ""); }

    public long UpdatedDate() {
        return getTimeStamp("updatedAt", "updatedAtTimeZone");
    }

    /**
     * Any code other than "H" or "M", including a missing field, gives low, matching PriorityId's
     * default of "L".
     */
    public Priority Priority() {
        switch (JobPriorityId()) {
            case "H":
                return Priority.high;
            case "M":
                return Priority.medium;
            default:
                return Priority.low;
        }
    }

    /**
     * Any code other than "R", "P" or "D" gives backlog, the same value ProgressId emits for its
     * default.
     */
    public Progress Progress() {
        switch (JobProgressId()) {
            case "R":
                return Progress.ready;
            case "P":
                return Progress.progressing;
            case "D":
                return Progress.done;
            default:
                return Progress.backlog;
        }
    }
}
