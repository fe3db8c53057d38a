/*
 * Holds one detected activity: its id, kind, lifecycle and analysis states, start and end times
 * with their zones, and its map points. Instances are built from values or parsed from a JSON
 * string, and ToJson writes the same keys back out, except type, which the parser never reads. The
 * int constants are the codes stored in the type, state and analysisState fields. The *Str methods
 * and the private str* parsers convert between codes and text, and unknown values fall back to
 * ANALYZED and SUCCEEDED.
 */
package com.mivaren.context;

import com.mivaren.util.TZ;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an activity
 */
public class Activity extends CkBase {

    private static final String TAG = "Activity";

    /**
     * Lifecycle codes stored in state; StateStr and strToState map them to and from their text
     * names.
     */
    public static final int IN_PROGRESS = 0;
    public static final int COMPLETE = 1;
    public static final int ANALYZED = 2;
    public static final int DELETED = 3;

    /**
     * Kind codes stored in type; the JSON constructor always assigns TRANSPORTATION.
     */
    public static final int OTHER = 0;
    public static final int TRANSPORTATION = 1;
    public static final int WALKING = 2;
    public static final int STILL = 3;
    public static final int HI_SPEED = 4;
    /**
     * Package-private and not handled by TypeStr, so an activity with this code reports an empty
     * type string.
     */
    static final int TELEMATICS = 5;

    /**
     * Analysis result codes; their text forms drop the ANALYSIS_ prefix, e.g. ANALYSIS_FAILED is
     * written as "FAILED".
     */
    public static final int ANALYSIS_PENDING = 0;
    public static final int ANALYSIS_SUCCEEDED = 1;
    public static final int ANALYSIS_FAILED = 2;

    protected final UUID id;
    protected final int type;
    protected final int state;
    protected final int analysisState;
    protected final long startTime;
    protected final long endTime;
    protected final SimpleTimeZone startTZ;
    protected final SimpleTimeZone endTZ;
    /**
     * Map points in recorded order; Locations() returns this same list rather than a copy, so
     * callers share it.
     */
    protected final ArrayList<Point> locations;

    /**
     * Stores every argument as given with no checks; id must be non-null because equals and
     * hashCode call methods on it.
     */
    public Activity(UUID id, int type, int state, int analysisState, long startTime, long endTime, SimpleTimeZone startTZ, SimpleTimeZone endTZ, ArrayList<Point> locations) {
        this.id = id;
        this.type = type;
        this.state = state;
        this.analysisState = analysisState;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTZ = startTZ;
        this.endTZ = endTZ;
        this.locations = locations;
    }

    /**
     * A missing time key reads as 0, a missing state as ANALYZED and a missing analysis state as
     * SUCCEEDED. Malformed JSON, or a mapPoints value that is not an array, throws JSONException
     * to the caller.
     */
    Activity(String jsonStr) throws JSONException {
        JSONObject jsObj = new JSONObject(jsonStr);

        // Logs the raw fields before parsing, so they reach the log even if a later step throws.
        this.Log(jsObj);
        this.id = UUID.fromString(jsObj.optString("id", ""));
        this.startTime = jsObj.optLong("startTime", 0);
        this.endTime = jsObj.optLong("endTime", 0);
        this.startTZ = TZ.ParseTz(jsObj.optString("startTimeZone", ""));
        this.endTZ = TZ.ParseTz(jsObj.optString("endTimeZone", ""));

        this.locations = new ArrayList<>();
        // isNull is true both for an absent key and for JSON null, so either case leaves locations
        // empty.
        if (!jsObj.isNull("mapPoints")) {
            JSONArray a = jsObj.getJSONArray("mapPoints");

            for (int i = 0; i < a.length(); ++i) {
                // A null entry is skipped with a warning instead of failing the whole parse.
                if (a.isNull(i)) {
                    Diag.w(TAG, "mapPoints is null at " + i + " of " + a.length());
                    continue;
                }

                // Each entry must itself be an array of [lat, lon]; a non-array entry throws here.
                // Missing or non-numeric coordinates read as 0.0.
                JSONArray ptArr = a.getJSONArray(i);
                double lat = ptArr.optDouble(0, 0.0);
                double lon = ptArr.optDouble(1, 0.0);

                // Exactly 0.0, 0.0 is treated as unparsed and dropped: [0, 0] and [] are logged
                // and skipped, while [0, 12.5] is kept.
                if(lat == 0.0 && lon == 0.0) {
                    Diag.w(TAG, "Error parsing mapPoints " + i +  " of " + a.length() + ": " + ptArr.toString());
                } else {
                    this.locations.add(new Point(lat, lon));
                }
            }
        }

        // The JSON carries no type, so every parsed activity is TRANSPORTATION.
        this.type = TRANSPORTATION;
        this.state = strToState(jsObj.optString("state", "ANALYZED"));
        this.analysisState = strToAnalysisState(jsObj.optString("analysisState", "SUCCEEDED"));
    }

