/*
 * Carries a BWHumanIdentity through parcels as JSON. The public static CREATOR is the field
 * Android looks up to rebuild instances, and its factory returns this concrete type.
 */
package com.talvolia.parcel;

import android.os.Parcelable;

import com.talvolia.datamodel.BWHumanIdentity;

public class HumanIdentityParcelable extends ParcelableHolder<BWHumanIdentity> implements Parcelable
{
	public HumanIdentityParcelable(BWHumanIdentity humanIdentity) {
		super(humanIdentity);
	}

	public static Parcelable.Creator CREATOR = new GsonParcelableCreator<BWHumanIdentity>(BWHumanIdentity.class, new GsonParcelableCreator.ParcelFactory<BWHumanIdentity>()
	{
		@Override
		public ParcelableHolder<BWHumanIdentity> create(BWHumanIdentity humanIdentity) {
			return new HumanIdentityParcelable(humanIdentity);
		}
	});
}
