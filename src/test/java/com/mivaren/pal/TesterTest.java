/*
 * Runs the Pal self-test on the Robolectric app without starting the engine and expects it to
 * complete with 0.
 */
package com.mivaren.pal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaren.context.EngineRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TesterTest {

    @Test
    public void palSelfTestPassesWhenThePalsManagersAnswer() throws Exception {
        // -1 marks that no answer has come yet; until() idles the main looper for up to 10 s
        // waiting for OnCompleted.
        final int[] rc = {-1};
        Tester.TestPal(RuntimeEnvironment.getApplication(), new Tester.TestEventListener() {
            @Override public void OnCompleted(int r) { rc[0] = r; }
        });
        EngineRig.until(() -> rc[0] != -1);
        assertEquals(0, rc[0]);
    }
}
