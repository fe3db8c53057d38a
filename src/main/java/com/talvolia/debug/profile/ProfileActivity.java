/*
 * Builds a debug screen of labelled rows about the signed-in user, the app configuration, the
 * build and the device, and handles taps on the few clickable rows. setupContent adds rows in
 * display order, usually as a subheader or text row followed by a divider fragment, and the rows
 * appear in the order setScrollableFragment is called. The four clickable rows get click ids 1 to
 * 4, and a tap comes back through onIndexSelected with that id. The token row is kept in a field
 * so the token dialog can rewrite its label after a new token is saved, so setupContent must have
 * run before showGithubTokenDialog.
 */
package com.talvolia.debug.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.IndexListener;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.layer.LayerManager;
import com.talvolia.service.ServiceFactory;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.calroto.sdk.LayerClient;
import com.zeekgps.bw.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ProfileActivity extends BaseFragmentActivity implements IndexListener
{
    /**
     * Locale.US keeps day and month names in English on any device. The formatter uses the default
     * time zone, so the start time is shown in local time. It is used only from setupContent.
     */
    private static final SimpleDateFormat RUNNING_SINCE_FORMAT =
            new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);

    /**
     * Set once in setupContent and kept so the label can be refreshed after the token dialog saves
     * a new value.
     */
    private ProfileRowFragment tokenRow;

    @Override
    protected void setupContent(ServiceFactory serviceFactory)
    {
        Context context = getApplicationContext();

        clearTopLayout();
        
        HeaderFragment headerFragment = HeaderFragment.newInstance("Profile", true);
        setHeaderFragment(headerFragment);

        clearScrollableLayout();

        // The user rows below read the preference store by fixed keys and print whatever comes
        // back, as is. Nothing on this screen except the token dialog writes to the store.
        PreferenceStore preferenceStore = SharedPreferenceStore.getInstance(this);

        SubHeaderFragment userDetailsHeader = SubHeaderFragment.newWithText("USER");
        DividerFragment userDetailsHeaderDiv = new DividerFragment();
        setScrollableFragment(userDetailsHeader);
        setScrollableFragment(userDetailsHeaderDiv);

        String firstName = preferenceStore.getString("keyFirstName");
        String lastName = preferenceStore.getString("keyLastName");
        // Every row uses font size 13. createText gives the row click id -1, so these text rows
        // never report taps.
        ProfileRowFragment nameRow = ProfileRowFragment.createText(
                "FullName: " + firstName + " " + lastName, 13);
        DividerFragment nameRowDiv = new DividerFragment();
        setScrollableFragment(nameRow);
        setScrollableFragment(nameRowDiv);

        String username = preferenceStore.getString("keyUsername");
        ProfileRowFragment usernameRow = ProfileRowFragment.createText("UserName: " + username, 13);
        DividerFragment usernameRowDiv = new DividerFragment();
        setScrollableFragment(usernameRow);
        setScrollableFragment(usernameRowDiv);

        // getInt returns a primitive, so this row always shows a number, even when the key has
        // never been written.
        int consumerId = preferenceStore.getInt("keyConsumerID");
        ProfileRowFragment consumerRow = ProfileRowFragment.createText("ConsumerId: " + consumerId, 13);
        DividerFragment consumerRowDiv = new DividerFragment();
        setScrollableFragment(consumerRow);
        setScrollableFragment(consumerRowDiv);

        SubHeaderFragment gitHeader = SubHeaderFragment.newWithText("GIT");
        DividerFragment gitHeaderDiv = new DividerFragment();
        setScrollableFragment(gitHeader);
        setScrollableFragment(gitHeaderDiv);

        // Click id 1 routes taps to the token dialog. The label shows only a masked form of the
        // token, built by buildTokenLabel.
        tokenRow = ProfileRowFragment.createClickableWithIcon(
                1, buildTokenLabel(), 13, R.drawable.edit);
        DividerFragment tokenRowDiv = new DividerFragment();
        setScrollableFragment(tokenRow);
        setScrollableFragment(tokenRowDiv);

        // The branch, hash and user rows are fixed strings rather than values read at run time, so
        // they change only when this code is edited.
        ProfileRowFragment branchRow = ProfileRowFragment.createText(
                "Branch: release/Android-TLFleet-prod-13.0.18100101.188", 13);
        DividerFragment branchRowDiv = new DividerFragment();
        setScrollableFragment(branchRow);
        setScrollableFragment(branchRowDiv);

        ProfileRowFragment branchHashRow = ProfileRowFragment.createText("BranchHash: 2e3dce0fb", 13);
        DividerFragment branchHashRowDiv = new DividerFragment();
        setScrollableFragment(branchHashRow);
        setScrollableFragment(branchHashRowDiv);

        ProfileRowFragment userRow = ProfileRowFragment.createText(
                "User: dev@mail.example", 13);
        DividerFragment userRowDiv = new DividerFragment();
        setScrollableFragment(userRow);
        setScrollableFragment(userRowDiv);

        SubHeaderFragment appHeader = SubHeaderFragment.newWithText("APP");
        DividerFragment appHeaderDiv = new DividerFragment();
        setScrollableFragment(appHeader);
        setScrollableFragment(appHeaderDiv);

        // getStartTime is treated as epoch milliseconds and formatted with the shared local-time
        // pattern.
        Date startTime = new Date(getBWApplication().getStartTime());
        ProfileRowFragment runningSinceRow = ProfileRowFragment.createText(
                "RunningSince: " + RUNNING_SINCE_FORMAT.format(startTime), 13);
        DividerFragment runningSinceRowDiv = new DividerFragment();
        setScrollableFragment(runningSinceRow);
        setScrollableFragment(runningSinceRowDiv);

        // Each row in the APP section reads one AppConfig value with the application context and
        // prints it. Booleans appear as true or false.
        String backendUrl = AppConfig.getBackendUrl(context);
        ProfileRowFragment backendRow = ProfileRowFragment.createText("BackendUrl: " + backendUrl, 13);
        DividerFragment backendRowDiv = new DividerFragment();
        setScrollableFragment(backendRow);
        setScrollableFragment(backendRowDiv);

        String tlTarget = AppConfig.getMivarenTarget(context);
        ProfileRowFragment tlTargetRow = ProfileRowFragment.createText("BackendTarget: " + tlTarget, 13);
        DividerFragment tlTargetRowDiv = new DividerFragment();
        setScrollableFragment(tlTargetRow);
        setScrollableFragment(tlTargetRowDiv);

        boolean themeEnable = AppConfig.isThemeEnabled(context);
        ProfileRowFragment themeRow = ProfileRowFragment.createText("ThemeEnable: " + themeEnable, 13);
        DividerFragment themeRowDiv = new DividerFragment();
        setScrollableFragment(themeRow);
        setScrollableFragment(themeRowDiv);

        boolean vinliEnable = AppConfig.isVinliEnabled(context);
        ProfileRowFragment vinliRow = ProfileRowFragment.createText("VinliEnable: " + vinliEnable, 13);
        DividerFragment vinliRowDiv = new DividerFragment();
        setScrollableFragment(vinliRow);
        setScrollableFragment(vinliRowDiv);

        String scoreType = AppConfig.getScoreTypeName(context);
        ProfileRowFragment scoreRow = ProfileRowFragment.createText("ScoreType: " + scoreType, 13);
        DividerFragment scoreRowDiv = new DividerFragment();
        setScrollableFragment(scoreRow);
        setScrollableFragment(scoreRowDiv);

        boolean teamsEnable = AppConfig.isTeamsEnabled(context);
        ProfileRowFragment teamsRow = ProfileRowFragment.createText("TeamsEnable: " + teamsEnable, 13);
        DividerFragment teamsRowDiv = new DividerFragment();
        setScrollableFragment(teamsRow);
        setScrollableFragment(teamsRowDiv);

        boolean debugEnable = AppConfig.isDebugEnabled(context);
        ProfileRowFragment debugRow = ProfileRowFragment.createText("DebugEnable: " + debugEnable, 13);
        DividerFragment debugRowDiv = new DividerFragment();
        setScrollableFragment(debugRow);
        setScrollableFragment(debugRowDiv);

        SubHeaderFragment buildHeader = SubHeaderFragment.newWithText("BUILD");
        DividerFragment buildHeaderDiv = new DividerFragment();
        setScrollableFragment(buildHeader);
        setScrollableFragment(buildHeaderDiv);

        String appName = getResources().getString(com.wang.avi.R.string.app_name);
        ProfileRowFragment appNameRow = ProfileRowFragment.createText("AppName: " + appName, 13);
        DividerFragment appNameRowDiv = new DividerFragment();
        setScrollableFragment(appNameRow);
        setScrollableFragment(appNameRowDiv);

        // The id, version, SDK, flavor and build-type rows are likewise fixed text.
        ProfileRowFragment idRow = ProfileRowFragment.createText("AppId: com.sampleco.app", 13);
        DividerFragment idRowDiv = new DividerFragment();
        setScrollableFragment(idRow);
        setScrollableFragment(idRowDiv);

        ProfileRowFragment versionRow = ProfileRowFragment.createText("AppVersion: 13.0.18100101.188.188", 13);
        DividerFragment versionRowDiv = new DividerFragment();
        setScrollableFragment(versionRow);
        setScrollableFragment(versionRowDiv);

        ProfileRowFragment sdkRow = ProfileRowFragment.createText("SdkVersion: 13.0.18100101", 13);
        DividerFragment sdkRowDiv = new DividerFragment();
        setScrollableFragment(sdkRow);
        setScrollableFragment(sdkRowDiv);

        ProfileRowFragment flavorRow = ProfileRowFragment.createText("Flavor: samplecoProd", 13);
        DividerFragment flavorRowDiv = new DividerFragment();
        setScrollableFragment(flavorRow);
        setScrollableFragment(flavorRowDiv);

        ProfileRowFragment typeRow = ProfileRowFragment.createText("BuildType: release", 13);
        DividerFragment typeRowDiv = new DividerFragment();
        setScrollableFragment(typeRow);
        setScrollableFragment(typeRowDiv);

        // ANDROID_ID is a per-device string from system settings. It is hashed below into a UUID
        // that stays the same for this device.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        // Stays empty if encoding fails, and then the UUID row shows only its prefix.
        String deviceId = "";

        try {
            // nameUUIDFromBytes builds a name-based version 3 UUID from an MD5 hash, so the same
            // ANDROID_ID always gives the same UUID. Upper-casing changes only the hex letters.
            // Every Java platform must support UTF-8 and accepts utf8 as its name, so the catch
            // below is not expected to run.
            UUID uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
            deviceId = uuid.toString().toUpperCase();
        } catch (UnsupportedEncodingException e) {
            Log.e("ProfileActivity", "Failed to get device UUID: "+e.toString());
        }

        SubHeaderFragment deviceHeader = SubHeaderFragment.newWithText("DEVICE");
        DividerFragment deviceDiv = new DividerFragment();
        setScrollableFragment(deviceHeader);
        setScrollableFragment(deviceDiv);

        ProfileRowFragment uuidFragment = ProfileRowFragment.createText("UUID: " + deviceId, 13);
        DividerFragment uuidDiv = new DividerFragment();
        setScrollableFragment(uuidFragment);
        setScrollableFragment(uuidDiv);

        // Manufacturer, model, release and SDK level come straight from the android.os.Build
        // constants.
        ProfileRowFragment manufacturerRow = ProfileRowFragment.createText("Manufacturer: " + Build.MANUFACTURER, 13);
        DividerFragment manufacturerRowDiv = new DividerFragment();
        setScrollableFragment(manufacturerRow);
        setScrollableFragment(manufacturerRowDiv);

        ProfileRowFragment modelRow = ProfileRowFragment.createText("Model: " + Build.MODEL, 13);
        DividerFragment modelRowDiv = new DividerFragment();
        setScrollableFragment(modelRow);
        setScrollableFragment(modelRowDiv);

        ProfileRowFragment androidVersionRow = ProfileRowFragment.createText("AndroidRelease: "
                + Build.VERSION.RELEASE, 13);
        DividerFragment androidVersionRowDiv = new DividerFragment();
        setScrollableFragment(androidVersionRow);
        setScrollableFragment(androidVersionRowDiv);

        ProfileRowFragment androidSdkRow = ProfileRowFragment.createText("AndroidSDK: " + Build.VERSION.SDK_INT, 13);
        DividerFragment androidSdkRowDiv = new DividerFragment();
        setScrollableFragment(androidSdkRow);
        setScrollableFragment(androidSdkRowDiv);

        SubHeaderFragment layerHeader = SubHeaderFragment.newWithText("LAYER");
        DividerFragment layerHeaderDiv = new DividerFragment();
        setScrollableFragment(layerHeader);
        setScrollableFragment(layerHeaderDiv);

        // Click id 2 sends the layer client's logs. Ids 3 and 4 below send the LED broadcasts.
        ProfileRowFragment sendLogsRow = ProfileRowFragment.createClickableWithIcon(
                2, "Send logs", 13, R.drawable.disclosure_2x);
        DividerFragment sendLogsRowDiv = new DividerFragment();
        setScrollableFragment(sendLogsRow);
        setScrollableFragment(sendLogsRowDiv);

        SubHeaderFragment mobeliskHeader = SubHeaderFragment.newWithText("MOBELISK");
        setScrollableFragment(mobeliskHeader);

        ProfileRowFragment mobeliskLedOnRow = ProfileRowFragment.createClickableWithIcon(
                3, "LED ON!", 13, R.drawable.disclosure_2x);
        DividerFragment mobeliskLedOnRowDiv = new DividerFragment();
        setScrollableFragment(mobeliskLedOnRow);
        setScrollableFragment(mobeliskLedOnRowDiv);

        ProfileRowFragment mobeliskLedOffRow = ProfileRowFragment.createClickableWithIcon(
                4, "LED OFF!", 13, R.drawable.disclosure_2x);
        setScrollableFragment(mobeliskLedOffRow);

        // An empty-text subheader closes the list, leaving a blank strip after the last clickable
        // row.
        SubHeaderFragment bottomSpace = SubHeaderFragment.newWithText("");
        setScrollableFragment(bottomSpace);
    }

    @Override
    public void setUpViews()
    {
        // Leaves the screen through the normal back handling. overridePendingTransition must come
        // right after that call so the slide animations replace the default transition.
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /**
     * Nothing to load, because setupContent builds every row synchronously.
     */
    @Override
    public void loadData()
    {

    }

    /**
     * Ids come from the clickable rows built in setupContent. Text rows carry -1 and never call
     * this, and unknown ids are ignored.
     */
    @Override
    public void onIndexSelected(int pos)
    {
        // Cases follow the click ids given in setupContent. Listing default first does not change
        // which case matches.
        switch (pos)
        {
        default:
            break;
        case 1:
            showGithubTokenDialog();
            break;
        case 2:
            // Fetches the shared layer manager on each tap and passes its client and this activity
            // to the static sendLogs helper.
            LayerManager firm = LayerManager.INSTANCE.getInstance();
            LayerClient clientFirm = firm.getLayerClient();
            LayerClient.sendLogs(clientFirm, this);
            break;
        case 3:
            // Both LED actions are plain broadcasts with no extras. Nothing here waits for a
            // result from whichever receiver handles the action.
            Intent mobeliskLedOn = new Intent("com.talvolia.broadcast.MOBELISK_LED_ON");
            this.sendBroadcast(mobeliskLedOn);
            break;
        case 4:
            Intent mobeliskLedOff = new Intent("com.talvolia.broadcast.MOBELISK_LED_OFF");
            this.sendBroadcast(mobeliskLedOff);
            break;
        }
    }

    /**
     * Masks the stored token down to its first and last 8 characters. A null token or one shorter
     * than 16 characters shows a placeholder, which also keeps both substring calls inside the
     * string. Example: a 40-character token shows characters 0 to 7, then " ... ", then characters
     * 32 to 39. A 16-character token shows all of its characters, split into two halves.
     */
    private String buildTokenLabel() {
        String rawToken = AppConfig.getGitHubToken(this);
        String token;
        if(rawToken == null || rawToken.length()<16) {
            token = "Token: " + "(empty/invalid)";
        } else {
            String prefix = rawToken.substring(0,8);
            String suffix = rawToken.substring(rawToken.length()-8);
            token = "Token: " + prefix + " ... " + suffix;
        }

        return token;
    }

    public void showGithubTokenDialog() {
        // Inflated with a null parent because the dialog, not an existing view group, will host
        // the view.
        View tokenView = getLayoutInflater().inflate(R.layout.dialog_fragment_enter_github_token, null);
        final EditText tokenInput = tokenView.findViewById(R.id.edit_text_github_token);

        final AlertDialog dialog = DialogHelper.createViewDialog(this, tokenView,
                getResources().getString(R.string.Github), null, null);

        // The button handlers are attached in onShow because an AlertDialog creates its buttons
        // only when it is shown. Replacing the positive button's click listener also stops the
        // dialog from closing by itself, so too-short input can be rejected while the dialog stays
        // open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Whitespace is trimmed before the length check, so a pasted token with a
                        // trailing newline still counts only its real characters.
                        final String token = tokenInput.getText().toString().trim();
                        // Uses the same 16-character minimum as buildTokenLabel. Shorter input
                        // puts an error on the field and leaves the dialog open.
                        if (token.length()<16) {
                            tokenInput.setError(getResources().getString(R.string.invalid));
                            return;
                        } else {
                            // Dismisses first, then stores the token under keyGitHubToken and
                            // relabels the row through buildTokenLabel. That method reads the
                            // token back through AppConfig rather than using the typed value.
                            dialog.dismiss();
                            PreferenceStore preferenceStore = SharedPreferenceStore.getInstance(ProfileActivity.this);
                            preferenceStore.putString("keyGitHubToken", token);
                            tokenRow.setLabelText(buildTokenLabel());
                        }
                    }
                });
                (dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only dismisses the dialog, and nothing is saved.
                        dialog.dismiss();
                    }
                });
            }
        });
        
        // show is called after setOnShowListener so the listener sees this showing and can take
        // over the buttons.
        dialog.show();
    }
}