    /**
     * Summarises the raw JSON on one line: scalar fields with empty or 0 defaults, then only the
     * mapPoints count and first entry, so long point lists stay out of the log.
     */
    private void Log(JSONObject jsObj) throws JSONException {
        String jsStr = "Activity: id: " + jsObj.optString("id", "") +
                ", startTime: " + jsObj.optLong("startTime", 0) +
                ", endTime: " + jsObj.optLong("endTime", 0) +
                ", startTz: " + jsObj.optString("startTimeZone", "") +
                ", endTz: " + jsObj.optString("endTimeZone", "") +
                ", state: " + jsObj.optString("state", "") +
                ", analysisState: " + jsObj.optString("analysisState", "");

        if (!jsObj.isNull("mapPoints")) {
            JSONArray a = jsObj.getJSONArray("mapPoints");
            jsStr += ", mapPoints: " + a.length();
            if (a.length() > 0)
                jsStr += " -> [" + a.opt(0) + "]";
        }

        Diag.d(TAG, jsStr);
    }

    /**
     * Writes each field except type under the keys the JSON constructor reads, with points as
     * [lat, lon] pairs. A JSONException is logged and the partly filled object is returned rather
     * than thrown.
     */
    @Override
    JSONObject ToJson() {
        JSONObject ret = new JSONObject();

        try {
            ret.put("id", this.id.toString());
            ret.put("startTime", this.startTime);
            ret.put("endTime", this.endTime);
            ret.put("startTimeZone", TZ.TzToStr(this.startTZ));
            ret.put("endTimeZone", TZ.TzToStr(this.endTZ));
            ret.put("state", this.StateStr());
            ret.put("analysisState", this.AnalysisStateStr());
            JSONArray jsLocations = new JSONArray();
            for (Point pt : this.locations) {
                JSONArray jsPt = new JSONArray();
                jsPt.put(pt.Latitude());
                jsPt.put(pt.Longitude());
                jsLocations.put(jsPt);
            }
            ret.put("mapPoints", jsLocations);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to convert drive to json " + e);
        }
        return ret;
    }

    public UUID Id() { return this.id; }

    public int Type() { return type; }

    /**
     * TELEMATICS and any unknown code give an empty string.
     */
    public String TypeStr() {
        switch(this.type) {
            case OTHER:
                return "OTHER";

            case TRANSPORTATION:
                return "TRANSPORTATION";

            case WALKING:
                return "WALKING";

            case STILL:
                return "STILL";

            case HI_SPEED:
                return "HI_SPEED";
        }
        return "";
    }

    public int State() {
        return this.state;
    }

