/*
 * Follows a driver who denies location access. The allow button relabels to a settings prompt, and
 * a second tap opens the app's system details page and finishes the screen. After the permissions
 * are granted, the app is launched again and the first-run questions are answered. The test then
 * checks the jobs header colour taken from the backend theme, and a push token refresh handled by
 * FCMTokenService. It also checks that the token registration appears in the chat client's logs,
 * and that Settings' logout stops the engine and clears the API session. Permission results are
 * fed in by hand from the last recorded request.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.Button;

import com.calroto.sdk.LayerClient;
import com.mivaren.context.Engine;
import com.talvolia.AppRun;
import com.talvolia.layer.LayerManager;
import com.talvolia.push.FCMTokenService;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Denied location (2), theme on the tab screen (16), push token refresh (14), log out (43). */
@RunWith(RobolectricTestRunner.class)
public class WholeAppGapsTest {
    @After
    public void tearDown() {
        // Stops the backend so the next test starts without it.
        standin.backend.Backend.stop();
    }

    @Test
    public void deniedLocationLeadsToSettingsThenTheSignedInAppWearsTheThemeTakesTokensAndLogsOut() throws Exception {
        AppRun.startStandIns();
        // The sign-in form ends at the permission screen, since location has not been granted yet.
        Activity permissions = AppRun.signInForm();
        assertEquals(PermissionActivity.class, permissions.getClass());

        Button allow = permissions.findViewById(R.id.location_allow_button);
        allow.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // One DENIED result per requested permission, so the array matches the request's length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Runs posted work so the button's new label is set before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(permissions.getString(R.string.location_go_to_settings), allow.getText().toString());

        allow.performClick();
        // The started intent opens this app's details page through a "package:" URI.
        Intent appSettings = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + permissions.getPackageName(), appSettings.getDataString());
        assertTrue(permissions.isFinishing());

        // There the driver grants them, and opens the app again to answer the first-run questions.
        shadowOf(permissions.getApplication()).grantPermissions(request.requestedPermissions);
        // Launching again after the grant goes straight to the first-run questions.
        Activity screen = AppRun.launch();
        AppRun.type(screen, R.id.edit_text_model, "Cascadia");
        screen = AppRun.click(screen, R.id.button_next);
        AppRun.type(screen, R.id.id_edit_text, "D1234567");
        Activity jobs = AppRun.click(screen, R.id.button_next);
        assertEquals(JobsActivity.class, jobs.getClass());
        // Job 16: the header wears the primary colour of the fleet's theme from the backend.
        assertEquals(Color.parseColor("#1E5AA8"), ((ColorDrawable) jobs.findViewById(R.id.header).getBackground()).getColor());

        // Job 14: the system hands a new messaging token to the app's token service.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setClass(jobs, FCMTokenService.class);
        // create then startCommand with flags 0 and start id 1, delivering the refresh intent as a
        // started service would receive it.
        Robolectric.buildService(FCMTokenService.class, refresh).create().startCommand(0, 1);
        // The token update finishes asynchronously, so this polls the log until the line appears.
        AppRun.until(() -> ShadowLog.getLogsForTag("FCMTokenService").stream()
                .anyMatch(item -> "Updated push token on ContextKit".equals(item.msg)));
        // the chat client's log (as Profile's "send logs" hands it on) holds the registration
        LayerClient.sendLogs(LayerManager.INSTANCE.getInstance().getLayerClient(), jobs);
        // The started activity wraps the real share intent in EXTRA_INTENT; its text holds the
        // client's log.
        Intent logs = shadowOf(jobs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(logs.getStringExtra(Intent.EXTRA_TEXT).contains("push token registered"));

        // Job 43: Settings' Logout row, confirmed, syncs up, stops the engine and opens sign-up.
        Activity settings = AppRun.click(jobs, R.id.button_settings);
        // The Logout row is found by its label text, and the confirmation dialog is answered with
        // OK.
        AppRun.press(settings, settings.getString(R.string.logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity that Settings starts after logout.
        Activity after = AppRun.follow(settings);
        assertEquals(SignUpOrLoginActivity.class, after.getClass());
        // Logout must leave the engine uninitialised and service 23 without an API session.
        assertFalse(Engine.IsInitialized());
        assertFalse(((AccountService) ServiceFactory.getInstance(after).getService(23)).hasApiSession());
    }
}
