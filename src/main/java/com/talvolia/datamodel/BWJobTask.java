/*
 * Copies a JobTask's common fields (title, description, ids, required flag and type) into a plain
 * object, and newInstance picks the subclass that also carries the typed default and current
 * values.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTask;
import com.mivaren.context.JobTaskBoolean;
import com.mivaren.context.JobTaskDate;
import com.mivaren.context.JobTaskNumber;
import com.mivaren.context.JobTaskStringEnum;
import com.mivaren.context.JobTaskText;

public class BWJobTask {
    /**
     * Dispatches on JobTaskType and casts to the matching task class, so the type a task reports
     * must agree with its runtime class or the cast throws ClassCastException. Types not listed
     * get a plain BWJobTask with only the common fields.
     */
    static public BWJobTask newInstance(JobTask task) {
        switch (task.JobTaskType()) {
        case _boolean_:
            return new BWJobTaskBoolean((JobTaskBoolean)task);
        case _date_:
            return new BWJobTaskDate((JobTaskDate)task);
        case _number_:
            return new BWJobTaskNumber((JobTaskNumber)task);
        case _text_:
            return new BWJobTaskText((JobTaskText)task);
        case _text_enum_:
            return new BWJobTaskTextEnum((JobTaskStringEnum)task);

        default:
            return new BWJobTask(task);
        }
    }

    /**
     * Package-private, so code outside the package gets instances from newInstance.
     */
    BWJobTask(JobTask task) {
        description = task.Description();
        id = task.Id();
        required = task.IsRequired();
        jobTaskType = task.JobTaskType();
        jobTemplateTaskId = task.JobTemplateTaskId();
        title = task.Title();
    }

    public String getDescription() {
        return description;
    }
    public int getId() {
        return id;
    }
    public boolean isRequired() {
        return required;
    }
    public JobTask.JobTaskType getJobTaskType() {
        return jobTaskType;
    }
    public int getJobTemplateTaskId() {
        return jobTemplateTaskId;
    }
    public String getTitle() {
        return title;
    }

    private String description;
    private int id;
    private boolean required;
    private JobTask.JobTaskType jobTaskType;
    private int jobTemplateTaskId;
    private String title;
}
