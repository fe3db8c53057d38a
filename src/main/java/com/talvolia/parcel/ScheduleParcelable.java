/*
 * Carries a BWSchedule through parcels as JSON; ApplySuggestedScheduleFragment uses it for its two
 * schedule arguments. CREATOR rebuilds a ScheduleParcelable from that string.
 */
package com.talvolia.parcel;

import android.os.Parcelable;

import com.talvolia.datamodel.BWSchedule;

public class ScheduleParcelable extends ParcelableHolder<BWSchedule> implements Parcelable
{
	public static String TYPE_NAME = "BWScheduleParcelable";

	public ScheduleParcelable(BWSchedule schedule) {
		super(schedule);
	}

	public static Parcelable.Creator CREATOR = new GsonParcelableCreator<BWSchedule>(BWSchedule.class, new GsonParcelableCreator.ParcelFactory<BWSchedule>()
	{
		@Override
		public ParcelableHolder<BWSchedule> create(BWSchedule schedule) {
			return new ScheduleParcelable(schedule);
		}
	});

}
