/*
 * Gson adapter that writes a PointList as a JSON array of [latitude, longitude] pairs by
 * converting it to a CoordinateList and letting the context serialize that.
 */
package com.talvolia.http;

import android.util.Log;

import com.talvolia.datamodel.PointList;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes a point list
 * ex: "coordinates": [[30, -90]]
 */
public class PointListSerializer implements JsonSerializer {
	@Override
	public JsonElement serialize(Object src,
								 java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {

		return serializePointList((PointList) src, typeOfSrc, context);
	}

	public JsonElement serializePointList(PointList pointList, Type typeOfSrc, JsonSerializationContext context) {
		try {
			CoordinateList coordinateList = CoordinateList.toCoordinates(pointList);
			return context.serialize(coordinateList);
		} catch (Exception ex) {
			Log.d("PointListSerializer", RestService.toJson(ex));
			return context.serialize(new CoordinateList());
		}

	}
}
