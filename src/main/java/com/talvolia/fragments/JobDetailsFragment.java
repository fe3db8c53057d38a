/*
 * Shows one job in three sections (detail rows, task rows and comments), and only one section is
 * open at a time. Once the view is ready it loads the job by the id in its arguments, links the
 * three header fragments so that selecting one deselects the others, then fills the lists with
 * child fragments and listens for job-update broadcasts. An update reloads the job and pushes
 * fresh values into the task fragments, found again by the tags that taskKey gave them when they
 * were added. Taps on detail rows come back through onItemClicked, whose click id indexes
 * JobInfoItem.
 */
package com.talvolia.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;
import com.talvolia.parcel.HumanIdentityParcelable;
import com.talvolia.parcel.VehicleIdentityParcelable;
import com.talvolia.service.JobService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.List;

/**
 * Acts as the click listener for its JobInfoTextFragment rows; each row reports back the
 * JobInfoItem ordinal it was created with.
 */
public class JobDetailsFragment extends BaseFragment implements JobInfoTextFragment.ClickListener {

    /**
     * Stays null until onFragmentViewReady loads it, and stays null if the arguments are missing
     * or the service finds nothing. While it is null, no rows are added, the receiver is not
     * registered and clicks are ignored. onJobUpdated replaces it.
     */
    private BWJob job = null;

    /**
     * Lets unregisterJobUpdateReceiver skip the unregister call when registration never happened
     * or was already undone, because Android's unregisterReceiver throws for a receiver that is
     * not registered.
     */
    private boolean jobUpdateReceiverRegistered = false;

