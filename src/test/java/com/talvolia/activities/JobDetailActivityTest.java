package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaren.context.EngineRig;
import com.talvolia.AppRun;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job details / go to job (19): an offsite job's location row opens the address in Google Maps;
 * rows without an arrow take no tap.
 * Comments the driver posts on the job and on its vehicle (21, 22) show as "Me" when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailActivityTest {

    @After
    public void tearDown() {
        standin.backend.Backend.stop();
        System.clearProperty("engine.data");
    }

    private static Activity openJob(Activity jobs) throws Exception {
        View row = AppRun.find(jobs.getWindow().getDecorView(), "Deliver pallets to Harbor Foods");
        while (row.getId() != R.id.job_front_layout) row = (View) row.getParent();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return AppRun.follow(jobs);
    }

    /** Opens the screen's comments, and posts one when text is given; true if one by "Me" shows. */
    private static boolean commentByMe(Activity screen, String text) throws Exception {
        AppRun.press(screen, screen.getString(R.string.Comments));
        if (text != null) {
            AppRun.type(screen, R.id.edit_text, text);
            AppRun.click(screen, R.id.send_button);
        }
        AppRun.settle(500);
        return AppRun.texts(screen.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(screen.getString(R.string.Me) + ", "));
    }

    @Test
    public void locationRowOpensTheAddressInMapsAndCommentsStayTheDrivers() throws Exception {
        // The dispatcher has marked the delivery as offsite.
        EngineRig.device(data -> data.replace("\"id\": 1001,", "\"id\": 1001, \"isOffsite\": true,"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRun.startStandIns();
        Activity jobs = AppRun.signIn();
        Activity detail = openJob(jobs);
        assertEquals(JobDetailActivity.class, detail.getClass());

        AppRun.press(detail, detail.getString(R.string.Details));
        // the estimate row has no arrow and takes no tap
        View estimate = AppRun.find(detail.getWindow().getDecorView(), detail.getString(R.string.job_info_estimate));
        while (estimate.getId() != R.id.main_linear_layout) estimate = (View) estimate.getParent();
        assertFalse(estimate.isClickable());
        AppRun.press(detail, "1 Market St, San Francisco, CA");
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo:0,0?q=1%20Market%20St%2C%20San%20Francisco%2C%20CA", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        assertTrue(commentByMe(AppRun.tap(detail, "1FUJGLDR0CLBP8834"), "Brakes fine"));
        assertTrue(commentByMe(AppRun.tap(detail, "1FUJGLDR0CLBP8834"), null));
        assertTrue(commentByMe(detail, "On my way"));
        assertTrue(commentByMe(openJob(jobs), null));
    }

    @Test
    public void aJobThatIsGoneClosesWithoutACrash() throws Exception {
        AppRun.startStandIns();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("KeyOrgId", 424242);
        Robolectric.buildActivity(JobDetailActivity.class, intent).setup().destroy();
    }
}
