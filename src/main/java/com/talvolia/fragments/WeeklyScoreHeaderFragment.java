/*
 * Builds the header row of a weekly score table: a week label, three score column titles and a
 * coach column. The titles are resolved when the fragment is created, from the first entry of the
 * report's personal score history, and carried in the arguments bundle. When the view is ready,
 * they are set on bold text views.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.ArrayList;

public class WeeklyScoreHeaderFragment extends BaseFragment
{
    /**
     * With an empty history no title keys are stored, and the view then shows blank titles.
     */
    public static WeeklyScoreHeaderFragment newInstance(Context context, BWScoreReport report)
    {
        WeeklyScoreHeaderFragment instance = new WeeklyScoreHeaderFragment();

        ArrayList<BWScorePersonal> arrHistory = report.getBwScorePersonalHistory();

        Bundle params = new Bundle();

        if (arrHistory.size() > 0)
        {
            // The first history entry supplies the titles; its main, sub1 and sub2 indexes choose
            // which score names label the three columns.
            BWScorePersonal currentScore = arrHistory.get(0);
            params.putString(KEY_SCORE_MAIN_TITLE, currentScore.getScoreName(context, currentScore.getScoreMainIndex()));
            params.putString(KEY_SCORE_SUB1_TITLE, currentScore.getScoreName(context, currentScore.getScoreSub1Index()));
            params.putString(KEY_SCORE_SUB2_TITLE, currentScore.getScoreName(context, currentScore.getScoreSub2Index()));
        }

        instance.setArguments(params);
        return instance;
    }

    private static final String KEY_SCORE_MAIN_TITLE  = "KEY_SCORE_MAIN_TITLE";
    private static final String KEY_SCORE_SUB1_TITLE  = "KEY_SCORE_SUB1_TITLE";
    private static final String KEY_SCORE_SUB2_TITLE  = "KEY_SCORE_SUB2_TITLE";

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view)
    {
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        TextView tv;

        tv = (TextView)view.findViewById(R.id.textview_week);
        tv.setTypeface(typeface);
        tv.setText(getString(R.string.Week));

        String mainTitle = getArguments().getString(KEY_SCORE_MAIN_TITLE);
        tv = (TextView)view.findViewById(R.id.textview_score_main);
        tv.setTypeface(typeface);
        // Missing keys return null, which is shown as an empty string; sub1 and sub2 are handled
        // the same way.
        tv.setText(mainTitle != null ? mainTitle : "");

        String sub1Title = getArguments().getString(KEY_SCORE_SUB1_TITLE);
        tv = (TextView)view.findViewById(R.id.textview_score_sub1);
        tv.setTypeface(typeface);
        tv.setText(sub1Title != null ? sub1Title : "");

        String sub2Title = getArguments().getString(KEY_SCORE_SUB2_TITLE);
        tv = (TextView)view.findViewById(R.id.textview_score_sub2);
        tv.setTypeface(typeface);
        tv.setText(sub2Title != null ? sub2Title : "");

        tv = (TextView)view.findViewById(R.id.textview_coach);
        tv.setTypeface(typeface);
        // The coach column header is always left blank.
        tv.setText("");
    }

    @Override
    public int getLayoutResId()
    { return R.layout.fragment_weekly_score_header; }
}
