/*
 * Logs in an engine session whose device data asks for a higher minimal SDK version, and expects
 * the app to flag a required update only after an activity comes to the front. tearDown logs the
 * session out.
 */
package com.talvolia.common;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.mivaren.context.EngineRig;
import com.talvolia.service.EngineSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's lifecycle broadcasts as the app takes them. */
@RunWith(RobolectricTestRunner.class)
public class BWApplicationEngineTest {

    @After
    public void tearDown() {
        // Ends the session so the next test's login starts fresh.
        EngineSession.logout();
    }

    @Test
    public void anSdkUpdateTheCloudRequiresIsFlaggedWhenTheAppComesToTheFront() throws Exception {
        BWApplication app = EngineSession.login("sdk@example.com", true,
                data -> data.replace("\"minimalSdkVersion\": \"13.0.18100101\"", "\"minimalSdkVersion\": \"13.1.0\""));
        assertFalse(app.isSdkUpdateRequired());
        // Setting up any activity brings the app to the front; the flag is then polled until it
        // turns true.
        Robolectric.buildActivity(Activity.class).setup();
        EngineRig.until(app::isSdkUpdateRequired);
    }
}
