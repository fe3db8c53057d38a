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
        assertEquals(19800000, india.TimeZone().getRawOffset());
        Schedule west = new Schedule(1, "Night", true, TimeZone.getTimeZone("GMT-04:30"));
        assertEquals(-16200000, west.TimeZone().getRawOffset());
        assertEquals("-04:30", TZ.TzToStr(TZ.ParseTz(TZ.ToSvrFmt(west.TimeZone()))));
    }

    @Test
    public void parsesOtherZoneForms() {
        assertEquals(19800000, TZ.ParseTz("GMT+0530").getRawOffset());
        assertEquals(-3600000, TZ.ParseTz("-1").getRawOffset());
        assertEquals(0, TZ.ParseTz("Z").getRawOffset());
        assertEquals(3600000, TZ.ParseTz("Europe/Paris").getRawOffset());
        assertEquals(TimeZone.getDefault().getRawOffset(), TZ.ParseTz("").getRawOffset());
    }
}
