/*
 * Gson adapter that writes a TimeZone as one JSON string holding the GMT offset text from
 * TimeZoneHelper.formatGmtOffset.
 */
package com.talvolia.http;

import com.talvolia.common2.TimeZoneHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.TimeZone;

/**
 * Serializes a time zone as a string
 */
public class TimeZoneSerializer implements JsonSerializer {
	@Override
	public JsonElement serialize(Object src,
								 java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {

		// The cast relies on Gson calling this only for TimeZone values, which is how RestService
		// registers it.
		return serializeTimeZone((TimeZone) src, typeOfSrc, context);
	}

	public JsonElement serializeTimeZone(TimeZone timeZone, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(TimeZoneHelper.formatGmtOffset(timeZone));

	}
}
