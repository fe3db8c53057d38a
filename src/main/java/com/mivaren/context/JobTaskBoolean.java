/*
 * Reads a boolean task's answer from value.data, falling back to configuration.defaultValue, which
 * is false when absent.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskBoolean extends JobTask{

  JobTaskBoolean(String json) { super(json); }
  JobTaskBoolean(JSONObject jsonObj) { super(jsonObj); }

  public Boolean DefaultValue(){
    return Configuration().jsonObj.optBoolean("defaultValue", false);
  }

  public Boolean CurrentValue(){
    try{ return Value().jsonObj.getBoolean("data"); }
    catch (Exception ex){ return DefaultValue(); }
  }

}
