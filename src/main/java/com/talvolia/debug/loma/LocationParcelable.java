package com.talvolia.debug.loma;

import android.os.Parcelable;

import com.talvolia.parcel.GsonParcelableCreator;
import com.talvolia.parcel.ParcelableHolder;
import com.mivaren.context.Location;

public class LocationParcelable extends ParcelableHolder<Location> implements Parcelable
{
    /**
     * Parcelable requires this static CREATOR. Its factory's create wraps each Location the
     * creator produces in a LocationParcelable holder.
     */
    public static Parcelable.Creator CREATOR =
            new GsonParcelableCreator<Location>(Location.class, new GsonParcelableCreator.ParcelFactory<Location>(){
                @Override
                public ParcelableHolder<Location> create(Location data){
                    return new LocationParcelable(data);
                }
           });

    public LocationParcelable(Location data)
    {
        super(data);
    }
}
