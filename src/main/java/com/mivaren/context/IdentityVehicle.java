/*
 * Identity for a vehicle, reading VIN, label and catalogue fields such as make, model and year
 * from its JSON object.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class IdentityVehicle extends Identity {
    private static final String TAG = "IdentityVehicle";

    public IdentityVehicle(String jsonStr) {
        super(jsonStr);
    }
    IdentityVehicle(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * The key is upper-case "VIN" while the others are camel-case, so a payload spelling it "vin"
     * yields the default.
     */
    public String Vin() { return optString(jsonObj, "VIN",""); }
    public long CreatedAt() { return getTimeStamp("createdAt",""); }
    /**
     * A non-empty ExternalId is what makes Identity.isVehicle true.
     */
    public String ExternalId() { return optString(jsonObj, "externalId",""); }
    public String Label() { return optString(jsonObj, "label",""); }
    public String BodyType() { return optString(jsonObj, "bodyType",""); }
    public String Engine() { return optString(jsonObj, "engine",""); }
    public String Make() { return optString(jsonObj, "make",""); }
    public String Market() { return optString(jsonObj, "market",""); }
    public String Model() { return optString(jsonObj, "model",""); }
    public String Transmission() { return optString(jsonObj, "transmission",""); }
    public String Trim() { return optString(jsonObj, "trim",""); }
    public String VehicleType() { return optString(jsonObj, "vehicleType",""); }
    /**
     * Year is 0 when the field is missing.
     */
    public int Year() { return jsonObj.optInt("year",0); }
}
