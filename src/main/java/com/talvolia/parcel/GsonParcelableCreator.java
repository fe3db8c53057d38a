/*
 * Rebuilds a ParcelableHolder from a parcel that holds one JSON string. readParcelable decodes the
 * string into the configured class, using a Gson that has a TimeZone deserializer registered. The
 * ParcelFactory then wraps the decoded object in the caller's concrete holder type. newArray
 * supplies arrays typed as ParcelableHolder.
 */
package com.talvolia.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.http.TimeZoneDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.TimeZone;

public class GsonParcelableCreator<T> implements Parcelable.Creator
{

	private ParcelFactory<T> factory;
	private Class<T> type;
	public GsonParcelableCreator(Class<T> type, ParcelFactory<T> factory) {
		this.type = type;
		this.factory = factory;
	}


	public ParcelableHolder<T> readParcelable(Parcel in)
	{
		String json = in.readString();
		// A new Gson is built on every read.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(TimeZone.class, new TimeZoneDeserializer())
			.create();
		T infoObject = gson.fromJson(json, type);
		return factory.create(infoObject);
	}

	@Override
	public Object createFromParcel(Parcel source)
	{
		return readParcelable(source);
	}

	public interface ParcelFactory<T> {
		ParcelableHolder<T> create(T parcel);
	}

	public ParcelableHolder<T>[] createArray(int size) {
		return (ParcelableHolder<T>[]) new ParcelableHolder[size];
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
