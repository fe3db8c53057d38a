/*
 * Shows the weekly score report: a header, an optional summary header and a divider on top, then
 * one row per week of the personal history. A row click arrives as an index, which is mapped back
 * to the week at that position and opened in WeekScoreDetailActivity.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.util.Log;

import com.talvolia.common2.IndexListener;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.WeeklyScoreHeaderFragment;
import com.talvolia.fragments.WeeklyScoreRowFragment;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.List;

/**
 * Shows the weekly score report with one row per week.
 */
public class WeeklyScoreActivity extends BaseFragmentActivity implements IndexListener {

    @Override
    protected void setupContent(ServiceFactory services) {
        ScoreService scoreService = (ScoreService) getServices().getService(27);
        // The report may be null; then only the title header and the divider appear, and the list
        // stays empty.
        BWScoreReport report = scoreService.loadReport();
        showReportHeader(report);
        showScoreList(report);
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

    // handle clicks on score overview showing scores for a specific week
    @Override
    public void onIndexSelected(final int position) {
        Log.d(WeeklyScoreActivity.class.getSimpleName(), "onClick: " + position);
        runIfCreated(new Runnable() {
            @Override
            public void run() {
                ScoreService scoreService = (ScoreService) getServices().getService(27);
                // The report is loaded again rather than kept from setup, and the click position
                // is used directly as an index into its history.
                BWScoreReport report = scoreService.loadReport();
                if (report != null) { // should be there..
                    List<BWScorePersonal> scores = report.getBwScorePersonalHistory();
                    // Rows were numbered in history order in showScoreList, so position 2 selects
                    // the third week of the list.
                    BWScorePersonal score = scores.get(position);
                    Intent intent = new Intent(WeeklyScoreActivity.this, WeekScoreDetailActivity.class);
                    // Only the raw week key is passed; the detail screen looks the score up again
                    // from it.
                    intent.putExtra("KeyScoreRawWeek", score.getScoreRawWeek());
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        });
    }

    private void showReportHeader(BWScoreReport score) {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.weekly_score), true));
        if (score != null) {
            setHeaderFragment(WeeklyScoreHeaderFragment.newInstance(getApplicationContext(), score));
        }
        setHeaderFragment(new DividerFragment());
    }

    private void showScoreList(BWScoreReport report) {
        clearScrollableLayout();
        if (report != null) {
            int index = 0;
            for (BWScorePersonal score : report.getBwScorePersonalHistory()) {
                // index++ numbers the rows 0, 1, 2 and so on in history order; the last argument
                // is always 0.
                setScrollableFragment(WeeklyScoreRowFragment.newInstance(getApplicationContext(), index++, score, 0));
            }
        }
    }

    private void finishLoading() {
        clearBottomLayout();
    }
}
