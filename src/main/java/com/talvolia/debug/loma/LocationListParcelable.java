/*
 * Lets a LocationList travel through a Bundle by wrapping it in the shared parcelable holder.
 */
package com.talvolia.debug.loma;

import android.os.Parcelable;

import com.talvolia.parcel.GsonParcelableCreator;
import com.talvolia.parcel.ParcelableHolder;

public class LocationListParcelable extends ParcelableHolder<LocationList> implements Parcelable {

    public LocationListParcelable(LocationList locations) {
        super(locations);
    }

    /**
     * CREATOR gives the creator LocationList.class and a factory that wraps each rebuilt list in a
     * new LocationListParcelable, so unparcelling yields this type again.
     */
    public static Parcelable.Creator CREATOR = new GsonParcelableCreator<>(
            LocationList.class, new GsonParcelableCreator.ParcelFactory<LocationList>() {
        @Override
        public ParcelableHolder<LocationList> create(LocationList locations) {
            return new LocationListParcelable(locations);
        }
    });
}
