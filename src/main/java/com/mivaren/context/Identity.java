/*
 * Common base for identity records read from JSON, exposing the numeric ids and a human or vehicle
 * test.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class Identity extends CkBase {
    private static final String TAG = "Identity";

    Identity(String jsonStr) {
        super(jsonStr);
    }

    Identity(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * The two tests read different keys independently, so one record can report both or neither.
     */
    public boolean isHuman() {
        return !optString(jsonObj, "username", "").isEmpty();
    }

    public boolean isVehicle() {
        return !optString(jsonObj, "externalId", "").isEmpty();
    }

    public int AppId() { return jsonObj.optInt("appId"); }

    public int Id() { return jsonObj.optInt("id"); }
}
