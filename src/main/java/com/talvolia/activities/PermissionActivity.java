/*
 * Gate screen shown before the launcher. It asks for whatever permissions
 * Engine.MissingPermissions reports and moves on to LauncherActivity once none are missing or all
 * are granted. The allow button has two modes, kept in awaitingPermission: while true it fires the
 * runtime request with request code 0, and after a denial showSettingsPrompt flips it to open this
 * app's system settings page. onRequestPermissionsResult checks that code, evaluates the grants
 * with allGranted, and then either launches or switches modes.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.mivaren.context.Engine;
import com.zeekgps.bw.R;

public class PermissionActivity extends Activity {

    private static String TAG = "PermissionActivity";
    private Button allowButton;
    /**
     * True after showPermissionRationale and false after showSettingsPrompt. It starts false, but
     * onCreate sets it through showPermissionRationale before the button can be tapped.
     */
    private boolean awaitingPermission;
    private TextView locationText;
    private ThemeManager brandingProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        ServiceFactory sf = ServiceFactory.getInstance(getApplicationContext());
        this.brandingProvider = (ThemeManager)sf.getService(29);

        getWindow().setBackgroundDrawable(brandingProvider.getLandingBackgroundDrawable());

        // Set up activity layout
        setContentView(R.layout.fragment_location_authorisation);
        Typeface tf = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");

        ImageView logoView = (ImageView)findViewById(R.id.logo);
        logoView.setImageDrawable(this.brandingProvider.getLogoDrawable());
        allowButton = (Button) findViewById(R.id.location_allow_button);
        brandingProvider.styleButton(allowButton);
        allowButton.setTypeface(tf);

        TextView titleText = (TextView) findViewById(R.id.location_title_text);
        titleText.setTypeface(tf);

        TextView subtitleText = (TextView) findViewById(R.id.location_subtitle_text);
        // The app name from ThemeManager is substituted into the subtitle string's format
        // placeholder.
        String subtitle = String.format(getResources().getString(R.string.location_subtitle_text), brandingProvider.getAppName());
        subtitleText.setText(subtitle);
        subtitleText.setTypeface(tf);

        locationText = (TextView) findViewById(R.id.location_text);
        locationText.setTypeface(tf);

        // Computed once in onCreate and captured by the click listener, which requests this same
        // array on every tap.
        final String[] missing_permissions = Engine.MissingPermissions(this);
        if (missing_permissions.length > 0) {
            Log.d(TAG,"presentActivityPermissionsIfNeeded need permissions");
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (awaitingPermission) {
                        // Request code 0 must match the check at the top of
                        // onRequestPermissionsResult, or the result is logged and dropped.
                        ActivityCompat.requestPermissions(PermissionActivity.this, missing_permissions, 0 /* match with onRequestPermissionsResult */);
                    } else {
                        openAppSettings();
                    }
                }
            });
            showPermissionRationale();
        } else {
            // Nothing is missing, so the screen finishes straight away and the launcher opens
            // without the prompt being used.
            Log.d(TAG,"presentActivityPermissionsIfNeeded OK");

            // hide permission activity and show main activity
            openLauncher();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only if every entry is granted. An empty grantResults array yields false. Every
     * denied permission is logged, not just the first.
     */
    private boolean allGranted(String[] permissions, int[] grantResults) {
        boolean ret = grantResults.length > 0;
        for (int i=0; i<grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG,"Failed to get grant results for " + permissions[i]);
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (requestCode != 0 /* match with requestPermissions call */)  {
            Log.e(TAG,"Got unexpected result request code " + requestCode);
            return;
        }
        // The grant check and the view changes are run on the UI thread, since showSettingsPrompt
        // edits the text views.
        PermissionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (allGranted(permissions, grantResults)) {
                    Log.d(TAG, "Permissions granted");
                    openLauncher();
                } else {
                    Log.e(TAG, "User failed to grant all permissions");
                    // Switches the button to the settings mode, because a repeated request after a
                    // denial is not made from here. A cancelled request (no results) keeps the
                    // button as it is, so it can be asked again.
                    if (grantResults.length > 0)
                        showSettingsPrompt();
                }
            }
        });
    }

    public void showPermissionRationale() {
        awaitingPermission = true;
        String formattedLocationText = String.format(getResources().getString(R.string.location_text), brandingProvider.getAppName());
        locationText.setText(formattedLocationText);
        allowButton.setText(getResources().getString(R.string.allow));
    }

    /**
     * Flips the button to settings mode, so the next tap opens the app details screen instead of
     * requesting again.
     */
    public void showSettingsPrompt() {
        awaitingPermission = false;
        locationText.setText(getResources().getString(R.string.location_settings_text));
        allowButton.setText(getResources().getString(R.string.location_go_to_settings));
    }

    private void openLauncher() {
        Intent startIntent = new Intent(this, LauncherActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a LauncherActivity already in the task rather than
        // stacking a new one, and finish removes this gate from the back stack.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        startActivity(startIntent);
        finish();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI points the system details page at this app's own package.
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Settings opens in a new task kept out of history and recents, and this screen finishes
        // right after launching it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        finish();
    }
}
