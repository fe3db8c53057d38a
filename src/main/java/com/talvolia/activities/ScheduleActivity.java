/*
 * Shows one work schedule passed in through the launching intent and lets the user change how it
 * is applied. setupContent reads the schedule from the intent parcel, asks the organisation
 * service for that organisation's suggested schedule, and stacks a header, spacers, a work-hours
 * toggle and work-hours views into the scrollable layout. When a suggested schedule exists, it
 * also adds a two-option segmented control, a second work-hours view that starts detached, and an
 * apply form. onRangeChanged swaps which work-hours view is attached, and onChanged sends the
 * toggle state to the organisation service. onBackPressed records analytics from the schedule's
 * state before the base back handling runs.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.util.Log;

import com.talvolia.common2.IntBooleanListener;
import com.talvolia.common2.RangeListener;
import com.talvolia.common2.ScheduleChangeListener;
import com.talvolia.common2.ScheduleListener;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.fragments.ApplySuggestedScheduleFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SegmentedControlFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.ToggleRowFragment;
import com.talvolia.fragments.WorkHoursFragment;
import com.talvolia.parcel.ScheduleParcelable;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class ScheduleActivity extends BaseFragmentActivity implements IntBooleanListener,
        ScheduleChangeListener, RangeListener, ScheduleListener{

    /**
     * The schedule on screen. It stays null when the intent has no parcel or the parcel holds no
     * value, and onChanged and onBackPressed then skip their schedule work.
     */
    private BWSchedule schedule;
    /**
     * Suggested schedule for the schedule's organisation. When it is null, no tabs, organisation
     * view or apply form are built, so orgDetailFragment, hoursTabsFragment and
     * scheduleFormFragment stay null.
     */
    private BWSchedule organisation;

    private WorkHoursFragment scheduleDetailFragment;
    private WorkHoursFragment orgDetailFragment;
    private ApplySuggestedScheduleFragment scheduleFormFragment;

    private SegmentedControlFragment hoursTabsFragment;

    @Override
    protected void setupContent(ServiceFactory serviceLocator) {
        clearTopLayout();
        clearScrollableLayout();
        clearBottomLayout();

        Intent intent = getIntent();
        ScheduleParcelable scheduleParcel =
                intent.getParcelableExtra(ScheduleParcelable.TYPE_NAME);
        // An early return here leaves all three layouts cleared and schedule null.
        if(scheduleParcel==null) {
            return;
        }
        BWSchedule schedule = scheduleParcel.getValue();
        if (schedule == null) {
            return;
        }

        this.schedule = schedule;

        // Service index 2 is cast to OrganizationService, here and again in onChanged.
        OrganizationService repository =
                (OrganizationService) getServices().getService(2);
        organisation = repository.getSuggestedSchedule(schedule.getOrgId());

        // create header
        HeaderFragment headerFragment = HeaderFragment.newInstance(schedule.getName(), true);
        setHeaderFragment(headerFragment);

        int dim10 = (int) getResources().getDimension(R.dimen.view_size_10_dip);
        SubHeaderFragment dim10Fragment = SubHeaderFragment.newInstance("", false, true, dim10);
        setScrollableFragment(dim10Fragment);

        // The toggle starts checked only when the state is SCHEDULE_STATE_USE_WORK_HOURS. Its id
        // TOGGLE_SUBSCRIPTION is what onChanged matches on.
        ToggleRowFragment offDuty =
                ToggleRowFragment.newInstance(
                        TOGGLE_SUBSCRIPTION,
                        getResources().getString(R.string.use_work_hours),
                        (schedule.getState()==BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS)
                );
        setScrollableFragment(offDuty);

        int dim15 = (int) getResources().getDimension(R.dimen.view_size_15_dip);
        SubHeaderFragment dim15Fragment = SubHeaderFragment.newInstance("", false, true, dim15);
        setScrollableFragment(dim15Fragment);

        if ( organisation != null ) {
            // Option 0 is the user's own schedule and option 1 the expected hours. onRangeChanged
            // switches on exactly these indexes.
            hoursTabsFragment = SegmentedControlFragment.newInstance(
                    TABS_CONTROL,
                    0,
                    getResources().getString(R.string.My_shedule),
                    getResources().getString(R.string.Expected_hours)
            );
            setScrollableFragment(hoursTabsFragment);

            int dim5 = (int) getResources().getDimension(R.dimen.view_size_5_dip);
            SubHeaderFragment dim5Fragment = SubHeaderFragment.newInstance("", false, true, dim5);
            setScrollableFragment(dim5Fragment);

            orgDetailFragment = WorkHoursFragment.newInstance(organisation);
            setScrollableFragment(orgDetailFragment);
            // The view is added and then detached at once, so it is registered but hidden until
            // option 1 is picked.
            detachFragment(orgDetailFragment);
        }

        // This view stays attached at start, which matches option 0 being selected first.
        scheduleDetailFragment = WorkHoursFragment.newInstance(this.schedule);
        setScrollableFragment(scheduleDetailFragment);

        if ( organisation != null ) {
            scheduleFormFragment = ApplySuggestedScheduleFragment.newInstance(
                                               this.schedule,this.organisation);
            setScrollableFragment(scheduleFormFragment);
        }

        int keyId = R.string.set_work_schedule;
        trackEvent(keyId);
    }

    private static final int TOGGLE_SUBSCRIPTION = 231;

    @Override
    public void setUpViews() {
        onBackPressed();
    }

    @Override
    public void onChanged(int drawViewId, boolean isChecked)
    {
        // A checked toggle selects following work hours and an unchecked one selects forced on
        // duty. Events from any other id, or arriving before a schedule was loaded, are ignored.
        if ( drawViewId == TOGGLE_SUBSCRIPTION && schedule != null ) {
            OrganizationService repository =
                    (OrganizationService) getServices().getService(2);
            repository.overrideSchedule(schedule,isChecked
                    ? BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS
                    : BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY);
        }
    }

    private static final int TABS_CONTROL = 765;

    @Override
    public void onRangeChanged(int drawViewId, int rangeIndex) {

        // Only the hours segmented control is handled, and that control exists only when a
        // suggested schedule was found.
        if ( drawViewId != TABS_CONTROL ) return ;

        // Index 0 shows the user's schedule and index 1 the suggested one. Any other index leaves
        // both views as they are.
        if ( rangeIndex == 0 ) {
            detachFragment(orgDetailFragment);
            attachFragment(scheduleDetailFragment);
        }
        else if ( rangeIndex == 1 ) {
            detachFragment(scheduleDetailFragment);
            attachFragment(orgDetailFragment);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onScheduleChanged(BWSchedule newSchedule, BWSchedule schedule) {
        // Shows the new schedule in the user's work-hours view and moves the segmented control
        // back to its first option.
        scheduleDetailFragment.showSchedule(newSchedule);
        hoursTabsFragment.selectOption(0);
    }

    @Override
    public void onScheduleSelected(BWSchedule forkedSchedule) {
        // The form exists only when a suggested schedule was found, so without one the selection
        // is dropped.
        if ( scheduleFormFragment != null ) {
            scheduleFormFragment.setUsedSchedule(forkedSchedule);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("ScheduleActivity", "onBackPressed");

        if ( schedule != null ) {
            int keyId = R.string.updated_work_schedule;
            trackEvent(keyId);

            // The analytics property reflects the state of the schedule held by this activity at
            // the moment back is pressed.
            boolean isUseWorkHours =
                    schedule.getState() == BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS;
            getAnalyticsService().setUseWorkScheduleProperty(this, isUseWorkHours);
        }

        super.onBackPressed();
        // These animations are the reverse of the ones SchedulesListActivity uses to open this
        // screen.
        overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
    }
}
//*******EOF*******
