package com.mivaren.context;

import org.json.JSONException;

/**
 * represents a comment on a job or identity
 */
public class Comment extends CkBase {
    private static final String TAG = "Comment";

    /**
     * constructor
     * @param jsonStr the json string representing the comment
     */
    private Comment(String jsonStr) {
        super(jsonStr);
    }

    /**
     * the SubjectIdentityId is the ID of the identity that the comment applies to
     * @return the SubjectIdentityId
     */
    public int SubjectIdentityId() {
        // Yields 0 when "subjectIdentityId" is absent or not numeric.
        return jsonObj.optInt("subjectIdentityId");
    }

    /**
     * the SubjectIdentity is the the identity that the comment applies to
     * @return the SubjectIdentity
     */
    public IdentityVehicle SubjectIdentity() {
        try {
            // A missing or non-object "subjectIdentity" throws JSONException, and the catch
            // returns an identity built from "{}", so callers always get an object, never null.
            return new IdentityVehicle(jsonObj.getJSONObject("subjectIdentity"));
        } catch (JSONException e) {
            return new IdentityVehicle("{}");
        }
    }

    /**
     * the CreatorIdentityId is the ID of the identity that made the comment
     * @return the CreatorIdentityId
     */
    public int CreatorIdentityId() {
        return jsonObj.optInt("creatorIdentityId");
    }

    /**
     * the CreatorIdentity is the the identity that made the comment
     * @return the CreatorIdentity
     */
    public IdentityHuman CreatorIdentity() {
        try {
            // Same fallback as SubjectIdentity: a missing "creatorIdentity" yields an
            // IdentityHuman built from "{}" instead of null.
            return new IdentityHuman(jsonObj.getJSONObject("creatorIdentity"));
        } catch (JSONException e) {
            return new IdentityHuman("{}");
        }
    }

    /**
     * the time is the time the message was posted
     * @return unix time in ms
     */
    public long Time() {
        // Reads "time" together with "timeZone" through getTimeStamp.
        return getTimeStamp("time", "timeZone");
    }

    /**
     * the Message of the given comment
     * @return the Message string
     */
    public String Body() { return optString(jsonObj, "body", ""); }

    /**
     * An absent "isResolved" counts as unresolved.
     */
    public boolean IsResolved() { return jsonObj.optBoolean("isResolved", false); }
}
