package com.mivaren.context;

import java.util.UUID;

import org.json.JSONException;

/// An object which contains an event type and a time stamp.
/// NOTE: This should never be created by the client, just retrieved from the SDK.
public class ScheduleOverride extends CkBase {
    private static final String TAG = "ScheduleOverride";

    /// Retrieves the <type>int</type> org id of the first org of this override, or 0 if it can't be read.
    public int OrgId() {
        int orgId = 0;
        try {
            orgId = jsonObj.getJSONArray("orgs").getJSONObject(0).getInt("orgId");
        } catch (JSONException e) {
            Diag.w(TAG, "Excpetion reading override org id");
        }
        return orgId;
    }
    /// Each override has a <type>UUID</type> unique id
    public UUID Id() { return GetUuid("id"); }
    /// Gets the <type>long</type> time of the override
    public long Time() { return jsonObj.optLong("time", 0); }
    /// Gets the <type>String</type> name of the event type of the override
    public String Type() { return jsonObj.optString("eventTypeId", ""); }

    /**
     * Only built from JSON, so every field reflects whatever the payload carried.
     */
    private ScheduleOverride(String jsonStr) {
        super(jsonStr);
    }
}
