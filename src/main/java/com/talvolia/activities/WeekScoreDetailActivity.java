/*
 * Shows one week's personal score breakdown. The week key arrives in the "KeyScoreRawWeek" extra,
 * ScoreService finds the matching score, and the header plus one detail fragment per score item
 * are built from it.
 */
package com.talvolia.activities;

import android.content.Context;
import android.os.Bundle;

import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.WeekScoreDetailFragment;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/**
 * Shows the score details of a single week.
 */
public class WeekScoreDetailActivity extends BaseFragmentActivity {

    @Override
    protected void setupContent(ServiceFactory services) {
        Bundle bundle = getIntent().getExtras();
        String weekSegment = bundle.getString("KeyScoreRawWeek");
        ScoreService scoreService = (ScoreService) getServices().getService(27);
        // A null result is allowed: the header falls back to the week_detail title and no items
        // are listed.
        BWScorePersonal score = scoreService.findPersonalByWeek(weekSegment);
        showScoreHeader(score);
        showScoreItems(score);
        finishLoading();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void setUpViews() {
        onBackPressed(); // default..
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
        // NOP
    }

    private void showScoreHeader(BWScorePersonal score) {
        clearTopLayout();
        String scoreText = score != null ? score.getScoreRawWeek() : getResources().getString(R.string.week_detail);
        setHeaderFragment(HeaderFragment.newInstance(scoreText, true));
        // The divider goes into the top layout, after the header.
        setHeaderFragment(new DividerFragment());
    }

    private void showScoreItems(BWScorePersonal score) {
        clearScrollableLayout();
        if (score != null) {
            // Items are indexed from 0 to getScoreCount() - 1; with a count of 3, fragments for
            // items 0, 1 and 2 are added in that order.
            for (int i = 0; i < score.getScoreCount(); i++) {
                Context context = getApplicationContext();
                // Name, color and comment use the cached context, while the score text asks for
                // the application context again, which is the same object.
                String titleText = score.getScoreName(context, i);
                String scoreText = score.getScoreText(getApplicationContext(), i);
                int color = score.getScoreColor(context, i);
                String comment = score.getScoreComment(context, i);
                setScrollableFragment(WeekScoreDetailFragment.newInstance(titleText, scoreText, comment, color));
            }
        }
    }

    private void finishLoading() {
        clearBottomLayout();
    }
}
