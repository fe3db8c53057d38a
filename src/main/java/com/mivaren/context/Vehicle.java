/*
 * Represents a user vehicle with a UUID id, label, vehicle class id and active and default flags,
 * stored as fields in the inherited jsonObj. The id goes through the inherited SetUuid and GetUuid
 * helpers. The other getters return "" or false for absent fields. equals compares all five
 * decoded values.
 */
package com.mivaren.context;

import java.util.UUID;

import org.json.JSONException;

@SuppressWarnings("WeakerAccess")
public class Vehicle extends CkBase {
    private static final String TAG = "Vehicle";
    /**
     * Fields are put in order, and a JSONException is only logged, so an object can end up with
     * fields missing from the failure onward; the getters then return their defaults.
     */
    public Vehicle(UUID aId, String aLabel, String aVehicleClassId, boolean aActive, boolean aDefault) {
        try {
            SetUuid("id", aId);
            jsonObj.put("vehicleClassId", aVehicleClassId);
            jsonObj.put("label", aLabel);
            jsonObj.put("isActive", aActive);
            jsonObj.put("isDefault", aDefault);
        } catch (JSONException e) {
            Diag.w(TAG, "Exception in ctor", e);
        }
    }

    private Vehicle(String jsonStr) {
        super(jsonStr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Vehicle vehicle = (Vehicle) o;
        // Compares decoded values, so key order or extra keys in the JSON do not affect equality.
        return (Id().equals(vehicle.Id()) &&
                Label().equals(vehicle.Label()) &&
                VehicleClassId().equals(vehicle.VehicleClassId()) &&
                Active() == vehicle.Active() &&
                Default() == vehicle.Default());
    }

    public UUID Id() {
        return GetUuid("id");
    }
    public String VehicleClassId() {
        return jsonObj.optString("vehicleClassId", "");
    }
    public String Label() {
        return jsonObj.optString("label", "");
    }
    public boolean Active() {
        return jsonObj.optBoolean("isActive", false);
    }
    public boolean Default() {
        return jsonObj.optBoolean("isDefault", false);
    }

    @Override
    public String toString() {
        // Prints the whole JSON through ToJsonStr, including any keys beyond the five with
        // getters.
        return "Vehicle{ " + this.ToJsonStr() + " }";
    }
}
