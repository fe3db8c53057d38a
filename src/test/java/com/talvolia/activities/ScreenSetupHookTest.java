package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.talvolia.debug.report.ReportActivity;
import com.zeekgps.bw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The base activity's onCreate runs each screen's setupContent; the report screen declared its setup
 * under another hook name, which nothing called.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSetupHookTest {

    @Test
    public void reportScreenWithoutTokenShowsTheTokenError() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.report_issue_error_token), shadowOf(dialog).getMessage().toString());
    }
}
