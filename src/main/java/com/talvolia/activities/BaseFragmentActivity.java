package com.talvolia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.talvolia.base.BaseFragmentHolder;
import com.talvolia.common.BWApplication;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.LoadingDialog;
import com.talvolia.common2.Tab;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.AnalyticsService;
import com.talvolia.service.JobService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/**
 * Base activity that hosts fragments in fixed layout containers and gives
 * access to the application's services.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * This key and value are only written as a placeholder entry in onSaveInstanceState and are
     * never read back here.
     */
    private static final String FEATURE_WORKAROUND_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";

    private static final String FEATURE_WORKAROUND_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    private LoadingDialog loadingDialog;

    /**
     * Starts as Tab.UNDEFINED; this class never reads or changes it, so any other value has to be
     * set by a subclass.
     */
    protected Tab screenState = Tab.UNDEFINED;

    /**
     * Set just before setupContent runs in onCreate and cleared in onDestroy; runIfCreated and
     * presentReLoginActivity do nothing while it is false.
     */
    private boolean created = false;

    private boolean paused = false;

    /**
     * Set when addFragment refuses an add because the activity is paused. The refused fragment is
     * not kept; the content is rebuilt once by calling setupContent again.
     */
    private boolean fragmentPending = false;

    /**
     * These are null until onCreate has looked them up, so the set and clear methods below must
     * not be called before then.
     */
    public LinearLayout topLayout, scrollableLayout, middleLayout, bottomLayout, fullscreenLayout;

    /**
     * displays loading dialog the centre of the screen on top of the window
     */
    public void showLoadingDialog() {
        // The dialog is built lazily and reused. show is skipped while it is already visible, so
        // repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * hides loading dialog from the screen, if it was shown earlier
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // The field is cleared even when it was already null, so the next showLoadingDialog always
        // builds a fresh dialog.
        loadingDialog = null;
    }

    public BWApplication getBWApplication() {
        return (BWApplication) super.getApplication();
    }

    /**
     * determines if the activity is in a created state. This is necessary
     * because some update functions can be called before an activity's
     * onCreate() is finished.
     *
     * @return true if onCreate() has run and onDestroy() has not
     */
    public boolean isCreated() {
        return created;
    }

    /**
     * determines if the activity is paused, used for setupContent()
     *
     * @return true if activity is paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Default onCreate() handler for activities
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // an empty bundle is passed instead of the saved state
        super.onCreate(new Bundle());

        Log.d("TTFragmentActivity", "onCreate: " + this.getClass().toString());

        setContentView(getContentLayoutId());
        // Portrait is forced for every screen built on this class.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        topLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_top);
        topLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_top);
        scrollableLayout = (LinearLayout) findViewById(R.id.tl_scrollable_linear_layout);
        middleLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_middle);
        bottomLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_bottom);
        fullscreenLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_fullscreen);

        final ServiceFactory services = ServiceFactory.getInstance(getApplicationContext());

        // This is set before setupContent, so content built there already passes isCreated and
        // runIfCreated.
        created = true;

        setupContent(services);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TTFragmentActivity", "onStart: " + this.getClass().toString());
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Log.d("TTFragmentActivity", "onResumeFragments: " + this.getClass().toString());
        // paused must be cleared before pending content is set up. Otherwise addFragment would
        // only mark the content as pending again.
        paused = false;
        if (fragmentPending) {
            setupContent(ServiceFactory.getInstance(getApplicationContext()));
            // The flag is reset only after setupContent returns. Adds made during that call go
            // straight through, because paused is already false.
            fragmentPending = false;
        }
    }

    /**
     * Returns the ServiceFactory to allow access to the Application's services
     *
     * @return the ServiceFactory of the application context
     */
    public ServiceFactory getServices() {
        return ServiceFactory.getInstance(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        Log.d("TTFragmentActivity", "onDestroy: " + this.getClass().toString());
        // From here on, runIfCreated and presentReLoginActivity do nothing. Runnables already
        // handed to runOnUiThread still run.
        created = false;
        super.onDestroy();
    }

    public abstract void setUpViews();

    public abstract void loadData();

    /**
     * Called from onCreate() to add the views to the activity, and again from
     * onResumeFragments() when a fragment was added while the activity was paused.
     *
     * @param services to access the services from the application
     */
    protected abstract void setupContent(ServiceFactory services);

    /**
     * replaces whatever is in the navigation frame with the param provided
     *
     * @param fragment the fragment to show in the top container
     */
    public void setHeaderFragment(Fragment fragment) {
        // Only a HeaderFragment gets the header tag, so it can be found by tag later; any other
        // fragment in the top container is added untagged.
        if (fragment instanceof HeaderFragment) {
            addFragment(topLayout.getId(), fragment, "TTFragmentActivityHeaderTag");
        } else {
            addFragment(topLayout.getId(), fragment, null);
        }
    }

    public void setScrollableFragment(Fragment fragment) {
        addFragment(scrollableLayout.getId(), fragment, null);
    }

    public void setMiddleFragment(Fragment fragment) {
        addFragment(middleLayout.getId(), fragment, null);
    }

    public void setBottomFragment(Fragment fragment) {
        addFragment(bottomLayout.getId(), fragment, null);
    }

    public void setFullscreenFragment(Fragment fragment) {
        addFragment(fullscreenLayout.getId(), fragment, null);
    }

    public void clearTopLayout() {
        topLayout.removeAllViews();
    }

    public void clearScrollableLayout() {
        scrollableLayout.removeAllViews();
    }

    public void clearMiddleLayout() {
        middleLayout.removeAllViews();
    }

    public void clearBottomLayout() {
        bottomLayout.removeAllViews();
    }

    public void clearFullscreenLayout() {
        fullscreenLayout.removeAllViews();
    }

    public void clearAllLayouts() {
        clearTopLayout();
        clearScrollableLayout();
        clearMiddleLayout();
        clearBottomLayout();
        clearFullscreenLayout();
    }

    /**
     * Adds the fragment to the given container, or marks the content as pending
     * while the activity is paused.
     */
    private void addFragment(int layoutId, Fragment fragment, String tag) {
        // While paused, the fragment is dropped rather than queued. Only fragmentPending records
        // that setupContent must run again when the activity resumes.
        if (!paused) {
            getSupportFragmentManager().beginTransaction().add(layoutId, fragment, tag).commit();
            getSupportFragmentManager().executePendingTransactions();
        } else {
            fragmentPending = true;
            Log.d("TTFragmentActivity", "activityIsPaused: " + paused);
        }
    }

    public void detachFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    public void attachFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onStop() {
        Log.d("TTFragmentActivity", "onStop: " + this.getClass().toString());
        hideKeyboard();
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d("TTFragmentActivity", "onPause: " + this.getClass().toString());
        hideKeyboard();
        // paused is set before super.onPause, so any fragment add from this point is deferred
        // instead of committed.
        paused = true;
        super.onPause();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Besides hiding the current keyboard, this requests the hidden soft input state for the
        // window itself.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the runnable on the UI thread if the activity has been created.
     * This avoids updating UI elements between activity lifecycle events.
     *
     * @param runnable the code to run
     */
    public void runIfCreated(Runnable runnable) {
        // created is checked only when the call is made. A runnable posted just before onDestroy
        // can still run after it.
        if (created) {
            super.runOnUiThread(runnable);
        }
    }

    /**
     * Returns the AnalyticsService of the application
     *
     * @return the AnalyticsService
     */
    public AnalyticsService getAnalyticsService() {
        // Each service is fetched from the shared factory by a numeric id. The id and the cast
        // must match what the factory registered under that id.
        return (AnalyticsService) getServices().getService(25);
    }

    /**
     * Returns the JobService of the application.
     *
     * @return the JobService
     */
    public JobService getJobService() {
        return (JobService) getServices().getService(31);
    }

    /**
     * Returns the ScoreService of the application
     *
     * @return the ScoreService
     */
    public ScoreService getScoreService() {
        return (ScoreService) getServices().getService(27);
    }

    /**
     * Returns the OrganizationService of the application
     *
     * @return the OrganizationService
     */
    public OrganizationService getOrganizationService() {
        return (OrganizationService) getServices().getService(2);
    }

    /**
     * Returns the current account of the application
     *
     * @return the account
     */
    public AccountService getAccountService() {
        return (AccountService) getServices().getService(23);
    }

    /**
     * Returns the ForegroundTracker of the application
     *
     * @return the ForegroundTracker
     */
    public BaseFragmentHolder getForegroundTracker() {
        return (BaseFragmentHolder) getServices().getService(30);
    }

    public int getContentLayoutId() {
        return R.layout.tt_fragment_activity;
    }

    /**
     * Tracks the given string resource as an event through the analytics service.
     *
     * @param eventId the string resource id of the event
     */
    public void trackEvent(int eventId) {
        // eventId is a string resource id, not text. It is resolved here and the resulting string
        // is passed to the service's trackEvent.
        getAnalyticsService().trackEvent(getResources().getString(eventId));
    }

    /**
     * Always puts a placeholder entry so the saved state is never empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The placeholder is put in before super, so the bundle is never empty whatever super
        // adds.
        outState.putString(FEATURE_WORKAROUND_BUG_19917_KEY, FEATURE_WORKAROUND_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    public void showGpsWarning() {
        if (!getBWApplication().isGpsEnabled()) {
            DialogHelper.showAlert(this, getResources().getString(R.string.warning), getResources().getString(R.string.gps_disable_text), null);
        }
    }

    public void showPowerSavingWarning() {
        if (getBWApplication().isPowerSaveMode()) {
            DialogHelper.showAlert(this, getResources().getString(R.string.warning), getResources().getString(R.string.power_saving_enable_text), null);
        }
    }

    public void showPushNotificationWarning() {
        AccountService accountService = (AccountService) getServices().getService(23);
        BWClientConfig cfg = accountService.getClientConfig();
        // Without a client config, chat counts as off but announcements count as on. The warning
        // can therefore still appear before any config is loaded.
        boolean chatEnabled = (cfg != null && cfg.showChat());
        boolean chatEmailEnabled = (cfg != null) ? cfg.showAnnouncements() : true;
        if ((chatEnabled || chatEmailEnabled)) {
            if (!getBWApplication().isPushPermissionGranted()) {
                DialogHelper.showAlert(this, getResources().getString(R.string.warning), getResources().getString(R.string.push_notif_disable_text), null);
            }
        }
    }

    public void showSdkUpdateWarning() {
        if (getBWApplication().isSdkUpdateRequired()) {
            DialogHelper.showAlert(this, getResources().getString(R.string.sdk_update_title), getResources().getString(R.string.sdk_update_text), null);
        }
    }

    public void checkUserCredentials() {
        Log.d("TTFragmentActivity", "checkUserCredentials...");
        ((AccountService) getServices().getService(23)).refreshAccount(new AccountService.RefreshCallback() {
            @Override
            public void onSuccess() {
                Log.d("TTFragmentActivity", "checkUserCredentials: SUCCESS");
            }

            @Override
            public void onFailure(TTErrorContainer errorContainer) {
                Log.d("TTFragmentActivity", "checkUserCredentials: FAILURE");
                // Every failure opens the re-login screen; the error container is not inspected.
                presentReLoginActivity();
            }
        });
    }

    void presentReLoginActivity() {
        Log.d("TTFragmentActivity", "presentReLoginActivity...");
        // The refresh callback can arrive after onDestroy; in that case no activity is started.
        if (!isCreated()) {
            return;
        }

        startActivity(new Intent(this, ReLoginActivity.class));
        overridePendingTransition(R.anim.stay, R.anim.stay);

        Log.d("TTFragmentActivity", "presentReLoginActivity SUCCESS");
    }
}
