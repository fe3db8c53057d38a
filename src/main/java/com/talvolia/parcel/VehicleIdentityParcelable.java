/*
 * Carries a BWVehicleIdentity through parcels as a JSON string. The CREATOR field uses
 * GsonParcelableCreator to decode the object and wrap it in a new VehicleIdentityParcelable.
 */
package com.talvolia.parcel;

import android.os.Parcelable;

import com.talvolia.datamodel.BWVehicleIdentity;

public class VehicleIdentityParcelable extends ParcelableHolder<BWVehicleIdentity> implements Parcelable
{
	public VehicleIdentityParcelable(BWVehicleIdentity vehicleIdentity) {
		super(vehicleIdentity);
	}

	public static Parcelable.Creator CREATOR = new GsonParcelableCreator<BWVehicleIdentity>(BWVehicleIdentity.class, new GsonParcelableCreator.ParcelFactory<BWVehicleIdentity>()
	{
		@Override
		public ParcelableHolder<BWVehicleIdentity> create(BWVehicleIdentity vehicleIdentity) {
			return new VehicleIdentityParcelable(vehicleIdentity);
		}
	});
}
