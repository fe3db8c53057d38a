/*
 * Wraps a job task's JSON and picks a typed subclass for it. The newInstance factories first build
 * a plain JobTask, then map its jobTaskTypeId letter through JobTaskType() to a subclass. They
 * construct that subclass from the same input, or return the plain task when the letter is
 * unrecognised. The Value and Configuration inner wrappers expose the "value" and "configuration"
 * sub-objects. The subclasses read their data and default values from those wrappers.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTask extends CkBase {

  private static final String TAG = "JobTask";

  public enum JobTaskType
  {
    _boolean_,
    _date_,
    _text_enum_,
    _number_,
    _text_,
    _unknown_
  }

  protected class Value extends CkBase
  {
    Value(){ }
    Value(String json){ super(json);}
    Value(JSONObject jsonObj) { super(jsonObj); }
  }

  protected class Configuration extends CkBase
  {
    Configuration(){ }
    Configuration(String json){ super(json);}
    Configuration(JSONObject jsonObj) { super(jsonObj); }

    public boolean IsRequired(){
      return jsonObj.optBoolean("isRequired", false);
    }

  }

  public static JobTask newInstance(String jsonStr) {

    // This probe instance is only used to read the type code. It is discarded whenever a subclass
    // matches, e.g. a task whose jobTaskTypeId is "N" comes back as JobTaskNumber.
    JobTask rtn = new JobTask(jsonStr);
    JobTaskType type = rtn.JobTaskType();

    switch (type)
    {
      case _boolean_:     return new JobTaskBoolean(jsonStr);
      case _date_:        return new JobTaskDate(jsonStr);
      case _number_:      return new JobTaskNumber(jsonStr);
      case _text_:        return new JobTaskText(jsonStr);
      case _text_enum_:   return new JobTaskStringEnum(jsonStr);
      case _unknown_:
      default:            return rtn;
    }

  }

  public static JobTask newInstance(JSONObject obj) {

    JobTask rtn = new JobTask(obj);
    JobTaskType type = rtn.JobTaskType();

    switch (type)
    {
      case _boolean_:     return new JobTaskBoolean(obj);
      case _date_:        return new JobTaskDate(obj);
      case _number_:      return new JobTaskNumber(obj);
      case _text_:        return new JobTaskText(obj);
      case _text_enum_:   return new JobTaskStringEnum(obj);
      case _unknown_:
      default:            return rtn;
    }
  }

  JobTask(){ }
  JobTask(String json){ super(json); }
  JobTask(JSONObject jsonObj) { super(jsonObj); }

  public Value Value(){
    // getJSONObject throws when "value" is missing or is not an object. In that case a Value from
    // the no-argument constructor is returned instead, so callers get an object rather than an
    // exception.
    try { return new Value(jsonObj.getJSONObject("value")); }
    catch (Exception ex){ return new Value(); }
  }

  public Configuration Configuration(){
    try { return new Configuration(jsonObj.getJSONObject("configuration")); }
    catch (Exception ex){ return new Configuration(); }
  }

  public String Description(){
    return CkBase.optString(jsonObj, "description", "");
  }

  public int Id(){
    // optInt yields 0 when "id" is absent or not numeric.
    return jsonObj.optInt("id");
  }

  public boolean IsRequired(){
    return Configuration().IsRequired();
  }

  public String JobTaskTypeId(){
    return CkBase.optString(jsonObj, "jobTaskTypeId", "");
  }

  public int JobTemplateTaskId(){
    return jsonObj.optInt("jobTemplateTaskId");
  }

  public String Title(){
    return CkBase.optString(jsonObj, "title", "");
  }

  public JobTaskType JobTaskType(){
    // Codes are matched case-sensitively, so "d" or any other letter falls to _unknown_.
    switch (JobTaskTypeId()){
      case "D": return JobTaskType._date_;
      case "B": return JobTaskType._boolean_;
      case "N": return JobTaskType._number_;
      case "E": return JobTaskType._text_enum_;
      case "T": return JobTaskType._text_;
      default:  return JobTaskType._unknown_;
    }
  }
}
