/*
 * Shows the driver's score as a marker on a dial plus two sub-score bars, a pager of score groups,
 * and panic-alert and coaching buttons, switching between a loading indicator, the score layout
 * and a no-score message. When the view is ready it shows any report the score service already
 * holds, and each resume fetches a fresh report after a delay and redraws from the service's
 * stored copy. showReport fills the texts, passes the report to setReport to rebuild the pager,
 * and after layout animates the marker and bars from their last drawn values to the new ones.
 * Those last values, the dial calibration and the pager position stay in fields from one report to
 * the next.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.WeeklyScoreActivity;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TrigTables;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWScoreGroup;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.TripService;
import com.wang.avi.AVLoadingIndicatorView;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
    ScoreFragment shows the current score and alert buttons
    Uses two LinearLayouts to alternate between showing the score and a message if there is no score
    Displays a loading indicator until a score has been fetched from the service
    Displays a "keep driving safe" message if there is no score to show
 */
public class ScoreFragment extends BaseFragment
{
    private LinearLayout scoreLayout;
    private ImageView scaleImage;
    private ImageView markerImage;

    /**
     * Stays invisible until setReport first gives it an adapter, and then fades in.
     */
    private ViewPager teamPager;
    /**
     * Kept so that it can be removed when the pager is rebuilt, which leaves only one listener
     * updating currentPage.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Index of the selected pager page, set to 0 on each rebuild and updated by the page-change
     * listener; nextPage and previousPage use it.
     */
    private int currentPage = 0;
    /**
     * Highest valid page index: the group count minus one for the group pager, 0 for the one-page
     * summary.
     */
    private int lastPage = 0;

    /**
     * Passed unchanged to every ScoreTeamFragment page that ScoreGroupPagerAdapter creates.
     */
    private int listenerId;
    /**
     * 0 means no organisation, which hides the panic button and shows every score group; a nonzero
     * id limits the pager to that organisation's groups.
     */
    private int orgId;

    private LinearLayout noScoreLayout;

    private TextView mainScoreText;
    private TextView sub1TitleText;
    private TextView sub2TitleText;
    private TextView sub1Text;
    private TextView sub2Text;
    private TextView mainDiffText;
    private ProgressBar sub1Progress;
    private ProgressBar sub2Progress;
    private AVLoadingIndicatorView loadingIndicator;

    private ImageButton alertButton;
    private TextView    alertText;
    private ImageButton coachButton;
    private TextView    coachText;

    /**
     * Main score currently drawn on the dial, as the rate times 100; each animation starts from
     * it, so the first report animates up from 0.
     */
    private float mainValue = 0;

    private float sub1Value = 0;

    private float sub2Value = 0;

    /**
     * Zero means not yet calibrated; updateMarker computes this and the three fields below from
     * the scale image's size the first time it sees a nonzero result.
     */
    private int markerSize = 0;

    private int centerX = 0;

    private int centerY = 0;

    private int dialRadius = 0;

