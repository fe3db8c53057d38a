package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job details / go to job (19): an offsite job's location row opens the address in Google Maps. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailActivityTest {

    @After
    public void tearDown() {
        standin.backend.Backend.stop();
        System.clearProperty("engine.data");
    }

    @Test
    public void locationRowOpensTheAddressInMaps() throws Exception {
        // The dispatcher has marked the delivery as offsite.
        EngineRig.device(data -> data.replace("\"id\": 1001,", "\"id\": 1001, \"isOffsite\": true,"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRun.startStandIns();
        Activity jobs = AppRun.signIn();
        View row = AppRun.find(jobs.getWindow().getDecorView(), "Deliver pallets to Harbor Foods");
        while (row.getId() != R.id.job_front_layout) row = (View) row.getParent();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity detail = AppRun.follow(jobs);
        assertEquals(JobDetailActivity.class, detail.getClass());

        AppRun.press(detail, detail.getString(R.string.Details));
        AppRun.press(detail, "1 Market St, San Francisco, CA");
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo:0,0?q=1%20Market%20St%2C%20San%20Francisco%2C%20CA", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }
}
