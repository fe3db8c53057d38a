/*
 * Shows one info row with a title, text and an optional disclosure arrow, all read from arguments
 * set by newInstance. Tapping the row passes the given click id to the host if it implements
 * ClickListener; the row is clickable only when a disclosure arrow is shown.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class JobInfoTextFragment extends BaseFragment {
    TextView titleView;
    TextView textView;
    ImageView disclosureImage;

    JobInfoTextFragment.ClickListener listener;
    /**
     * Stays -1 when the arguments carry no click id.
     */
    int clickId = -1;


    /**
     * Stores the values in arguments so onFragmentViewReady can read them after the fragment is
     * recreated.
     */
    static public JobInfoTextFragment newInstance(String title, String text, int clickId, boolean hasDisclosure) {
        JobInfoTextFragment fragment = new JobInfoTextFragment();
        Bundle arguments = new Bundle();
        arguments.putString("KeyTitle", title);
        arguments.putString("KeyText", text);
        arguments.putBoolean("KeyDisc", hasDisclosure);
        arguments.putInt("KeyClickId", clickId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public JobInfoTextFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Null when the host does not implement ClickListener, which turns clicks into no-ops.
            this.listener = (JobInfoTextFragment.ClickListener) context;
        } catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_job_info_item_text;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory services, View view) {
        Bundle arguments = getArguments();
        // Without arguments, the views keep their layout defaults and no click handling is set up.
        if (arguments == null) {
            return;
        }

        clickId = arguments.getInt("KeyClickId", clickId);
        String title = arguments.getString("KeyTitle", "");
        String text = arguments.getString("KeyText", "");
        boolean hasDisclosure = arguments.getBoolean("KeyDisc", false);
        Typeface typefaceLight = com.talvolia.common2.TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");

        titleView = (TextView) view.findViewById(R.id.title_text_view);
        titleView.setTypeface(typefaceLight);
        titleView.setText(title);

        textView = (TextView) view.findViewById(R.id.text_text_view);
        textView.setTypeface(typefaceLight);
        textView.setText(text);

        disclosureImage = (ImageView) view.findViewById(R.id.disclosure_image_view);
        // INVISIBLE keeps the arrow's space so text width stays the same in every row.
        disclosureImage.setVisibility(hasDisclosure ? View.VISIBLE : View.INVISIBLE);

        LinearLayout mainLinearLayout = (LinearLayout)view.findViewById(R.id.main_linear_layout);
        mainLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(clickId);
                }
            }
        });
        // After setOnClickListener, which makes the row clickable.
        mainLinearLayout.setClickable(hasDisclosure);
    }

    public interface ClickListener {
        void onItemClicked(int pos);
    }
}
