/*
 * Builds one row of the weekly score table: the week, plus three score cells, each with its own
 * text and background color. Text and colors are computed when the fragment is created, from the
 * score and a context, and stored in the arguments. The view therefore needs only the bundle.
 * Tapping the row passes its click id to the host activity when that activity implements
 * IndexListener.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvolia.common2.IndexListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class WeeklyScoreRowFragment extends BaseFragment
{
    /**
     * The context is used only here, to turn the score's main, sub1 and sub2 indexes into display
     * text and color ints. The computed values travel in the bundle.
     */
    public static WeeklyScoreRowFragment newInstance(Context context, int clickId,
                                                     BWScorePersonal score,
                                                     int ackCount)
    {
        WeeklyScoreRowFragment instance = new WeeklyScoreRowFragment();

        Bundle params = new Bundle();

        String week = score.getScoreRawWeek();

        String mainText = score.getScoreText(context, score.getScoreMainIndex());
        int mainColor = score.getScoreColor(context, score.getScoreMainIndex());

        String sub1Text = score.getScoreText(context, score.getScoreSub1Index());
        int sub1Color = score.getScoreColor(context, score.getScoreSub1Index());

        String sub2Text = score.getScoreText(context, score.getScoreSub2Index());
        int sub2Color = score.getScoreColor(context, score.getScoreSub2Index());

        // The click id is whatever the caller chooses, and it is reported back unchanged when the
        // row is tapped.
        params.putInt(KEY_CLICK_ID,        clickId);

        params.putString(KEY_WEEK, week);

        params.putString(KEY_MAIN, mainText);
        params.putInt(KEY_MAIN_COLOR, mainColor);

        params.putString(KEY_SUB1, sub1Text);
        params.putInt(KEY_SUB1_COLOR, sub1Color);

        params.putString(KEY_SUB2, sub2Text);
        params.putInt(KEY_SUB2_COLOR, sub2Color);

        params.putInt(KEY_ACK_RES_ID,        ackCount);

        instance.setArguments(params);
        return instance;
    }

    private static final String KEY_CLICK_ID   = "KEY_CLICK_ID";

    private static final String KEY_WEEK = "KEY_WEEK";

    private static final String KEY_MAIN = "KEY_MAIN";
    private static final String KEY_MAIN_COLOR = "KEY_MAIN_COLOR";

    private static final String KEY_SUB1 = "KEY_SUB1";
    private static final String KEY_SUB1_COLOR = "KEY_SUB1_COLOR";

    private static final String KEY_SUB2 = "KEY_SUB2";
    private static final String KEY_SUB2_COLOR = "KEY_SUB2_COLOR";

    private static final String KEY_ACK_RES_ID = "KEY_ACK_RES_ID";

    private IndexListener listener = null;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that is not an IndexListener leaves listener null, so taps on the row do nothing.
        try { listener = (IndexListener) context; } catch (ClassCastException e) { listener = null; }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view)
    {
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView tv;

        // getInt yields 0 when the key is absent, so a row built without newInstance reports index
        // 0 and has color 0 backgrounds.
        final int clickId = getArguments().getInt(KEY_CLICK_ID);

        final String week = getArguments().getString(KEY_WEEK);

        final String txtMain = getArguments().getString(KEY_MAIN);
        final int    clrMain = getArguments().getInt(KEY_MAIN_COLOR);

        final String txtSub1 = getArguments().getString(KEY_SUB1);
        final int    clrSub1 = getArguments().getInt(KEY_SUB1_COLOR);

        final String txtSub2 = getArguments().getString(KEY_SUB2);
        final int    clrSub2 = getArguments().getInt(KEY_SUB2_COLOR);

        //|------------------------|
        //| Week Row               |
        //|------------------------|

        tv = (TextView)view.findViewById(R.id.textview_week);
        tv.setTypeface(typeface);
        tv.setText(week);

        tv = (TextView)view.findViewById(R.id.textview_score_main);
        tv.setTypeface(typeface);
        // The stored color int becomes the cell background, so each cell's color reflects its own
        // score rather than a shared style.
        tv.setBackgroundColor(clrMain);
        tv.setText(txtMain);

        tv = (TextView)view.findViewById(R.id.textview_score_sub1);
        tv.setTypeface(typeface);
        tv.setBackgroundColor(clrSub1);
        tv.setText(txtSub1);

        tv = (TextView)view.findViewById(R.id.textview_score_sub2);
        tv.setTypeface(typeface);
        tv.setBackgroundColor(clrSub2);
        tv.setText(txtSub2);

        // The listener is attached to the whole row view, so a tap anywhere in the row selects it.
        view.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
        {
            if (listener != null) listener.onIndexSelected(clickId);
        }});
    }

    @Override
    public int getLayoutResId()
    { return R.layout.fragment_weekly_score_row; }
}
