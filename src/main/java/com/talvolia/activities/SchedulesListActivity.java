/*
 * Lists the on-duty schedules, each with an on/off-duty toggle and a state description, and opens
 * the schedule detail screen when a row is picked. The header is set once in setupContent. The
 * list itself is rebuilt from the organisation service each time fragments resume, and again after
 * a refresh request succeeds. Row fragments take the schedule's list position as their id, so
 * onChanged and onIndexSelected map that id straight back into the schedules field. That field
 * must therefore always hold the same list the rows were built from.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvolia.common2.IndexListener;
import com.talvolia.common2.IntBooleanListener;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.TextRowFragment;
import com.talvolia.fragments.ToggleRowFragment;
import com.talvolia.parcel.ScheduleParcelable;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

public class SchedulesListActivity extends BaseFragmentActivity implements IntBooleanListener, IndexListener
{
    /**
     * Replaced as a whole by every populateSchedules call. Position i in it matches rows built
     * with id i.
     */
    private List<BWSchedule> schedules = new ArrayList<BWSchedule>();

    @Override
    protected void setupContent(ServiceFactory serviceLocator) {

        clearTopLayout();
        clearScrollableLayout();
        HeaderFragment headerFragment =
                HeaderFragment.newInstance(getResources().getString(R.string.work_hours),true);
        setHeaderFragment(headerFragment);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The cached schedules are drawn at once, and then a refresh is requested that redraws the
        // list if it succeeds.
        reloadSchedules();
    }

    @Override
    public void setUpViews() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
    }

    @Override
    public void onIndexSelected(int index) {

        // An index at or past the end of the current list is ignored.
        if ( schedules.size() > index ) {
            BWSchedule schedule = schedules.get(index);
            Intent intent = new Intent(this, ScheduleActivity.class);
            Bundle bundle = new Bundle();
            // The schedule travels as a ScheduleParcelable under TYPE_NAME, the key
            // ScheduleActivity reads it back from.
            bundle.putParcelable(ScheduleParcelable.TYPE_NAME, new ScheduleParcelable(schedule));
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
        }
    }

    @Override
    public void onChanged(int index, boolean isChecked) {

        if ( schedules.size() > index ) {
            BWSchedule schedule = schedules.get(index);
            OrganizationService repository =
                    (OrganizationService) this.getServices().
                            getService(2);
            // Checked forces on duty and unchecked forces off duty. This differs from
            // ScheduleActivity's toggle, which chooses between following work hours and forced on
            // duty.
            BWSchedule.ScheduleStateEnum status = isChecked ?
                            BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY :
                            BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY;
            repository.overrideSchedule(schedule,status);
            
            // Redraws the list so the toggle title and the description show the overridden state.
            populateSchedules();
        }
    }

    private void reloadSchedules() {
        populateSchedules();
        subscribeToScheduleUpdates();
    }

    private void populateSchedules()
    {
        // The list is swapped before the loop, so the row ids built below index this new list.
        schedules = getOrganizationService().getOnDutySchedules();

        clearScrollableLayout();
        BWClientConfig config = getAccountService().getClientConfig();

        for (int drawViewId = 0; drawViewId < schedules.size(); drawViewId++) {
            BWSchedule schedule = schedules.get(drawViewId);

            // Skipped schedules still use up their position as an id. For example, with three
            // schedules where the one at index 1 is hidden, the rows get ids 0 and 2, which still
            // match list positions. When the config is null, no rows are drawn at all.
            if ( config == null || !config.showSchedule(schedule.getOrgId()) )
                continue;

            SubHeaderFragment subheaderFragment =
                    SubHeaderFragment.newWithText(schedule.getName());
            setScrollableFragment(subheaderFragment);

            int titleId = R.string.off_duty;
            boolean isActive = schedule.isOnDutyNow();
            // The title and the toggle's checked state both follow isOnDutyNow, so a schedule on
            // duty now shows a checked "on duty" row.
            if (isActive) titleId = R.string.on_duty;

            ToggleRowFragment offDuty =
                    ToggleRowFragment.newInstance(drawViewId,
                            getResources().getString(titleId),isActive);
            setScrollableFragment(offDuty);

            String descriptionText = schedule.getScheduleStateText(this);
            // The description row uses the same id as the toggle above it, so both refer to the
            // same schedule position.
            TextRowFragment descriptionRow =
                    TextRowFragment.newBoldInstance(drawViewId, descriptionText, true);
            setScrollableFragment(descriptionRow);

            DividerFragment dividerFragment = new DividerFragment();
            setScrollableFragment(dividerFragment);
        }
    }

    private void subscribeToScheduleUpdates() {
        // A successful refresh redraws through runIfCreated. A failure is ignored and leaves the
        // list as it was last drawn.
        getOrganizationService().refreshSchedulesIfStale(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {

                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        populateSchedules();
                    }
                });
            }

            @Override
            public void onFailure(String errorText) {
            }
        } , false);
    }

    @Override
    public void loadData() {
    }
}
//*******EOF*******
