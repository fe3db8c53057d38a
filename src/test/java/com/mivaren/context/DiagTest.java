package com.mivaren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagTest {

    @Test
    public void logsAtEachLevelWithTheThrowable() {
        IllegalStateException ex = new IllegalStateException("db closed");
        Diag.i("T1", "info");
        Diag.w("T1", "warned", ex);
        Diag.e("T1", "failed");

        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T1");
        assertEquals(3, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertEquals(Log.WARN, items.get(1).type);
        assertEquals("warned", items.get(1).msg);
        assertSame(ex, items.get(1).throwable);
        assertEquals(Log.ERROR, items.get(2).type);

        String s = Diag.ThrowableString("IllegalStateException", ex);
        assertTrue(s.startsWith("IllegalStateException "));
        assertTrue(s.contains("db closed"));
    }
}
