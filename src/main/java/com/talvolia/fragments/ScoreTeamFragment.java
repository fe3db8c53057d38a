/*
 * Shows one score group's team title, main score, two sub-scores and rank, with optional left and
 * right arrows that report this page's index to the hosting context. newInstance flattens the
 * BWScoreGroup into plain arguments once, resolving the context-dependent titles when the fragment
 * is created. onFragmentViewReady reads those arguments back and fills the views. Clicks reach the
 * host only through the listener captured in onAttach, so a host that does not implement
 * ItemActionListener still gets a working display whose arrows do nothing.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.ItemActionListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWScoreGroup;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class ScoreTeamFragment extends BaseFragment {

    private ItemActionListener listener;

    /**
     * Every displayed value is resolved to a string here, so the view code never touches the
     * BWScoreGroup or needs this context again. index is stored as listenerId and handed back
     * unchanged by both arrow clicks. The Bundle capacity of 11 matches the eight strings, one int
     * and two booleans put below.
     */
    public static ScoreTeamFragment newInstance(Context context, BWScoreGroup scoreGroup, int index, boolean showledft, boolean showRight) {

        ScoreTeamFragment fragment = new ScoreTeamFragment();
        Bundle args = new Bundle(11);

        args.putString("fragmentTitleKey", scoreGroup.getGroupTitle(context));
        args.putString("scoreMainTitleKey", scoreGroup.getScoreMainName(context));
        args.putString("scoreMainTextKey", scoreGroup.getScoreMainText());
        args.putString("scoreSub1TitleKey", scoreGroup.getScoreSub1Name(context));
        args.putString("scoreSub1TextKey", scoreGroup.getScoreSub1Text());
        args.putString("scoreSub2TitleKey", scoreGroup.getScoreSub2Name(context));
        args.putString("scoreSub2TextKey", scoreGroup.getScoreSub2Text());
        args.putString("rankTextKey", scoreGroup.getRankText(context));
        args.putInt("listenerId", index);
        args.putBoolean("hasLeftArrow", showledft);
        args.putBoolean("hasRightArrow", showRight);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onFragmentViewReady(final ServiceFactory factory, View container) {

        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance. Each arrow stays hidden if its flag is absent.
        boolean hasLeftReference = getArguments().getBoolean("hasLeftArrow", false);
        boolean hasRightReference = getArguments().getBoolean("hasRightArrow", false);
        final int index = getArguments().getInt("listenerId");

        // Finds left arrow in this fragment's layout
        ImageView leftArrowView = (ImageView)container.findViewById(R.id.image_view_left_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the title and
        // scores do not shift between pages that show the arrow and pages that do not.
        leftArrowView.setVisibility(hasLeftReference ? View.VISIBLE : View.INVISIBLE);
        leftArrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // listener is read when the click happens, not when the handler is set up, so this
                // check covers a host without ItemActionListener. The left arrow reports the index
                // through onSelected.
                if (listener != null) {
                    listener.onSelected(index);
                }
            }
        });

        // Finds right arrow in this fragment's layout
        ImageView rightArrowView = (ImageView)container.findViewById(R.id.image_view_right_arrow);
        rightArrowView.setVisibility(hasRightReference ? View.VISIBLE : View.INVISIBLE);
        rightArrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The right arrow reports the same index through onRemoved, so the host tells the
                // two arrows apart by which callback it receives.
                if (listener != null) {
                    listener.onRemoved(index);
                }
            }
        });

        // A key missing from the arguments yields null here, which the TextView shows as empty
        // text.
        String fragmentTitle = getArguments().getString("fragmentTitleKey");
        String scoreMainTitle = getArguments().getString("scoreMainTitleKey");
        String scoreMainText = getArguments().getString("scoreMainTextKey");
        String scoreSub1Title = getArguments().getString("scoreSub1TitleKey");
        String scoreSub1Text = getArguments().getString("scoreSub1TextKey");
        String scoreSub2Title = getArguments().getString("scoreSub2TitleKey");
        String scoreSub2Text = getArguments().getString("scoreSub2TextKey");
        String rankText = getArguments().getString("rankTextKey");

        // Display team name
        TextView titleView = (TextView) container.findViewById(R.id.team_name_text);
        // Each view below gets the same Lato typeface. findViewById returns null for an id absent
        // from fragment_score_team, and the setTypeface call that follows would then throw.
        titleView.setTypeface(typeface);
        titleView.setText(fragmentTitle);

        // Displays first sub score title
        TextView sub1TitleView = (TextView) container.findViewById(R.id.team_score_sub1_title);
        sub1TitleView.setTypeface(typeface);
        sub1TitleView.setText(scoreSub1Title);

        // Displays first sub score text
        TextView sub1TextView = (TextView) container.findViewById(R.id.team_score_sub1_text);
        sub1TextView.setTypeface(typeface);
        sub1TextView.setText(scoreSub1Text);

        // Displays main score title
        TextView mainTitleView = (TextView) container.findViewById(R.id.team_score_main_title);
        mainTitleView.setTypeface(typeface);
        mainTitleView.setText(scoreMainTitle);

        // Displays main score text
        TextView mainTextView = (TextView) container.findViewById(R.id.team_score_main_text);
        mainTextView.setTypeface(typeface);
        mainTextView.setText(scoreMainText);

        // Displays second sub score title
        TextView sub2TitleView = (TextView) container.findViewById(R.id.team_score_sub2_title);
        sub2TitleView.setTypeface(typeface);
        sub2TitleView.setText(scoreSub2Title);

        // Displays second sub score text
        TextView sub2TextView = (TextView) container.findViewById(R.id.team_score_sub2_text);
        sub2TextView.setTypeface(typeface);
        sub2TextView.setText(scoreSub2Text);

        // Displays user ranking in a group
        TextView rankTextView = (TextView) container.findViewById(R.id.team_rank_text);
        rankTextView.setTypeface(typeface);
        rankTextView.setText(rankText);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The ClassCastException is caught and turned into a null listener, which makes the arrow
        // handlers silent instead of failing the attach.
        try {
            // if ItemActionListener is not implemented in the parent activity
            // this will cause a ClassCastException
            listener = (ItemActionListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public int getLayoutResId() {
        // The ids looked up in onFragmentViewReady must all exist in this layout.
        return R.layout.fragment_score_team;
    }
}
