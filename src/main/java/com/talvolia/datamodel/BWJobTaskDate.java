/*
 * Date task that holds its default and current values as millisecond timestamps, with a static
 * helper that formats any timestamp for display.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivaren.context.JobTaskDate;

public class BWJobTaskDate extends BWJobTask {
    public BWJobTaskDate(JobTaskDate task) {
        super(task);
        defaultValue = task.DefaultValue();
        currentValue = task.CurrentValue();
    }

    public long getDefaultValue() {
        return defaultValue;
    }
    public long getCurrentValue() {
        return currentValue;
    }

    /**
     * Shows the date with the year and an abbreviated month and no time of day, formatted for the
     * device's locale by DateUtils.
     */
    static public String getValueString(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public void setCurrentValue(long currentValue) {
        this.currentValue = currentValue;
    }

    private long defaultValue;
    private long currentValue;
}
