package com.talvolia.datamodel;

import com.mivaren.context.JobTaskNumber;

/**
 * Number task holding the current value read from the task.
 */
public class BWJobTaskNumber extends BWJobTask {
    public BWJobTaskNumber(JobTaskNumber task) {
        super(task);
        currentValue = task.CurrentValue();
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    private double currentValue;
}
