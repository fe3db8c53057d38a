/*
 * Hosts a ViewPager of ScheduleFragment pages and reports the selected schedule's name and
 * organisation id to the host's ItemActionListener. The panel's height is animated between zero
 * and a fixed dimension as schedules appear or disappear. onFragmentViewReady unpacks the
 * schedules and sets an initial panel height, then calls setSchedules. setSchedules installs the
 * adapter and page listener and calls animateVisibility, which ends in dispatchSelection. The
 * static currentPosition is shared by every instance; page selection, setSchedules, nextSchedule
 * and previousSchedule all read or write it.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.talvolia.common2.ItemActionListener;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.parcel.ScheduleParcelable;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

public class SchedulesFragment extends BaseFragment
{
    /**
     * Static, so it is shared by all instances and outlives a recreated fragment;
     * onFragmentViewReady passes it back to setSchedules so the previously chosen page is
     * restored.
     */
    private static int currentPosition;

    private ViewPager pager;
    private RelativeLayout mainLayout;
    private List<BWSchedule> schedules = new ArrayList<>();
    private ItemActionListener listener;
    private int listenerId;
    /**
     * Bound to the main looper, so the delayed height animation runs on the UI thread;
     * animateVisibility clears it before posting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static int getCurrentPosition()
    {
        return currentPosition;
    }

    public static SchedulesFragment newInstance(List<BWSchedule> schedules, int listenerId)
    {
        SchedulesFragment fragment = new SchedulesFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("listenerId", listenerId);

        ArrayList<ScheduleParcelable> list = new ArrayList<>();
        for (BWSchedule schedule : schedules)
            list.add(new ScheduleParcelable(schedule));

        bundle.putParcelableArrayList("schedules", list);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view)
    {
        // Defaults to 0 when the argument is absent; pages and listener callbacks receive this id.
        listenerId = getArguments().getInt("listenerId", 0);

        mainLayout = (RelativeLayout)view.findViewById(R.id.layout_main);
        pager = (ViewPager)view.findViewById(R.id.pager);

        List<BWSchedule> mySchedules = new ArrayList<>();
        ArrayList<ScheduleParcelable> parcelables = getArguments().getParcelableArrayList("schedules");
        // Without the list, the method returns before setSchedules, so no adapter or page listener
        // is installed.
        if (parcelables == null)
            return;
        for (int i = 0; i < parcelables.size(); i++)
        {
            BWSchedule schedule = parcelables.get(i).getValue();
            if (schedule != null)
                mySchedules.add(schedule);
        }

        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();

        // The start height is set to match what animateVisibility will target. For a non-empty
        // list that may be shown, start and end both equal the dimension, so the first selection
        // is dispatched at once with no animation.
        params.height = mySchedules.isEmpty() || !canShowSchedules()? 0: (int) getResources().getDimension(R.dimen.view_size_75_dip);

        mainLayout.setLayoutParams(params);

        setSchedules(mySchedules, currentPosition);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            listener = (ItemActionListener)context;
        }
        catch (ClassCastException ex)
        {
            listener = null;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            currentPosition = position;
            if (listener != null)
            {
                // The page position indexes the same list the adapter was built from, so it stays
                // within range.
                BWSchedule schedule = schedules.get(position);
                listener.onAction(listenerId, schedule.getName(), schedule.getOrgId());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    public void setSchedules(List<BWSchedule> schedules, int position)
    {
        // The empty or hidden case only detaches the page listener and collapses the panel; the
        // old adapter and this.schedules are left as they were.
        if (schedules == null || schedules.isEmpty() || !canShowSchedules())
        {
            pager.removeOnPageChangeListener(pageChangeListener);
            animateVisibility(true);
            return;
        }

        // A copy is kept, so changes the caller later makes to its list do not alter the pages.
        this.schedules = new ArrayList<>(schedules);

        // An out-of-range position falls back to the first page. For example, position 5 with 3
        // schedules gives 0, and -1 gives 0.
        currentPosition = position < 0 || position >= this.schedules.size()? 0: position;

        pager.setAdapter(new SchedulePagerAdapter(this.schedules, listenerId, getChildFragmentManager()));
        pager.setCurrentItem(currentPosition);
        // The listener is added only after setCurrentItem, so the initial selection is reported by
        // dispatchSelection, not onPageSelected. Removing it first prevents a second registration
        // on repeated calls.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);

        animateVisibility(false);
    }

    /**
     * clear collapses the panel to 0; otherwise it grows to the fixed dimension. The host is
     * notified only after the height has settled.
     */
    private void animateVisibility(final boolean clear)
    {
        final int endHeight = clear?0:(int)getResources().getDimension(R.dimen.view_size_75_dip);

        final ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        final int startHeight = params.height;

        // Cancels any still-pending delayed animation, so only the latest request runs.
        handler.removeCallbacksAndMessages(null);

        if (endHeight == startHeight)
        {
            dispatchSelection(clear);
        }
        else
        {
            // The resize starts 500 ms after the request and lasts 100 ms.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Animation anim = new Animation()
                    {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t)
                        {
                            // Linear interpolation from the captured start height. For example,
                            // from 0 to 150 px, interpolatedTime 0.5 gives 75 px.
                            params.height = (int) (startHeight + interpolatedTime * (endHeight - startHeight));
                            mainLayout.setLayoutParams(params);
                        }
                    };

                    anim.setDuration(100);
                    anim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {}

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            dispatchSelection(clear);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {}
                    });

                    // When growing, the panel is given a height of 1 px before the animation
                    // starts; the interpolation still begins from the captured startHeight.
                    if (!clear)
                    {
                        params.height = 1;
                        mainLayout.setLayoutParams(params);
                    }

                    mainLayout.startAnimation(anim);
                }
            }, 500);
        }
    }

    private void dispatchSelection(boolean clear)
    {
        if (listener != null)
        {
            // Clearing reports an empty name and organisation id 0; otherwise the schedule at
            // currentPosition is reported.
            if (clear)
                listener.onAction(listenerId, "", 0);
            else
            {
                BWSchedule schedule = schedules.get(currentPosition);
                listener.onAction(listenerId, schedule.getName(), schedule.getOrgId());
            }
        }
    }

    private class SchedulePagerAdapter extends FragmentPagerAdapter
    {
        private List<BWSchedule> schedules;
        private int listenerId;

        private SchedulePagerAdapter(List<BWSchedule> schedules, int listenerId, android.support.v4.app.FragmentManager fm)
        {
            super(fm);

            this.schedules = schedules;
            this.listenerId = listenerId;
        }

        @Override
        public int getCount()
        {
            return schedules.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Arrows are shown only where a neighbour exists. With 3 schedules, page 0 gets only a
            // right arrow and page 2 only a left arrow; a single schedule gets neither.
            return ScheduleFragment.newInstance(schedules.get(position), listenerId, position != 0, position != schedules.size() - 1);
        }

        /**
         * A NullPointerException thrown by the base finishUpdate is logged as a warning and not
         * rethrown.
         */
        @Override
        public void finishUpdate(ViewGroup container)
        {
            try
            {
                super.finishUpdate(container);
            }
            catch (NullPointerException nullPointerException)
            {
                Log.w("SchedulesFragment", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }

    public void nextSchedule()
    {
        // setCurrentItem triggers onPageSelected, which updates currentPosition. On the last page
        // the new index equals size and the call is skipped.
        int pos = currentPosition + 1;
        if (pos >= 0 && pos < schedules.size() && pager != null)
            pager.setCurrentItem(pos);
    }

    public void previousSchedule()
    {
        // Moving below the first page gives -1, which the range check rejects.
        int pos = currentPosition - 1;
        if (pos >= 0 && pos < schedules.size() && pager != null)
            pager.setCurrentItem(pos);
    }

    private boolean canShowSchedules()
    {
        AccountService accountService = getAccountService();
        // Returns false when the account service or its client configuration is missing;
        // setSchedules then collapses the panel.
        return (accountService != null && accountService.getClientConfig() != null)? accountService.getClientConfig().showSchedules(): false;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_schedules;
    }
}
