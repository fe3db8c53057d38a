/*
 * Main score tab: a score chart in the scrollable area, a header and a pageable schedule list at
 * the top, and tab buttons at the bottom. selectedOrgId is the shared state. It is picked from the
 * on-duty schedules when the screen is built and on every refresh, changed by onAction, and passed
 * to the chart each time it loads the score report. Each time fragments resume, a schedule refresh
 * is requested, and on success the list and report are reapplied unless the activity is paused.
 * onSelected steps back and onRemoved steps forward, in either the schedule list or the chart,
 * chosen by page id.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.util.Log;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.ItemActionListener;
import com.talvolia.common2.Tab;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.ScoreFragment;
import com.talvolia.fragments.SchedulesFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.service.AccountService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.wang.avi.R;

import java.util.ArrayList;
import java.util.List;

/*
* Displays Score for each Schedule
* Draws Schedules titles and Score Views
* Launches Settings
* */
public class ScoreActivity extends BaseFragmentActivity implements ItemActionListener {
    private HeaderFragment titleFragment;
    private SchedulesFragment listFragment;
    private ScoreFragment chartFragment;
    /**
     * Page ids given to the list (1) and the chart (2). onSelected and onRemoved compare against
     * them to choose which fragment to page.
     */
    private static int listPageId = 1;
    private static int chartPageId = 2;
    /**
     * Organisation of the selected schedule. It is 0 when no schedule is selected, meaning the
     * list is empty or schedules are disabled.
     */
    private int selectedOrgId = 0;

    @Override
    protected void setupContent(ServiceFactory serviceLocator) {

        Log.d("ScoreActivity", "drawActivity");

        screenState = Tab.SCORE;

        // Draw Sessions
        addChartFragment();

        // Draw Title
        addTitleAndList();

        // add footer
        addFooterFragments();

        // check app user credentials
        BWClientConfig config = getAccountService().getClientConfig();
        // The warnings run only when a config exists and showJobify is false. A null config shows
        // none of them.
        boolean hideNotification = config != null && !config.showJobify();
        if ( hideNotification ) {
            checkUserCredentials();
            showPowerSavingWarning();
            showGpsWarning();
            showPushNotificationWarning();
            showSdkUpdateWarning();
        }
    }

