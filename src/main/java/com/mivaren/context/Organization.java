/*
 * Wraps organization JSON, built either from a JSON string or from five values put into jsonObj.
 * The getters read the values back with optInt and optString, so a missing key gives 0 or an empty
 * string.
 */
package com.mivaren.context;

import org.json.JSONException;

public class Organization extends CkBase{

  private static final String TAG = "Organization";

  public Organization(String json) { super(json);}

  public Organization(int id, String name, String contactName,
                      String contactPhone, String contactEmail) {
    try {
      jsonObj.put("id", id);
      // org.json put with a null value removes the key instead of storing it, so a null name later
      // reads back as "".
      jsonObj.put("name", name);
      jsonObj.put("contactName", contactName);
      jsonObj.put("contactPhone", contactPhone);
      jsonObj.put("contactEmail", contactEmail);
    } catch (JSONException e) {
      Diag.d(TAG, "Exception in ctor", e);
    }
  }

  public int Id(){
    return jsonObj.optInt("id");
  }

  public String Name(){
    return jsonObj.optString("name");
  }

  public String ContactName(){
    return jsonObj.optString("contactName");
  }

  public String ContactPhone(){
    return jsonObj.optString("contactPhone");
  }

  public String ContactEmail(){
    return jsonObj.optString("contactEmail");
  }
}
