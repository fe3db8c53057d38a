/*
 * Shows a form for filing an issue report about a trip and submits it through GithubIssueReporter.
 * setupScreen first requires a stored token; without one it shows an error and leaves the screen.
 * If a trip UUID extra is present, the trip is loaded from the database service in the background
 * and the form is added afterwards, so the time fields start at the trip's times. Otherwise the
 * form is added at once and both times start at the current time. loadData validates the form,
 * parses both times and submits, then reports success or failure in an alert whose button closes
 * the screen.
 */
package com.talvolia.debug.report;

import android.content.DialogInterface;
import android.text.InputType;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.DialogHelper;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.TextEditFragment;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ReportActivity extends BaseFragmentActivity
{
    private TextEditFragment titleField;
    private TextEditFragment descriptionField;
    private TextEditFragment startTimeField;
    private TextEditFragment endTimeField;
    /**
     * Null until the background load finishes, and stays null when no trip UUID was passed. The
     * time helpers fall back to the current time when it is null.
     */
    private BWTrip trip;

    protected void setupScreen()
    {
        clearTopLayout();

        HeaderFragment fragment = HeaderFragment.newInstance("Report", true, R.drawable.debug_report);
        setHeaderFragment(fragment);

        String token = AppConfig.getGitHubToken(getApplicationContext());
        // A null token and an empty token both count as missing.
        if (token != null && !token.isEmpty())
        {
            // The intent is expected to carry extras. Only the trip UUID among them is optional.
            final String tripUuid = getIntent().getExtras().getString("keyTripUuid");

            if (tripUuid != null)
            {
                showLoadingDialog();
                BackgroundExecutor.execute(new BackgroundExecutor.Callback()
                {
                    @Override
                    public void run()
                    {
                        // The trip is looked up on the background executor rather than on the
                        // caller's thread, using the service registered under id 15.
                        DatabaseService databaseService = (DatabaseService)getServices()
                                .getService(15);
                        // UUID.fromString throws on a malformed string, so the extra must be a
                        // UUID in standard form.
                        trip = databaseService.getTrip(UUID.fromString(tripUuid));
                        // The form is built only after trip has been assigned, so startTimeText
                        // and endTimeText see the loaded trip.
                        runIfCreated(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideLoadingDialog();
                                addFormFields();
                            }
                        });
                    }
                });
            }
            else
            {
                addFormFields();
            }
        }
        else
        {
            // Without a token the form is never built. Dismissing the alert closes the screen with
            // the slide transition.
            DialogHelper.showAlert(
                    this,
                    getResources().getString(R.string.error),
                    getResources().getString(R.string.report_issue_error_token),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            onBackPressed();
                            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                        }
                    });
        }
    }

    private void addFormFields()
    {
        SubHeaderFragment titleSubHeader = SubHeaderFragment.newWithTextAndCase("Title", true);
        setScrollableFragment(titleSubHeader);
        setScrollableFragment(new DividerFragment());
        // The title is prefilled from the keyReportTitle extra, and the first argument is the
        // hint. The title field allows capitalised sentences and multiple lines.
        titleField = TextEditFragment.newInstance("Ex. Missing/Partial/False drive detected",
                getIntent().getExtras().getString("keyReportTitle"),
                InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        setScrollableFragment(titleField);
        setScrollableFragment(new DividerFragment());

        SubHeaderFragment startTimeSubHeader = SubHeaderFragment.newWithTextAndCase("Trip Start Time", true);
        setScrollableFragment(startTimeSubHeader);
        // Both times are prefilled as month/day/year hour:minute in 24-hour form, the same pattern
        // parseTime reads back.
        startTimeField = TextEditFragment.newInstance("", startTimeText(), InputType.TYPE_CLASS_DATETIME);
        setScrollableFragment(startTimeField);
        setScrollableFragment(new DividerFragment());

        SubHeaderFragment endTimeSubHeader = SubHeaderFragment.newWithTextAndCase("Trip End Time", true);
        setScrollableFragment(endTimeSubHeader);
        endTimeField = TextEditFragment.newInstance("", endTimeText(), InputType.TYPE_CLASS_DATETIME);
        setScrollableFragment(endTimeField);
        setScrollableFragment(new DividerFragment());

        SubHeaderFragment descriptionSubHeader = SubHeaderFragment.newWithTextAndCase("Description", true);
        setScrollableFragment(descriptionSubHeader);
        // Unlike the title, the description has no prefill and is never validated, so it may be
        // empty.
        descriptionField = TextEditFragment.newInstance("More details",
                InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        setScrollableFragment(descriptionField);
    }

    @Override
    public void setupContent(ServiceFactory services)
    {
        setupScreen();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void loadData()
    {
        // Nothing is submitted before addFormFields has run, for example while the trip is still
        // loading or when no token was found.
        if (titleField != null && descriptionField != null)
        {
            // Fields are checked in display order, and the first one that fails stops the
            // submission. Each validate call gets its own message and 1.
            if (!titleField.validate("Title is empty", 1))
            {
                return;
            }
            else if (!startTimeField.validate("User start time is empty", 1))
            {
                return;
            }
            else if (!endTimeField.validate("User end time is empty", 1))
            {
                return;
            }

            String title = titleField.getText();
            String description = descriptionField.getText();
            String imagePath = getIntent().getExtras().getString("keyImagePath");

            // parseTime returns 0 for text it cannot parse, so 0 marks a failed parse for both
            // times.
            long startTs = parseTime(startTimeField.getText());
            long endTs = parseTime(endTimeField.getText());

            // Both times must parse. If either fails, the date format alert is shown instead of
            // submitting.
            if (startTs != 0 && endTs != 0)
            {
                GithubIssueReporter issueReporter = new GithubIssueReporter(getApplicationContext(),
                        title, description, trip, startTs, endTs, imagePath);

                showLoadingDialog();
                // Both callbacks hide the loading dialog and show an alert whose button closes the
                // screen.
                issueReporter.submit(new GithubIssueReporter.IssueCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        runIfCreated(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideLoadingDialog();
                                DialogHelper.showAlert(
                                        ReportActivity.this,
                                        getResources().getString(R.string.congratulations),
                                        getResources().getString(R.string.report_issue_success),
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        onBackPressed();
                                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode)
                    {
                        runIfCreated(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideLoadingDialog();
                                DialogHelper.showAlert(
                                        ReportActivity.this,
                                        getResources().getString(R.string.error),
                                        getResources().getString((errorCode == 401)
                                                ?
                                                R.string.report_issue_error_token : R.string.report_issue_error),
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        onBackPressed();
                                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                                    }
                                });
                            }
                        });
                    }
                });
            }
            else
            {
                DialogHelper.showAlert(
                        this,
                        getResources().getString(R.string.error),
                        getResources().getString(R.string.invalid_date_format),
                        new DialogInterface.OnClickListener() {
                            // The empty handler only closes the alert, leaving the form open for
                            // correction.
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        });
            }
        }
    }

    @Override
    public void setUpViews()
    {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /**
     * Creates a new formatter on every call and sets the time zone explicitly, so a trip's times
     * are shown in that trip's own zone.
     */
    private String formatTime(long ts, TimeZone tz)
    {
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        timeFormat.setTimeZone(tz);
        return timeFormat.format(ts);
    }

    private String startTimeText()
    {
        if (trip == null)
        {
            return formatTime(System.currentTimeMillis(), TimeZone.getDefault());
        }
        return formatTime(trip.getStartTime(), trip.getStartTimeZone());
    }

    private String endTimeText()
    {
        if (trip == null)
        {
            return formatTime(System.currentTimeMillis(), TimeZone.getDefault());
        }
        return formatTime(trip.getEndTime(), trip.getEndTimeZone());
    }

    /**
     * Parses in the device's default time zone and turns a ParseException into 0, which loadData
     * treats as invalid. SimpleDateFormat is lenient by default, so out-of-range fields roll over
     * instead of failing. For example, minute 75 becomes one hour and 15 minutes later.
     */
    private long parseTime(String text)
    {
        try
        {
            SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            timeFormat.setTimeZone(TimeZone.getDefault());
            Date date = timeFormat.parse(text);
            return date.getTime();
        }
        catch (ParseException e)
        {
            return 0L;
        }
    }
}
