/*
 * Settings tab. setupContent fetches the vinli, account and organisation services by index and
 * draws the header and footer once. The scrollable menu is rebuilt from scratch on every fragment
 * resume, so rows appear or vanish with the current client config, identity fields, schedules and
 * app flags. Each row's id is a SettingsMenu ordinal, which onIndexSelected turns back into an
 * enum value to open a screen, show a dialog or start logout. Logout asks for confirmation, shows
 * a loading dialog and runs a sync-up. After it succeeds, or the user chooses to log out anyway,
 * the engine is stopped and LauncherActivity is brought to the top.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.talvolia.common.BWApplication;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.IndexListener;
import com.talvolia.common2.IntBooleanListener;
import com.talvolia.common2.Tab;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.PageIdentityConfig;
import com.talvolia.debug.profile.ProfileActivity;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.fragments.TextRowFragment;
import com.talvolia.fragments.ToggleRowFragment;
import com.talvolia.service.AccountService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.SyncUpService;
import com.talvolia.service.VinliService;
import com.talvolia.storage.SharedPreferenceStore;
import com.talvolia.storage.PreferenceStore;
import com.zeekgps.bw.R;

/*
* Draws and handles the Settings Screen.
* Logout syncs up first and then restarts the LauncherActivity.
* */
public class SettingsActivity extends BaseFragmentActivity implements
        IntBooleanListener, IndexListener {

    /**
     * Set in setupContent. buildMenuItems dereferences these fields, so setupContent must run
     * before the first onResumeFragments.
     */
    private VinliService vinliService;
    private AccountService appSession;
    private OrganizationService scheduleRepository;

    /**
     * The manual detection toggle. It is null when the manual mode switch is disabled, and it is
     * flipped back when the user cancels the switch dialog.
     */
    private ToggleRowFragment manualDetectionItem;

    @Override
    protected void setupContent(ServiceFactory serviceLocator) {

        screenState = Tab.SETTINGS;
        // Services are looked up by index: 28 for vinli, 23 for account and 2 for organisations.
        vinliService = (VinliService) serviceLocator.getService(28);
        appSession = (AccountService) serviceLocator.getService(23);
        scheduleRepository =
                (OrganizationService) serviceLocator.getService(2);

        setupHeader();
        addFragments();

        int keyId = R.string.track_settings;
        trackEvent(keyId);
    }

    /**
     * Should be called in onResumeFragments()
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Rebuilt on every resume so returning from a sub-screen shows the current account state,
        // schedules and vinli connection.
        buildMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Row ids are these ordinals, as the trailing numbers note. Reordering or inserting constants
     * changes every row id and what onIndexSelected opens for it.
     */
    private static enum SettingsMenu {
        MENU_ACCOUNT,           //0
        MENU_EXTRA_INFO,        //1
        MENU_LOGOUT,            //2
        MENU_VEHICLES,          //3
        MENU_VEHICLE_CLASS,     //4
        MENU_SCHEDULES_LIST,    //5
        MENU_ORGANIZATIONS,     //6
        MENU_MANUAL_DRIVE,      //7
        MENU_VINLI,             //8
        MENU_FEEDBACK,          //9
        MENU_LEGAL,             //10
        MENU_PROFILE            //11
    };

    @Override
    public void onIndexSelected(int index) {

        // The index must be a valid ordinal from 0 to 11. values() would throw for anything
        // outside that range.
        SettingsMenu menuItem = SettingsMenu.values()[index];

        switch (menuItem) {
            case MENU_LOGOUT:
                confirmLogout();
                break;
            case MENU_ACCOUNT:
                Intent accountIntent = accountIntent();
                startScreen(accountIntent);
                break;
            case MENU_ORGANIZATIONS:
                Intent orgsIntent = organizationsIntent();
                startScreen(orgsIntent);
                break;
            case MENU_EXTRA_INFO:
                Intent infoIntent = extraInfoIntent();
                startScreen(infoIntent);
                break;
            case MENU_VEHICLES:
                Intent vehiclesIntent = vehiclesIntent();
                startScreen(vehiclesIntent);
                break;
            case MENU_VEHICLE_CLASS:
                Intent vehicleClassIntent = vehicleClassIntent();
                startScreen(vehicleClassIntent);
                break;
            case MENU_SCHEDULES_LIST:
                Intent schedulesIntent = schedulesListIntent();
                startScreen(schedulesIntent);
                break;
            case MENU_FEEDBACK:
                Intent messageIntent = feedbackIntent();
                startScreen(messageIntent);
                break;
            case MENU_LEGAL:
                Intent legalIntent = legalIntent();
                startScreen(legalIntent);
                break;
            case MENU_PROFILE:
                Intent profileIntent = profileIntent();
                startScreen(profileIntent);
                break;
            case MENU_VINLI:
                // With no access token the vinli connect screen opens. Otherwise an alert with no
                // button listener says it is already connected.
                if ( vinliService.getAccessToken() == null ) {
                    Intent vinliIntent = vinliIntent();
                    startScreen(vinliIntent);
                }
                else {
                    DialogHelper.showAlert(
                            this,
                            getResources().getString(R.string.vinli_diagnostics),
                            getResources().getString(R.string.vinli_already_connected),
                            null );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(int drawViewId, final boolean isChecked) {

        // The manual detection toggle is built with id MENU_PROFILE.ordinal(), which is 11, the
        // same id as the Debug profile row. Here only toggle change events are handled.
        if ( drawViewId == SettingsMenu.MENU_PROFILE.ordinal() ) {

            runIfCreated(new Runnable() {
                @Override
                public void run() {
                    String title = getResources().getString(R.string.please_confirm);
                    // Inserts "manual" or "automatic" into the question. Switching to manual
                    // appends a paragraph saying no drive is detected until the user starts one.
                    String message = String.format(
                            getResources().getString(R.string.do_you_want_switch_monitoring),
                            getResources().getString(isChecked
                                    ? R.string.manual : R.string.automatic));
                    if ( isChecked ) {
                        message += "\n\n" + getResources()
                                .getString(R.string.no_drive_detected_until_started_by_you);
                    }

                    DialogHelper.showConfirmDialog(
                            SettingsActivity.this, title, message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BWApplication application =
                                            (BWApplication) SettingsActivity.this.getApplication();
                                    // On confirm the engine restarts in the chosen mode, with a
                                    // null second argument.
                                    application.startEngine(isChecked, null);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if ( manualDetectionItem != null ) {
                                        // On cancel the toggle is set back to its previous state,
                                        // because the user's tap had already flipped it.
                                        manualDetectionItem.setToggleChecked(!isChecked);
                                    }
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Each sub-screen opens with a slide-in from the right.
     */
    private void startScreen(Intent nextScreen) {

        startActivity(nextScreen);
        overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
    }

    private Intent accountIntent() {
        Intent nextScreen = new Intent(this,UserAccountActivity.class);
        return nextScreen;
    }

    private Intent extraInfoIntent() {
        Intent nextScreen = new Intent(this,IdentityExtraFieldsActivity.class);
        return nextScreen;
    }

    private Intent organizationsIntent() {
        Intent nextScreen = new Intent(this,OrganizationsActivity.class);
        return nextScreen;
    }

    private Intent vehiclesIntent() {
        Intent nextScreen = new Intent(this, VehicleIdentityListActivity.class);
        return nextScreen;
    }

    private Intent vehicleClassIntent() {
        Intent intent = new Intent(this, SetVehicleClassActivity.class);
        return intent;
    }

    private Intent schedulesListIntent() {
        Intent intent = new Intent(this, SchedulesListActivity.class);
        return intent;
    }

    private Intent legalIntent() {
        Intent intent = new Intent(this, LegalActivity.class);
        return intent;
    }

    private Intent profileIntent() {
        Intent intent = new Intent(this, ProfileActivity.class);
        return intent;
    }

    private Intent feedbackIntent() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        return intent;
    }

    private Intent vinliIntent() {
        Intent intent = new Intent(this, VinliActivity.class);
        return intent;
    }

    private void setupHeader() {

        clearTopLayout();
        HeaderFragment headerFragment =
                HeaderFragment.newInstance(getResources().getString(R.string.settings));
        setHeaderFragment(headerFragment);
    }

    private void buildMenu() {
        buildMenuItems();
    }

    private void buildMenuItems() {

        clearScrollableLayout();
        Context context = getApplicationContext();
        // The config may be null, and every row that depends on it is then left out.
        BWClientConfig config = appSession.getClientConfig();

        // Account
        DividerFragment drawDivider;
        String sectionName = getResources().getString(R.string.account);
        SubHeaderFragment subHeaderFragment = SubHeaderFragment.newWithText(sectionName);
        setScrollableFragment(subHeaderFragment);

        String accountName = currentUsername();
        boolean isComplete = appSession.hasValidFields();
        // A green bullet means the account fields are valid, and a red bullet means they are not.
        int accountIconId = isComplete ? R.drawable.bullet_green : R.drawable.bullet_red;

        TextRowFragment accountRow = TextRowFragment.newInstance(
                SettingsMenu.MENU_ACCOUNT.ordinal(), accountName, accountIconId,
                R.dimen.view_size_10_dip,R.dimen.view_size_10_dip,false,false);

        setScrollableFragment(accountRow);

        // Fetches the account service again by index 23, the same index used for appSession.
        PageIdentityConfig idFieldsConfig =
                ( (AccountService) getServices().getService(23) )
                        .getIdentityConfig();

        // The extra info row appears only when an identity config exists and has at least one
        // result.
        if (idFieldsConfig != null && !idFieldsConfig.getResults().isEmpty()) {
            drawDivider = new DividerFragment();
            setScrollableFragment(drawDivider);

            TextRowFragment loginRow = TextRowFragment.newBoldInstance(
                    SettingsMenu.MENU_EXTRA_INFO.ordinal(),
                    getResources().getString(R.string.extra_info),
                    true);
            setScrollableFragment(loginRow);
        }

        drawDivider = new DividerFragment();
        setScrollableFragment(drawDivider);

        TextRowFragment logoutRow = TextRowFragment.newBoldInstance(
                SettingsMenu.MENU_LOGOUT.ordinal(),
                getResources().getString(R.string.logout),
                false);
        setScrollableFragment(logoutRow);

        // Preferences
        sectionName = getResources().getString(R.string.preferences);
        subHeaderFragment = SubHeaderFragment.newWithText(sectionName);
        setScrollableFragment(subHeaderFragment);

        TextRowFragment vehicleRow = TextRowFragment.newBoldInstance(
                SettingsMenu.MENU_VEHICLE_CLASS.ordinal(),
                getResources().getString(R.string.set_vehicle_class),
                true);
        setScrollableFragment(vehicleRow);

        drawDivider = new DividerFragment();
        setScrollableFragment(drawDivider);

        // The work hours row needs on-duty schedules, a non-null config and showSchedules enabled.
        if ( scheduleRepository.hasOnDutySchedules() && config != null && config.showSchedules() ) {
            TextRowFragment scheduleRow = TextRowFragment.newBoldInstance(
                    SettingsMenu.MENU_SCHEDULES_LIST.ordinal(),
                    getResources().getString(R.string.set_work_hours),
                    true);
            setScrollableFragment(scheduleRow);
        }

        if ( AppConfig.isTeamsEnabled(context) ) {
            TextRowFragment orgsRow = TextRowFragment.newBoldInstance(
                    SettingsMenu.MENU_ORGANIZATIONS.ordinal(),
                    getResources().getString(R.string.my_fleets),
                    true);
            setScrollableFragment(orgsRow);
        }

        // The toggle's initial state comes from the "keyManualDriveDetection" preference, which
        // defaults to false when it is absent.
        if ( AppConfig.isManualModeSwitchEnabled(context) ) {
            PreferenceStore preferenceStore =
                    SharedPreferenceStore.getInstance(context);
            boolean isManualMode =
                    preferenceStore.getBoolean("keyManualDriveDetection",false);
            String rowText = getResources().getString(R.string.manual_drive_detection);
            manualDetectionItem = ToggleRowFragment.newInstance(
                        SettingsMenu.MENU_PROFILE.ordinal(), rowText, isManualMode);
            setScrollableFragment(manualDetectionItem);
        }

        // Other
        sectionName = getResources().getString(R.string.other);
        subHeaderFragment = SubHeaderFragment.newWithText(sectionName);
        setScrollableFragment(subHeaderFragment);

        // The register vehicle row needs VIN scanning enabled in the config and at least one
        // organisation.
        if ( config != null && config.showVinScan() && scheduleRepository.hasOrganizations() ) {
            TextRowFragment vehiclesRow = TextRowFragment.newBoldInstance(
                    SettingsMenu.MENU_VEHICLES.ordinal(),
                    getResources().getString(R.string.register_vehicle),
                    true);
            setScrollableFragment(vehiclesRow);
            drawDivider = new DividerFragment();
            setScrollableFragment(drawDivider);
        }

        if ( AppConfig.isVinliEnabled(context) ) {

            TextRowFragment vinliRow = null;
            // A connected account is shown as a plain row with a green bullet. When not connected
            // it is shown as a bold row.
            if ( vinliService.getAccessToken() != null ) {
                vinliRow = TextRowFragment.newInstance(
                        SettingsMenu.MENU_VINLI.ordinal(),
                        getResources().getString(R.string.vinli_diagnostics),
                        R.drawable.bullet_green,
                        R.dimen.view_size_10_dip,R.dimen.view_size_10_dip,
                        false,false);
            }
            else {
                vinliRow = TextRowFragment.newBoldInstance(
                        SettingsMenu.MENU_VINLI.ordinal(),
                        getResources().getString(R.string.vinli_diagnostics),
                        true);
            }
            setScrollableFragment(vinliRow);
        }

        TextRowFragment messageRow = TextRowFragment.newBoldInstance(
                SettingsMenu.MENU_FEEDBACK.ordinal(),
                getResources().getString(R.string.feedback),
                true);
        setScrollableFragment(messageRow);

        drawDivider = new DividerFragment();
        setScrollableFragment(drawDivider);

        TextRowFragment textRow = TextRowFragment.newBoldInstance(
                SettingsMenu.MENU_LEGAL.ordinal(),
                getResources().getString(R.string.legal),
                true);
        setScrollableFragment(textRow);

        // The Debug section appears in debug-enabled configs, or whenever the application is in
        // manual drive detection.
        if ( AppConfig.isDebugEnabled(context) ||
                getBWApplication().isManualDriveDetection() ) {
            // Debug
            sectionName = getResources().getString(R.string.Debug);
            subHeaderFragment = SubHeaderFragment.newWithText(sectionName);
            setScrollableFragment(subHeaderFragment);


            TextRowFragment profileRow = TextRowFragment.newBoldInstance(
                    SettingsMenu.MENU_PROFILE.ordinal(),
                    getResources().getString(R.string.Profile),
                    true);
            setScrollableFragment(profileRow);
        }

        // An empty trailing subheader adds spacing below the last row.
        subHeaderFragment = SubHeaderFragment.newWithText("");
        setScrollableFragment(subHeaderFragment);
    }

    private void addFragments() {

        clearBottomLayout();

        DividerFragment divider = new DividerFragment();
        setBottomFragment(divider);

        TabButtonsFragment footerFragment = new TabButtonsFragment();
        setBottomFragment(footerFragment);
    }

    private String currentUsername() {
        PreferenceStore store = SharedPreferenceStore.getInstance(this);
        String name = store.getString("keyUsername");
        return name;
    }

    private void confirmLogout() {
        DialogHelper.showConfirmDialog(
                this,
                getResources().getString(R.string.logout),
                getResources().getString(R.string.do_you_want_to_logout),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button starts the sync. Cancel has no listener.
                        syncBeforeLogout();
                    }
                },
                null);
    }

    private void syncBeforeLogout() {

        // The loading dialog stays up until logoutAndRestart or the error path hides it.
        showLoadingDialog();
        ServiceFactory serviceLocator = getServices();
        if ( serviceLocator != null ) {
            SyncUpService syncUpService =
                    (SyncUpService) serviceLocator.getService(19);
            // On success logoutAndRestart is called directly, and that method does its own switch
            // through runIfCreated.
            syncUpService.runSyncUp(new SyncUpService.SyncUpListener() {
                @Override
                public void onSuccess() {

                    Log.d("SettingsActivity","syncUp on Logout completed");
                    logoutAndRestart();
                }

                @Override
                public void onError(String errorText) {

                    // After a failed sync the user can still log out, which skips the sync, or
                    // cancel and stay logged in.
                    runIfCreated(new Runnable() {
                        @Override
                        public void run() {

                            hideLoadingDialog();
                            DialogHelper.showConfirmDialog(
                                    SettingsActivity.this,
                                    getResources().getString(R.string.warning),
                                    getResources().getString(R.string.log_out_message),
                                    getResources().getString(R.string.logout),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            logoutAndRestart();
                                        }
                                    },
                                    getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            );
                        }
                    });
                    Log.d("SettingsActivity","syncUp on Logout failed");
                }
            });
        }
    }

    private void logoutAndRestart() {

        runIfCreated(new Runnable() {
            @Override
            public void run() {

                hideLoadingDialog();

                // The engine is stopped before the launcher is started.
                getBWApplication().stopEngine();

                Intent intent = new Intent(SettingsActivity.this, LauncherActivity.class);
                // CLEAR_TOP finishes every activity above an existing LauncherActivity in the
                // task. SINGLE_TOP then delivers the intent to that instance instead of creating a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SettingsActivity.this.startActivity(intent);
                SettingsActivity.this.overridePendingTransition(R.anim.stay,R.anim.stay);
            }
        });
    }

    @Override
    public void setUpViews() {
    }

    @Override
    public void loadData() {
    }
}
//*******EOF*******
