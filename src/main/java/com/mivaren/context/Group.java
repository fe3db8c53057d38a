package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

public class Group extends CkBase {
	private static final String TAG="Group"; 
	/**
	 * A JSONException from any put is logged and swallowed. The object keeps only the fields
	 * stored before the failure.
	 */
	public Group(int id, int orgId, String name, String organization, String  contactName, String contactPhone, String contactEmail) {
		try {
			jsonObj.put("id", id);
			jsonObj.put("orgId", orgId);
			jsonObj.put("name", name);
			jsonObj.put("organization", organization);
			jsonObj.put("contactName", contactName);
			jsonObj.put("contactPhone", contactPhone);
			jsonObj.put("contactEmail", contactEmail);
		} catch (JSONException x) {
			Diag.d(TAG, "Exception in ctor", x);
		}
	}
	private Group(String jsonStr) { super(jsonStr); }
	Group(JSONObject jsonObj) { super(jsonObj); }

	/**
	 * The Id of the organization owning this group
	 */
	public int OrgId() {
		// optInt yields 0 when the key is missing or not numeric. Id() behaves the same way.
		return jsonObj.optInt("orgId");
	}

	/**
	 * The Id for this group
	 */
	public int Id() {
		return jsonObj.optInt("id");
	}

	/**
	 * The name of the group
	 */
	public String Name(){ return jsonObj.optString("name"); }

	/**
	 * The name of the organization owning the group
	 */
	public String Organization(){ return jsonObj.optString("organization"); }

	/**
	 * The contact name for this group
	 */
	public String ContactName(){ return jsonObj.optString("contactName"); }

	/**
	 * The contact phone for this group
	 */
	public String ContactPhone(){ return jsonObj.optString("contactPhone"); }

	/**
	 * The contact email for this group
	 */
	public String ContactEmail(){ return jsonObj.optString("contactEmail"); }

}
