/*
 * Snapshot of the in-progress trip, holding a region id, a display name and a distance in metres
 * in the inherited jsonObj. The getters read the fields back with org.json opt methods that take
 * no defaults.
 */
package com.mivaren.context;

import org.json.JSONException;

/// Holds snapshot aggregate data for the in-progress trip
public class TripStateAggregate extends CkBase {
    private static final String TAG = "TripStateAggregate";
    private TripStateAggregate(String jsonStr) {
        super(jsonStr);
    }

    public TripStateAggregate(String regionId, String displayName, double distanceMeter) {
        try {
            jsonObj.put("regionId", regionId);
            jsonObj.put("displayName", displayName);
            // The parameter distanceMeter is stored under the plural key "distanceMeters", which
            // DistanceMeters reads.
            jsonObj.put("distanceMeters", distanceMeter);
        } catch (JSONException e) {
            Diag.d(TAG, "Exception in ctor", e);
        }
    }

    public String RegionId() {
        return jsonObj.optString("regionId");
    }

    public String DisplayName() {
        return jsonObj.optString("displayName");
    }

    /**
     * Returns a boxed NaN when the key is absent; a NaN passed to the constructor makes put throw,
     * which is logged and leaves the key unset.
     */
    public Double DistanceMeters() {
        return jsonObj.optDouble("distanceMeters");
    }

}
