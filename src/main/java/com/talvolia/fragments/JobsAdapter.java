/*
 * Renders each job as a list row and turns gestures on that row into job progress changes and
 * navigation. getView inflates a row only once; setupViewHolder caches its views in a ViewHolder
 * stored as the view's tag and wires the listeners, and bindJob refills the cached views from the
 * current job on every call. Swiping the front layout (when enabled) and picking from the progress
 * popup both go through updateProgress. updateProgress changes the job locally, refreshes the
 * row's progress texts and then reports the change to the JobService. The label area shows three
 * labels plus a "+N" button that, for three seconds, swaps the bottom layout for up to eight more
 * labels.
 */
package com.talvolia.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.common2.TintHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWJob;
import com.talvolia.parcel.HumanIdentityParcelable;
import com.talvolia.parcel.VehicleIdentityParcelable;
import com.talvolia.service.JobService;
import com.mivaren.context.Job;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

public class JobsAdapter extends ArrayAdapter<BWJob> {

    /**
     * Supplies resources, fonts, navigation, the JobService and error toasts; the ArrayAdapter
     * superclass only receives its application context.
     */
    private BaseFragmentActivity jobsActivity;
    /**
     * Fixed at construction; when false the swipe listener is never attached, so neither swipes
     * nor its content-tap navigation reach the row's front layout.
     */
    private boolean swipeEnabled;

    /**
     * Per-row cache of looked-up views, kept as the row's tag; jobId is the id of the job last
     * bound by bindJob and lets delayed work tell whether the row now shows another job.
     */
    private class ViewHolder {
        SwipeAnchorTouchListener swipeListener;
        int jobId;

