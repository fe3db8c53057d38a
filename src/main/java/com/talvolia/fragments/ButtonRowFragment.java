/*
 * Shows one button whose label comes from the arguments and reports each click to the host
 * activity. The host receives clicks only if it implements FragmentListener; otherwise clicks do
 * nothing. The setters touch the button only once the view exists.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvolia.common2.FragmentListener;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ButtonRowFragment extends BaseFragment
{
	private Button button;
	private FragmentListener listener = null;

	public static ButtonRowFragment newInstance(String buttonText)
	{
		ButtonRowFragment fragment = new ButtonRowFragment();
		Bundle args = new Bundle();
		args.putString("keyButtonText", buttonText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The click passes this fragment itself to the host's listener, so one listener can
			// tell several button rows apart.
			listener = (FragmentListener)context;
		} catch (ClassCastException e) {
			listener = null;
		}
	}

	public ButtonRowFragment() {
		// Required empty public constructor
	}

	@Override
	public int getLayoutResId() {
		return R.layout.tt_fragment_button_row;
	}

	@Override
	public void onFragmentViewReady(ServiceFactory serviceFactory, View viewLayout) {
		button = (Button)(viewLayout.findViewById(R.id.row_button));

		String defaultText = getArguments().getString("keyButtonText");
		button.setText(defaultText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onFragmentChanged(ButtonRowFragment.this);
				}
			}
		});
	}

	public void setButtonText(String text)
	{
		// Before the view is built the call is dropped, not stored, and onFragmentViewReady later
		// sets the text from the arguments.
		if (button != null) {
			button.setText(text);
		}
	}

	public void setButtonEnabled(boolean enabled)
	{
		if (button != null) {
			button.setEnabled(enabled);
		}
	}
}
