/*
 * Gson adapter that turns a JSON array of coordinate pairs into a PointList by first reading it as
 * a CoordinateList through the context and then converting that to points.
 */
package com.talvolia.http;

import android.util.Log;

import com.talvolia.datamodel.PointList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Deserializes a point list
 * ex: "coordinates": [[30, -90]]
 */
public class PointListDeserializer implements JsonDeserializer {
	@Override
	public Object deserialize(JsonElement json,
							  java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
		return deserializePointList(json, typeOfT, context);
	}

	public PointList deserializePointList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		try {
			CoordinateList coordinateList = context.deserialize(json, CoordinateList.class);
			return CoordinateList.toPointList(coordinateList);
		} catch (Exception ex) {
			Log.d("PointListDeserializer", RestService.toJson(ex));
			return new PointList();
		}

	}
}
