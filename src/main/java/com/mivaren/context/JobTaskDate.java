/*
 * Returns date tasks' answers and defaults as millisecond time stamps.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskDate extends JobTask{

  JobTaskDate(String json) { super(json); }

  JobTaskDate(JSONObject jsonObj) { super(jsonObj); }

  /** @return milliseconds time stamp */
  public long DefaultValue(){
    return  Configuration().getTimeStamp("defaultValue", "");
  }

  /** @return milliseconds time stamp */
  public long CurrentValue(){
    long rtn = Value().getTimeStamp("data", "");
    // A zero stamp from data counts as unset, so it is replaced by the configured default.
    if (rtn == 0) rtn = DefaultValue();
    return rtn;
  }

}
