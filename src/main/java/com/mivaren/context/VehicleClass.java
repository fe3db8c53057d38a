/*
 * Describes a vehicle class for a region: an id, a region id, a label, a region label and a
 * minimum-to-maximum weight range, held in the inherited jsonObj. The constructor writes all six
 * fields. The getters read them back with "" or 0 for absent values. equals compares the id,
 * label, region id and both weights.
 */
package com.mivaren.context;

import org.json.JSONException;

@SuppressWarnings("WeakerAccess")
public class VehicleClass extends CkBase {
    private static final String TAG = "VehicleClass";
    /**
     * The region label parameter comes before the label. org.json rejects a NaN or infinite weight
     * with a JSONException, which is only logged and leaves the later fields unset.
     */
    public VehicleClass(String aId, String aRegionId, double aMinWeight, double aMaxWeight, String aRegionLabel, String aLabel) {
        try {
            jsonObj.put("id", aId);
            jsonObj.put("regionId", aRegionId);
            jsonObj.put("minWeight", aMinWeight);
            jsonObj.put("maxWeight", aMaxWeight);
            jsonObj.put("regionLabel", aRegionLabel);
            jsonObj.put("label", aLabel);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to create vehicle", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VehicleClass vc = (VehicleClass) o;
        // RegionLabel is not part of this comparison, so two classes that differ only in region
        // label compare equal.
        return (Id().equals(vc.Id()) &&
                Label().equals(vc.Label()) &&
                regionId().equals(vc.regionId()) &&
                MinWeight() == vc.MinWeight() &&
                MaxWeight() == vc.MaxWeight());
    }

    private VehicleClass(String jsonStr) {
        super(jsonStr);
    }

    public String Id() {
        return jsonObj.optString("id", "");
    }
    public String regionId() {
        // optString without a default still returns "" for an absent key, the same value the other
        // string getters use.
        return jsonObj.optString("regionId");
    }
    public double MinWeight() {
        return jsonObj.optDouble("minWeight", 0);
    }
    public double MaxWeight() {
        return jsonObj.optDouble("maxWeight", 0);
    }
    public String Label() {
        return jsonObj.optString("label", "");
    }
    public String RegionLabel() {
        return jsonObj.optString("regionLabel", "");
    }

    @Override
    public String toString() {
        return "VehicleClass{ " + this.ToJsonStr() + " }";
    }
}
