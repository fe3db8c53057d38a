/*
 * Shows one job's details under a fixed header: a JobsFragment for the org id, followed by a
 * JobDetailsFragment for the same id. Item clicks from info-text rows are forwarded to that
 * details fragment.
 */
package com.talvolia.activities;

import android.util.Log;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.JobDetailsFragment;
import com.talvolia.fragments.JobInfoTextFragment;
import com.talvolia.fragments.JobsFragment;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class JobDetailActivity extends BaseFragmentActivity implements JobInfoTextFragment.ClickListener {
    /**
     * The field's own value serves as the default, so -1 is kept when the intent has no KeyOrgId.
     */
    private int orgId = -1;
    private JobDetailsFragment jobDetailFragment;

    @Override
    protected void setupContent(ServiceFactory settings) {
        Log.d("JobDetailActivity", "drawActivity");
        this.orgId = getIntent().getIntExtra("KeyOrgId", this.orgId);
        addTitle();
        addJobDetail();
        showFooter();
    }

    @Override
    protected void onResumeFragments() {
        Log.d("JobDetailActivity", "onResumeFragments");
        super.onResumeFragments();
    }

    private void addTitle() {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(
                getResources().getString(R.string.job_details),
                true));
    }

    private void addJobDetail() {
        clearScrollableLayout();
        setScrollableFragment(JobsFragment.newInstanceForJob(this.orgId));
        this.jobDetailFragment = JobDetailsFragment.newInstance(this.orgId);
        setScrollableFragment(this.jobDetailFragment);
    }

    private void showFooter() {
        // Only clears the bottom area; this screen has no footer.
        clearBottomLayout();
    }

    @Override
    public void setUpViews() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onItemClicked(int index) {
        // Relies on setupContent having run, since jobDetailFragment is created in addJobDetail.
        this.jobDetailFragment.onItemClicked(index);
    }

    @Override
    public void loadData() {
    }
}
