/*
 * Builds the main jobs screen: a title and a filter control at the top, the jobs list in the
 * middle, and tab buttons at the bottom. When the filter fragment reports an applied filter,
 * onFilterApplied reloads the list through the JobsFragment kept from the build. After the layout
 * is set, setupContent runs a credentials check and then four warning checks in a fixed order.
 */
package com.talvolia.activities;

import android.util.Log;

import com.talvolia.common2.Tab;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.JobFilterFragment;
import com.talvolia.fragments.JobsFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class JobsActivity  extends BaseFragmentActivity implements JobFilterFragment.FilterListener {
    private JobsFragment jobsFragment;

    @Override
    protected void setupContent(ServiceFactory settings) {
        Log.d("JobsActivity", "drawActivity");
        // Marks this screen as the jobs tab in the screenState field inherited from
        // BaseFragmentActivity.
        this.screenState = Tab.JOBS;
        addTitle();
        addFilterHeader();
        addFooters();
        checkUserCredentials();
        showPowerSavingWarning();
        showGpsWarning();
        showPushNotificationWarning();
        showSdkUpdateWarning();
    }

    @Override
    protected void onResumeFragments() {
        Log.d("JobsActivity", "onResumeFragments");
        super.onResumeFragments();
    }

    private void addTitle() {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(
                getResources().getString(R.string.jobs)));
        // Both fragments go into the top area, with the filter added after the title.
        setHeaderFragment(JobFilterFragment.newInstance());
    }

    private void addFilterHeader() {
        clearMiddleLayout();
        // Kept so that onFilterApplied can reload this list.
        this.jobsFragment = JobsFragment.newInstance();
        setMiddleFragment(this.jobsFragment);
    }

    private void addFooters() {
        clearBottomLayout();
        setBottomFragment(new DividerFragment());
        setBottomFragment(new TabButtonsFragment());
    }

    @Override
    public void onFilterApplied(BWJobFilter filter) {
        // Relies on jobsFragment, which addFilterHeader sets during setupContent.
        this.jobsFragment.loadJobs(filter);
    }

    @Override
    public void setUpViews() {
    }

    @Override
    public void loadData() {
    }
}
