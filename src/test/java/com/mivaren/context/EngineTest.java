/*
 * Checks the engine without starting it. It covers how Init rejects an empty user, what calls
 * answer before a start, and which location permissions MissingPermissions reports as they are
 * granted one by one.
 */
package com.mivaren.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineTest {

    /**
     * Records a CompletionListener answer; code stays -1 unless OnFail is called, and ok stays
     * false unless OnSuccess is called.
     */
    static class Outcome implements CompletionListener {
        boolean ok;
        int code = -1;

        @Override public void OnSuccess() { ok = true; }
        @Override public void OnFail(int errCode, String errDesc) { code = errCode; }
    }

    @Test
    public void initRefusesEmptyUserAndCallsFailUntilStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Outcome init = new Outcome();
        // BWApplication reports this failure as "1-1".
        Engine.Init(app, "key", "", "secret", true, null, init);
        // Asserted without running the looper, so the failure comes back within the Init call
        // itself.
        assertEquals(1, init.code);
        // No ContextService is asked for when Init fails.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(Engine.IsInitialized());

        final int[] query = {-1};
        Engine.QueryClientConfigs(new QueryHandler<ArrayList<ClientConfig>>() {
            @Override public void Result(ArrayList<ClientConfig> r) { }
            @Override public void OnFail(int errCode, String errDesc) { query[0] = errCode; }
        });
        // Before a start, a query fails with code 4 through its handler, as does SetPushToken
        // below.
        assertEquals(4, query[0]);
        Outcome push = new Outcome();
        Engine.SetPushToken("token", push);
        assertEquals(4, push.code);

        Outcome destroy = new Outcome();
        Engine.Destroy(app, destroy);
        // Destroy on an engine that never started still reports success.
        assertTrue(destroy.ok);
    }

    @Test
    public void missingPermissionsListsLocationUntilGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh Robolectric app holds neither location permission, so both are listed.
        assertEquals(2, Engine.MissingPermissions(app).length);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once fine location is granted, only coarse location remains.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Engine.MissingPermissions(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(0, Engine.MissingPermissions(app).length);
    }
}