    /**
     * Unknown codes print as ANALYZED, the same fallback strToState uses, so such a code written
     * by ToJson reads back as ANALYZED.
     */
    public String StateStr() {
        switch(this.state) {
            case IN_PROGRESS:
                return "IN_PROGRESS";

            case COMPLETE:
                return "COMPLETE";

            case ANALYZED:
                return "ANALYZED";

            case DELETED:
                return "DELETED";

            default:
                return "ANALYZED";//unknown state, treat like we've successfully analyzed
        }
    }

    public int AnalysisState() {
        return this.analysisState;
    }

    /**
     * Unknown codes print as SUCCEEDED, the same fallback strToAnalysisState uses on input.
     */
    public String AnalysisStateStr() {
        switch(this.analysisState) {
            case ANALYSIS_PENDING:
                return "PENDING";

            case ANALYSIS_FAILED:
                return "FAILED";

            case ANALYSIS_SUCCEEDED:
                return "SUCCEEDED";

            default:
                return "SUCCEEDED";//unknown state, treat like we've successfully analyzed
        }
    }

    public long StartTime() {
        return this.startTime;
    }

    public long EndTime() {
        return this.endTime;
    }

    public TimeZone StartTimeZone() {
        return this.startTZ;
    }

    public TimeZone EndTimeZone() {
        return this.endTZ;
    }

    public ArrayList<Point> Locations() {
        return this.locations;
    }

    /**
     * Value equality over every field; instanceof lets a subclass compare equal to a plain
     * Activity with the same fields. Zones and locations use equals, with two nulls counting as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Activity)) return false;

        Activity activity = (Activity) o;

        if (type != activity.type) return false;
        if (state != activity.state) return false;
        if (analysisState != activity.analysisState) return false;
        if (startTime != activity.startTime) return false;
        if (endTime != activity.endTime) return false;
        if (!id.equals(activity.id)) return false;
        if (startTZ != null ? !startTZ.equals(activity.startTZ) : activity.startTZ != null) return false;
        if (endTZ != null ? !endTZ.equals(activity.endTZ) : activity.endTZ != null) return false;
        return locations != null ? locations.equals(activity.locations) : activity.locations == null;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + type;
        result = 31 * result + state;
        result = 31 * result + analysisState;
        // Folds the 64-bit time into 32 bits by XORing its halves, e.g. 0x100000002 gives 1 ^ 2 =
        // 3.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + startTZ.hashCode();
        result = 31 * result + endTZ.hashCode();
        result = 31 * result + (locations != null ? locations.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Activity{" +
                "id=" + id +
                ", type=" + type +
                ", state=" + this.StateStr() +
                ", analysisState=" + this.AnalysisStateStr() +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startTZ=" + startTZ +
                ", endTZ=" + endTZ +
                ", locations=" + locations +
                '}';
    }

    /**
     * Case-insensitive, with Locale.US so the device locale cannot change the case mapping.
     * "InProgress" and "IN_PROGRESS" map to IN_PROGRESS. Unknown text maps to ANALYZED.
     */
    private int strToState(String state)
    {
        // e.g. "complete" becomes "COMPLETE" and returns COMPLETE; "InProgress" matches the first
        // case.
        switch (state.toUpperCase(Locale.US)) {
            case "INPROGRESS":
            case "IN_PROGRESS":
                return Activity.IN_PROGRESS;

            case "COMPLETE":
                return Activity.COMPLETE;

            case "ANALYZED":
                return Activity.ANALYZED;

            case "DELETED":
                return Activity.DELETED;

            default:
                return Activity.ANALYZED;
        }
    }

    /**
     * Case-insensitive like strToState; any unrecognised string maps to ANALYSIS_SUCCEEDED.
     */
    private int strToAnalysisState(String state)
    {
        switch (state.toUpperCase(Locale.US)) {
            case "PENDING":
                return Activity.ANALYSIS_PENDING;

            case "FAILED":
                return Activity.ANALYSIS_FAILED;

            case "SUCCEEDED":
                return Activity.ANALYSIS_SUCCEEDED;

            default:
                return Activity.ANALYSIS_SUCCEEDED;
        }
    }
}
