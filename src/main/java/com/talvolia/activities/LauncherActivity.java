/*
 * Drives the app's launch as a chain of steps started from onStart: Play services check, session
 * check or reauthentication, permission check, engine start, background data fetch, theme fetch,
 * vehicle type check and finally routing based on the launching intent. Each step calls the next
 * one only on success, mostly from callbacks, so the call chain fixes the order rather than the
 * lifecycle. Each routing exit goes through a present or open method that checks the alive flag
 * and posts the navigation to the UI thread with runOnUiThread. Engine and data failures pass
 * their description to LaunchErrorActivity under the "ErrorDescKey" extra.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common.BWApplication;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.Tab;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWVehicleType;
import com.talvolia.datamodel.PageIdentityConfig;
import com.talvolia.datamodel.PageIdentityExtraField;
import com.talvolia.service.AccountService;
import com.talvolia.service.AnalyticsService;
import com.talvolia.service.ChatService;
import com.talvolia.service.FetchDataService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.talvolia.http.TTErrorContainer;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.zeekgps.bw.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the app's launch screen. It checks Google Play services, the user's session,
 * the required permissions, starts the engine, loads the initial data and the app theme,
 * and then routes the user to the right screen. Failures are routed to LaunchErrorActivity.
 */
public class LauncherActivity extends Activity {



    private AnalyticsService analytics;
    private ThemeManager themeProvider;

    /**
     * Set in onStart and cleared only in onDestroy, so a stopped but not destroyed launcher still
     * navigates; the present and open methods do nothing while it is false.
     */
    private boolean alive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Diag.d ("LauncherActivity", "onCreate");

        setContentView(R.layout.launcher_layout);

        ImageView logoImageView = (ImageView) findViewById(R.id.id_logo);
        logoImageView.setImageDrawable(getThemeProvider().getLogoDrawable());

        Typeface loginTypeface = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");

        TextView text_view = (TextView)findViewById(R.id.id_text_view);
        text_view.setTypeface(loginTypeface);

