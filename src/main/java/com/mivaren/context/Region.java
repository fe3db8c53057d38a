package com.mivaren.context;

import org.json.JSONException;

public class Region extends CkBase {

  private static final String TAG = "Region";

  /**
   * Construct Region
   * @param label  Non-null String filled in the label field
   * @param id Non-null String filled in the id field
   */
  public Region(String label, String id) {
    // Stores both fields in the JSON. A JSONException is only logged, leaving later fields unset.
    try {
      jsonObj.put("label", label);
      jsonObj.put("id", id);
    } catch (JSONException e) {
      Diag.d(TAG, "Exception in ctor", e);
    }
  }

  /**
   * Construct Region using supplied string
   * @param json Non-null String to construct region
   */
  private Region(String json) { super(json); }

  /**
   * @return Non-null string
   */
  public String Label(){
    // optString yields "" for a missing key, which keeps the non-null promise.
    return jsonObj.optString("label");
  }

  /**
   * @return Non-null string
   */
  public String Id(){
    return jsonObj.optString("id");
  }
}
