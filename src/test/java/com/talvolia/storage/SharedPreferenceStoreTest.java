package com.talvolia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferenceStoreTest {
    static class Profile {
        String firstName;
        int tripCount;
    }

    @Test
    public void objectsRoundTripAndMissingKeysGiveDefaults() {
        PreferenceStore store = SharedPreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        Profile p = new Profile();
        p.firstName = "Ann";
        p.tripCount = 3;
        store.putObject("keyProfile", p);
        Profile back = store.getObject("keyProfile", Profile.class);
        assertEquals("Ann", back.firstName);
        assertEquals(3, back.tripCount);

        store.remove2("keyProfile");
        assertFalse(store.contains("keyProfile"));
        assertNull(store.getObject("keyProfile", Profile.class));
        assertEquals(-1, store.getInt("keyMissing"));
    }
}
