package com.talvolia.datamodel;

import com.mivaren.context.JobTaskBoolean;

/**
 * Yes/no task holding the current value read from the task.
 */
public class BWJobTaskBoolean extends BWJobTask {
    public BWJobTaskBoolean(JobTaskBoolean task) {
        super(task);
        currentValue = task.CurrentValue();
    }

    public boolean getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(boolean currentValue) {
        this.currentValue = currentValue;
    }

    private boolean currentValue;
}
