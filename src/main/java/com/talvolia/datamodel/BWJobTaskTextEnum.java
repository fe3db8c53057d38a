/*
 * Choice task that keeps the list of allowed strings alongside the default and current choices.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTaskStringEnum;

import java.util.List;

public class BWJobTaskTextEnum extends BWJobTask {
    public BWJobTaskTextEnum(JobTaskStringEnum task) {
        super(task);
        defaultValue = task.DefaultValue();
        currentValue = task.CurrentValue();
        values = task.Values();
    }

    public String getDefaultValue() {
        return defaultValue;
    }
    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Returns the list stored at construction, not a copy.
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * No check against values is made here, so callers pick from getValues.
     */
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    private String defaultValue;
    private String currentValue;
    private List<String> values;
}
