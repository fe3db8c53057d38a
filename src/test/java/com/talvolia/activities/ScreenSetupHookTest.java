package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.debug.report.ReportActivity;
import com.talvolia.fragments.HeaderFragment;
import com.zeekgps.bw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The base activity's onCreate runs each screen's setupContent; these screens declared their setup
 * under other hook names, which nothing called.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSetupHookTest {

    @Test
    public void onCreateBuildsTheWeeklyScoreScreen() {
        WeeklyScoreActivity activity = Robolectric.buildActivity(WeeklyScoreActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TTFragmentActivityHeaderTag") instanceof HeaderFragment);
        assertTrue(activity.topLayout.getChildCount() > 0);
    }

    @Test
    public void resumeLoadsTheLocationList() {
        LomaActivity activity = Robolectric.buildActivity(LomaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.scrollableLayout.getChildCount() > 0);
    }

    @Test
    public void reportScreenWithoutTokenShowsTheTokenError() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.report_issue_error_token), shadowOf(dialog).getMessage().toString());
    }
}
