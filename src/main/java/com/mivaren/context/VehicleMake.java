/*
 * Holds a vehicle make name with a language as "make" and "language" in the inherited jsonObj;
 * both getters return "" when the field is absent.
 */
package com.mivaren.context;

import org.json.JSONException;

public class VehicleMake extends CkBase {
    private static final String TAG = "VehicleType";
    /**
     * A JSONException is only logged at debug level, leaving the later field unset.
     */
    public VehicleMake(String aMake, String aLanguage) {
        try {
            jsonObj.put("make", aMake);
            jsonObj.put("language", aLanguage);
        } catch (JSONException e) {
            Diag.d(TAG, "Exception in ctor", e);
        }
    }

    private VehicleMake(String jsonStr) {
        super(jsonStr);
    }

    public String Make()
    {
        return jsonObj.optString("make");
    }
    public String Language()
    {
        return jsonObj.optString("language");
    }
}
