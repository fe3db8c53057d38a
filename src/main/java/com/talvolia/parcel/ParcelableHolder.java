/*
 * Base class for the parcel wrappers: it holds one value and writes it as a single JSON string,
 * which GsonParcelableCreator reads back. Subclasses only add a constructor and a CREATOR.
 */
package com.talvolia.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public abstract class ParcelableHolder<T> implements Parcelable
{
	private T value;

	public ParcelableHolder(T infoObject) {
		value = infoObject;
	}

	public T getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		Gson gson = new Gson();
		String json = gson.toJson(value);                  // serializes target to Json
		parcel.writeString(json);
	}
}
