/*
 * Gson adapter that reads a time zone from a JSON string through TimeZoneHelper.parseTimeZone.
 */
package com.talvolia.http;

import android.util.Log;

import com.talvolia.common2.TimeZoneHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.TimeZone;

/**
 * Deserializes a time zone; falls back to the default time zone if it can't be parsed
 */
public class TimeZoneDeserializer implements JsonDeserializer {
	@Override
	public Object deserialize(JsonElement json,
							  java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
		return parseTimeZone(json, typeOfT, context);
	}

	public TimeZone parseTimeZone(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		String timeZoneText = null;
		try {
			timeZoneText = json.getAsString();
			return TimeZoneHelper.parseTimeZone(timeZoneText);
		} catch (Exception ex) {
			Log.d("TimeZoneDeserializer", "Can't deserialize: "+timeZoneText);
			return TimeZone.getDefault();
		}

	}
}
