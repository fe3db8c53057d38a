/*
 * Reads value.data as a double; when it is absent or non-numeric, configuration.defaultValue, or
 * 0.0, is returned.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskNumber extends JobTask{

  JobTaskNumber(String json) { super(json); }
  JobTaskNumber(JSONObject jsonObj) { super(jsonObj); }

  public Double DefaultValue(){
    return Configuration().jsonObj.optDouble("defaultValue", 0);
  }

  public Double CurrentValue(){
    try{ return Value().jsonObj.getDouble("data"); }
    catch (Exception ex){ return DefaultValue(); }
  }
}
