/*
 * Checks the engine's start and stop as the app runs them through EngineRig. A started engine
 * broadcasts its lifecycle state and answers queries, and a destroyed one refuses them. A start
 * that fails for lack of a device id does not keep a later start from succeeding.
 */
package com.mivaren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaren.context.EngineRig.Got;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineLifecycleTest {

    @After
    public void tearDown() {
        EngineRig.stop();
    }

    @Test
    public void engineStartsAndStopsOnDestroy() throws Exception {
        final List<Integer> states = new CopyOnWriteArrayList<>();
        // Registered before the start so no lifecycle broadcast is missed; a broadcast without a
        // state extra is recorded as -1.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { states.add(intent.getIntExtra("state", -1)); }
        }, new IntentFilter("com.tourmalinelabs.engine.LIFECYLCE"));

        EngineRig.start("life@example.com", false);
        assertTrue(Engine.IsInitialized());
        // Waits until a broadcast with state 0 arrives; broadcasts with other states may come as
        // well.
        EngineRig.until(() -> states.contains(0));
        Got<ArrayList<SdkUpdateStatus>> sdk = new Got<>();
        Engine.CheckSdkUpdateStatus(sdk);
        // Against the example data, the first status reports that no update is available.
        assertFalse(sdk.get().get(0).UpdateAvailable());

        EngineRig.stop();
        assertFalse(Engine.IsInitialized());
        Got<ArrayList<ClientConfig>> after = new Got<>();
        // After Destroy this query fails with code 4, the same code EngineTest expects before any
        // start.
        Engine.QueryClientConfigs(after);
        assertEquals(4, after.code());
    }

    @Test
    public void aDeviceWithoutAnIdFailsTheStartAndALaterStartStillRuns() throws Exception {
        EngineRig.device();
        // device() stored an ANDROID_ID; clearing it leaves the engine without a device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Got<Void> started = new Got<>();
        Engine.Init(RuntimeEnvironment.getApplication(), "key", "noid@example.com", "secret", false, null, started);
        // serve() runs the ContextService that Init asked for and waits for the answer; any
        // nonzero failure code passes.
        assertNotEquals(0, EngineRig.serve(started).code());
        // Ends that service, so the next start builds a fresh one.
        EngineRig.stopService();

        // start() calls device() again, which restores the ANDROID_ID.
        EngineRig.start("noid@example.com", false);
        assertTrue(Engine.IsInitialized());
    }
}
