/*
 * Checks how ThemeManager picks colors from a theme cached under keyTheme. The test runs with a
 * plain Application in place of the app's own application class.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.google.gson.Gson;
import com.talvolia.datamodel.Theme;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeManagerTest {

    @Test
    public void cachedThemeColorsWinAndEmptyOrMissingOnesFallBackToResources() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme as GET v1/me/theme sends it, cached the way fetchTheme stores it.
        Theme theme = new Gson().fromJson("{\"primaryColor\":\"#102030\",\"accent1Color\":\"#202020\",\"landingColor\":\"\"}", Theme.class);
        // The cache is filled before init, so init reads this theme.
        SharedPreferenceStore.getInstance(app).putObject("keyTheme", theme);

        ThemeManager themeManager = new ThemeManager();
        themeManager.init(app, new IdentityService());

        // A color that is set is used as given. A color missing from the JSON (secondary) or
        // present but empty (landing) falls back to the resource color.
        assertEquals(Color.parseColor("#102030"), themeManager.getPrimaryColor());
        assertEquals(app.getResources().getColor(R.color.secondary1), themeManager.getSecondaryColor());
        assertEquals(app.getResources().getColor(R.color.landingColor), themeManager.getLandingColor());
        // A dark accent gets a lighter contrast color.
        assertEquals(themeManager.lighten(Color.parseColor("#202020")), themeManager.getAccent1ContrastColor());
    }
}
