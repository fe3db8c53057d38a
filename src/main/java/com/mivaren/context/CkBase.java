/*
 * Keeps a context object's data in one JSONObject and gives subclasses typed access to its fields:
 * UUIDs, time zones, nested object arrays and timestamps. Setters log and swallow JSONException,
 * and readers fall back to defaults or empty results instead of throwing checked exceptions.
 * ToJson exposes the backing object itself, so a subclass that keeps its own fields, like
 * Activity, overrides it.
 */
package com.mivaren.context;

import android.util.Log;

import com.mivaren.util.TZ;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for context objects.
 */
abstract class CkBase {

    private static final String TAG = "CkBase";

    protected JSONObject jsonObj;
    protected CkBase() {
        jsonObj = new JSONObject();
    }

    protected CkBase(JSONObject jsonObj) { this.jsonObj = jsonObj; }

    /**
     * Malformed JSON is logged and replaced by an empty object, so the instance still works and
     * getters return their fallbacks.
     */
    protected CkBase(String jsonStr) {
        try {
            this.jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to create vehicle", e);
            this.jsonObj = new JSONObject();
        }
    }

    protected UUID GetUuid(String field) {
        return UUID.fromString(this.jsonObj.optString(field, ""));
    }

    protected void SetUuid(String field, UUID val) {
        try {
            this.jsonObj.put(field, val.toString());
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to set uuid for " + field, e);
        }
    }

    /**
     * A missing field yields the device's current zone rebuilt from its raw offset and ID, as a
     * SimpleTimeZone without daylight-saving rules.
     */
    protected TimeZone GetTimezone(String field) {
        try {
            return TZ.ParseTz(this.jsonObj.getString(field));
        } catch (JSONException e) {
            //couldn't find it, return system default
            TimeZone tz = TimeZone.getDefault();
            return new SimpleTimeZone(tz.getRawOffset(), tz.getID());
        }
    }

    protected void SetTimezone(String field, TimeZone tz) {
        try {
            String tzStr = TZ.ToSvrFmt(tz);
            Log.d(TAG, "Setting tz to " + tzStr);
            this.jsonObj.put(field, tzStr);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to set timezone for " + field, e);
        }
    }

    /**
     * Builds one T per array element through T's (JSONObject) constructor, found by reflection.
     * Any failure is logged and ends the loop, and the elements built so far are returned, e.g. a
     * bad third entry gives a list of two.
     */
    protected <T extends CkBase> ArrayList<T> GetObjectArray(String field, Class<T> type) {
        ArrayList<T> ret = new ArrayList<>();
        try {
            JSONArray jsArr = this.jsonObj.getJSONArray(field);
            int len = jsArr.length();
            Log.d(TAG, "Available constructors for class " + type.getName());
            Constructor<T> ctor = type.getDeclaredConstructor(JSONObject.class);

            for(int i = 0; i < len; ++i) {
                JSONObject jsObj = jsArr.getJSONObject(i);
                T obj = ctor.newInstance(jsObj);
                ret.add(obj);
            }
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to find field " + field, e);
        } catch (NoSuchMethodException e) {
            Diag.w(TAG, "Failed to find ctor class " + type, e);
        } catch (IllegalAccessException e) {
            Diag.w(TAG, "Failed to construct object", e);
        } catch (InstantiationException e) {
            Diag.w(TAG, "Failed to instantiate", e);
        } catch (InvocationTargetException e) {
            Diag.w(TAG, "Failed to invoke constructor", e);
        }

        return ret;
    }

    /**
     * The isNull check comes first so that a JSON null value, not only a missing key, also gives
     * dflt.
     */
    public static String optString(JSONObject jsObj, String key, String dflt)
    {
        if(jsObj.isNull(key))
            return dflt;

        return jsObj.optString(key, dflt);
    }

    /**
     * A positive number is taken as epoch milliseconds and returned as is. Otherwise the text is
     * parsed in the zone from timeZoneKey, or the device default if that key is absent, because
     * the trailing Z is a literal. Any failure returns 0.
     */
    public long getTimeStamp(String key, String timeZoneKey)
    {
        //first check to see if the date is in ms
        final long dateMs = this.jsonObj.optLong(key, -1);
        if(dateMs > 0)
            return dateMs;

        //not in ms, must be in string format
        String dateStr = optString(this.jsonObj, key, "");

        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            fmt.setTimeZone(GetTimezone(timeZoneKey));
            return fmt.parse(dateStr).getTime();
        } catch(Exception e) {
            return 0;
        }
    }

    JSONObject ToJson() {
        return this.jsonObj;
    }

    String ToJsonStr() {
        return this.ToJson().toString();
    }
}
