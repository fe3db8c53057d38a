/*
 * Shows one schedule as a swipeable page. It reads the schedule, a listener id and two arrow flags
 * from its arguments, then themes the view and wires the arrows to the host's ItemActionListener.
 * If the client configuration allows the schedule's organisation, it also lets the user force the
 * duty state or open ScheduleActivity. onAttach captures the host as the listener, and
 * onFragmentViewReady sets the schedule, toggleButton and stateText fields. forceDutyState reads
 * those fields: it updates the toggle, sends the override to the organisation service and
 * refreshes the state text.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.ScheduleActivity;
import com.talvolia.common2.ItemActionListener;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.parcel.ScheduleParcelable;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class ScheduleFragment extends BaseFragment
{
    /**
     * Set in onAttach only when the host context implements ItemActionListener; otherwise null, so
     * every click handler checks it before calling.
     */
    private ItemActionListener listener;
    /**
     * Set only once onFragmentViewReady has unpacked a non-null schedule; forceDutyState does
     * nothing while it is still null.
     */
    private BWSchedule schedule;
    private TextView stateText;
    private ImageButton toggleButton;

    /**
     * The bundle keys written here must match the keys read back in onFragmentViewReady; the
     * schedule travels wrapped in a ScheduleParcelable.
     */
    public static ScheduleFragment newInstance(BWSchedule schedule, int listenerId, boolean hasLeftArrow, boolean hasRightArrow)
    {
        ScheduleFragment fragment = new ScheduleFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("schedule", new ScheduleParcelable(schedule));
        bundle.putInt("listenerId", listenerId);
        bundle.putBoolean("hasLeftArrow", hasLeftArrow);
        bundle.putBoolean("hasRightArrow", hasRightArrow);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view)
    {
        // With a missing parcelable or an empty wrapper, the method returns before any view is
        // touched, so the layout keeps its defaults and no listeners are attached.
        ScheduleParcelable scheduleHolder = getArguments().getParcelable("schedule");
        if (scheduleHolder == null) {
            return;
        }

        BWSchedule mySchedule = scheduleHolder.getValue();

        if (mySchedule == null) {
            return;
        }

        this.schedule = mySchedule;

        final boolean hasLeftArrow = getArguments().getBoolean("hasLeftArrow", false);
        final boolean hasRightArrow = getArguments().getBoolean("hasRightArrow", false);
        final int listenerId = getArguments().getInt("listenerId");

        ImageView leftArrow = (ImageView) view.findViewById(R.id.image_view_left_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space, so the title and panel stay in the
        // same place on the first and last pages.
        leftArrow.setVisibility(hasLeftArrow ? View.VISIBLE : View.INVISIBLE);
        leftArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The left arrow reports this page's listenerId through onSelected; the right
                // arrow below reports it through onRemoved.
                if (listener != null)
                    listener.onSelected(listenerId);
            }
        });

        ImageView rightArrow = (ImageView) view.findViewById(R.id.image_view_right_arrow);
        rightArrow.setVisibility(hasRightArrow ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                    listener.onRemoved(listenerId);
            }
        });

        final TextView titleTextView = (TextView)view.findViewById(R.id.title_text_view);
        final ThemeManager themeManager = getThemeService();
        view.setBackgroundColor(themeManager.getBackgroundColor());

        toggleButton = (ImageButton) view.findViewById(R.id.on_off_toggle_button);
        // The toggle starts from the schedule's current on-duty state; forceDutyState later
        // compares against this selection to skip repeated requests.
        toggleButton.setSelected(schedule.isOnDutyNow());
        getThemeService().styleToggleButton(toggleButton);

        TextView onDutyTextView = (TextView) view.findViewById(R.id.on_duty_text_view);
        TextView offDutyTextView = (TextView) view.findViewById(R.id.off_duty_text_view);
        stateText = (TextView) view.findViewById(R.id.text_view);
        final RelativeLayout currentWorkHoursLayout = (RelativeLayout) view.findViewById(R.id.current_work_hours_layout);
        currentWorkHoursLayout.setBackgroundColor(themeManager.getPanelColor());

        final ImageView editScheduleImageView = (ImageView) view.findViewById(R.id.edit_schedule_image_view);

        // If the account service or its client configuration is missing, canShowSchedule returns
        // false and the else branch hides every control and detaches its listeners.
        if (canShowSchedule(schedule.getOrgId()))
        {
            titleTextView.setVisibility(View.INVISIBLE);

            toggleButton.setVisibility(View.VISIBLE);
            toggleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The toggle always requests the opposite of what it shows, while the On Duty
                    // and Off Duty labels request a fixed state.
                    boolean isSelected = !toggleButton.isSelected();
                    forceDutyState(isSelected);
                }
            });

            onDutyTextView.setVisibility(View.VISIBLE);
            onDutyTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    forceDutyState(true);
                }
            });

            offDutyTextView.setVisibility(View.VISIBLE);
            offDutyTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    forceDutyState(false);
                }
            });

            stateText.setText(schedule.getScheduleStateText(getContext()));

            // Tapping the panel opens ScheduleActivity with this schedule parceled under
            // ScheduleParcelable.TYPE_NAME, using a right-to-left slide transition.
            currentWorkHoursLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(), ScheduleActivity.class);

                    Bundle bundle = new Bundle();

                    bundle.putParcelable(ScheduleParcelable.TYPE_NAME, new ScheduleParcelable(schedule));
                    intent.putExtras(bundle);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            });

            // Gives press feedback by swapping the panel colour on down and restoring it on up or
            // cancel.
            currentWorkHoursLayout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent)
                {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        v.setBackgroundColor(themeManager.getPressedColor());

                    }
                    else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                    {
                        v.setBackgroundColor(themeManager.getPanelColor());
                    }
                    // Returning false leaves the event unconsumed, so the click listener set above
                    // still fires.
                    return false;
                }
            });
            editScheduleImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Clearing each listener as well as hiding the view stops an invisible control from
            // still acting on taps.
            titleTextView.setVisibility(View.VISIBLE);

            toggleButton.setVisibility(View.INVISIBLE);
            toggleButton.setOnClickListener(null);

            onDutyTextView.setVisibility(View.INVISIBLE);
            onDutyTextView.setOnClickListener(null);

            offDutyTextView.setVisibility(View.INVISIBLE);
            offDutyTextView.setOnClickListener(null);

            stateText.setText(R.string.no_scheldules);

            currentWorkHoursLayout.setOnClickListener(null);
            currentWorkHoursLayout.setOnTouchListener(null);
            editScheduleImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        // A host that does not implement ItemActionListener is tolerated; the cast failure just
        // leaves the listener null.
        super.onAttach(context);

        try
        {
            listener = (ItemActionListener)context;
        }
        catch (ClassCastException e)
        {
            listener = null;
        }
    }

    /**
     * Returns early when the view has not been set up yet (schedule or toggleButton still null).
     */
    private void forceDutyState(boolean isOnDuty)
    {
        if (schedule == null)
            return;

        if (toggleButton == null)
            return;

        // A request for the state already shown is ignored. For example, tapping On Duty while the
        // toggle is already selected sends no override.
        if (isOnDuty == toggleButton.isSelected())
            return;

        toggleButton.setSelected(isOnDuty);
        getThemeService().styleToggleButton(toggleButton);

        // The toggle is restyled before the call, so the UI shows the new state at once; true maps
        // to the force-on-duty state and false to force-off-duty.
        getOrganizationService().overrideSchedule(schedule,
                isOnDuty? BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY: BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY);

        // The state text is re-read after overrideSchedule so it reflects the forced state.
        if (stateText != null)
            stateText.setText(schedule.getScheduleStateText(getContext()));
    }

    private boolean canShowSchedule(int orgId)
    {
        AccountService accountService = getAccountService();
        // Returns false rather than throwing when no account service or client configuration is
        // available.
        return (accountService != null && accountService.getClientConfig() != null)? accountService.getClientConfig().showSchedule(orgId): false;
    }

    /**
     * Layout whose view ids onFragmentViewReady looks up.
     */
    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_schedule;
    }
}
