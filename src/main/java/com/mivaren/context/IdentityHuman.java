/*
 * Identity for a person, reading name, contact, language and status flags from its JSON object.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class IdentityHuman extends Identity {
    private static final String TAG = "IdentityHuman";

    public IdentityHuman(String jsonStr) {
        super(jsonStr);
    }

    IdentityHuman(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * Reads createdAt through getTimeStamp; unlike Job's date getters, no time-zone field name is
     * given.
     */
    public long CreatedAt() { return getTimeStamp("createdAt",""); }
    public String FirstName() { return optString(jsonObj, "firstName",""); }
    /**
     * optBoolean yields false for a missing or non-boolean field, so these boxed getters never
     * return null.
     */
    public Boolean IsClaimed() { return jsonObj.optBoolean("isClaimed"); }
    public Boolean IsClientActivated() { return jsonObj.optBoolean("isClientActivated"); }
    public Boolean IsConfirmed() { return jsonObj.optBoolean("isConfirmed"); }
    public Boolean IsController() { return jsonObj.optBoolean("isController"); }
    public Boolean IsSuper() { return jsonObj.optBoolean("isSuper"); }
    public String LanguageId() { return optString(jsonObj, "languageId",""); }
    public String LastName() { return optString(jsonObj, "lastName",""); }
    public String Phone() { return optString(jsonObj, "phone",""); }
    /**
     * A non-empty Username is what makes Identity.isHuman true for this record.
     */
    public String Username() { return optString(jsonObj, "username",""); }
}
