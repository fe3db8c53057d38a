/*
 * Text task that keeps the default and current strings read from the JobTaskText; setCurrentValue
 * changes only this object's field.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTaskText;

public class BWJobTaskText extends BWJobTask {
    public BWJobTaskText(JobTaskText task) {
        super(task);
        defaultValue = task.DefaultValue();
        currentValue = task.CurrentValue();
    }

    public String getDefaultValue() {
        return defaultValue;
    }
    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Returns the same field as getCurrentValue.
     */
    public String getValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    private String defaultValue;
    private String currentValue;
}