    /**
     * Puts the id under "KeyJobId", the key onFragmentViewReady reads back, so the job can be
     * looked up again after the fragment is recreated from its arguments.
     */
    public static JobDetailsFragment newInstance(int jobId) {
        JobDetailsFragment fragment = new JobDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("KeyJobId", jobId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        Resources resources = getResources();
        final FragmentManager fragmentManager = getChildFragmentManager();
        JobService jobService = getJobService();
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives -1, and that value is passed to getJob unchanged.
            int id = args.getInt("KeyJobId", -1);
            job = jobService.getJob(id);
        }
        final LinearLayout detailsListView = (LinearLayout) view.findViewById(R.id.details_list_view);
        final LinearLayout tasksListView = (LinearLayout) view.findViewById(R.id.tasks_list_view);
        // The layout must declare the comments fragment, because its view is read at once and the
        // header listeners below show and hide it directly.
        final View commentsView = fragmentManager.findFragmentById(R.id.comments_fragment).getView();

        // Picks the section that opens first: a job with tasks opens on Tasks and any other job
        // opens on Details, while Comments always starts closed. For example, a job with 3 tasks
        // selects tasksHeader and leaves detailsHeader unselected.
        final boolean hasTasks = job != null && !job.getTasks().isEmpty();
        final SelectableHeaderFragment detailsHeader = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.details_header_fragment);
        final SelectableHeaderFragment tasksHeader = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.tasks_header_fragment);
        final SelectableHeaderFragment commentsHeader = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.comments_header_fragment);

        // Each listener shows or hides its own list. On selection it also deselects the other two
        // headers, which keeps the three sections mutually exclusive.
        detailsHeader.update(resources.getString(R.string.Details), !hasTasks, new SelectableHeaderFragment.SelectionListener(){
            @Override
            public void onSelectionChanged(int id, boolean selected) {
                detailsListView.setVisibility(selected ? View.VISIBLE : View.GONE);
                if (selected) {
                    tasksHeader.setSelected(false);
                    commentsHeader.setSelected(false);
                }
            }
        });

        tasksHeader.update(resources.getString(R.string.Tasks), hasTasks, new SelectableHeaderFragment.SelectionListener(){
            @Override
            public void onSelectionChanged(int id, boolean selected) {
                tasksListView.setVisibility(selected ? View.VISIBLE : View.GONE);
                if (selected) {
                    detailsHeader.setSelected(false);
                    commentsHeader.setSelected(false);
                }
            }
        });

        // When selected, it scrolls the comments to their newest entry before showing them. When
        // deselected, it hides the keyboard so that it does not stay open over the other sections.
        // That step casts the host to BaseFragmentActivity, so the fragment must be hosted by one.
        commentsHeader.update(resources.getString(R.string.Comments), false, new SelectableHeaderFragment.SelectionListener(){
            @Override
            public void onSelectionChanged(int id, boolean selected) {
                CommentsFragment commentsFragment = (CommentsFragment) fragmentManager.findFragmentById(R.id.comments_fragment);
                if (selected) {
                    commentsFragment.scrollToBottom();
                    detailsHeader.setSelected(false);
                    tasksHeader.setSelected(false);
                    commentsView.setVisibility(View.VISIBLE);
                } else {
                    BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                    activity.hideKeyboard();
                    commentsView.setVisibility(View.GONE);
                }
            }
        });

        // Rows are added only for a loaded job while a context is attached. Registration sits
        // inside the same guard, so a fragment without a job never receives updates.
        Context context = getContext();
        if (job != null && context != null) {
            addDetailRows(context, resources, fragmentManager, view);
            addTaskRows(context, resources, fragmentManager, view);
            addCommentRows(context, resources, fragmentManager, view);
            registerJobUpdateReceiver();
        }
    }

    /**
     * Builds the whole details list in a single transaction, with a 1dip divider between rows. The
     * client row appears only for external jobs. The person, vehicle and location rows carry their
     * JobInfoItem ordinal and true; the time rows carry none and false.
     */
    private void addDetailRows(Context context, Resources resources, FragmentManager fragmentManager, View view) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (job.isExternal()) {
            fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
            fragmentTransaction.add(R.id.details_list_view,
                    JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_client),
                            job.getCustomerNameString(context),
                            JobInfoItem.client.ordinal(), true));
        }
        fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        fragmentTransaction.add(R.id.details_list_view,
                JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_reporter),
                        job.getCreatorNameString(context),
                        JobInfoItem.reporter.ordinal(), true));
        fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        fragmentTransaction.add(R.id.details_list_view,
                JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_dispatcher),
                        job.getDispatcherNameString(context),
                        JobInfoItem.dispatcher.ordinal(), true));
        fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        fragmentTransaction.add(R.id.details_list_view,
                JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_vehicle),
                        job.getEntityNameString(context),
                        JobInfoItem.vehicle.ordinal(), true));
        // Closes the vehicle row. Each later branch adds its own trailing divider, so the list
        // ends with exactly one. For example, a job that is not external or offsite but is
        // schedulable gets: divider, reporter, divider, dispatcher, divider, vehicle, divider,
        // start, divider, end, divider.
        fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));

        String address = job.getFulfillmentAddress();
        // isEmpty is called on the address directly, so getFulfillmentAddress must return a
        // non-null string. An empty address leaves out the location row and its divider.
        if (job.isOffsite() && !address.isEmpty()) {
            fragmentTransaction.add(R.id.details_list_view,
                    JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_location),
                            address, JobInfoItem.location.ordinal(), true));
            fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        }
        if (job.isSchedulable()) {
            fragmentTransaction.add(R.id.details_list_view,
                    JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_start_time),
                            job.getStartDateString(context),
                            JobInfoItem.none.ordinal(), false));
            fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
            fragmentTransaction.add(R.id.details_list_view,
                    JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_end_time),
                            job.getEndDateString(context),
                            JobInfoItem.none.ordinal(), false));
            fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        } else {
            fragmentTransaction.add(R.id.details_list_view,
                    JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_due_date),
                            job.getDueDateString(context),
                            JobInfoItem.none.ordinal(), false));
            fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
            fragmentTransaction.add(R.id.details_list_view,
                    JobInfoTextFragment.newInstance(resources.getString(R.string.job_info_estimate),
                            resources.getString(R.string.job_info_x_min, job.getTimeEstimateMinutes()),
                            JobInfoItem.none.ordinal(), false));
            fragmentTransaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        }
        fragmentManager.executePendingTransactions();
        fragmentTransaction.commit();
    }

    /**
     * With no tasks, the whole tasks container is hidden and nothing is added. Otherwise it builds
     * one JobTaskTextFragment per task, casting to the concrete subtype to read its typed current
     * value. Text-enum tasks also pass their allowed values.
     */
    private void addTaskRows(Context context, Resources resources, FragmentManager fragmentManager, View view) {
        List<BWJobTask> tasks = job.getTasks();
        if (tasks.isEmpty()) {
            view.findViewById(R.id.tasks_linear_layout).setVisibility(View.GONE);
            return;
        }
        int jobId = job.getId();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (BWJobTask item : tasks) {
            JobTaskTextFragment fragment = null;
            switch (item.getJobTaskType()) {
                case _boolean_: {
                    BWJobTaskBoolean task = (BWJobTaskBoolean) item;
                    fragment = JobTaskTextFragment.newInstance(jobId, task.getId(), task.getJobTemplateTaskId(), task.getJobTaskType(), task.getTitle(), task.getDescription(), task.getCurrentValue());
                    break;
                }
                case _date_: {
                    BWJobTaskDate task = (BWJobTaskDate) item;
                    fragment = JobTaskTextFragment.newInstance(jobId, task.getId(), task.getJobTemplateTaskId(), task.getJobTaskType(), task.getTitle(), task.getDescription(), task.getCurrentValue());
                    break;
                }
                case _text_enum_: {
                    BWJobTaskTextEnum task = (BWJobTaskTextEnum) item;
                    fragment = JobTaskTextFragment.newInstance(jobId, task.getId(), task.getJobTemplateTaskId(), task.getJobTaskType(), task.getTitle(), task.getDescription(), task.getCurrentValue(), task.getValues());
                    break;
                }
                case _number_: {
                    BWJobTaskNumber task = (BWJobTaskNumber) item;
                    fragment = JobTaskTextFragment.newInstance(jobId, task.getId(), task.getJobTemplateTaskId(), task.getJobTaskType(), task.getTitle(), task.getDescription(), task.getCurrentValue());
                    break;
                }
                case _text_: {
                    BWJobTaskText task = (BWJobTaskText) item;
                    fragment = JobTaskTextFragment.newInstance(jobId, task.getId(), task.getJobTemplateTaskId(), task.getJobTaskType(), task.getTitle(), task.getDescription(), task.getCurrentValue());
                    break;
                }
            }
            // A task type with no case here leaves fragment null, and that task gets neither a row
            // nor a divider.
            if (fragment != null) {
                fragmentTransaction.add(R.id.tasks_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
                // The tag is what onJobUpdated later uses with findFragmentByTag to reach this
                // row.
                fragmentTransaction.add(R.id.tasks_list_view, fragment, taskKey(item));
            }
        }
        // The closing divider is added even when no task type matched, so the list may then hold
        // only this divider.
        fragmentTransaction.add(R.id.tasks_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip));
        // Commits first and then executes, so the tagged task fragments are attached and findable
        // by tag before this method returns.
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    private void addCommentRows(Context context, Resources resources, FragmentManager fragmentManager, View view) {
        // Points the comments fragment at this job's id and organisation, using the job-comment
        // type.
        CommentsFragment commentsFragment = (CommentsFragment) fragmentManager.findFragmentById(R.id.comments_fragment);
        commentsFragment.setTarget(job.getId(), job.getOrgId(), CommentsFragment.CommentType.eJobComment);
    }

    /**
     * Builds the tag from the type's string form, an underscore and the template task id; a type
     * whose string is T with template id 12 gives "T_12". Two tasks with the same type and
     * template id would share one tag, so only one of their fragments could be found.
     */
    String taskKey(BWJobTask task) {
        return task.getJobTaskType() + "_" + task.getJobTemplateTaskId();
    }

    @Override
    public void onDestroy() {
        // Unregistering here, before the superclass runs, means the receiver is released while
        // getActivity can still return the host.
        Log.d("JobDetailsFragment", "onDestroy");
        unregisterJobUpdateReceiver();
        super.onDestroy();
    }

    /**
     * Registers on the host activity rather than on the fragment. The flag is set only when an
     * activity exists, so a detached fragment records no registration.
     */
    private void registerJobUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvolia.broadcast.JOB_UPDATE");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(jobUpdateReceiver, filter);
            jobUpdateReceiverRegistered = true;
        }
    }

    private void unregisterJobUpdateReceiver() {
        FragmentActivity activity = getActivity();
        if (activity != null && jobUpdateReceiverRegistered) {
            activity.unregisterReceiver(jobUpdateReceiver);
            jobUpdateReceiverRegistered = false;
        }
    }

    /**
     * Ignores broadcasts that have no intent or no action. A missing id extra becomes -1, and
     * onJobUpdated then discards it because it matches no loaded job.
     */
    private BroadcastReceiver jobUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "com.talvolia.broadcast.JOB_UPDATE": {
                    int id = intent.getIntExtra("JOB_UPDATE_ID", -1);
                    Log.d("JobDetailsFragment", "JOB_UPDATE for Id:" + id);
                    onJobUpdated(id);
                    break;
                }
            }
        }
    };

    /**
     * Discards the update when detached, when no job or service is available, or when the id
     * belongs to another job. For example, with job 42 shown, an update for 7 returns early while
     * an update for 42 reloads the job. If the reload yields null, the field becomes null and
     * later clicks are ignored.
     */
    private void onJobUpdated(int updateId) {
        Context context = getContext();
        JobService jobService = getJobService();
        int id = job != null ? job.getId() : -1;
        if (context == null || jobService == null || job == null || updateId != id) return;
        job = jobService.getJob(id);
        if (job == null) return;

        // Fragment lookups and view changes happen through runOnUi, because the broadcast could
        // arrive off the UI thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Walks the reloaded task list. Tasks that had no row when the list was built find
                // no fragment and are skipped, so no new rows appear here.
                for (BWJobTask task : job.getTasks()) {
                    JobTaskTextFragment taskFragment = (JobTaskTextFragment) getChildFragmentManager().findFragmentByTag(taskKey(task));
                    if (taskFragment == null) continue;
                    switch (task.getJobTaskType()) {
                        case _boolean_: {
                            taskFragment.setBooleanValue(((BWJobTaskBoolean) task).getCurrentValue());
                            break;
                        }
                        case _date_: {
                            taskFragment.setDateValue(((BWJobTaskDate) task).getCurrentValue());
                            break;
                        }
                        case _text_enum_: {
                            taskFragment.setValue(((BWJobTaskTextEnum) task).getCurrentValue());
                            break;
                        }
                        case _number_: {
                            taskFragment.setNumberValue(((BWJobTaskNumber) task).getCurrentValue());
                            break;
                        }
                        case _text_: {
                            taskFragment.setValueString(((BWJobTaskText) task).getCurrentValue());
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The click id is used as an index into JobInfoItem.values(), so it must be a valid ordinal.
     * Person rows open IdentityHumanActivity with a title, the identity and the org id. The
     * vehicle row opens IdentityVehicleActivity without a title. The location row starts the maps
     * app directly, and none leaves intent null, so nothing opens.
     */
    @Override
    public void onItemClicked(int clickId) {
        Log.d("JobDetailsFragment", "clickId" + clickId);
        if (job == null) return;
        JobInfoItem infoItem = JobInfoItem.values()[clickId];
        Intent intent = null;
        switch (infoItem) {
            case client: {
                intent = new Intent(getContext(), IdentityHumanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KeyTitle", getResources().getString(R.string.job_info_client));
                bundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcelable(job.getCustomerIdentity()));
                bundle.putInt("KeyOrgId", job.getOrgId());
                intent.putExtras(bundle);
                break;
            }
            case reporter: {
                intent = new Intent(getContext(), IdentityHumanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KeyTitle", getResources().getString(R.string.job_info_reporter));
                bundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcelable(job.getCreatorIdentity()));
                bundle.putInt("KeyOrgId", job.getOrgId());
                intent.putExtras(bundle);
                break;
            }
            case dispatcher: {
                intent = new Intent(getContext(), IdentityHumanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KeyTitle", getResources().getString(R.string.job_info_dispatcher));
                bundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcelable(job.getDispatcherIdentity()));
                bundle.putInt("KeyOrgId", job.getOrgId());
                intent.putExtras(bundle);
                break;
            }
            case vehicle: {
                intent = new Intent(getContext(), IdentityVehicleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcelable(job.getEntityIdentity()));
                bundle.putInt("KeyOrgId", job.getOrgId());
                intent.putExtras(bundle);
                break;
            }
            case location: {
                try {
                    // Builds a geo URI that searches for the address, with the address
                    // percent-encoded by Uri.encode. For example, "1 Main St" becomes
                    // geo:0,0?q=1%20Main%20St.
                    String geoUri = "geo:0,0?q=" + Uri.encode(job.getFulfillmentAddress());
                    Uri location = Uri.parse(geoUri);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    // The intent is bound to the Google Maps package. If that app is missing,
                    // startActivity throws, the catch below swallows it, and the tap does nothing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception ignored) {}
                break;
            }
        }
        if (intent != null) {
            startActivity(intent);
            // The slide animation applies only to the identity screens, since the location case
            // starts its own activity and leaves intent null.
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain the list views and the header and comments fragments that
        // onFragmentViewReady looks up by id.
        return R.layout.fragment_job_group_info_items;
    }

    // Tappable detail rows; the ordinal is passed to each row as its click id.
    private enum JobInfoItem {
        /**
         * Ordinal 0 goes to the time rows, and clicking one of them falls through the switch with
         * no action. The constant order defines the click ids stored in rows, so
         * JobInfoTextFragment.newInstance and onItemClicked must both use this enum.
         */
        none,
        client,
        reporter,
        dispatcher,
        vehicle,
        location,
    }

}
