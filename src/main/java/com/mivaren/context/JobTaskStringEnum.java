/*
 * Exposes an enumerated text task: its allowed choices from configuration.values, and its answer
 * from value.data with a fallback to configuration.defaultValue.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobTaskStringEnum extends JobTask
{

  JobTaskStringEnum(String json) { super(json); }
  JobTaskStringEnum(JSONObject jsonObj) { super(jsonObj); }

  public List<String> Values(){
    List<String> rtn = new ArrayList<>();
    try {
      // When "values" is missing or not an array, the empty list is returned.
      JSONArray arr = Configuration().jsonObj.getJSONArray("values");
      for (int i=0; i<arr.length(); i++){
        // optString gives "" for null entries and text for numbers, so the list keeps one item per
        // array slot.
        rtn.add(arr.optString(i, ""));
      }
    } catch (Exception e) { }
    return rtn;
  }

  public String DefaultValue(){
    return CkBase.optString( Configuration().jsonObj, "defaultValue", "");
  }

  public String CurrentValue(){
    try{ return Value().jsonObj.getString("data"); }
    catch (Exception ex){ return DefaultValue();}
  }

}
