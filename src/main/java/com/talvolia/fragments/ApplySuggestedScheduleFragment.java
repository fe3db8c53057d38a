/*
 * Shows either an apply button or an already-applied label, depending on whether the schedule in
 * use matches a suggested one. The factory packs both schedules into the arguments as
 * ScheduleParcelable values. onFragmentViewReady unpacks them into the fields, styles the two
 * views and wires the button. A click changes the used schedule in place, and the host activity
 * hears of it only if it implements ScheduleChangeListener. updateVisibility reads both views, so
 * it and setUsedSchedule rely on the view having been built first.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvolia.common2.ScheduleChangeListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.parcel.ScheduleParcelable;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class ApplySuggestedScheduleFragment extends BaseFragment
{
	public ApplySuggestedScheduleFragment() {
		// Required empty public constructor
	}

	private BWSchedule usedSchedule;
	private BWSchedule suggestedSchedule;

	private TextView appliedLabel;
	private Button applyButton;
	private ScheduleChangeListener listener;

	public static ApplySuggestedScheduleFragment newInstance(BWSchedule usedSchedule, BWSchedule suggestedSchedule)
	{
		ApplySuggestedScheduleFragment fragment = new ApplySuggestedScheduleFragment();
		Bundle args = new Bundle();
		// If either schedule is missing the factory returns null instead of a fragment, so callers
		// must check the result before adding it.
		if (usedSchedule == null || suggestedSchedule == null) {
			return null;
		}
		args.putParcelable("KeyScheduleUsed", new ScheduleParcelable(usedSchedule));
		args.putParcelable("KeyScheduleSuggested", new ScheduleParcelable(suggestedSchedule));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onFragmentViewReady(ServiceFactory serviceFactory, View viewLayout) {

		// A missing key leaves the field as it was, which after a fresh factory call is null.
		ScheduleParcelable usedScheduleParcel = getArguments().getParcelable("KeyScheduleUsed");
		if (usedScheduleParcel != null) {
			usedSchedule = usedScheduleParcel.getValue();
		}

		ScheduleParcelable suggestedScheduleParcel = getArguments().getParcelable("KeyScheduleSuggested");
		if (suggestedScheduleParcel != null) {
			suggestedSchedule = suggestedScheduleParcel.getValue();
		}

		ThemeManager theme = getThemeService();
		Typeface light = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

		applyButton = (Button) viewLayout.findViewById(R.id.button_apply_suggested);
		theme.styleButton(applyButton);
		applyButton.setTypeface(light);
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies only the work hours from the suggestion into the used schedule. It then
				// saves through the organization service before refreshing the controls.
				usedSchedule.copyWorkHoursFrom(suggestedSchedule);
				getOrganizationService().setSchedule(usedSchedule);
				updateVisibility();

				if (listener != null) {
					listener.onScheduleChanged(usedSchedule, suggestedSchedule);
				}
			}
		});

		appliedLabel = (TextView) viewLayout.findViewById(R.id.textview_apply_suggested);
		appliedLabel.setTypeface(light);

		updateVisibility();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		try {
			// A host that does not implement ScheduleChangeListener gets no callback; the failed
			// cast is absorbed, and clicks still apply and save the schedule.
			listener = (ScheduleChangeListener)context;
		} catch (ClassCastException e) {
			listener = null;
		}
	}

	public void setUsedSchedule(BWSchedule schedule) {
		// Schedules flagged as suggested are ignored, so this path only ever stores a
		// non-suggested schedule as the used one.
		if (schedule.getSuggested()) {
			return;
		}

		usedSchedule = schedule;
		updateVisibility();
	}

	private void updateVisibility() {
		// There are three states: with no suggestion both views are hidden, with matching
		// schedules only the label shows, and otherwise only the button shows, so at most one of
		// the two is ever visible.
		if (suggestedSchedule == null) {
			applyButton.setVisibility(View.GONE);
			appliedLabel.setVisibility(View.GONE);
		}
		else if (usedSchedule.isMatching(suggestedSchedule)) {
			applyButton.setVisibility(View.GONE);
			appliedLabel.setVisibility(View.VISIBLE);
		}
		else {
			applyButton.setVisibility(View.VISIBLE);
			appliedLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_apply_suggested_schedule;
	}
}
