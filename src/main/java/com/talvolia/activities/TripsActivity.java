/*
 * Runs the on-duty screen. The top layout stacks a header and a schedules selector, the middle
 * holds the trips list and the bottom a divider and tab buttons. On each fragment resume the
 * selector is refilled from the organisation service, clamping the remembered position. Tab
 * callbacks step the selector backward or forward, onAction retitles the header, a returned trip
 * uuid reloads the trips list, and loadData screenshots the window and opens a report screen.
 */
package com.talvolia.activities;

import android.content.Intent;

import com.talvolia.common.BWApplication;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.ItemActionListener;
import com.talvolia.common2.Tab;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.debug.report.ReportActivity;
import com.talvolia.debug.s3.ScreenshotHelper;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SchedulesFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.fragments.TripsFragment;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * On-duty activity, showing the schedules and trips.
 */

public class TripsActivity extends BaseFragmentActivity implements ItemActionListener {

    private TripsFragment tripsFragment;
    private SchedulesFragment schedulesFragment;
    private HeaderFragment headerFragment;
    /**
     * True when debug is enabled or the application uses manual drive detection; it decides
     * whether the header gets the report icon.
     */
    private boolean showReportIcon = false;

    /**
     * Id passed to SchedulesFragment and compared against the tab ids in onSelected and onRemoved.
     */
    private static int tripsTabId = 1;

    @Override
    protected void setupContent(ServiceFactory serviceLocator) {
        screenState = Tab.TRIPS;
        showReportIcon = AppConfig.isDebugEnabled(getApplicationContext()) || ((BWApplication) getApplication()).isManualDriveDetection();
        addHeaderAndList();
        addStaticFragments(); // bottom fragments
        addTripSelector();
        trackEvent(R.string.onduty_trips_list);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every fragment resume, not only the first, so coming back to the screen can pick
        // up newer schedules.
        subscribeScheduleUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData() {
        // discrepancy => go to ReportActivity
        ScreenshotHelper.capture(this.getWindow().getDecorView().getRootView(), new ScreenshotHelper.ScreenshotCallback() {
            @Override
            public void onScreenshot(File imageFile) {
                Intent intent = new Intent(TripsActivity.this, ReportActivity.class);
                intent.putExtra("keyReportTitle", "Missing drive detected");
                // With a null image file the report still opens, only without keyImagePath.
                if (imageFile != null) {
                    intent.putExtra("keyImagePath", imageFile.getAbsolutePath());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });
    }

    // update header for selected schedule
    private void addHeaderAndList() {
        ArrayList<BWSchedule> schedules = getOrganizationService().getOnDutySchedules();
        BWSchedule currentSchedule = null;
        if (!schedules.isEmpty()) { // show selected schedule - if any
            int pos = SchedulesFragment.getCurrentPosition();
            // Out-of-range positions fall back to the first schedule: with three schedules,
            // position 2 selects the third, while 5 or -1 selects the first.
            currentSchedule = schedules.get(pos < 0 || pos >= schedules.size() ? 0 : pos);
        }
        clearTopLayout();
        // The title is the selected schedule's organisation name, or the trips string when there
        // are no on-duty schedules; the right icon is debug_report only when showReportIcon is
        // set, otherwise 0.
        this.headerFragment = HeaderFragment.newInstance(currentSchedule == null ? getResources().getString(R.string.trips) : currentSchedule.getBwOrganisation().getName(),
                false, showReportIcon ? R.drawable.debug_report : 0);
        setHeaderFragment(headerFragment);
        schedulesFragment = SchedulesFragment.newInstance(getOrganizationService().getOnDutySchedules(), tripsTabId);
        // Added to the same top layout right after the header.
        setHeaderFragment(schedulesFragment);
    }

    // show main selector and the selected trip
    private void addTripSelector() {
        clearMiddleLayout();
        tripsFragment = TripsFragment.newInstance();
        setMiddleFragment(tripsFragment);
    }

    // show bottom divider and tabs
    private void addStaticFragments() {
        clearBottomLayout();
        setBottomFragment(new DividerFragment());
        setBottomFragment(new TabButtonsFragment());
    }

    // display selected schedule
    private void showSchedules(List<BWSchedule> list) {
        // An empty list is still handed to the selector, with index 0.
        if (list.isEmpty()) {
            schedulesFragment.setSchedules(list, 0);
        } else {
            int pos = SchedulesFragment.getCurrentPosition();
            // Same clamp as in addHeaderAndList, so the header and the selector agree on the
            // fallback schedule.
            int index = pos < 0 || pos >= list.size() ? 0 : pos;
            schedulesFragment.setSchedules(list, index);
        }
    }

    // refresh schedules and display them when loaded
    private void subscribeScheduleUpdates() {
        // Schedules are refetched only when stale. Fresh data goes to the list through
        // onSuccess.
        getOrganizationService().refreshSchedulesIfStale(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                // onSuccess re-reads the on-duty schedules from the service rather than receiving
                // them; a failure leaves the current list as it is.
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        showSchedules(getOrganizationService().getOnDutySchedules());
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // do nothing
            }
        }, false);
    }

    @Override
    public void onAction(int code, final String text, final int itemCode) {
        runIfCreated(new Runnable() {
            @Override
            public void run() {
                if (headerFragment != null) {
                    // An empty text restores the default trips title.
                    headerFragment.setHeaderText(text.isEmpty() ? getResources().getString(R.string.trips) : text);
                }
            }
        });
    }

    @Override
    public void onSelected(final int tabId) {
        runIfCreated(new Runnable() {
            @Override
            public void run() {
                // Only the trips tab id acts: onSelected steps the selector to the previous
                // schedule and onRemoved to the next.
                if (tabId == tripsTabId) {
                    if (schedulesFragment != null) {
                        schedulesFragment.previousSchedule();
                    }
                }
            }
        });
    }

    @Override
    public void onRemoved(final int tabId) {
        runIfCreated(new Runnable() {
            @Override
            public void run() {
                if (tabId == tripsTabId) {
                    if (schedulesFragment != null) {
                        schedulesFragment.nextSchedule();
                    }
                }
            }
        });
    }

    @Override
    public void setUpViews() {
        // ignore, not used here
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the same "tripUuid" extra that TagActivity sets with RESULT_OK; a canceled result
        // or a missing uuid leaves the list untouched.
        if (requestCode == 2534) {
            if (resultCode == RESULT_OK && data != null) {
                String tripUuid = data.getStringExtra("tripUuid");
                if (tripsFragment != null && tripUuid != null) {
                    tripsFragment.loadTrip(tripUuid);
                }
            }
        }
    }
}
