/*
 * Describes a vehicle by make, model, year and language, stored in the inherited jsonObj. The
 * getters return "" for absent strings and 0 for an absent year.
 */
package com.mivaren.context;

import org.json.JSONException;

public class VehicleType extends CkBase {
    private static final String TAG = "VehicleType";
    /**
     * The year is stored as a JSON number; a JSONException is only logged at debug level and
     * leaves the later fields unset.
     */
    public VehicleType(String aMake, String aModel, int aYear, String aLanguage) {
        try {
            jsonObj.put("make", aMake);
            jsonObj.put("model", aModel);
            jsonObj.put("year", aYear);
            jsonObj.put("language", aLanguage);
        } catch (JSONException e) {
            Diag.d(TAG, "Exception in ctor", e);
        }
    }

    private VehicleType(String jsonStr) {
        super(jsonStr);
    }

    public String Make()
    {
        return jsonObj.optString("make");
    }
    public String Model()
    {
        return jsonObj.optString("model");
    }
    public int Year()
    {
        // org.json's optInt also converts a numeric string such as "2019" and returns 0 for
        // anything it cannot convert.
        return jsonObj.optInt("year");
    }
    public String Language()
    {
        return jsonObj.optString("language");
    }
}