    // Refresh schedules when activity will fully appears on screen
    @Override
    protected void onResumeFragments() {
        Log.d("ScoreActivity","onResumeFragments");
        super.onResumeFragments();
        // Requests a schedule refresh on every resume, not just the first, so returning from
        // settings also reloads the list.
        loadSchedules();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The foreground tracker sees the result first. Only results it does not handle reach the base
        // class.
        if (!getForegroundTracker().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {

        Log.d("ScoreActivity","onPause");
        super.onPause();
    }

    private void addTitleAndList() {

        ArrayList<BWSchedule> onDutySchedules =
                getOrganizationService().getOnDutySchedules();

        BWSchedule selection = null;
        // A schedule is selected only when the list is non-empty and the client config enables
        // schedules. Otherwise the header falls back to the app or score title.
        if ( !onDutySchedules.isEmpty() && this.schedulesEnabled() ) {
            int index = SchedulesFragment.getCurrentPosition();
            // A saved position out of range resets to the first schedule. For example, position 3
            // with two schedules gives index 0.
            if ( index < 0 || index >= onDutySchedules.size() ) {
                index = 0;
            }
            selection = onDutySchedules.get(index);
            selectedOrgId = selection.getOrgId();
        }

        clearTopLayout();

        // Drawing HeaderFragment
        String appTitle = this.getResources().getString(R.string.app_name);
        String scoreTitle = this.getResources().getString(com.zeekgps.bw.R.string.score);
        // The app name is used when the tab-title flag is on, and the score string otherwise.
        String headerTitle = AppConfig.isAppTitleForTabEnabled(getApplicationContext())
                            ? appTitle : scoreTitle;
        if ( selection != null ) {
             // The selected schedule's organisation name replaces either default title.
             headerTitle = selection.getBwOrganisation().getName();
        }
        titleFragment =
                HeaderFragment.newInstance(headerTitle);
        setHeaderFragment(titleFragment);

        listFragment =
                SchedulesFragment.newInstance(onDutySchedules, listPageId);
        // The list also goes through setHeaderFragment, so it sits in the top layout below the
        // title. clearTopLayout above removes any earlier pair.
        setHeaderFragment(listFragment);
    }

    /**
     * Uses the same index rule as addTitleAndList but updates the existing list fragment in place.
     * It needs listFragment and chartFragment, which setupContent creates.
     */
    private void applyScheduleList(List<BWSchedule> onDutySchedules) {

        if ( !onDutySchedules.isEmpty() && this.schedulesEnabled() ) {

            int index = SchedulesFragment.getCurrentPosition();
            if (index < 0 || index >= onDutySchedules.size()) {
                index = 0;
            }
            listFragment.setSchedules(onDutySchedules, index);
            BWSchedule current = onDutySchedules.get(index);
            selectedOrgId = current.getOrgId();
        }
        else {
            listFragment.setSchedules(onDutySchedules, 0);
            // No selection, so the chart is given organisation 0.
            selectedOrgId = 0;
        }
        // Loads the report fresh on each apply and hands it to the chart with the chosen
        // organisation.
        chartFragment.setReport(getScoreService().loadReport(), selectedOrgId);
        chartFragment.updatePanicButton();
    }

    // Draw Session Events
    private void addChartFragment() {

        clearScrollableLayout();

        // On first build this runs before addTitleAndList, so the chart is created with
        // selectedOrgId still 0. The chosen organisation reaches it later through
        // applyScheduleList or onAction.
        chartFragment = ScoreFragment.newInstance(selectedOrgId, chartPageId);
        setScrollableFragment(chartFragment);
    }

    // Draw Footer menu
    private void addFooterFragments() {

        clearBottomLayout();

        DividerFragment divider = new DividerFragment();
        setBottomFragment(divider);

        TabButtonsFragment footerFragment = new TabButtonsFragment();
        setBottomFragment(footerFragment);
    }

    @Override
    public void setUpViews() {
        // The header action opens settings with a slide-up animation while this screen stays in
        // place.
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(com.zeekgps.bw.R.anim.bottom_slide_in,com.zeekgps.bw.R.anim.stay);
    }

    /**
     * Returns false when the account service or its client config is missing.
     */
    private boolean schedulesEnabled() {
        AccountService service = getAccountService();
        boolean isEnabled = false;
        if ( service != null && service.getClientConfig() != null )
        {
            BWClientConfig config = service.getClientConfig();
            isEnabled = config.showSchedules();
        }
        return isEnabled;
    }

    private void loadSchedules() {

        // On success the callback switches work through runIfCreated. Failures are ignored and
        // leave the current list and report in place.
        getOrganizationService().refreshSchedulesIfStale(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {

                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update while paused. The next resume requests the refresh
                        // again.
                        if (!isPaused()) {

                            List<BWSchedule> onDutySchedules =
                                    getOrganizationService().getOnDutySchedules();
                            applyScheduleList(onDutySchedules);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
            }
        } , false);
    }

    @Override
    public void onAction(int index, String orgName, int orgId) {

        // Stored before the runnable is posted, so the runnable and any later report load use the
        // new organisation.
        selectedOrgId = orgId;
        runIfCreated(new Runnable() {
            @Override
            public void run() {
                // The report is pushed only to a ready chart. Otherwise only selectedOrgId
                // changes.
                if ( chartFragment != null && chartFragment.isReady() ) {
                    chartFragment.setReport(getScoreService().loadReport(), selectedOrgId);
                }
                if ( titleFragment != null ) {
                    String appTitle = ScoreActivity.this.getResources().getString(R.string.app_name);
                    String scoreTitle = ScoreActivity.this.getResources().getString(com.zeekgps.bw.R.string.score);
                    String headerTitle = AppConfig.isAppTitleForTabEnabled(getApplicationContext())
                            ? appTitle : scoreTitle;
                    // An empty organisation name falls back to the same app-or-score title rule
                    // used in addTitleAndList.
                    titleFragment.setHeaderText(!orgName.isEmpty() ? orgName : headerTitle);
                }
            }
        });
    }

    @Override
    public void onSelected(int page) {

        runIfCreated(new Runnable() {
            @Override
            public void run() {
                // onSelected steps backward, to the previous schedule or the previous chart page.
                // Page ids other than the two known ones do nothing.
                if ( page == listPageId ) {
                    if ( listFragment != null ) {
                        listFragment.previousSchedule();
                    }
                }
                else if ( page == chartPageId ) {
                    if ( chartFragment != null ) {
                        chartFragment.previousPage();
                    }
                }
            }
        });
    }

    @Override
    public void onRemoved(int page) {

        runIfCreated(new Runnable() {
            @Override
            public void run() {
                // onRemoved steps forward, to the next schedule or the next chart page.
                if ( page == listPageId ) {
                    if ( listFragment != null ) {
                        listFragment.nextSchedule();
                    }
                }
                else if ( page == chartPageId ) {
                    if ( chartFragment != null ) {
                        chartFragment.nextPage();
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {

    }
}
//*******EOF*******
