/*
 * Sets a divider layout's height from a dimension resource named in the arguments, with a fixed
 * default when that key is missing. Without any arguments the layout keeps its height from XML.
 */
package com.talvolia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class DividerFragment extends BaseFragment
{
	public DividerFragment() {
		// Required empty public constructor
	}

	public static DividerFragment newInstance(int heightResId) {
		DividerFragment fragment = new DividerFragment();
		Bundle args = new Bundle();
		args.putInt("keyHeightResource", heightResId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.tt_fragment_divider;
	}

	@Override
	public void onFragmentViewReady(ServiceFactory serviceFactory, View viewLayout) {
		if (getArguments() == null) {
			return;
		}
		int defaultHeight = R.dimen.view_size_0_point_5_dip;
		int heightResId = getArguments().getInt("keyHeightResource", defaultHeight);
		LinearLayout layout = (LinearLayout)(viewLayout.findViewById(R.id.fragment_divider));
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// getDimension returns pixels as a float, which is rounded here; a 0.5 dp dimension at
		// density 3 is 1.5 px, which rounds to 2.
		params.height = Math.round(getResources().getDimension(heightResId));
		layout.setLayoutParams(params);
	}


}
