/*
 * A tappable header with a title and a tinted indicator. Its selected state flips on each tap and
 * is reported to a SelectionListener along with an integer id. The listener can come from the host
 * activity at attach time or from a later update call. The id comes from the arguments, so one
 * listener can serve several headers. Every state change goes through notifyListener, which does
 * nothing until the view is built. The title and state from the arguments are applied, and
 * reported, during view setup.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.common2.TintHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class SelectableHeaderFragment extends BaseFragment
{
	private TextView titleView;
	private ImageView indicatorView;
	private boolean selected = false;

	/**
	 * Listener info
	 */
	private int listenerId = 0;
	private SelectionListener listener;

	public static SelectableHeaderFragment newInstance(String title,
													   boolean selected) {
		SelectableHeaderFragment fragment = new SelectableHeaderFragment();
		Bundle args = new Bundle();
		args.putString("KEY_TITLE", title);
		args.putBoolean("KEY_SELECTED", selected);
		fragment.setArguments(args);

		return fragment;
	}

	public static SelectableHeaderFragment newInstance(String title,
													   boolean selected,
													   int listenerId) {
		SelectableHeaderFragment fragment = new SelectableHeaderFragment();
		Bundle args = new Bundle();
		args.putString("KEY_TITLE", title);
		args.putBoolean("KEY_SELECTED", selected);
		args.putInt("KEY_LISTENER_ID", listenerId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A listener already passed in through update is kept, so re-attaching does not replace it
		// with the host activity.
		if (listener != null) {
			return;
		}
		try {
			listener = (SelectionListener)context;
		} catch (ClassCastException e) {
			listener = null;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_selectable_header;
	}

	@Override
	public void onFragmentViewReady(ServiceFactory serviceFactory, View viewLayout)
	{
		// Init fields
		Typeface medium = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
		titleView = (TextView) viewLayout.findViewById(R.id.title_text_view);
		titleView.setTypeface(medium);

		indicatorView = (ImageView) viewLayout.findViewById(R.id.group_indicator_image_view);
		Drawable originalDrawable = getResources().getDrawable(R.drawable.job_info_item_group_indicator);
		Drawable tintedDrawable = TintHelper.tintDrawable(originalDrawable, getResources().getColor(R.color.accent1));
		indicatorView.setImageDrawable(tintedDrawable);

		LinearLayout mainLinearlayout = (LinearLayout) viewLayout.findViewById(R.id.main_linear_layout);
		mainLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = !selected;
				notifyListener();
			}
		});

		// Initialize
		Bundle args = getArguments();
		if (args != null) {
			String title = args.getString("KEY_TITLE", "");
			// A missing flag defaults to selected, and a missing id defaults to 0.
			boolean selected = args.getBoolean("KEY_SELECTED", true);
			int id = args.getInt("KEY_LISTENER_ID", 0);
			bindArguments(title, selected, id);
		}
	}

	private void notifyListener()
	{
		// Before the view exists, setSelected only stores the flag; neither the indicator nor the
		// listener is told.
		if (indicatorView == null) {
			return;
		}

		indicatorView.setSelected(selected);
		if (listener != null) {
			listener.onSelectionChanged(listenerId, selected);
		}
	}

	private void bindArguments(String title,
							   boolean selected,
							   int id) {
		listenerId = id;
		// Passing null keeps whichever listener is already set, and that listener receives the
		// initial state here.
		update(title, selected, null);
	}

	public void update(String title, boolean selected, SelectionListener listener) {
		// Needs the view, since titleView is only assigned in onFragmentViewReady.
		titleView.setText(title);
		this.selected = selected;

		if (listener != null) {
			this.listener = listener;
		}

		notifyListener();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		notifyListener();
	}

	public interface SelectionListener {
		void onSelectionChanged(int listenerId, boolean selected);
	}
}
