/*
 * Keeps an in-memory cache of jobs fetched from FleetManager and runs job, task and comment
 * requests against it. loadJobs fills the cache from the first page of results and reuses it for
 * 30 seconds when the filter is unchanged, and getFilteredJobs then narrows it by progress and
 * priority on the client. Each update call sends a request, and when the listener answers it
 * writes the new value, or the caller's old value on failure, into the cached job and broadcasts a
 * JOB_UPDATE intent with the job id. init must run before any other call, since filter and context
 * stay null until then.
 */
package com.talvolia.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;
import com.talvolia.datamodel.BWOrganization;
import com.mivaren.context.Comment;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;
import com.mivaren.context.JobTask;
import com.mivaren.context.PaginatedQueryHandler;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobService implements AppService {

    private final static String LOG_TAG = "JobService";

    //-----------------------------------------------------------------------------------------
    // Attributes
    //-----------------------------------------------------------------------------------------

    private Context context;
    /**
     * Source of the organization list that getOrganizations passes through unchanged.
     */
    private OrganizationService organizationSource;

    /**
     * Filter of the last load; loadJobs copies local parameters in before fetching and distant
     * parameters in only after a successful fetch.
     */
    private BWJobFilter filter;

    /**
     * Epoch milliseconds of the last successful fetch; 0 makes the next loadJobs fetch whatever
     * the filter.
     */
    private long lastFetchTime;
    /**
     * Paging figures reported by the last successful fetch; loadJobs compares currentPage and
     * totalPages to tell callers whether more pages exist.
     */
    private int currentPage;
    private int totalPages;
    private int totalCount;

    /**
     * Cached jobs; every read and write, including those from request listeners, locks on this
     * list.
     */
    private final ArrayList<BWJob> jobs = new ArrayList<>();

    /**
     * Returns a new list on both paths, so callers can change it freely, but the BWJob objects in
     * it are the cached ones.
     */
    public ArrayList<BWJob> getFilteredJobs() {
        synchronized (jobs) {
            List<Job.Progress> progresses = filter.getProgresses();
            List<Job.Priority> priorities = filter.getPriorities();
            // An empty progress or priority list means no restriction on that field, so when both
            // are empty the whole cache is copied.
            if (!progresses.isEmpty() || !priorities.isEmpty()) {
                // Apply progress and priority client-side filters
                ArrayList<BWJob> filteredJobs = new ArrayList<>();
                for (BWJob job: jobs) {
                    boolean found = false;
                    // A job must match one listed progress and then one listed priority; for
                    // example, with progresses [A] and no priorities, every job in progress A is
                    // kept whatever its priority.
                    if (progresses.isEmpty()) found = true;
                    else for (Job.Progress filterProgress : progresses) {
                        if (job.getProgress() == filterProgress) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        // Reset so the priority check decides on its own; without it a progress
                        // match would pass every job.
                        found = false;
                        if (priorities.isEmpty()) found = true;
                        else for (Job.Priority filterPriority : priorities) {
                            if (job.getPriority() == filterPriority) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) filteredJobs.add(job);
                }
                return filteredJobs;
            } else {
                return new ArrayList<>(jobs);
            }
        }
    }

    /**
     * Linear scan that returns the live cached object, or null when no job has this id.
     */
    public BWJob getJob(int id) {
        synchronized (jobs) {
            for (BWJob j: jobs) if (j.getId() == id) return j;
            return null;
        }
    }

    public ArrayList<BWOrganization> getOrganizations() {
        return organizationSource.getOrganizations();
    }

    //-----------------------------------------------------------------------------------------
    // Init
    //-----------------------------------------------------------------------------------------

    public void reset() {
        // Needs init to have run, since filter is created there.
        filter.reset();
        // Emptying the cache together with zeroing lastFetchTime makes the next loadJobs fetch
        // again.
        synchronized (jobs) { jobs.clear(); }
        lastFetchTime = 0;
        currentPage = 1;
        totalPages = 1;
        totalCount = 0;
    }

    /**
     * Sets up the filter and paging state but leaves the job cache as it is.
     */
    public void init(Context context, OrganizationService organizationSource) {
        this.context = context;
        this.organizationSource = organizationSource;
        filter = new BWJobFilter();
        lastFetchTime = 0;
        currentPage = 1;
        totalPages = 1;
        totalCount = 0;
    }

    //-----------------------------------------------------------------------------------
    // Actions
    //-----------------------------------------------------------------------------------

    public BWJobFilter getFilter() { return filter; }

    /**
     * onResult receives true when the server reported more pages than the current one.
     */
    public interface JobsCallback {
        void onResult(boolean lastPage);
        void onFailure(String error);
    }

    /**
     * Fetches only page 1 with 100 jobs per page and replaces the whole cache with it.
     */
    public void loadJobs(BWJobFilter newFilter, JobsCallback callback) {
        // Local parameters are applied before the comparison, so they take effect even when the
        // cached list is reused.
        filter.updateLocalParameters(newFilter);

        // The cache is reused only if the filters compare equal and the last successful fetch is
        // under 30000 ms old; for example, a call 10 s after a fetch with the same filter returns
        // at once with no request.
        if (BWJobFilter.isEqual(filter, newFilter) &&
                (System.currentTimeMillis()-lastFetchTime) < 30000) {
            if (callback!=null) callback.onResult((currentPage < totalPages));
            return;
        }
        FleetManager.GetJobs(
                newFilter.getBegin(), newFilter.getEnd(),
                1, 100,
                new PaginatedQueryHandler() {
                    @Override
                    public void Result(int currentPage, int totalPages, int totalCount, Object info) {
                        // Unchecked cast; the query result is expected to be a list of Job.
                        onJobsResult(currentPage, totalPages, totalCount, (ArrayList<Job>)info);
                    }
                    public void onJobsResult(int currentPage, int totalPages, int totalCount, ArrayList<Job> jobs) {
                        Log.d(LOG_TAG, "GetJobs OK: "+currentPage+"/"+totalPages+" ("+totalCount+") "+jobs);
                        // Fields are written from the listener, so a second loadJobs made before
                        // this runs still sees the old fetch time and filter.
                        lastFetchTime = System.currentTimeMillis();
                        filter.updateDistantParameters(newFilter);
                        JobService.this.currentPage = currentPage;
                        JobService.this.totalPages = totalPages;
                        JobService.this.totalCount = totalCount;
                        synchronized (JobService.this.jobs) {
                            // The cache is swapped under the lock so readers never see a
                            // half-filled list.
                            JobService.this.jobs.clear();
                            for (Job j : jobs) JobService.this.jobs.add(new BWJob(j));
                        }
                        if (callback!=null) callback.onResult((currentPage < totalPages));
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        // The error text joins a fixed number with the HTTP-style status;
                        // errorMessage is not passed on.
                        Log.d(LOG_TAG, "GetJobs KO: "+String.valueOf(21)+"/"+status);
                        if (callback!=null) callback.onFailure(String.valueOf(21)+"/"+status);
                    }
                });
    }

    /**
     * Outcome of a single job or task update request.
     */
    public interface TaskCallback {
        void onSuccess();
        void onFailure(String error);
    }

    //-----------------------------------------------------------------------------------
    // Job Actions
    //-----------------------------------------------------------------------------------

    public void updateJobProgress(int id, Job.Progress oldProgress, Job.Progress newProgress, TaskCallback callback) {
        // The cache is not touched until the listener answers; success writes newProgress and
        // failure writes back the oldProgress given by the caller.
        FleetManager.UpdateJobProgress(id, newProgress, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Log.d(LOG_TAG, "UpdateJobProgress OK: to '"+newProgress+"'");
                setJobProgress(id, newProgress);
                if (callback!=null) callback.onSuccess();
            }
            @Override
            public void OnFail(int status, String errorMessage) {
                Object requestDetails = "UpdateJobProgress KO: to '"+newProgress+"'";
                Log.d(LOG_TAG, requestDetails.toString());
                setJobProgress(id, oldProgress);
                if (callback!=null) callback.onFailure(requestDetails.toString());
            }
        });
    }

    /**
     * Does nothing, and sends no broadcast, when the job is not cached.
     */
    private void setJobProgress(int jobId, Job.Progress jobProgress) {
        synchronized (jobs) {
            for (BWJob j: jobs) {
                if (j.getId() == jobId) {
                    j.setProgress(jobProgress);
                    // Receivers learn only the job id and must read the new state through getJob.
                    Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATE");
                    intent.putExtra("JOB_UPDATE_ID", jobId);
                    context.sendBroadcast(intent);
                    break;
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------
    // Job Task Actions
    //-----------------------------------------------------------------------------------

    public void updateTaskText(final int jobId, final int taskId, final int templateTaskId,
                               String oldText, final String newText, final TaskCallback callback) {
        // The request is keyed by job and template task id, while the cache update also needs
        // taskId to find the task.
        FleetManager.UpdateJobTaskText(jobId, templateTaskId, newText,
                new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        Log.d(LOG_TAG, "UpdateJobTask OK: to '"+newText+"'");
                        setTaskText(jobId, taskId, templateTaskId, newText);
                        if (callback!=null) callback.onSuccess();
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        Object requestDetails = "UpdateJobTask KO: to '"+newText+"'";
                        Log.d(LOG_TAG, requestDetails.toString());
                        setTaskText(jobId, taskId, templateTaskId, oldText);
                        if (callback!=null) callback.onFailure(requestDetails.toString());
                    }
                });
    }

    /**
     * A task must match both taskId and templateTaskId; a match of another type is left unchanged
     * and no broadcast is sent.
     */
    private void setTaskText(int jobId, int taskId, int templateTaskId, String jobTaskText) {
        synchronized (jobs) {
            for (BWJob j : jobs) {
                if (j.getId() == jobId) {
                    for (BWJobTask t : j.getTasks()) {
                        if (t.getId() == taskId && t.getJobTemplateTaskId() == templateTaskId) {
                            // Text and text enum tasks both take a string value, so one setter
                            // serves both types.
                            if (t.getJobTaskType() == JobTask.JobTaskType._text_) {
                                ((BWJobTaskText) t).setCurrentValue(jobTaskText);
                                Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATE");
                                intent.putExtra("JOB_UPDATE_ID", jobId);
                                context.sendBroadcast(intent);
                            } else if (t.getJobTaskType() == JobTask.JobTaskType._text_enum_) {
                                ((BWJobTaskTextEnum) t).setCurrentValue(jobTaskText);
                                Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATE");
                                intent.putExtra("JOB_UPDATE_ID", jobId);
                                context.sendBroadcast(intent);
                            }
                            // Stops at the first matching task in this job.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same request and write-back pattern as updateTaskText, with the date as a long.
     */
    public void updateTaskDate(final int jobId, final int taskId, final int templateTaskId,
                               long oldDate, final long newDate, final TaskCallback callback) {
        FleetManager.UpdateJobTaskDate(jobId, templateTaskId, newDate,
                new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        Log.d(LOG_TAG, "UpdateJobTask OK: to '"+newDate+"'");
                        setTaskDate(jobId, taskId, templateTaskId, newDate);
                        if (callback!=null) callback.onSuccess();
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        Object requestDetails = "UpdateJobTask KO: to '"+newDate+"'";
                        Log.d(LOG_TAG, requestDetails.toString());
                        setTaskDate(jobId, taskId, templateTaskId, oldDate);
                        if (callback!=null) callback.onFailure(requestDetails.toString());
                    }
                });
    }

    /**
     * Writes only to a task of the date type; matching and broadcast follow setTaskText.
     */
    private void setTaskDate(int jobId, int taskId, int templateTaskId, long jobTaskDate) {
        synchronized (jobs) {
            for (BWJob j : jobs) {
                if (j.getId() == jobId) {
                    for (BWJobTask t : j.getTasks()) {
                        if (t.getId() == taskId && t.getJobTemplateTaskId() == templateTaskId) {
                            if (t.getJobTaskType() == JobTask.JobTaskType._date_) {
                                ((BWJobTaskDate) t).setCurrentValue(jobTaskDate);
                                Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATE");
                                intent.putExtra("JOB_UPDATE_ID", jobId);
                                context.sendBroadcast(intent);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same request and write-back pattern as updateTaskText, with a double value.
     */
    public void updateTaskNumber(final int jobId, final int taskId, final int templateTaskId,
                                 double oldNumber, final double newNumber, final TaskCallback callback) {
        FleetManager.UpdateJobTaskNumber(jobId, templateTaskId, newNumber,
                new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        Log.d(LOG_TAG, "UpdateJobTask OK: to '"+newNumber+"'");
                        setTaskNumber(jobId, taskId, templateTaskId, newNumber);
                        if (callback!=null) callback.onSuccess();
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        Object requestDetails = "UpdateJobTask KO: to '"+newNumber+"'";
                        Log.d(LOG_TAG, requestDetails.toString());
                        setTaskNumber(jobId, taskId, templateTaskId, oldNumber);
                        if (callback!=null) callback.onFailure(requestDetails.toString());
                    }
                });
    }

    /**
     * Writes only to a task of the number type; matching and broadcast follow setTaskText.
     */
    private void setTaskNumber(int jobId, int taskId, int templateTaskId, double jobTaskNumber) {
        synchronized (jobs) {
            for (BWJob j : jobs) {
                if (j.getId() == jobId) {
                    for (BWJobTask t : j.getTasks()) {
                        if (t.getId() == taskId && t.getJobTemplateTaskId() == templateTaskId) {
                            if (t.getJobTaskType() == JobTask.JobTaskType._number_) {
                                ((BWJobTaskNumber) t).setCurrentValue(jobTaskNumber);
                                Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATE");
                                intent.putExtra("JOB_UPDATE_ID", jobId);
                                context.sendBroadcast(intent);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same request and write-back pattern as updateTaskText, with a boolean value.
     */
    public void updateTaskBoolean(final int jobId, final int taskId, final int templateTaskId,
                                  boolean oldBool, final boolean newBool, final TaskCallback callback) {
        FleetManager.UpdateJobTaskBool(jobId, templateTaskId, newBool,
                new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        Log.d(LOG_TAG, "UpdateJobTask OK: to '"+newBool+"'");
                        setTaskBoolean(jobId, taskId, templateTaskId, newBool);
                        if (callback!=null) callback.onSuccess();
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        Object requestDetails = "UpdateJobTask KO: to '"+newBool+"'";
                        Log.d(LOG_TAG, requestDetails.toString());
                        setTaskBoolean(jobId, taskId, templateTaskId, oldBool);
                        if (callback!=null) callback.onFailure(requestDetails.toString());
                    }
                });
    }

    /**
     * Writes only to a task of the boolean type; matching and broadcast follow setTaskText.
     */
    private void setTaskBoolean(int jobId, int taskId, int templateTaskId, boolean jobTaskBool) {
        synchronized (jobs) {
            for (BWJob j : jobs) {
                if (j.getId() == jobId) {
                    for (BWJobTask t : j.getTasks()) {
                        if (t.getId() == taskId && t.getJobTemplateTaskId() == templateTaskId) {
                            if (t.getJobTaskType() == JobTask.JobTaskType._boolean_) {
                                ((BWJobTaskBoolean) t).setCurrentValue(jobTaskBool);
                                Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATE");
                                intent.putExtra("JOB_UPDATE_ID", jobId);
                                context.sendBroadcast(intent);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------
    // Job Comment Actions
    //-----------------------------------------------------------------------------------

    public void postJobComment(int jobId, final String comment, final CommentCallback callback) {
        // The job cache is not changed; on success the caller gets a comment built locally rather
        // than one read back from the server.
        FleetManager.PostJobComment(jobId, comment, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Log.d(LOG_TAG, "PostJobComment OK");
                // The author is the localized "Me" string and the time is the device clock when
                // the success arrives, not the server time.
                BWComment bwComment = new BWComment(context.getString(R.string.Me),
                        Calendar.getInstance().getTimeInMillis(), comment);
                if (callback!=null) callback.onComment(bwComment);
            }
            @Override
            public void OnFail(int status, String errorMessage) {
                Log.d(LOG_TAG, "PostJobComment KO");
                if (callback!=null) callback.onError("PostJobComment KO");
            }
        });
    }

    /**
     * Fetches only the first 100 comments and delivers them only if the job is in the cache.
     */
    public void loadJobComments(final int jobId, final int userId, final CommentsCallback callback) {
        FleetManager.GetJobComments(jobId, 1, 100,
                new PaginatedQueryHandler() {
                    @Override
                    public void Result(int currentPage, int totalPages, int totalCount, Object info) {
                        onCommentsResult(currentPage, totalPages, totalCount, (ArrayList<Comment>)info);
                    }
                    public void onCommentsResult(int currentPage, int totalPages, int totalCount, ArrayList<Comment> comments) {
                        Log.d(LOG_TAG, "GetJobComments OK: "+currentPage+"/"+totalPages+" ("+totalCount+") ");
                        boolean found = false;
                        // The callback runs while the jobs lock is held, so it should not block
                        // for long.
                        synchronized (jobs) {
                            for (BWJob j: jobs) {
                                if (j.getId() == jobId) {
                                    found = true;
                                    ArrayList<BWComment> bwComments = new ArrayList<>();
                                    // userId is given to each BWComment, together with the
                                    // context, when it is built.
                                    for (Comment c: comments) bwComments.add(new BWComment(context, c, userId));
                                    if (callback!=null) callback.onComments(bwComments);
                                    break;
                                }
                            }
                        }
                        // Reached when the cache holds no such job, for example after reset
                        // cleared it while the request was pending.
                        if (!found) {
                            if (callback != null) callback.onError("GetJobComments KO: job not found");
                        }
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        Log.d(LOG_TAG, "GetJobComments KO: "+String.valueOf(21)+"/"+status);
                        if (callback!=null) callback.onError(String.valueOf(21)+"/"+status);
                    }
                });
    }

    //-----------------------------------------------------------------------------------
    // Identity Comment Actions
    //-----------------------------------------------------------------------------------

    public void postIdentityComment(int jobId, int taskId, final String comment,
                                    final CommentCallback callback) {
        // Same pattern as postJobComment, sent for one task of the job.
        FleetManager.PostIdentityComment(jobId, taskId, comment, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Log.d(LOG_TAG, "PostIdentityComment OK");
                BWComment bwComment = new BWComment(context.getString(R.string.Me),
                        Calendar.getInstance().getTimeInMillis(), comment);
                if (callback!=null) callback.onComment(bwComment);
            }
            @Override
            public void OnFail(int status, String errorMessage) {
                Log.d(LOG_TAG, "PostIdentityComment KO");
                if (callback!=null) callback.onError("PostIdentityComment KO");
            }
        });
    }

    public void loadIdentityComments(int jobId, final int userId,
                                     final CommentsCallback callback) {
        // Unlike loadJobComments, delivers results without checking the job cache; also limited to
        // page 1 of 100.
        FleetManager.GetIdentityComments(jobId, userId, 1, 100,
                new PaginatedQueryHandler() {
                    @Override
                    public void Result(int currentPage, int totalPages, int totalCount, Object info) {
                        onCommentsResult(currentPage, totalPages, totalCount, (ArrayList<Comment>)info);
                    }
                    public void onCommentsResult(int currentPage, int totalPages, int totalCount, ArrayList<Comment> comments) {
                        Log.d(LOG_TAG, "GetIdentityComments OK: "+currentPage+"/"+totalPages+" ("+totalCount+") ");
                        ArrayList<BWComment> bwComments = new ArrayList<>();
                        for (Comment c: comments) bwComments.add(new BWComment(context, c, userId));
                        if (callback!=null) callback.onComments(bwComments);
                    }
                    @Override
                    public void OnFail(int status, String errorMessage) {
                        Log.d(LOG_TAG, "GetIdentityComments KO: "+String.valueOf(21)+"/"+status);
                        if (callback!=null) callback.onError(String.valueOf(21)+"/"+status);
                    }
                });
    }

    //-----------------------------------------------------------------------------------
    // Comment
    //-----------------------------------------------------------------------------------

    public interface CommentCallback {
        /**
         * Result of posting a single comment.
         */
        void onComment(BWComment comment);
        void onError(String errorMessage);
    }

    /**
     * Result of loading a page of comments.
     */
    public interface CommentsCallback {
        void onComments(List<BWComment> comments);
        void onError(String errorMessage);
    }
}
