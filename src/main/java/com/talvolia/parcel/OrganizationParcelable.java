/*
 * Carries a BWOrganization through parcels as JSON. CREATOR decodes it and wraps it back into an
 * OrganizationParcelable, so unparceled values keep their type.
 */
package com.talvolia.parcel;

import android.os.Parcelable;

import com.talvolia.datamodel.BWOrganization;

public class OrganizationParcelable extends ParcelableHolder<BWOrganization> implements Parcelable
{
	public OrganizationParcelable(BWOrganization organization) {
		super(organization);
	}

	public static Parcelable.Creator CREATOR = new GsonParcelableCreator<BWOrganization>(BWOrganization.class, new GsonParcelableCreator.ParcelFactory<BWOrganization>()
	{
		@Override
		public ParcelableHolder<BWOrganization> create(BWOrganization organization) {
			return new OrganizationParcelable(organization);
		}
	});
}