        ThemeManager theme = getThemeProvider();
        getWindow().setBackgroundDrawable(theme.getLandingBackgroundDrawable());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        Diag.d ("LauncherActivity", "onStart");
        // Set before the chain starts because its later steps check it; onStart runs on every
        // start, so returning to this screen restarts the whole chain.
        alive = true;
        checkPlayServices();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Sends pending analytics events before the activity goes away; getAnalytics creates the
        // service here if no step has used it yet.
        getAnalytics().flush();
        alive = false;
        super.onDestroy();
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any exception from starting an activity is logged and swallowed instead of propagating
        // out of the launch screen.
        try {
            super.startActivityForResult(intent, requestCode);
        }
        catch (Exception ex) {
            Diag.e ("LauncherActivity", "startActivityForResult exception: " + ex.toString());
        }
    }

    //
    // First steps, initialize requirements and check if the user is already logged in.
    //

    private void checkPlayServices() {
        Diag.d ("LauncherActivity", "checkGoogleApi");

        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();

        int result = gApi.isGooglePlayServicesAvailable(this);
        // 0 means Google Play services are available
        if (result != 0) {
            Diag.d ("LauncherActivity", "checkGoogleApi KO: " + result);
            // On a non-zero result the chain stops here: the Play services error dialog is shown
            // with request code 0, and launching continues only when onStart runs again.
            try {
                Dialog errorDialog = gApi.getErrorDialog(this, result, 0);
                errorDialog.show();
            }
            catch (Exception ex) {
                Diag.e ("LauncherActivity", "getErrorDialog failed", ex);
            }
        }
        else {
            Diag.d ("LauncherActivity", "checkGoogleApi OK");

            getAnalytics().trackEvent(getResources().getString(R.string.landing));

            JSONObject props = new JSONObject();
            try {
                // The reported version is the GOOGLE_PLAY_SERVICES_VERSION_CODE constant of the
                // client library, not a value read from the device; a JSONException only skips
                // this event, and the chain still goes on to checkRegistration.
                props.put(getResources().getString(R.string.google_play_version), String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE));
                getAnalytics().trackEventWithProperties(getResources().getString(R.string.google_play_services), props);
            } catch (JSONException e) {
                Diag.e("LauncherActivity", "failed to set property version on Google Play Service event:", e);
            }

            checkRegistration();
        }
    }

    private void checkRegistration() {
        Diag.d ("LauncherActivity", "checkRegistration");
        // The user is identified in analytics before the session check, whatever its outcome.
        getAnalytics().identifyUser();
        final AccountService account = (AccountService) getServices().getService(23);
        // An existing API session skips reauthentication; otherwise the reauthenticate callbacks
        // choose the next step.
        if (account.hasApiSession()) {
            Diag.d ("LauncherActivity", "checkRegistration OK");
            checkPermissions();
        } else {
            Diag.d ("LauncherActivity", "checkRegistration reLoginUser");
            account.reauthenticate(new AccountService.SignInCallback() {
                @Override
                public void onSuccess() {
                    Diag.d ("LauncherActivity", "checkRegistration reLoginUser OK");
                    checkPermissions();
                }

                @Override
                public void onFailure(TTErrorContainer errors) {
                    // A failed reauthentication does not end the launch: checkLogin may still
                    // continue with stored credentials, and the error text only goes into its log
                    // line.
                    checkLogin("checkRegistration reLoginUser KO: " + errors.toDebugString());
                }
            });
        }
    }

    private void checkLogin(String preMsg) {
        PreferenceStore prefs = SharedPreferenceStore.getInstance(this);

        String username = prefs.getString("keyUsername");
        String password = prefs.getString("keyPassword");

        // Both stored values must be non-null to continue; empty strings still count as present.
        // Example: a stored username with no stored password leads to the sign-up screen.
        if (username != null && password != null) {
            Diag.d ("LauncherActivity", preMsg + " " + username);
            checkPermissions();
        } else {
            presentSignUp();
        }
    }

    private void checkPermissions() {
        Diag.d ("LauncherActivity", "checkPermissions");

        String[] perm = Engine.MissingPermissions(this);

        // Any missing permission sends the user to PermissionActivity, which ends this chain; the
        // engine starts only when the returned array is empty.
        if (perm.length > 0) {
            Diag.d ("LauncherActivity", "checkPermissions need permissions");
            presentPermissions();
        }
        else {
            Diag.d ("LauncherActivity", "checkPermissions OK");
            startEngine();
        }

    }

    private void startEngine() {
        Diag.d ("LauncherActivity", "startEngine");

        // The manual drive detection preference, false when unset, is passed to the engine as its
        // on-demand mode.
        boolean isOnDemandMode = SharedPreferenceStore.getInstance(getApplicationContext()).getBoolean("keyManualDriveDetection", false);

        BWApplication app = (BWApplication) getApplication();

        app.startEngine(isOnDemandMode, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.d ("LauncherActivity", "startEngine OK");
                checkInitData();
            }

            @Override
            public void OnFail(int error, String dec) {
                Diag.d ("LauncherActivity", "startEngine KO:" + dec);
                // Only the description string reaches the error screen; the numeric error is not
                // used.
                presentLaunchError(dec);
            }
        });
    }

    private void checkInitData() {
        Diag.d("LauncherActivity", "checkInitData");
        // The launch data fetch is issued from the background executor, so its callbacks and the
        // steps after them may run off the UI thread; the present methods post through
        // runOnUiThread for this reason.
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                FetchDataService fetchDataService = (FetchDataService) getServices().getService(24);
                fetchDataService.fetchForLaunch(new FetchDataService.FetchCallback() {
                    @Override
                    public void onSuccess() {
                        Diag.d("LauncherActivity", "checkInitData OK");
                        // Routing goes on through the theme step, and the chat service (id 26) is
                        // started right after that call returns, whichever screen is chosen.
                        checkAppTheme();
                        ChatService chatService = (ChatService) getServices().getService(26);
                        chatService.startChatAsync(getApplication());
                    }

                    @Override
                    public void onError(String error) {
                        Diag.d("LauncherActivity", "checkInitData KO:" + error);
                        // A fetch error ends the chain on the error screen with the error text as
                        // its code.
                        presentLaunchError(error);
                    }
                });
            }
        });
    }

    private void checkAppTheme() {
        Diag.d("LauncherActivity", "getAppTheme");
        getThemeProvider().fetchTheme(new ThemeManager.ThemeReadyListener() {
            @Override
            public void onReady() {
                Diag.d("LauncherActivity", "getAppTheme OK");
                // Routing continues only from onReady.
                checkVehicleType();
            }
        });
    }

    private void checkVehicleType() {
        // Ask for the vehicle type if the feature is enabled, none is set yet and vehicle makes are known.

        Context appContext = getApplicationContext();
        ArrayList vehicleMakeList = SharedPreferenceStore.getInstance(appContext).getObject("keyVehicleMakes", ArrayList.class);
        boolean vehicleTypeEnabled = AppConfig.isVehicleTypeEnabled(appContext);

        BWVehicleType vehicleType = SharedPreferenceStore.getInstance(appContext).getObject("keyVehicleType", BWVehicleType.class);


        // All three must hold: the feature is on, no type is stored, and at least one make is
        // known. Example: enabled, nothing stored and 4 makes opens VehicleTypeActivity; with 0
        // makes, routing continues as if a type were set.
        if (vehicleTypeEnabled && vehicleType == null && vehicleMakeList.size() > 0) {
            presentVehicleType();
        }
        else {
            routeFromIntent();
        }
    }
    private void routeFromIntent() {
        AccountService account = (AccountService) getServices().getService(23);

        PageIdentityConfig pageIdentityConfig = account.getIdentityConfig();
        PageIdentityExtraField pageIdentityExtraField = account.getIdentityExtraFields();

        // Ask the extra identity questions first if they are configured but not answered yet
        if ((pageIdentityConfig != null && !pageIdentityConfig.getResults().isEmpty()) && pageIdentityExtraField == null ) {
            presentIdentityExtraFields();
            // Returning here means deep links and notification extras in the intent are not
            // handled in this pass.
            return;
        }

        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            String host = data.getHost();
            String scheme = data.getScheme();
            // Only a URI with scheme "talvolia", host "tlapp" and path "/announcement" opens
            // announcements here. Any other URI falls through to the extras checks.
            if (scheme != null && scheme.equals("talvolia") && host != null && host.equals("tlapp")) {
                String path = data.getPath();
                if (path != null && path.equals("/announcement")) {
                    presentAnnouncements();
                    return;
                }
            }
        }

        if (getIntent().getBooleanExtra("layer-announcement-id", false)) {
            presentAnnouncements();
        } else {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                Uri conversationId = (Uri) extras.getParcelable("layer-conversation-id");
                Uri messageId = (Uri) extras.getParcelable("layer-message-id");

                if (conversationId != null && messageId != null) {
                    openMessage(conversationId, messageId);
                    return;
                }
            }

            // Default route when nothing in the intent selects a screen.
            presentJobs();
        }
    }

    //
    // Route the user to the correct page
    //
    public void openMessage(final Uri conversationId, final Uri messageId) {
        // Starts a stack with the conversations list and then the message list in one
        // startActivities call, so the message list is on top, and then finishes the launcher.
        if (alive) {            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Context context = getApplicationContext();
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                    Intent messageIntent = new Intent(context, LayerMessagesListActivity.class)
                            .putExtra("layer-conversation-id", conversationId)
                            .putExtra("layer-message-id", messageId);

                    // Back button should open all Conversation i.e bring back to Conversation list
                    Intent conversationIntent = new Intent(context, LayerConversationsListActivity.class);

                    stackBuilder.addNextIntent(conversationIntent);
                    stackBuilder.addParentStack(LayerConversationsListActivity.class);
                    stackBuilder.addNextIntent(messageIntent);
                    stackBuilder.startActivities();
                    finish();
                }
            });
        }
    }

    public void presentAnnouncements() {
        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Context context = getApplicationContext();

                    ServiceFactory services = ServiceFactory.getInstance(context);
                    AccountService accountService = (AccountService)services.getService(23);
                    BWClientConfig clientConfig = accountService.getClientConfig();

                    // Chat counts as off when the account has no client config.
                    boolean hasChat = false;
                    if (clientConfig != null) {
                        hasChat = clientConfig.showChat();
                    }

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                    // No chat, do not display Chat tab (which is the top level navigation)
                    if (hasChat) {
                        // Back button should open all Conversation i.e bring back to Conversation list
                        Intent conversationIntent = new Intent(context, LayerAnnouncementsListActivity.class)
                                .putExtra("SHOW_TABS", false);
                        // With chat, the conversations list goes beneath announcements and the
                        // announcements screen hides its tabs; without chat, announcements are the
                        // only screen and show the tab bar themselves.
                        stackBuilder.addNextIntent(new Intent(context, LayerConversationsListActivity.class));
                        stackBuilder.addParentStack(LayerConversationsListActivity.class);
                        stackBuilder.addNextIntent(conversationIntent);
                    } else {
                        Intent conversationIntent = new Intent(context, LayerAnnouncementsListActivity.class)
                                .putExtra("SHOW_TABS", true);
                        stackBuilder.addNextIntent(conversationIntent);
                        stackBuilder.addParentStack(LayerAnnouncementsListActivity.class);
                    }

                    stackBuilder.startActivities();
                    // The launcher finishes after starting the stack, so back does not return to
                    // it.
                    finish();
                }
            });
        }
    }

    public void presentPermissions() {
        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(LauncherActivity.this, PermissionActivity.class);
                    // Unlike the error, sign-up, vehicle type and identity exits, this start keeps
                    // the current task and finishes the launcher explicitly.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void presentLaunchError(final String errorDec) {
        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(LauncherActivity.this, LaunchErrorActivity.class);
                    intent.putExtra("ErrorDescKey", errorDec);
                    // NEW_TASK with CLEAR_TASK empties the task the error screen starts in, so no
                    // finish() call is made here; when the launcher shares that task, it is
                    // removed with it. overridePendingTransition(0, 0) turns off the transition
                    // animation.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }


    private void presentJobs() {
        Diag.d("LauncherActivity", "presentJobsActivity " + (alive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));
        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    BWApplication app = (BWApplication) getApplication();

                    // Navigation to the jobs tab is left to BWApplication.navigateTo, and the
                    // launcher does not finish itself here; chat notifications are refreshed right
                    // after.
                    app.navigateTo(LauncherActivity.this, Tab.JOBS);
                    app.refreshChatNotifications();
                }
            });
        }
    }

    private void presentSignUp() {
        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(LauncherActivity.this, SignUpOrLoginActivity.class);
                    // Same clear-task start as the error screen, without extras.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * Opens the vehicle type selection screen.
     */
    private void presentVehicleType() {
        Diag.d("LauncherActivity","presentVehicleTypeActivity " + (alive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));

        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LauncherActivity.this, VehicleTypeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }


    private void presentIdentityExtraFields() {
        Diag.d("LauncherActivity","presentIdentityExtraFieldsActivity " + (alive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));

        if (alive) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LauncherActivity.this, IdentityExtraFieldsActivity.class);
                    intent.putExtra("KeyDisplayFromLaunch",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    //
    // Service Manager and its services
    //

    private ServiceFactory getServices() {
        // Not cached: ServiceFactory.getInstance is asked on each call.
        return ServiceFactory.getInstance(getApplicationContext());
    }

    private AnalyticsService getAnalytics() {
        // The service registered under id 25 is cast to AnalyticsService on first use and cached.
        if (analytics == null)
            analytics = (AnalyticsService) getServices().getService(25);
        return analytics;
    }

    private ThemeManager getThemeProvider() {
        // Same lazy lookup as getAnalytics, for the ThemeManager under id 29.
        if (themeProvider == null)
            themeProvider = (ThemeManager) getServices().getService(29);
        return themeProvider;
    }

}
