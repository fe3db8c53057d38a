/*
 * Hosts the job list. It either loads the filtered jobs from the JobService or, when created for
 * one job id, shows only that job, and it switches among a loading indicator, the list and a
 * no-job layout. onFragmentViewReady builds the adapter and views, picks the mode from the
 * KeyJobId argument, and registers a receiver for job update broadcasts, which onDestroy
 * unregisters. Each update broadcast replaces the matching adapter entry with the service's
 * current copy. For the show methods, an immediate flag of true posts the view change through
 * runOnUi and false runs it in place.
 */
package com.talvolia.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.service.JobService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.zeekgps.bw.R;

import java.util.ArrayList;

public class JobsFragment extends BaseFragment {

    private ListView jobsList;
    private JobsAdapter jobsAdapter;
    private LinearLayout noJobLayout;
    private AVLoadingIndicatorView loadingIndicator;

    public static JobsFragment newInstance() {
        return new JobsFragment();
    }

    /**
     * Single-job mode: the id goes under KeyJobId, which onFragmentViewReady reads; without that
     * argument the fragment lists jobs.
     */
    public static JobsFragment newInstanceForJob(int jobId) {
        JobsFragment jobsFragment = new JobsFragment();

        Bundle args = new Bundle();
        args.putInt("KeyJobId", jobId);
        jobsFragment.setArguments(args);

        return jobsFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_jobs;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        ThemeManager themeService = getThemeService();
        // -1 means list mode; any non-negative id selects single-job mode.
        int jobId = -1;
        Bundle args = getArguments();
        if (args != null) {
            jobId = args.getInt("KeyJobId", -1);
        }

        jobsList = (ListView) view.findViewById(R.id.list_view_jobs);
        jobsList.setItemsCanFocus(false);

        // Swiping is enabled only in list mode, where jobId < 0.
        jobsAdapter = new JobsAdapter((BaseFragmentActivity)getActivity(), new ArrayList<BWJob>(), jobId < 0);
        jobsList.setAdapter(jobsAdapter);

        noJobLayout = (LinearLayout) view.findViewById(R.id.linear_layout_no_job);

        Typeface lato = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView noJobImage = (ImageView) view.findViewById(R.id.image_view_no_job);
        noJobImage.setImageDrawable(themeService.getLogoDrawable());

        TextView noJobText = (TextView) view.findViewById(R.id.text_view_no_job);
        noJobText.setTypeface(lato);
        noJobText.setText(getResources().getString(R.string.no_jobs));

        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading_indicator);

        if (jobId < 0) {
            JobService jobService = getJobService();
            // Uses the service's current filter; with no service the filter is null and loadJobs
            // then shows the empty state itself.
            loadJobs(jobService != null ? jobService.getFilter() : null);
        } else {
            showJob(jobId);
        }

        // Paired with unregisterJobReceiver in onDestroy.
        registerJobReceiver();
    }

    /**
     * Shows the loading indicator in place, so the caller must be on the UI thread, then loads
     * with the filter. The callback ignores the succeeded flag and reads getFilteredJobs from the
     * service, then posts either that list or the empty state through runOnUi.
     */
    public void loadJobs(BWJobFilter filter) {
        final JobService jobService = getJobService();

        setLoadingVisible(false);
        if (jobService != null) {
            jobService.loadJobs(filter, new JobService.JobsCallback() {

                @Override
                public void onResult(boolean succeeded) {
                    if (jobService.getFilteredJobs().size() > 0) {
                        showJobs(jobService.getFilteredJobs(), true);
                    } else {
                        setEmptyVisible(true);
                    }
                }

                @Override
                public void onFailure(String reason) {
                    setEmptyVisible(true);
                }
            });
        } else {
            // With no service the empty state is shown directly.
            setEmptyVisible(false);
        }
    }

    /**
     * A job the service does not return yields an empty list; that still shows the list view, not
     * the no-job layout.
     */
    private void showJob(int jobId) {
        JobService jobService = getJobService();

        ArrayList<BWJob> jobs = new ArrayList<>();
        BWJob job = jobService.getJob(jobId);
        if (job != null) jobs.add(job);
        showJobs(jobs, true);
    }

    private void setLoadingVisible(boolean immediate) {
        if (immediate) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicator();
                }
            });
        } else {
            showLoadingIndicator();
        }
    }

    /**
     * This method, showEmptyState and updateJobList each leave exactly one of the list, the empty
     * layout and the indicator visible.
     */
    private void showLoadingIndicator() {
        jobsList.setVisibility(View.GONE);
        noJobLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void setEmptyVisible(boolean immediate) {
        if (immediate) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showEmptyState();
                }
            });
        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        jobsList.setVisibility(View.GONE);
        noJobLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
    }

    private void showJobs(final ArrayList<BWJob> jobs, boolean immediate) {

        if (immediate) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    updateJobList(jobs);
                }
            });
        } else {
            updateJobList(jobs);
        }
    }

    private void updateJobList(ArrayList<BWJob> jobs) {
        // A null list keeps the adapter's current rows but still switches to the list view.
        if (jobs != null) {
            // Clear followed by addAll replaces the whole content, so no job from an earlier load
            // remains.
            jobsAdapter.clear();
            jobsAdapter.addAll(jobs);
        }
        jobsList.setVisibility(View.VISIBLE);
        noJobLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        Log.d("JobsFragment", "onDestroy");

        unregisterJobReceiver();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.d("JobsFragment", "onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onPause() {
        Log.d("JobsFragment", "onPause");

        super.onPause();
    }

    /**
     * Reacts only to the JOB_UPDATE action; the id extra falls back to -1 when it is absent.
     */
    private BroadcastReceiver jobUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "com.talvolia.broadcast.JOB_UPDATE":
                    int jobId = intent.getIntExtra("JOB_UPDATE_ID", -1);
                    Log.d("JobsFragment", "JOB_UPDATE for Id:" + jobId);
                    refreshJob(jobId);
                    break;
            }
        }
    };

    private void registerJobReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvolia.broadcast.JOB_UPDATE");

        FragmentActivity fragmentActivity = getActivity();
        // Registration is skipped when the fragment has no activity.
        if (fragmentActivity != null) fragmentActivity.registerReceiver(jobUpdateReceiver, intentFilter);
    }

    private void unregisterJobReceiver() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) fragmentActivity.unregisterReceiver(jobUpdateReceiver);
    }

    /**
     * Runs on the UI thread because it changes the adapter. The service's current job object
     * replaces the first adapter entry with the same id at that same index, so the row keeps its
     * position. Nothing changes if the job is not listed or the service returns null.
     */
    private void refreshJob(final int jobId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                JobService jobService = getJobService();
                BWJob newJob = jobService.getJob(jobId);

                if (jobsAdapter == null || newJob == null) return;
                for (int i = 0; i < jobsAdapter.getCount(); i++) {
                    BWJob job = jobsAdapter.getItem(i);
                    if (job != null && job.getId() == jobId ) {
                        jobsAdapter.remove(job);
                        jobsAdapter.insert(newJob, i);
                        jobsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }
}
