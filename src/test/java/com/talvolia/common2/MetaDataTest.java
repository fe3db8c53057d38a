/*
 * Edits the app's manifest meta-data bundle in place through the shadow PackageManager, then reads
 * it back through AppConfig. One test covers how the http.headers string is parsed. The other
 * covers the defaults of missing boolean flags and the reading of a string flag. A plain
 * Application is configured in place of the app's own class.
 */
package com.talvolia.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaDataTest {

    private Bundle metaData(Application app) {
        // The live bundle, so the puts and removes below are what AppConfig reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void headerMapSplitsAtFirstColonAndSkipsEntriesWithoutName() {
        Application app = RuntimeEnvironment.getApplication();
        metaData(app).putString("http.headers", " X-A : 1 ,X-Url:http://h:80/p,broken, :nameless");
        HashMap<String, String> headers = AppConfig.getHttpHeaders(app);
        assertEquals(2, headers.size());
        assertEquals("1", headers.get("X-A"));
        assertEquals("http://h:80/p", headers.get("X-Url"));

        // With the key gone, the result is an empty map.
        metaData(app).remove("http.headers");
        assertTrue(AppConfig.getHttpHeaders(app).isEmpty());
    }

    @Test
    public void missingFlagsTakeTheirDefaultsAndStringFlagsAreRead() {
        Application app = RuntimeEnvironment.getApplication();
        // With both keys removed, teams defaults to enabled and debug to disabled; debug is then
        // turned on by the string "true".
        metaData(app).remove("teams.enable");
        metaData(app).remove("debug.enable");
        assertTrue(AppConfig.isTeamsEnabled(app));
        assertFalse(AppConfig.isDebugEnabled(app));
        metaData(app).putString("debug.enable", "true");
        assertTrue(AppConfig.isDebugEnabled(app));
    }
}
