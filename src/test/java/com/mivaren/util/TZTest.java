/*
 * Checks that a Schedule keeps a whole or half-hour zone offset, and that a negative half-hour
 * offset survives the round trip through the server format.
 */
package com.mivaren.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaren.context.Schedule;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TZTest {

    @Test
    public void scheduleKeepsItsZoneOffsetThroughServerFormat() {
        Schedule india = new Schedule(1, "Day", true, TimeZone.getTimeZone("Asia/Kolkata"));
        // 5.5 hours: 5 × 3,600,000 + 1,800,000 = 19,800,000 ms.
        assertEquals(19800000, india.TimeZone().getRawOffset());
        Schedule west = new Schedule(1, "Night", true, TimeZone.getTimeZone("GMT-04:30"));
        assertEquals(-16200000, west.TimeZone().getRawOffset());
        // -4.5 hours is -16,200,000 ms; converting to the server format, parsing it back and
        // printing it gives -04:30 again.
        assertEquals("-04:30", TZ.TzToStr(TZ.ParseTz(TZ.ToSvrFmt(west.TimeZone()))));
    }
}