        TextView leftOptionText;
        TextView rightOptionText;
        LinearLayout frontLayout;
        LinearLayout progressLayout;
        TextView progressText;
        TextView titleText;
        TextView jobIdText;
        TextView customerText;
        TextView dateText;
        TextView vehicleText;
        LinearLayout firstLabelsLayout;
        TextView moreLabelText;
        LinearLayout otherLabelsLayout;
        LinearLayout bottomLayout;
        /**
         * Filled in layout order by setupViewHolder with three first-row and eight expanded label
         * views; these sizes set how many labels each area can show.
         */
        List<TextView> firstLabelViews = new ArrayList<>();
        List<TextView> otherLabelViews = new ArrayList<>();
        ImageView priorityImage;
    }

    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates fragment_job itself and
     * never relies on the superclass layout.
     */
    JobsAdapter(BaseFragmentActivity jobsActivity, ArrayList<BWJob> jobs, boolean swipeEnabled) {
        super(jobsActivity.getApplicationContext(), 0, jobs);

        this.jobsActivity = jobsActivity;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BWJob job = getItem(position);

        // Only a fresh row is set up; a recycled convertView already carries its ViewHolder tag
        // and listeners and is just rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_job, parent, false);
            // The listeners created in setupViewHolder close over this job, the item at this
            // position when the row was inflated; bindJob refreshes holder fields and texts but
            // leaves those listeners in place.
            setupViewHolder(convertView, job);
        }
        // A null item leaves the row with whatever content it already had.
        if (job != null) {
            bindJob(convertView, job);
        }
        return convertView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViewHolder(View view, final BWJob job) {
        final Resources resources = jobsActivity.getResources();
        final ViewHolder holder = new ViewHolder();
        // The tag is set before any wiring so bindJob can always read the holder back from the
        // view.
        view.setTag(holder);

        final Typeface lato = TypefaceCache.getTypeface(jobsActivity, "fonts/Lato-Regular.ttf");
        final Typeface latoBold = TypefaceCache.getTypeface(jobsActivity, "fonts/Lato-Bold.ttf");

        holder.leftOptionText = (TextView) view.findViewById(R.id.left_option_text_view);
        holder.leftOptionText.setTypeface(latoBold);
        holder.rightOptionText = (TextView) view.findViewById(R.id.right_option_text_view);
        holder.rightOptionText.setTypeface(latoBold);

        holder.frontLayout = (LinearLayout) view.findViewById(R.id.job_front_layout);
        // Built for every row, but attached to frontLayout only when swipeEnabled is true.
        holder.swipeListener = new SwipeAnchorTouchListener(jobsActivity, false, false) {

            // Highlights the left option text, which setProgressTexts fills with the next-progress
            // label, while a right-to-left drag is past its threshold, and turns it back to black
            // when the drag falls back.
            @Override
            public void onRightThresholdChanged(boolean isThresholdReached) {
                Log.d("JobsAdapter", "willTriggerSwipeRightToLeftIfReleased: " + holder.titleText.getText());
                holder.leftOptionText.setTextColor(resources.getColor(isThresholdReached ? R.color.accent1 : R.color.black));
            }

            // Mirror of the method above for the right option text, which holds the
            // previous-progress label.
            @Override
            public void onLeftThresholdChanged(boolean isThresholdReached) {
                Log.d("JobsAdapter", "willTriggerSwipeLeftToRightIfReleased: " + holder.titleText.getText());
                holder.rightOptionText.setTextColor(resources.getColor(isThresholdReached ? R.color.accent1 : R.color.black));
            }

            // On anchoring after a right-to-left swipe, moves the job to its next progress and
            // always returns true.
            @Override
            public boolean canAnchorRight() {
                Log.d("JobsAdapter", "onSwipeRightToLeft: " + holder.titleText.getText());
                updateProgress(holder, job, job.getNextProgress());
                return true;
            }

            // Same toward the previous progress; updateProgress does nothing when the returned
            // value equals the current progress.
            @Override
            public boolean canAnchorLeft() {
                Log.d("JobsAdapter", "onSwipeLeftToRight: " + holder.titleText.getText());
                updateProgress(holder, job, job.getPreviousProgress());
                return true;
            }

            // A tap on the content opens the job's detail screen; the job id travels under the
            // extra key "KeyOrgId".
            @Override
            public void onContentTapped() {
                Log.d("JobsAdapter", "onClick: " + holder.titleText.getText());

                // open job details
                Intent jobDetailIntent = new Intent(jobsActivity, JobDetailActivity.class);
                Bundle jobDetailArgs = new Bundle();
                jobDetailArgs.putInt("KeyOrgId", job.getId());
                jobDetailIntent.putExtras(jobDetailArgs);
                jobsActivity.startActivity(jobDetailIntent);
                // Each navigation in this adapter uses this slide pair, and it has to come right
                // after startActivity to apply to that launch.
                jobsActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        };
        if (swipeEnabled) holder.frontLayout.setOnTouchListener(holder.swipeListener);

        holder.progressText = (TextView) view.findViewById(R.id.progress_text_view);
        holder.progressText.setTypeface(latoBold);
        holder.progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        // The progress badge offers all four progress values directly, while swiping steps only
        // one value at a time.
        holder.progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the title text rather than to the tapped badge.
                PopupMenu popup = new PopupMenu(jobsActivity, holder.titleText);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_backlog:
                                updateProgress(holder, job, Job.Progress.backlog);
                                return true;
                            case R.id.item_progressing:
                                updateProgress(holder, job, Job.Progress.progressing);
                                return true;
                            case R.id.item_ready:
                                updateProgress(holder, job, Job.Progress.ready);
                                return true;
                            case R.id.item_done:
                                updateProgress(holder, job, Job.Progress.done);
                                return true;
                            // Any other item is still consumed by returning true.
                            default:
                                return true;
                        }
                    }
                });
                popup.inflate(R.menu.menu_job_progress);
                popup.show();
            }
        });

        holder.jobIdText = (TextView) view.findViewById(R.id.jobid_text_view);
        holder.jobIdText.setTypeface(lato);
        holder.titleText = (TextView) view.findViewById(R.id.title_text_view);
        holder.titleText.setTypeface(latoBold);

        // Label views are collected in layout order; index i maps to label i in setFirstLabels and
        // to label i + 3 in setOtherLabels.
        holder.firstLabelsLayout = (LinearLayout) view.findViewById(R.id.first_labels_linear_layout);
        TextView firstLabel0 = (TextView) view.findViewById(R.id.first_label_0_text_view);
        firstLabel0.setTypeface(lato);
        holder.firstLabelViews.add(firstLabel0);
        TextView firstLabel1 = (TextView) view.findViewById(R.id.first_label_1_text_view);
        firstLabel1.setTypeface(lato);
        holder.firstLabelViews.add(firstLabel1);
        TextView firstLabel2 = (TextView) view.findViewById(R.id.first_label_2_text_view);
        firstLabel2.setTypeface(lato);
        holder.firstLabelViews.add(firstLabel2);
        holder.moreLabelText = (TextView) view.findViewById(R.id.first_label_more_text_view);
        holder.moreLabelText.setTypeface(lato);
        holder.otherLabelsLayout = (LinearLayout) view.findViewById(R.id.other_labels_linear_layout);
        TextView otherLabel0 = (TextView) view.findViewById(R.id.other_label_0_text_view);
        otherLabel0.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel0);
        TextView otherLabel1 = (TextView) view.findViewById(R.id.other_label_1_text_view);
        otherLabel1.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel1);
        TextView otherLabel2 = (TextView) view.findViewById(R.id.other_label_2_text_view);
        otherLabel2.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel2);
        TextView otherLabel3 = (TextView) view.findViewById(R.id.other_label_3_text_view);
        otherLabel3.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel3);
        TextView otherLabel4 = (TextView) view.findViewById(R.id.other_label_4_text_view);
        otherLabel4.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel4);
        TextView otherLabel5 = (TextView) view.findViewById(R.id.other_label_5_text_view);
        otherLabel5.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel5);
        TextView otherLabel6 = (TextView) view.findViewById(R.id.other_label_6_text_view);
        otherLabel6.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel6);
        TextView otherLabel7 = (TextView) view.findViewById(R.id.other_label_7_text_view);
        otherLabel7.setTypeface(lato);
        holder.otherLabelViews.add(otherLabel7);
        holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_linear_layout);
        // Expands the extra labels for three seconds. The timer remembers holder.jobId at tap time
        // and skips the collapse if bindJob has since bound the row to another job, because that
        // bind already collapsed the labels itself.
        holder.moreLabelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (job == null) return;

                setLabelsExpanded(holder, job, true);

                final int tappedJobId = holder.jobId;
                // Posted on the main looper so the collapse touches the views on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // E.g. a tap on job 12, then the row is rebound to job 40 within 3000 ms:
                        // holder.jobId is 40, so the callback returns without touching the row.
                        if (holder.jobId != tappedJobId) return;
                        setLabelsExpanded(holder, job, false);
                    }
                }, 3000);
            }
        });

        holder.customerText = (TextView) view.findViewById(R.id.customer_text_view);
        holder.customerText.setTypeface(lato);
        // A customer tap opens the contact screen with a title, the customer identity parcel and
        // the job's org id.
        holder.customerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open contact
                Intent clientIntent = new Intent(getContext(), IdentityHumanActivity.class);
                Bundle clientArgs = new Bundle();
                clientArgs.putString("KeyTitle", resources.getString(R.string.job_info_client));
                clientArgs.putParcelable("KeyHumanIdentity", new HumanIdentityParcelable(job.getCustomerIdentity()));
                clientArgs.putInt("KeyOrgId", job.getOrgId());

                clientIntent.putExtras(clientArgs);
                jobsActivity.startActivity(clientIntent);
                jobsActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });

        holder.dateText = (TextView) view.findViewById(R.id.date_text_view);
        holder.dateText.setTypeface(lato);
        holder.vehicleText = (TextView) view.findViewById(R.id.vehicle_id_text_view);
        holder.vehicleText.setTypeface(lato);
        // A vehicle tap works the same way with the entity identity and the org id, but sends no
        // title extra.
        holder.vehicleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open vehicle
                Intent vehicleIntent = new Intent(getContext(), IdentityVehicleActivity.class);
                Bundle vehicleArgs = new Bundle();
                vehicleArgs.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcelable(job.getEntityIdentity()));
                vehicleArgs.putInt("KeyOrgId", job.getOrgId());

                vehicleIntent.putExtras(vehicleArgs);
                jobsActivity.startActivity(vehicleIntent);
                jobsActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });

        holder.priorityImage = (ImageView) view.findViewById(R.id.priority_image_view);
    }

    /**
     * Refreshes every shown value of a row from the job on each getView, including recycled rows,
     * so each view touched under a condition is set on both of its branches.
     */
    private void bindJob(View view, BWJob job) {
        final Resources resources = jobsActivity.getResources();
        ViewHolder holder = (ViewHolder) view.getTag();
        // Updated first, so a pending label-collapse timer from the previous job sees a different
        // id and does nothing.
        holder.jobId = job.getId();

        // The reused swipe listener is reset before the new content is shown.
        holder.swipeListener.reset();

        setProgressTexts(holder, job);

        holder.titleText.setText(job.getTitle());
        holder.jobIdText.setText(job.getJobIdString(jobsActivity));
        setFirstLabels(holder, job);
        setMoreLabelButton(holder, job);
        // Every bind starts collapsed, closing any expansion left over from a previous job.
        setLabelsExpanded(holder, job, false);

        // The customer line is shown only for external jobs; GONE removes its space otherwise.
        if (job.isExternal()) {
            holder.customerText.setVisibility(View.VISIBLE);
            holder.customerText.setText(resources.getString(R.string.job_info_client) + ": " + job.getCustomerNameString(jobsActivity));
        } else {
            holder.customerText.setVisibility(View.GONE);
        }

        // Schedulable jobs show a start and end range; the others show the due date followed by
        // the time estimate, formatted through job_info_x_min with the minutes value.
        if (job.isSchedulable()) {
            holder.dateText.setText(job.getStartDateString(jobsActivity) + " - " + job.getEndDateString(jobsActivity));
        } else {
            holder.dateText.setText(resources.getString(R.string.job_info_due_date) + ": " + job.getDueDateString(jobsActivity)
                    + " (" + resources.getString(R.string.job_info_x_min, job.getTimeEstimateMinutes()) + ")");
        }
        holder.vehicleText.setText(resources.getString(R.string.job_info_vehicle) + ": " + job.getEntityNameString(jobsActivity));
        setPriorityIcon(holder.priorityImage, job.getPriority());
    }

    /**
     * Fills the three first-row slots with labels 0 to 2, each tinted with its label color; unused
     * slots become INVISIBLE so they keep their space. E.g. 2 labels: slots 0 and 1 are shown and
     * slot 2 is invisible.
     */
    private void setFirstLabels(ViewHolder holder, BWJob job) {
        Resources resources = jobsActivity.getResources();

        int totalLabelCount = job.getLabels().size();
        for (int i = 0; i < holder.firstLabelViews.size(); i++) {
            TextView labelView = holder.firstLabelViews.get(i);
            if (totalLabelCount > i) {
                BWJob.Label label = job.getLabels().get(i);
                labelView.setText(label.getText());
                Drawable labelBackground = TintHelper.tintDrawable(resources.getDrawable(R.drawable.rounded_background_no_stroke_gray), label.getColor());
                labelView.setBackground(labelBackground);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows "+N", where N is the number of labels beyond the three first-row slots. E.g. 5 labels
     * give moreCount 5 - 3 = 2 and the text "+2"; 3 or fewer labels hide the button with GONE.
     */
    private void setMoreLabelButton(ViewHolder holder, BWJob job) {
        Resources resources = jobsActivity.getResources();
        int moreCount = job.getLabels().size() - holder.firstLabelViews.size();
        if (moreCount > 0) {
            String moreText = "+" + moreCount;
            holder.moreLabelText.setText(moreText);

            // ColorStateList uses the first state set that matches, and the empty set matches
            // every state, so it must stay last: pressed gives gray, any other state gives
            // middle_light_gray.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };
            int[] colors = new int[]{ resources.getColor(R.color.gray), resources.getColor(R.color.middle_light_gray)};
            ColorStateList tintList = new ColorStateList(states, colors);

            Drawable labelBackground = TintHelper.tintDrawable(resources.getDrawable(R.drawable.rounded_background_no_stroke_gray), tintList);
            holder.moreLabelText.setBackground(labelBackground);
            holder.moreLabelText.setVisibility(View.VISIBLE);
        } else {
            holder.moreLabelText.setVisibility(View.GONE);
        }
    }

    /**
     * Expanded swaps bottomLayout for the extra labels and hides the "+N" button. Collapsed
     * restores bottomLayout and shows the button again only under the same more-than-three-labels
     * test as setMoreLabelButton.
     */
    private void setLabelsExpanded(ViewHolder holder, BWJob job, boolean expanded) {
        if (expanded) {
            holder.otherLabelsLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.moreLabelText.setVisibility(View.GONE);
            // The extra labels are filled only on expansion, from the job passed in at that
            // moment.
            setOtherLabels(holder, job);
        } else {
            holder.otherLabelsLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            if (job.getLabels().size() - holder.firstLabelViews.size() > 0) holder.moreLabelText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the eight expanded slots with the labels after the first three. E.g. 7 labels:
     * firstCount is 3, slots 0 to 3 show labels 3 to 6, and slots 4 to 7 are INVISIBLE. Labels
     * past index 10 have no slot and are not shown.
     */
    private void setOtherLabels(ViewHolder holder, BWJob job) {
        Resources resources = jobsActivity.getResources();

        int firstCount = holder.firstLabelViews.size();
        int totalLabelCount = job.getLabels().size();
        for (int i = 0; i < holder.otherLabelViews.size(); i++) {
            TextView labelView = holder.otherLabelViews.get(i);
            if (totalLabelCount - firstCount > i) {
                BWJob.Label label = job.getLabels().get(i + firstCount);
                labelView.setText(label.getText());
                Drawable labelBackground = TintHelper.tintDrawable(resources.getDrawable(R.drawable.rounded_background_no_stroke_gray), label.getColor());
                labelView.setBackground(labelBackground);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps low, medium and high to their circle drawables; any other value leaves the image view's
     * current drawable, which on a recycled row is the previous job's icon.
     */
    private void setPriorityIcon(ImageView priorityImage, Job.Priority priority) {
        Resources resources = jobsActivity.getResources();

        switch (priority) {
            case low:
                priorityImage.setImageDrawable(resources.getDrawable(R.drawable.job_priority_low_circle));
                break;
            case medium:
                priorityImage.setImageDrawable(resources.getDrawable(R.drawable.job_priority_medium_circle));
                break;
            case high:
                priorityImage.setImageDrawable(resources.getDrawable(R.drawable.job_priority_high_circle));
                break;
            default:
                break;
        }
    }

    /**
     * Optimistic update: a request equal to the current progress is dropped. Otherwise the job is
     * changed and the row's texts are refreshed before the service is told, and the old value is
     * passed along with the new one.
     */
    private void updateProgress(final ViewHolder holder, final BWJob job, final Job.Progress progress) {
        final Job.Progress oldProgress = job.getProgress();
        if (oldProgress == progress) return;

        // change progress locally
        job.setProgress(progress);
        setProgressTexts(holder, job);

        // report the change through the service
        jobsActivity.getJobService().updateJobProgress(job.getId(), oldProgress, progress, new JobService.TaskCallback() {
            @Override
            public void onSuccess() {}

            // On failure only a toast is shown; the job keeps the new progress locally.
            @Override
            public void onFailure(final String reason) {
                jobsActivity.runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(jobsActivity, jobsActivity.getText(R.string.error_update_progress), Toast.LENGTH_LONG);
                        // The toast is centered and shifted 100 pixels down.
                        toast.setGravity(Gravity.CENTER, 0, 100);
                        toast.show();
                    }
                });
            }
        });
    }

    /**
     * The left option holds the next progress label and the right option the previous one,
     * matching canAnchorRight and canAnchorLeft, while the badge shows the current value. This
     * runs on each bind and after each local progress change.
     */
    private void setProgressTexts(ViewHolder holder, BWJob job) {
        holder.leftOptionText.setText(job.getNextProgressString(jobsActivity));
        holder.rightOptionText.setText(job.getPreviousProgressString(jobsActivity));
        holder.progressText.setText(job.getProgressString(jobsActivity));
    }
}
