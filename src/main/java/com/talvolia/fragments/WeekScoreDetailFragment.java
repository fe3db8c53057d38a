/*
 * Shows one score row built from its arguments: the score name, the user's score on a coloured
 * background and an optional comment. newInstance writes the four values into the arguments
 * bundle, and onFragmentViewReady reads them back when the view is built.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class WeekScoreDetailFragment extends BaseFragment {

    public WeekScoreDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment WeekScoreDetailFragment.
     */
    public static WeekScoreDetailFragment newInstance(String scoreName, String myScore,
                                                      String myComment, int resID) {
        WeekScoreDetailFragment fragment = new WeekScoreDetailFragment();
        Bundle b = new Bundle();
        b.putString("KEY_SCORE_NAME", scoreName);
        b.putString("KEY_MY_SCORE", myScore);
        b.putString("KEY_MY_COMMENT", myComment);
        // Stored under "KEY_MY_COLOR" and later passed to setBackgroundColor, so the int must be a
        // packed colour value.
        b.putInt("KEY_MY_COLOR", resID);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_score_detail_row;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View fragment) {

        final Typeface latoFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        String scoreName = getArguments().getString("KEY_SCORE_NAME");
        String myScore = getArguments().getString("KEY_MY_SCORE");
        String myComment = getArguments().getString("KEY_MY_COMMENT");

        // A missing entry reads as 0, which as a background colour is fully transparent.
        int mColor = getArguments().getInt("KEY_MY_COLOR");

        final TextView textViewScoreName = (TextView) fragment.findViewById(R.id.textview_score_name);
        textViewScoreName.setTypeface(latoFont);
        textViewScoreName.setText(scoreName);

        final TextView textViewMyScore = (TextView) fragment.findViewById(R.id.textview_my_score);
        textViewMyScore.setTypeface(latoFont);
        textViewMyScore.setBackgroundColor(mColor);
        textViewMyScore.setText(myScore);

        final TextView textViewMyComment = (TextView) fragment.findViewById(R.id.textview_comment);
        textViewMyComment.setTypeface(latoFont);

        // A null or empty comment removes the comment view from the layout instead of showing a
        // blank line.
        if (myComment == null || myComment.isEmpty() ) {
            textViewMyComment.setVisibility(View.GONE);
        } else {
            textViewMyComment.setVisibility(View.VISIBLE);
            textViewMyComment.setText(myComment);
        }
    }
}