    /**
     * The arguments are read back in onFragmentViewReady; an orgId of 0 means no organisation.
     */
    public static ScoreFragment newInstance(int orgId, int listenerId)
    {
        ScoreFragment fragment = new ScoreFragment();
        Bundle args = new Bundle();
        args.putInt("keyOrgId", orgId);
        args.putInt("listenerId", listenerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory s, View v)
    {

        this.orgId = getArguments().getInt("keyOrgId", 0);
        this.listenerId = getArguments().getInt("listenerId");

        Typeface tf = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // score container
        scoreLayout = (LinearLayout)v.findViewById(R.id.linear_layout_score);
        scaleImage = (ImageView)v.findViewById(R.id.image_view_score_scale);
        markerImage = (ImageView)v.findViewById(R.id.image_view_score_marker);
        // Hidden until updateMarker has placed and rotated it after a layout pass.
        markerImage.setVisibility(View.INVISIBLE);

        mainScoreText = (TextView)v.findViewById(R.id.text_view_score_main);
        mainScoreText.setTypeface(tf);

        sub1TitleText = (TextView)v.findViewById(R.id.text_view_score_sub1_title);
        sub1TitleText.setTypeface(tf);

        sub2TitleText = (TextView)v.findViewById(R.id.text_view_score_sub2_title);
        sub2TitleText.setTypeface(tf);

        sub1Text = (TextView)v.findViewById(R.id.text_view_score_sub1_text);
        sub1Text.setTypeface(tf);

        sub2Text = (TextView)v.findViewById(R.id.text_view_score_sub2_text);
        sub2Text.setTypeface(tf);

        mainDiffText = (TextView)v.findViewById(R.id.text_view_score_main_diff);
        mainDiffText.setTypeface(tf);

        sub1Progress = (ProgressBar)v.findViewById(R.id.progress_bar_sub1);
        sub2Progress = (ProgressBar)v.findViewById(R.id.progress_bar_sub2);

        teamPager = (ViewPager)v.findViewById(R.id.view_pager_team);
        teamPager.setVisibility(View.INVISIBLE);

        noScoreLayout = (LinearLayout)v.findViewById(R.id.linear_layout_no_score);

        // no score, keep driving safe text
        ThemeManager tm = getThemeService();

        ImageView iv = (ImageView)v.findViewById(R.id.image_view_no_score);
        iv.setImageDrawable(tm.getLogoDrawable());

        TextView tv = (TextView)v.findViewById(R.id.text_view_no_score);
        tv.setTypeface(tf);
        tv.setText(getResources().getString(R.string.keep_driving_safe));

        tv = (TextView)v.findViewById(R.id.text_view_no_score_drive_your_best);
        tv.setTypeface(tf);
        tv.setText(getResources().getString(R.string.driver_challenge_encouragement_incomplete));

        loadingIndicator = (AVLoadingIndicatorView)v.findViewById(R.id.av_loading_indicator);

        alertText = (TextView)v.findViewById(R.id.text_view_alert);
        alertButton = (ImageButton)v.findViewById(R.id.image_button_alert);
        // Needs orgId, which is read above, and the alert views that were just looked up.
        updatePanicButton();
        alertButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View eventView)
            {

                // Read once into finals so that the nested success callback can reuse the title.
                final String alertTitle = getResources().getString(R.string.alert_title);
                final String alertMessage = getResources().getString(R.string.alert_msg);
                DialogHelper.showConfirmDialog(
                        getActivity(),
                        alertTitle,
                        alertMessage,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Invoke new panic service
                                getOrganizationService().sendPanicAlert(new OrganizationService.SyncCallback()
                                {
                                    @Override
                                    public void onSuccess() {
                                        runOnUi(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                DialogHelper.showAlert(
                                                    getActivity(),
                                                    alertTitle,
                                                    getResources().getString(R.string.alert_sent),
                                                    new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) { }
                                                    });
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(String error)
                                    {
                                        runOnUi(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                DialogHelper.showAlert(
                                                    getActivity(),
                                                    getResources().getString(R.string.error),
                                                    getResources().getString(R.string.alert_sent_error),
                                                    new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) { }
                                                    });
                                            }
                                        });
                                    }
                                });
                            }
                        },
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        }
                );

            }
        });

        coachText = (TextView)v.findViewById(R.id.text_view_coach);
        coachButton = (ImageButton)v.findViewById(R.id.image_button_coach);
        coachButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Opens the weekly score screen with a slide-in transition; the button is shown
                // only when the report has personal history (see showReport).
                Activity a = getActivity();
                Intent intent = new Intent(a, WeeklyScoreActivity.class);
                a.startActivity(intent);
                a.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });

        // The loading indicator stays up unless a stored report is shown just below, and then
        // remains until the delayed fetch in onResume calls showReport or showNoScore.
        showLoading();

        BWScoreReport report = getScoreService().loadReport();

        if (report != null)
        {
            // A report is hidden only when it asks to hide a zero score and its main rate is
            // exactly 0; otherwise it is shown, even with a zero score.
            if (!report.getHideScoreWhenZero() || (report.getScoreMainRate() != 0))
            {
                showReport(report);
            }
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // wait a second before loading the score report
        Handler loadHandler = new Handler();
        // Waits 1000 ms after super.onResume() before fetching, then loads the score on the UI thread.
        loadHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                runOnUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadScoreReport();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Both callbacks ignore what they are handed and read the service's stored report with
     * loadReport, so a failed fetch still shows the last stored report, or the no-score message if
     * none is stored.
     */
    private void loadScoreReport()
    {

        final ScoreService scoreService = getScoreService();
        scoreService.fetchReport(getContext(), new ScoreService.ScoreCallback()
        {
            @Override
            public void onSuccess(final BWScoreReport report)
            {
                runOnUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BaseFragmentActivity b = (BaseFragmentActivity)getActivity();
                        // Stops when the fragment has no activity or the host reports that it is
                        // paused, so no views are changed while the screen is away.
                        if (b == null || b.isPaused())
                            return;

                        BWScoreReport report = scoreService.loadReport();

                        if (report != null)
                        {
                            if (!report.getHideScoreWhenZero() || (report.getScoreMainRate() != 0))
                            {
                                showReport(report);
                            }
                            else
                            {
                                // The report asked to hide a zero score and its main rate is 0.
                                showNoScore();
                            }
                        }
                        else
                        {
                            // The service has no stored report at all.
                            showNoScore();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error)
            {
                runOnUi(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        BaseFragmentActivity b = (BaseFragmentActivity)getActivity();
                        if (b == null || b.isPaused())
                            return;

                        BWScoreReport report = scoreService.loadReport();

                        if (report != null)
                        {
                            if (!report.getHideScoreWhenZero() || (report.getScoreMainRate() != 0))
                            {
                                showReport(report);
                            }
                            else
                            {
                                showNoScore();
                            }
                        }
                        else
                        {
                            showNoScore();
                        }
                    }
                });
            }

        });
    }

    /**
     * Each of showLoading, showNoScore and showReport leaves exactly one of the three states
     * visible.
     */
    private void showLoading()
    {
        scoreLayout.setVisibility(View.INVISIBLE);
        noScoreLayout.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showNoScore()
    {
        scoreLayout.setVisibility(View.INVISIBLE);
        noScoreLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.INVISIBLE);
    }

    private void showReport(BWScoreReport report)
    {
        boolean hasPersonalHistory = !report.getBwScorePersonalHistory().isEmpty();
        // GONE rather than INVISIBLE, so the coaching entry takes no space when there is no
        // personal history.
        coachText.setVisibility(hasPersonalHistory ? View.VISIBLE : View.GONE);
        coachButton.setVisibility(hasPersonalHistory ? View.VISIBLE : View.GONE);

        // Held in finals because the animation starts later, inside the layout listener.
        final float mainRate = report.getScoreMainRate();
        final float sub1Rate = report.getScoreSub1Rate();
        final float sub2Rate = report.getScoreSub2Rate();

        // Also refreshes the panic button with the current orgId and rebuilds the team pager.
        setReport(report, orgId);

        scoreLayout.setVisibility(View.VISIBLE);
        noScoreLayout.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.INVISIBLE);

        sub1TitleText.setText(report.getScoreSub1Name(getContext()));
        sub2TitleText.setText(report.getScoreSub2Name(getContext()));

        mainScoreText.setText(report.getScoreMainText());

        final String mainDifference = report.getScoreMainProgressText();
        // The progress text is wrapped in brackets only when it is not empty; for example, a
        // progress text of +2 is shown as (+2).
        mainDiffText.setText(mainDifference.isEmpty() ? "" : '(' + mainDifference + ')');

        final String sub1Difference = report.getScoreSub1ProgressText();
        // For example, a sub text of 80 and a progress text of +2 give "80 (+2)", and an empty
        // progress text gives just "80".
        sub1Text.setText(report.getScoreSub1Text() + (sub1Difference.isEmpty() ? "" : (" (" + sub1Difference) + ')'));

        final String sub2Difference = report.getScoreSub2ProgressText();
        sub2Text.setText(report.getScoreSub2Text() + (sub2Difference.isEmpty() ? "" : (" (" + sub2Difference) + ')'));

        // wait for the layout then animate
        scoreLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed on its first call, so each showReport animates once and does so only
                    // after layout, when the scale image has the real sizes that updateMarker
                    // needs.
                    scoreLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateScores(mainRate, sub1Rate, sub2Rate);
                }
            });
    }

    /**
     * Redraws the marker and both bars at their previous values, sets the sub text colours from
     * the new targets, and after a 150 ms delay runs a 500 ms animation that moves all three
     * values to the targets.
     */
    private void animateScores(final float mainRate, final float sub1Rate, final float sub2Rate)
    {

        // Rates become percentages on the same scale as mainValue and the progress bars; for
        // example, a rate of 0.82 gives 82.
        final float mainPercent = mainRate * 100;
        final float sub1Percent = sub1Rate * 100;
        final float sub2Percent = sub2Rate * 100;

        // Draws the marker at the last shown value so that the animation visibly starts from
        // there.
        updateMarker(mainValue);

        // sub scores, progress and text
        // no colour animation
        if (sub1Percent > 25)
            sub1Text.setTextColor(getResources().getColor(R.color.white));
        else
            sub1Text.setTextColor(getResources().getColor(R.color.black));
        if (sub2Percent > 25)
            sub2Text.setTextColor(getResources().getColor(R.color.white));
        else
            sub2Text.setTextColor(getResources().getColor(R.color.black));
        // The bars start from their previous values; the delayed animation below moves them on.
        sub1Progress.setProgress((int)sub1Value);
        sub2Progress.setProgress((int)sub2Value);

        // a second animation to progress the scores
        Handler loadHandler = new Handler();
        loadHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                // Captured once because the animation overwrites the fields on every frame, and
                // the interpolation needs a fixed start point.
                final float mainStartValue = mainValue;
                final float sub1StartValue = sub1Value;
                final float sub2StartValue = sub2Value;

                Animation a = new Animation()
                {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t)
                    {
                        // A value that is already at its target is left alone; otherwise, for
                        // example, going from 40 to 80 gives 60 at an interpolated time of 0.5,
                        // and the bar shows the integer part.
                        if (mainStartValue != mainPercent)
                        {
                            mainValue = mainStartValue + (mainPercent - mainStartValue) * interpolatedTime;
                            updateMarker(mainValue);
                        }

                        if (sub1StartValue != sub1Percent)
                        {
                            sub1Value = sub1StartValue + (sub1Percent - sub1StartValue) * interpolatedTime;
                            sub1Progress.setProgress((int)sub1Value);
                        }

                        if (sub2StartValue != sub2Percent)
                        {
                            sub2Value = sub2StartValue + (sub2Percent - sub2StartValue) * interpolatedTime;
                            sub2Progress.setProgress((int)sub2Value);
                        }
                    }
                };

                a.setDuration(500);
                // Started on scoreLayout only to get a callback on each frame; the Transformation
                // is never changed, so the layout itself does not move.
                scoreLayout.startAnimation(a);
            }
        }, 150);

    }

    /**
     * Maps value onto an angle from 270 to 450 degrees: 0 gives 270, 50 gives 360 and 100 gives
     * 450. Taking sinDeg and cosDeg as sine and cosine in degrees, the marker moves from the left
     * end over the top to the right end.
     */
    private void updateMarker(float value)
    {
        final float angle = 270 + value / 100 * 180;

        int scaleWidth  = this.scaleImage.getWidth();
        int scaleHeight = this.scaleImage.getHeight();

        // calibrations relative to the scale image
        if (markerSize == 0)
        {
            markerSize = (int)(0.1913 * scaleHeight);
        }
        if (centerX == 0)
        {
            centerX = (int)(scaleWidth * 0.5);
        }
        if (centerY == 0)
        {
            centerY = (int)(0.847 * scaleHeight);
        }
        if (dialRadius == 0)
        {
            dialRadius = (int)(0.5948 * scaleHeight);
        }

        // marker position
        int x = (int)(dialRadius * TrigTables.sinDeg(angle));
        int y = (int)(dialRadius * TrigTables.cosDeg(angle));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)markerImage.getLayoutParams();
        params.width = params.height = markerSize;
        int halfWidth = markerSize >> 1;
        // The margins place the marker's top-left corner so that its centre sits on the dial
        // point; y is subtracted because screen coordinates grow downward.
        params.setMargins(centerX - halfWidth + x, centerY - halfWidth - y, 0, 0);
        markerImage.setLayoutParams(params);

        // The rotation and the reveal wait for the next layout pass, after the new margins have
        // taken effect; each listener removes itself after running once.
        markerImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        markerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        markerImage.setRotation(angle);
                        markerImage.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * A single page that shows a placeholder built from the accuscore flag and the distance
     * progress; it is used when no group pages are shown.
     */
    private class SummaryPagerAdapter extends FragmentStatePagerAdapter
    {
        private boolean isAccuscore;
        private double progress;

        private SummaryPagerAdapter(FragmentManager fm, boolean isAccuscore, double progress)
        {
            super(fm);
            this.isAccuscore = isAccuscore;
            this.progress = progress;
        }

        @Override
        public Fragment getItem(int position)
        {
            return ScoreTeamPlaceholderFragment.newInstance(this.isAccuscore, this.progress);
        }

        @Override
        public int getCount()
        {
            return 1;
        }
    }

    /**
     * One ScoreTeamFragment page for each group, in list order.
     */
    private class ScoreGroupPagerAdapter extends FragmentStatePagerAdapter
    {
        private List<BWScoreGroup> groups;
        private int listenerId;

        private ScoreGroupPagerAdapter(ArrayList<BWScoreGroup> groups, int listenerId, FragmentManager fm)
        {
            super(fm);
            this.groups = groups;
            this.listenerId = listenerId;
        }

        @Override
        public int getCount()
        {
            return groups.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // The two flags are true when a page exists before and after this one; for example,
            // with 3 groups page 0 gets false and true, and page 2 gets true and false.
            return ScoreTeamFragment.newInstance(getContext(), groups.get(position), listenerId, position != 0, position != groups.size() - 1);
        }
    }

    /**
     * True once onFragmentViewReady has bound the views that setReport fills in.
     */
    public boolean isReady()
    {
        return getView() != null;
    }

    /**
     * Records orgId, refreshes the panic button, and rebuilds the pager only once the trip service
     * reports a distance progress; with a null report or no trip service, only the first two steps
     * happen.
     */
    public void setReport(final BWScoreReport report, final int orgId)
    {
        this.orgId = orgId;

        updatePanicButton();

        TripService tripService = getTripService();
        if (report != null && tripService != null)
        {
            tripService.refreshRemainingDistance(new TripService.DistanceCallback()
            {

                @Override
                public void onDistance(final double progress)
                {
                runOnUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The callback can arrive before the view has been bound in
                        // onFragmentViewReady, and the pager is then skipped.
                        if (teamPager == null)
                            return;

                        ArrayList<BWScoreGroup> toShowGroups = new ArrayList<BWScoreGroup>();
                        boolean isAccuscore;
                        // With an organisation, only its groups are kept and the summary is always
                        // treated as accuscore; without one, every group is kept and the report
                        // type decides.
                        if (ScoreFragment.this.orgId != 0)
                        {
                            for (BWScoreGroup g : report.getBwScoreGroup())
                            {
                                if (g.getOrgId() == orgId)
                                {
                                    toShowGroups.add(g);
                                }
                            }
                            isAccuscore = true;
                        }
                        else
                        {
                            toShowGroups = report.getBwScoreGroup();
                            isAccuscore = report.getReportType() == BWScoreReportType.ACCUSCORE;
                        }

                        FragmentStatePagerAdapter pagerAdapter;
                        // Group pages are shown only when there are groups and the progress is
                        // exactly 0; otherwise the one-page summary is shown, for example with 3
                        // groups and a progress of 0.4.
                        if (toShowGroups.size() > 0 && progress == 0)
                        {
                            currentPage = 0;
                            lastPage = toShowGroups.size() - 1;
                            // Sorted by BWScoreGroup.COMPARATOR before the adapter is built, so
                            // the page order follows the comparator rather than the report's
                            // order.
                            Collections.sort(toShowGroups, BWScoreGroup.COMPARATOR);
                            pagerAdapter = new ScoreGroupPagerAdapter(toShowGroups, listenerId, getChildFragmentManager());
                        }
                        else
                        {
                            currentPage = 0;
                            lastPage = 0;
                            pagerAdapter = new SummaryPagerAdapter(getChildFragmentManager(), isAccuscore, progress);
                        }

                        teamPager.setAdapter(pagerAdapter);

                        // Fades in only the first time; later rebuilds just swap the adapter.
                        if (teamPager.getVisibility() == View.INVISIBLE)
                        {
                            teamPager.setVisibility(View.VISIBLE);

                            Animation anim = new AlphaAnimation(0.0f, 1.0f);
                            anim.setDuration(300);
                            teamPager.startAnimation(anim);
                        }

                        // Removes the previous listener so that only one listener writes
                        // currentPage.
                        if (pageChangeListener != null)
                            teamPager.removeOnPageChangeListener(pageChangeListener);
                        pageChangeListener = new ViewPager.OnPageChangeListener()
                        {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                            {
                            }

                            @Override
                            public void onPageSelected(int position)
                            {
                                currentPage = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state)
                            {
                            }
                        };
                        teamPager.addOnPageChangeListener(pageChangeListener);
                    }
                });
            }

            });
        }
    }

    /**
     * Moves one page forward within 0..lastPage; for example, with lastPage 2 and currentPage 2,
     * page 3 is out of range and nothing happens.
     */
    public void nextPage()
    {
        int page = currentPage + 1;
        if (page >= 0 && page <= lastPage && teamPager != null)
        {
            teamPager.setCurrentItem(page);
        }
    }

    public void previousPage()
    {
        int page = currentPage - 1;
        if (page >= 0 && page <= lastPage && teamPager != null)
        {
            teamPager.setCurrentItem(page);
        }
    }

    /**
     * Shows the alert text and button only when the client config allows the panic button for
     * orgId and orgId is nonzero; a missing config hides them.
     */
    public void updatePanicButton()
    {
        boolean showPanel = false;
        boolean orgHasName = false;
        BWClientConfig clientConfig = getAccountService().getClientConfig();
        if (clientConfig != null && clientConfig.showPanicButton(orgId))
        {
            showPanel = true;
        }
        // show the panic button only when an organisation is set
        orgHasName = (orgId != 0);

        if(!showPanel || !orgHasName)
        {
            alertText.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
        }
        else
        {
            alertText.setVisibility(View.VISIBLE);
            alertButton.setVisibility(View.VISIBLE);
            // Moves the text to the end of its parent's drawing order so that it is drawn above
            // the button.
            alertText.bringToFront();
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_score;
    }
}
