/*
 * Converts a Job into an app-side model. The constructor copies every scalar field, wraps each
 * identity in BWHumanIdentity or BWVehicleIdentity, and converts the tasks through
 * BWJobTask.newInstance; labels start empty. Methods taking a Context produce display text:
 * localized progress and priority names, the job id, participant names with an NA fallback, and
 * formatted dates. Progress can be stepped one place forward or back in Job.Progress declaration
 * order, and setProgress changes only this object's field. testJob builds a sample instance
 * through the private no-argument constructor.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivaren.context.IdentityHuman;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.Job;
import com.mivaren.context.JobTask;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

public class BWJob {

  /**
   * A text paired with an int colour. testJob supplies packed colour values such as 0xFFFF0000.
   */
  public static class Label {
    public String getText() {
      return text;
    }

    private String text;

    public int getColor() {
      return color;
    }

    private int color;

    public Label(String text, int color) {
      this.text = text;
      this.color = color;
    }
  }

  /**
   * Maps each known constant to its string resource. A constant without a case falls to default
   * and yields an empty string, not an error.
   */
  public static String getProgressString(Context context, Job.Progress progress) {
    switch (progress) {
      case backlog:
        return context.getString(R.string.backlog);
      case ready:
        return context.getString(R.string.ready);
      case progressing:
        return context.getString(R.string.in_progress);
      case done:
        return context.getString(R.string.done);
      default:
        return "";
    }
  }

  /**
   * Same pattern as the progress mapping: low, medium and high are localized, and anything else
   * gives "".
   */
  public static String getPriorityString(Context context, Job.Priority priority) {
    switch (priority) {
      case low:
        return context.getString(R.string.low);
      case medium:
        return context.getString(R.string.medium);
      case high:
        return context.getString(R.string.high);
      default:
        return "";
    }
  }

  public String getProgressString(Context context) {
    return getProgressString(context, progress);
  }

  public String getPriorityString(Context context) {
    return getPriorityString(context, priority);
  }

  /**
   * The id is passed as the format argument of the job_id string resource.
   */
  public String getJobIdString(Context context) {
    return context.getString(R.string.job_id, id);
  }

  /**
   * Falls back to the localized NA string only when no identity wrapper is set. This and the three
   * methods below follow the same pattern.
   */
  public String getAssigneeNameString(Context context) {
    if (assigneeIdentity != null) {
      return assigneeIdentity.getNameString(context);
    }
    return context.getString(R.string.NA);
  }

  public String getCreatorNameString(Context context) {
    if (creatorIdentity != null) {
      return creatorIdentity.getNameString(context);
    }
    return context.getString(R.string.NA);
  }

  public String getCustomerNameString(Context context) {
    if (customerIdentity != null) {
      return customerIdentity.getNameString(context);
    }
    return context.getString(R.string.NA);
  }

  public String getDispatcherNameString(Context context) {
    if (dispatcherIdentity != null) {
      return dispatcherIdentity.getNameString(context);
    }
    return context.getString(R.string.NA);
  }

  public String getEntityNameString(Context context) {
    if (entityIdentity != null) {
      // The vehicle entity is shown by its ID string rather than a name.
      return entityIdentity.getIDString(context);
    }
    return context.getString(R.string.NA);
  }

  public String getDueDateString(Context context) {
    // Formats epoch milliseconds with date and time, no year and the month abbreviated. A
    // timestamp of 0, as in testJob, is formatted as the epoch instant rather than shown as blank.
    return DateUtils.formatDateTime(context, dueDateTimeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
  }

  public String getStartDateString(Context context) {
    return DateUtils.formatDateTime(context, startTimeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
  }

  public String getEndDateString(Context context) {
    return DateUtils.formatDateTime(context, endTimeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
  }

  private int assigneeIdentityId;
  private BWHumanIdentity assigneeIdentity;
  private long createdTimeStamp;
  private int creatorIdentityId;
  private BWHumanIdentity creatorIdentity;
  private int customerIdentityId;
  private BWHumanIdentity customerIdentity;
  private String description;
  private int dispatcherIdentityId;
  private BWHumanIdentity dispatcherIdentity;
  private long dueDateTimeStamp;
  private long endTimeStamp;
  private int entityIdentityId;
  private BWVehicleIdentity entityIdentity;
  private String fulfillmentAddress;
  private int id;
  private boolean isExternal;
  private boolean isOffsite;
  private boolean isSchedulable;
  private Job.Progress progress;
  private Job.Priority priority;
  private int jobTemplateId;
  private int order;
  private int orgId;
  private double price;
  private String priceCurrencyId;
  private long startTimeStamp;
  private int timeEstimateMinutes;
  private String title;
  private long updatedDate;
  private List<BWJob.Label> labels;
  private List<BWJobTask> tasks;

  public int getAssigneeIdentityId() {
    return assigneeIdentityId;
  }

  public BWHumanIdentity getAssigneeIdentity() {
    return assigneeIdentity;
  }

  public long getCreatedTimeStamp() {
    return createdTimeStamp;
  }

  public int getCreatorIdentityId() {
    return creatorIdentityId;
  }

  public BWHumanIdentity getCreatorIdentity() {
    return creatorIdentity;
  }

  public int getCustomerIdentityId() {
    return customerIdentityId;
  }

  public BWHumanIdentity getCustomerIdentity() {
    return customerIdentity;
  }

  public String getDescription() {
    return description;
  }

  public int getDispatcherIdentityId() {
    return dispatcherIdentityId;
  }

  public BWHumanIdentity getDispatcherIdentity() {
    return dispatcherIdentity;
  }

  public long getDueDateTimeStamp() {
    return dueDateTimeStamp;
  }

  public long getEndTimeStamp() {
    return endTimeStamp;
  }

  public int getEntityIdentityId() {
    return entityIdentityId;
  }

  public BWVehicleIdentity getEntityIdentity() {
    return entityIdentity;
  }

  public String getFulfillmentAddress() {
    return fulfillmentAddress;
  }

  public int getId() {
    return id;
  }

  public boolean isExternal() {
    return isExternal;
  }

  public boolean isOffsite() {
    return isOffsite;
  }

  public boolean isSchedulable() {
    return isSchedulable;
  }

  public Job.Progress getProgress() {
    return progress;
  }

  public Job.Priority getPriority() {
    return priority;
  }

  public int getJobTemplateId() {
    return jobTemplateId;
  }

  public int getOrder() {
    return order;
  }

  public int getOrgId() {
    return orgId;
  }

  public double getPrice() {
    return price;
  }

  public String getPriceCurrencyId() {
    return priceCurrencyId;
  }

  public long getStartTimeStamp() {
    return startTimeStamp;
  }

  public int getTimeEstimateMinutes() {
    return timeEstimateMinutes;
  }

  public String getTitle() {
    return title;
  }

  public long getUpdatedDate() {
    return updatedDate;
  }

  public List<Label> getLabels() {
    return labels;
  }

  public List<BWJobTask> getTasks() {
    return tasks;
  }

  public BWJob(Job job) {
    this.assigneeIdentityId = job.AssigneeIdentityId();
    // A wrapper is built even for an unset assignee, so the null checks in the name getters never
    // see null for objects built here.
    this.assigneeIdentity = new BWHumanIdentity(job.AssigneeIdentity());
    this.createdTimeStamp = job.CreatedDate();
    this.creatorIdentityId = job.CreatorIdentityId();
    this.creatorIdentity = new BWHumanIdentity(job.CreatorIdentity());
    this.customerIdentityId = job.CustomerIdentityId();
    this.customerIdentity = new BWHumanIdentity(job.CustomerIdentity());
    this.description = job.Description();
    this.dispatcherIdentityId = job.DispatcherIdentityId();
    this.dispatcherIdentity = new BWHumanIdentity(job.DispatcherIdentity());
    this.dueDateTimeStamp = job.DueDate();
    this.endTimeStamp = job.EndDate();
    this.entityIdentityId = job.EntityIdentityId();
    // The vehicle wrapper takes the job's org id as its second argument.
    this.entityIdentity = new BWVehicleIdentity(job.EntityIdentity(), job.OrgId());
    this.fulfillmentAddress = job.FulfillmentAddress();
    this.id = job.Id();
    this.isExternal = job.IsExternal();
    this.isOffsite = job.IsOffsite();
    this.isSchedulable = job.IsSchedulable();
    this.progress = job.Progress();
    this.priority = job.Priority();
    this.jobTemplateId = job.JobTemplateId();
    this.order = job.Order();
    this.orgId = job.OrgId();
    this.price = job.Price();
    this.priceCurrencyId = job.PriceCurrencyId();
    this.startTimeStamp = job.StartDate();
    this.timeEstimateMinutes = job.TimeEstimateMinutes();
    this.title = job.Title();
    this.updatedDate = job.UpdatedDate();
    // Labels are not read from the Job, so for real jobs this list stays empty.
    this.labels = new ArrayList<>();
    this.tasks = new ArrayList<>();
    // Tasks are converted one by one in the source list's order, so indices in tasks match
    // job.JobTasks().
    for (JobTask jobTask : job.JobTasks()) {
      tasks.add(BWJobTask.newInstance(jobTask));
    }

  }
  public String getNextProgressString(Context context) {
    return getProgressString(context, getNextProgress());
  }
  public String getPreviousProgressString(Context context) {
    return getProgressString(context, getPreviousProgress());
  }

  /**
   * Moves one step along declaration order. values() returns a fresh array on each call. When
   * progress is the last declared constant, the index check fails and the current value is
   * returned, so the result never runs past the end.
   */
  public Job.Progress getNextProgress() {
    Job.Progress[] progresses = Job.Progress.values();
    int currentProressOrdinal = progress.ordinal();
    if (currentProressOrdinal < progresses.length - 1) {
      return progresses[currentProressOrdinal + 1];
    }

    return progress;
  }

  public Job.Progress getPreviousProgress() {
    Job.Progress[] progresses = Job.Progress.values();
    int currentProressOrdinal = progress.ordinal();
    // At ordinal 0 there is no previous constant, so the current progress is returned unchanged.
    if (currentProressOrdinal > 0) {
      return progresses[currentProressOrdinal - 1];
    }

    return progress;
  }

  /**
   * Changes only this object's field; the source Job is not touched.
   */
  public void setProgress(Job.Progress progress) {
    this.progress = progress;
  }

  /**
   * Leaves every field at its default, including null lists and identities, until testJob fills
   * them in.
   */
  private BWJob() {

  }

  public static BWJob testJob() {
    BWJob testJob = new BWJob();

    testJob.assigneeIdentityId = 1786;
    // The sample identities are parsed from an empty JSON object "{}", so their fields are
    // whatever IdentityHuman yields for missing keys.
    testJob.assigneeIdentity = new BWHumanIdentity(new IdentityHuman("{}"));
    testJob.createdTimeStamp = 1536746110000l;
    testJob.creatorIdentityId = 176543;
    testJob.creatorIdentity = new BWHumanIdentity(new IdentityHuman("{}"));
    testJob.customerIdentityId = 9807;
    testJob.customerIdentity = new BWHumanIdentity(new IdentityHuman("{}"));
    testJob.description = "job description goes here";
    testJob.dispatcherIdentityId = 444;
    testJob.dispatcherIdentity = new BWHumanIdentity(new IdentityHuman("{}"));
    testJob.dueDateTimeStamp = 1549968910000l;
    testJob.endTimeStamp = 0l;
    testJob.entityIdentityId = 786;
    // The sample vehicle identity is built the same way, from "{}", with org id 0.
    testJob.entityIdentity = new BWVehicleIdentity(new IdentityVehicle("{}"), 0);
    testJob.fulfillmentAddress = "";
    testJob.id = 0;
    testJob.isExternal = false;
    testJob.isOffsite = false;
    testJob.isSchedulable = false;
    testJob.progress = Job.Progress.progressing;
    testJob.priority = Job.Priority.medium;
    testJob.jobTemplateId = 0;
    testJob.order = 0;
    testJob.orgId = 0;
    testJob.price = 0;
    testJob.priceCurrencyId = "USD";
    testJob.startTimeStamp = 0l;
    testJob.timeEstimateMinutes = 25;
    testJob.title = "Test Job 0";
    testJob.updatedDate = 1536746110000l;
    testJob.labels = new ArrayList<>();
    // Five sample labels, each with its own colour value.
    testJob.labels.add(new Label("Inspection", 0xFFFF0000));
    testJob.labels.add(new Label("Tire", 0xFF0000FF));
    testJob.labels.add(new Label("Oil", 0xFFFF00FF));
    testJob.labels.add(new Label("Tank", 0xFFFF00AA));
    testJob.labels.add(new Label("Gas", 0xFFAA00FF));

    // The sample job has no tasks.
    testJob.tasks = new ArrayList<>();

    return testJob;
  }
}
