/*
 * Reads a text task's answer from value.data, returning configuration.defaultValue when no usable
 * string is present.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskText extends JobTask{

  JobTaskText(String json) { super(json); }
  JobTaskText(JSONObject jsonObj) { super(jsonObj); }

  public String DefaultValue(){
    return CkBase.optString( Configuration().jsonObj, "defaultValue", "");
  }

  public String CurrentValue(){
    try{
      // isNull is true for both a missing key and an explicit JSON null. Both cases take the
      // default without reaching getString.
      if (Value().jsonObj.isNull("data")) throw new Exception();
      return Value().jsonObj.getString("data");
    }
    catch (Exception ex){ return DefaultValue();}
  }
}
