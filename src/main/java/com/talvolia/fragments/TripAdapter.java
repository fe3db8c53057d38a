/*
 * Fills the trip list's card rows from BWTrip items and shows a small route map on each card,
 * drawing map snapshots one at a time when no cached image exists. getView inflates a row once,
 * keeps its child views in a ViewHolder stored as the row's tag, and rebinds that row through
 * bindTrip for every position it shows. Because rows are recycled, each asynchronous callback
 * compares the trip id captured at bind time with the id now in the row's holder, and does nothing
 * when they differ. A missing map image becomes a MapSnapshotRequest in a bounded deque. A single
 * drain chain, guarded by snapshotRunning, polls the deque on a background thread, draws the route
 * on the shared GoogleMap on the UI thread, snapshots it, caches the bitmap and then polls again.
 * Draining starts only after bindMap supplies a map with a nonzero size, and it stops when the
 * deque is empty or no map is bound.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.TagActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.DurationFormatter;
import com.talvolia.common2.MapUtils;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.debug.report.ReportActivity;
import com.talvolia.debug.s3.ScreenshotHelper;
import com.talvolia.image.ImageCache;
import com.talvolia.image.ImageLoader2;
import com.talvolia.image.download.ImageDownloadListener;
import com.talvolia.service.AccountService;
import com.talvolia.service.AddressService;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.TripService;
import com.talvolia.service.UnitFormatter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.Point;
import com.zeekgps.bw.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Rows are built from fragment_trip_card. The list passed in is the ArrayAdapter's backing list,
 * so getItem reads from it directly.
 */
class TripAdapter extends ArrayAdapter<BWTrip> {

    private static final String TAG = "TripsAdapter";
    /**
     * Static, so every TripAdapter shares one formatter. The most recently constructed adapter
     * picks its pattern, and bindTrip sets the formatter's time zone right before each formatTime
     * call, so the zone must be set and then used in that order.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Pixel size of the bound map, set by bindMap. It is used as the viewport size for the bounds
     * camera and to derive the padding.
     */
    private int mapWidth;
    private int mapHeight;

    /**
     * The one GoogleMap shared by all snapshot requests. It is null until bindMap runs, and
     * drainSnapshotQueue reads it only inside runnables posted to the UI thread.
     */
    private GoogleMap map;

    // Create a snapshot queue with capacity 10, to hold references
    private final LinkedBlockingDeque<MapSnapshotRequest> snapshotQueue = new LinkedBlockingDeque<>(10);
    /**
     * True while a drain chain is active. startSnapshotQueue flips it from false to true
     * atomically, so at most one chain polls the queue at a time, and the chain sets it back to
     * false where it stops.
     */
    private final AtomicBoolean snapshotRunning = new AtomicBoolean(false);

    /**
     * Per-row cache of child views, stored as the row's tag. tripId records the trip currently
     * bound, and every asynchronous callback in bindTrip checks it to detect that the row was
     * reused.
     */
    private class ViewHolder {
        UUID tripId;

        TextView distanceText;
        TextView timeText;

        TextView monthText;
        TextView dayText;

        TextView startTimeText;
        TextView endTimeText;

        TextView startAddressText;
        TextView endAddressText;

        TextView visibleToText;
        TextView onDutyText;

        TextView tagText;

        RelativeLayout sampleDriveLayout;
        ImageView mapImage;
        ImageButton tagTripButton;
        ImageButton debugReportButton;
        Button stopMonitoringButton;

        LinearLayout tripCardLayout;
        LinearLayout scoreLayout;
        TextView scoreMainText;
        TextView scoreSub1Text;
        TextView scoreSub2Text;
    }

    /**
     * A pending snapshot: the trip to draw, the row view it was requested for, and where the
     * bitmap is delivered. Rows are compared by identity so that each row keeps at most one
     * request in the queue.
     */
    private class MapSnapshotRequest {
        MapSnapshotRequest(BWTrip trip, View row, SnapshotCallback callback) {
            this.trip = trip;
            this.row = row;
            this.callback = callback;
        }

        private BWTrip trip;
        private View row;
        SnapshotCallback callback;
    }

    /**
     * Card heights in pixels, derived from dp values in the constructor.
     */
    private int collapsedCardHeight;
    private int expandedCardHeight;

    private boolean showDebugReport = false;
    private boolean showScore = false;

    private BaseFragmentActivity activity;

    /**
     * The application context goes to ArrayAdapter, so getContext() in this class returns it. The
     * activity is kept separately for services, resources, dialogs and starting activities.
     */
    TripAdapter(final BaseFragmentActivity activity, final ArrayList<BWTrip> tripList) {
        super(activity.getApplicationContext(), 0, tripList);

        this.activity = activity;

        // The clock pattern follows the device's 24-hour setting and is chosen once per adapter.
        // The 12-hour pattern yields text such as 3:05 PM, which formatTime then lowercases.
        if (android.text.format.DateFormat.is24HourFormat(activity)) {
            dateFormat = new SimpleDateFormat("H:mm");
        } else {
            dateFormat = new SimpleDateFormat("h:mm a");
        }

        // The debug report button appears when debug config is on or when the application uses
        // manual drive detection.
        showDebugReport = AppConfig.isDebugEnabled(activity.getApplicationContext()) || ((BWApplication)activity.getApplication()).isManualDriveDetection();
        // Service 23 is cast to AccountService. Without a client config, the score panel stays off
        // for this adapter's lifetime.
        BWClientConfig conf = ((AccountService) activity.getServices().getService(23)).getClientConfig();
        showScore = conf != null && conf.showTripScore();

        // Density converts dp to px. At density 2.0 the collapsed card is 500 px and the expanded
        // card is 600 px; at 1.5 they are 375 and 450.
        float cardScale = getContext().getResources().getDisplayMetrics().density;

        collapsedCardHeight = Math.round(250.0F * cardScale);
        expandedCardHeight = Math.round(cardScale * 300.0F);
    }

    /**
     * This must be called with a nonzero size and a non-null map before any queued snapshot is
     * drawn. A call that fails the check is ignored and leaves any earlier binding in place.
     */
    void bindMap(GoogleMap map, int width, int height) {
        if (width == 0 || height == 0 || map == null) {
            return;
        }

        // Configure the map used for snapshots
        map.getUiSettings().setMapToolbarEnabled(false);
        // With the toolbar off and the click listener cleared, the snapshot map does not react to
        // taps. Buildings are turned off as well, so they are not drawn.
        map.setOnMapClickListener(null);
        map.setBuildingsEnabled(false);

        // Stored only after configuration. A second valid call replaces the map and the size used
        // by later requests.
        this.map = map;
        this.mapWidth = width;
        this.mapHeight = height;

        // Now start draining the queue!
        startSnapshotQueue();
    }

    // Override the default gettingView method to modify layout based on the data model
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item
        BWTrip bwTrip = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflation and view lookup happen only for a new row. A recycled convertView already
            // carries its ViewHolder tag.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.fragment_trip_card, parent, false);

            // This must run before bindTrip, because bindTrip reads the holder from the row tag.
            initViewHolder(convertView);
        }

        // Lookup Views
        bindTrip(convertView, bwTrip);

        return convertView;
    }

    /**
     * Runs once per inflated row, so it sets only what does not depend on the trip: fonts, the
     * button style and, when scores are on, the score titles.
     */
    private void initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance_text_view);
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text_view);

        viewHolder.monthText = (TextView) convertView.findViewById(R.id.month_text_view);
        viewHolder.dayText = (TextView) convertView.findViewById(R.id.day_text_view);

        viewHolder.startTimeText = (TextView) convertView.findViewById(R.id.start_time);
        viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.end_time);

        viewHolder.startAddressText = (TextView) convertView.findViewById(R.id.start_address);
        viewHolder.endAddressText = (TextView) convertView.findViewById(R.id.end_address);

        viewHolder.visibleToText = (TextView) convertView.findViewById(R.id.text_view_visible_to);
        viewHolder.onDutyText = (TextView) convertView.findViewById(R.id.text_view_on_duty);

        viewHolder.tagText = (TextView) convertView.findViewById(R.id.text_view_tag);

        viewHolder.sampleDriveLayout = (RelativeLayout) convertView.findViewById(R.id.sample_drive_layout);
        viewHolder.mapImage = (ImageView) convertView.findViewById(R.id.map_image);
        viewHolder.tagTripButton = (ImageButton) convertView.findViewById(R.id.tag_trip_button);
        viewHolder.debugReportButton = (ImageButton) convertView.findViewById(R.id.id_debug_report_button);
        viewHolder.stopMonitoringButton = (Button) convertView.findViewById(R.id.id_stop_monitoring_button);

        // Service 29 is cast to ThemeManager and used to style the stop button.
        ThemeManager themeMgr = (ThemeManager)activity.getServices().getService(29);

        themeMgr.styleButton(viewHolder.stopMonitoringButton);

        // fonts

        Typeface tfRegular = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");
        Typeface tfBold = TypefaceCache.getTypeface(activity, "fonts/Lato-Bold.ttf");

        viewHolder.distanceText.setTypeface(tfRegular);
        viewHolder.timeText.setTypeface(tfRegular);
        viewHolder.monthText.setTypeface(tfRegular);
        viewHolder.dayText.setTypeface(tfRegular);
        viewHolder.startTimeText.setTypeface(tfBold);
        viewHolder.endTimeText.setTypeface(tfBold);
        viewHolder.startAddressText.setTypeface(tfRegular);
        viewHolder.endAddressText.setTypeface(tfRegular);
        viewHolder.visibleToText.setTypeface(tfRegular);
        viewHolder.onDutyText.setTypeface(tfRegular);
        viewHolder.tagText.setTypeface(tfRegular);

        // The tag is set before the score fields below are filled. The tag refers to this same
        // holder object, so bindTrip still sees those fields.
        convertView.setTag(viewHolder);

        // score
        viewHolder.tripCardLayout = (LinearLayout) convertView.findViewById(R.id.trip_card_internal_layout);

        viewHolder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_layout);
        viewHolder.scoreMainText = (TextView) convertView.findViewById(R.id.score_main_text);
        viewHolder.scoreSub1Text = (TextView) convertView.findViewById(R.id.score_sub1_text);
        viewHolder.scoreSub2Text = (TextView) convertView.findViewById(R.id.score_sub2_text);

        // When scores are off, bindTrip never touches the score views. The row is therefore
        // collapsed and its panel hidden here, once, for the life of the row.
        if (showScore)
        {
            TextView mainTextTitle = (TextView) convertView.findViewById(R.id.score_main_title);
            TextView sub1TextTitle = (TextView) convertView.findViewById(R.id.score_sub1_title);
            TextView sub2TextTitle = (TextView) convertView.findViewById(R.id.score_sub2_title);

            Context ctx = getContext();
            mainTextTitle.setText(BWScoreReport.getScoreMainName(ctx, BWScoreReportType.DEFAULT));
            sub1TextTitle.setText(BWScoreReport.getScoreSub1Name(ctx, BWScoreReportType.DEFAULT));
            sub2TextTitle.setText(BWScoreReport.getScoreSub2Name(ctx, BWScoreReportType.DEFAULT));

            mainTextTitle.setTypeface(tfRegular);
            sub1TextTitle.setTypeface(tfRegular);
            sub2TextTitle.setTypeface(tfRegular);

            viewHolder.scoreMainText.setTypeface(tfRegular);
            viewHolder.scoreSub1Text.setTypeface(tfRegular);
            viewHolder.scoreSub2Text.setTypeface(tfRegular);
        }
        else
        {
            // collapse layout
            LinearLayout layout = viewHolder.tripCardLayout;
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = collapsedCardHeight;
            layout.setLayoutParams(layoutParams);

            // hide score panel
            viewHolder.scoreLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Runs on every getView call, whether the row is new or recycled. For that reason each branch
     * below sets visibility, and where needed listeners, on both sides; leaving one side out would
     * let a reused row show state from its previous trip.
     */
    private void bindTrip(final View convertView, final BWTrip bwTrip)
    {
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Written first, so that callbacks still pending from the row's previous binding see a
        // different id and stop. tripId is the final copy that this bind's new callbacks compare
        // against.
        viewHolder.tripId = bwTrip.getId();
        final UUID tripId = viewHolder.tripId;

        final UnitFormatter unitFormatter = (UnitFormatter)activity.getServices().getService(10);
        final TripService tripService = (TripService) activity.getServices().getService(16);
        // Service 16 is cast to TripService and service 23 to AccountService.
        final AccountService accountService = (AccountService) activity.getServices().getService(23);

        if (showScore)
        {
            // expend card panel if needed
            LinearLayout layout = viewHolder.tripCardLayout;
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Only a positive main score opens the panel. A score of 0 or less keeps the card at
            // collapsedCardHeight with the panel gone, although all three values are still
            // written.
            int score = bwTrip.getScoreMain();
            if (score > 0)
            {
                layoutParams.height = expandedCardHeight;
                // show score panel
                viewHolder.scoreLayout.setVisibility(View.VISIBLE);

            }
            else
            {
                layoutParams.height = collapsedCardHeight;
                // hide score panel
                viewHolder.scoreLayout.setVisibility(View.GONE);
            }
            layout.setLayoutParams(layoutParams);

            // update score values
            viewHolder.scoreMainText.setText(String.valueOf(bwTrip.getScoreMain()));
            viewHolder.scoreSub1Text.setText(String.valueOf(bwTrip.getScoreSub1()));
            viewHolder.scoreSub2Text.setText(String.valueOf(bwTrip.getScoreSub2()));
        }

        final ImageButton debugReportButton = viewHolder.debugReportButton;
        // The visibility is set on every bind, so a reused row follows the current adapter flag.
        if (showDebugReport)
        {
            debugReportButton.setVisibility(View.VISIBLE);
            debugReportButton.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         // The id is read at click time. A mismatch means the
                                                         // row now shows another trip, and the click is
                                                         // ignored.
                                                         UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                                                         if (!tripId.equals(uuid))
                                                             return;

                                                         // The whole window is captured before the report
                                                         // opens. A null screenshot still opens the report,
                                                         // only without an image path.
                                                         ScreenshotHelper.capture(activity.getWindow().getDecorView().getRootView(), new ScreenshotHelper.ScreenshotCallback() {
                                                             @Override
                                                             public void onScreenshot(File screenshot) {
                                                                 Intent intent = new Intent(activity, ReportActivity.class);
                                                                 intent.putExtra("keyReportTitle", "Partial drive detected");
                                                                 if (screenshot != null)
                                                                     intent.putExtra("keyImagePath", screenshot.getAbsolutePath());
                                                                 intent.putExtra("keyTripUuid", tripId.toString());
                                                                 activity.startActivity(intent);
                                                                 activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                                                             }
                                                         });
                                                     }
                                                 });
                                             }
                                             else
                                             {
                                                 debugReportButton.setVisibility(View.GONE);
                                             }

                                             final Button stopMonitoringButton = viewHolder.stopMonitoringButton;
                                             // Shown only while the trip is manually monitored;
                                             // otherwise the button is hidden.
                                             if (bwTrip.getManualMonitoring())
        {
            stopMonitoringButton.setVisibility(View.VISIBLE);
            stopMonitoringButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the check below, uuid equals tripId, and it is the id passed to
                    // StopManualTrip.
                    final UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                    if (!tripId.equals(uuid))
                    return;

                    activity.runIfCreated(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showConfirmDialog(
                                        activity,
                                        activity.getResources().getString(R.string.please_confirm),
                                        activity.getResources().getString(R.string.do_you_want_to_stop_monitoring),
                                        new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming stops the trip and clears the flag on
                                            // this BWTrip object, so a later rebind hides the
                                            // button. It also hides the button right away.
                                            // Cancelling does nothing.
                                            ActivityManager.StopManualTrip(uuid);
                                            bwTrip.setManualMonitoring(false);
                                            stopMonitoringButton.setVisibility(View.GONE);
                                        }
                                    },
                                        new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // nop
                                        }
                                    }
                            );
                        }
                    });
                }
            });
        }
        else
        {
            stopMonitoringButton.setVisibility(View.GONE);
        }

        // Populate the data into the template view using the data object
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The calendar supplies only the instant. Its UTC zone does not affect the output, because
        // formatTime uses dateFormat's zone and formatDateTime below applies its own.
        calendar.setTimeInMillis(bwTrip.getStartTime());

        // The start zone must be set before formatTime formats the start time. The end zone
        // replaces it at the end-time step.
        dateFormat.setTimeZone(bwTrip.getStartTimeZone());
        viewHolder.distanceText.setText(UnitFormatter.formatDistance(getContext(), bwTrip.getDistanceMeters()));

        TextView duration = viewHolder.timeText;
        // Integer minutes, truncated. For example, 5,430,000 ms gives 90, which is over 60 and
        // takes the short format; exactly 60 minutes takes the full format.
        int minutes = (int)((bwTrip.getEndTime() - bwTrip.getStartTime()) / 60000);
        if (minutes > 60)
        {
            duration.setText(DurationFormatter.formatDurationShort(activity, minutes));
        }
        else
        {
            duration.setText(DurationFormatter.formatDuration(activity, minutes));
        }

        // monthText receives the abbreviated weekday, and dayText receives the abbreviated month
        // and day without the year. formatDateTime renders the instant in the device's default
        // zone, not the trip's zone.
        viewHolder.monthText.setText(DateUtils.formatDateTime(activity, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY));
        viewHolder.dayText.setText(DateUtils.formatDateTime(activity, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));

        viewHolder.startTimeText.setText(formatTime(calendar));

        // A fresh calendar holds the end instant, formatted with the end zone.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(bwTrip.getEndTime());
        dateFormat.setTimeZone(bwTrip.getEndTimeZone());
        viewHolder.endTimeText.setText(formatTime(calendar));

        // LOADING....
        final String loading = activity.getResources().getString(R.string.loading);

        // The listener can report a plain address first and a geocoded one later. Each callback
        // checks the row twice: once before posting to the UI thread and again when the post runs,
        // because the row can be rebound between the two.
        AddressService.fillTripAddresses(activity, bwTrip , loading, new AddressService.AddressListener() {

            @Override
            public void onStartAddress(final String address) {

                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                if (!tripId.equals(uuid))
                    return;

                activity.runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                        if (!tripId.equals(uuid))
                        return;

                        // A null or empty address shows the loading text instead of a blank line.
                        final String displayAddress = address != null && !address.isEmpty() ? address : loading;
                        viewHolder.startAddressText.setText(displayAddress);
                    }
                });
            }

            @Override
            public void onStartGeocoded(final String address) {

                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                if (!tripId.equals(uuid))
                    return;

                activity.runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                        if (!tripId.equals(uuid))
                        return;

                        viewHolder.startAddressText.setText(address);
                    }
                });
                // Storing and saving come after the row check above, so the geocoded start address
                // is saved only while this row still shows the trip.
                bwTrip.setStartAddress(address);
                tripService.saveTrip(bwTrip);
            }

            @Override
            public void onEndAddress(final String address) {

                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                if (!tripId.equals(uuid))
                    return;

                activity.runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                        if (!tripId.equals(uuid))
                        return;

                        final String displayAddress = address != null && !address.isEmpty() ? address : loading;
                        viewHolder.endAddressText.setText(displayAddress);
                    }
                });
            }

            @Override
            public void onEndGeocoded(final String address) {

                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                if (!tripId.equals(uuid))
                    return;

                activity.runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                        if (!tripId.equals(uuid))
                        return;

                        viewHolder.endAddressText.setText(address);
                    }
                });
                // Same order as for the start address: the end address is saved only after the row
                // check passes.
                bwTrip.setEndAddress(address);
                tripService.saveTrip(bwTrip);
            }

        });

        final RelativeLayout sampleDriveLayout = viewHolder.sampleDriveLayout;
        final TextView tagText = viewHolder.tagText;

        final boolean isDummy = bwTrip.getIsDummy();

        // A sample trip gets its overlay raised above the card and its tag text hidden. A real
        // trip shows the tag text instead.
        if (isDummy) {
            sampleDriveLayout.setVisibility(View.VISIBLE);
            sampleDriveLayout.bringToFront();

            tagText.setVisibility(View.INVISIBLE);
        }
        else {
            sampleDriveLayout.setVisibility(View.INVISIBLE);
            tagText.setVisibility(View.VISIBLE);
            tagText.bringToFront();
            tagText.setText(bwTrip.getTagDisplayable(activity));
        }

        TextView visibleToText = viewHolder.visibleToText;
        // Both texts are raised above their sibling views on every bind.
        visibleToText.bringToFront();
        TextView onDutyText = viewHolder.onDutyText;
        onDutyText.bringToFront();

        // Display organizations visible to this trip
        ArrayList<BWOrganization> orgList = bwTrip.getOrganizations();
        // With organizations, the text is the visible_to prefix followed by the names joined with
        // " | ". For example, organizations A and B give the prefix plus "A | B", with no
        // separator after the last name.
        if (orgList.size() != 0) {

            StringBuilder visibleToBuilder = new StringBuilder(activity.getResources().getString(R.string.visible_to));


            for (int orgIndex = 0; orgIndex < orgList.size(); orgIndex++){
                visibleToBuilder.append(orgList.get(orgIndex).getName());
                if (orgIndex != orgList.size() - 1){
                    visibleToBuilder.append(" | ");
                }
            }
            visibleToText.setVisibility(View.VISIBLE);
            visibleToText.setText(visibleToBuilder.toString());
            onDutyText.setVisibility(View.VISIBLE);
            onDutyText.setText(activity.getResources().getString(R.string.on_duty));
        }
        else {
            // Without organizations, an ONDUTY category hides both texts but keeps their space,
            // since they are INVISIBLE rather than GONE. Any other category shows visible_to_me
            // and off_duty.
            if (bwTrip.getTripCategoryId().equals("ONDUTY")) {
                visibleToText.setVisibility(View.INVISIBLE);
                onDutyText.setVisibility(View.INVISIBLE);
            }
            else {
                visibleToText.setVisibility(View.VISIBLE);
                visibleToText.setText(activity.getResources().getString(R.string.visible_to_me));
                onDutyText.setVisibility(View.VISIBLE);
                onDutyText.setText(activity.getResources().getString(R.string.off_duty));
            }

        }

        final ImageButton tagTripButton = viewHolder.tagTripButton;
        BWClientConfig conf = accountService.getClientConfig();
        // The tag button needs both a real trip and a client config that enables it.
        boolean passengerButtonEnabled = conf != null && conf.showPassengerButton();

        if (isDummy || !passengerButtonEnabled) {
            tagTripButton.setVisibility(View.GONE);
            // The listener is cleared as well, so a reused row cannot open the tag screen for a
            // sample trip.
            tagTripButton.setOnClickListener(null);
        }
        else {
            // Set correct tag image
            int imageTag;
            String bwOrgTag = bwTrip.getTag();
            // Any tag not listed falls back to the driver icon, the same as DRIVER.
            switch (bwOrgTag) {
                case "DRIVER":
                    imageTag = R.drawable.trip_tag_driver;
                    break;
                case "PASSENGER":
                    imageTag = R.drawable.trip_tag_passenger;
                    break;
                case "WATER":
                    imageTag = R.drawable.trip_tag_water;
                    break;
                case "PUBLIC_TRANSPORT":
                    imageTag = R.drawable.trip_tag_public_transportation;
                    break;

                case "OTHER":
                    imageTag = R.drawable.trip_tag_other;
                    break;
                default:
                    imageTag = R.drawable.trip_tag_driver;
                    break;
            }


            tagTripButton.setImageDrawable(activity.getResources().getDrawable(imageTag));
            tagTripButton.bringToFront();
            tagTripButton.setVisibility(View.VISIBLE);

            tagTripButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                    if (!tripId.equals(uuid))
                        return;

                    Intent intent = new Intent(activity, TagActivity.class);
                    // The trip's current tag is sent along with the id. The outcome returns to the
                    // activity's onActivityResult under request code 2534.
                    intent.putExtra("KeyTripUuid", uuid.toString());
                    intent.putExtra("KeyTripTag", bwTrip.getTag());
                    activity.startActivityForResult(intent, 2534);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            });
        }

        //Prepare map image
        final ImageView mapImage = viewHolder.mapImage;
        // Hidden until a bitmap for this trip arrives, so a reused row never shows the previous
        // trip's map.
        mapImage.setVisibility(View.INVISIBLE);

        ImageDownloadListener imageListener = new ImageDownloadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {

                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                if (!tripId.equals(uuid))
                    return;

                mapImage.setVisibility(View.VISIBLE);
                mapImage.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapMissing(String cacheKey) {

                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                if (!tripId.equals(uuid))
                    return;

                // No cached image exists, so a snapshot is queued for this row. addSnapshotRequest
                // replaces any request this row queued for an earlier trip.
                MapSnapshotRequest imgSnapshotRequest = new MapSnapshotRequest(bwTrip, convertView, new TripAdapter.SnapshotCallback() {
                    @Override
                    public void onSnapshot(Bitmap bitmap) {

                        // A failed snapshot leaves the image hidden.
                        if (bitmap == null) {
                            return;
                        }

                        UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                        if (!tripId.equals(uuid))
                            return;

                        // The row is checked again inside the post, because it can be rebound
                        // after the check above.
                        activity.runIfCreated(new Runnable() {
                            @Override
                            public void run() {
                                UUID uuid = ((ViewHolder)convertView.getTag()).tripId;

                                if (!tripId.equals(uuid))
                                    return;

                                mapImage.setVisibility(View.VISIBLE);
                                mapImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                });

                addSnapshotRequest(imgSnapshotRequest);

            }
        };

        // The cache key matches the one the drain uses when it stores snapshots. Once a snapshot
        // is cached, later binds of this trip load it through onBitmapLoaded instead of queueing a
        // new request.
        ImageLoader2 imgLoader = new ImageLoader2(ImageCache.getInstance(activity.getApplicationContext()), imageListener, activity);
        imgLoader.load(bwTrip.smallMapImageCacheKey());
    }

    /**
     * Formats with the shared dateFormat, so the caller must set its zone first. For example,
     * "3:05 PM" becomes "3:05 pm"; 24-hour output has no marker and passes through unchanged.
     */
    private String formatTime(Calendar calendar) {
        String formattedTime = dateFormat.format(calendar.getTime());
        // Make AM/PM lower case
        formattedTime = formattedTime.replace("AM", "am").replace("PM", "pm");
        return formattedTime;
    }

    private interface SnapshotCallback {
        public void onSnapshot(Bitmap bitmap);
    }

    /**
     * Only the caller that flips the flag from false to true starts a chain. Calls made while a
     * chain runs return at once, because that chain will reach any newly queued request.
     */
    private void startSnapshotQueue() {
        if (!snapshotRunning.compareAndSet(false, true)) {
            return;
        }
        drainSnapshotQueue();
    }

    /**
     * Each call handles one request: it polls on a background thread, draws and snapshots on the
     * UI thread, and onSnapshotReady then calls this method again for the next request.
     * snapshotRunning stays true across the whole chain and is cleared only where the chain stops.
     */
    private void drainSnapshotQueue() {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                // Runs in the background; the map work is posted to the UI thread
                MapSnapshotRequest request = snapshotQueue.poll();
                if (request != null) {

                    final BWTrip trip = request.trip;
                    // A request without a trip ends draining and discards every queued request
                    // along with it.
                    if (trip == null) {
                        snapshotQueue.clear();
                        snapshotRunning.set(false);
                        return;
                    }

                    // The points are converted here on the background thread, before the UI post.
                    final List<LatLng> points = MapUtils.toLatLngList(trip.getMapPoints());

                    activity.runIfCreated(new Runnable() {
                        @Override
                        public void run() {
                            // With no bound map, draining stops and the request already polled
                            // above is put back unless its row has queued a newer one. Requests
                            // in the queue wait until the next addSnapshotRequest or bindMap
                            // restarts the drain.
                            if (map == null) {
                                boolean rowQueued = false;
                                for (MapSnapshotRequest queued : snapshotQueue) {
                                    if (queued.row == request.row) {
                                        rowQueued = true;
                                        break;
                                    }
                                }
                                if (!rowQueued) {
                                    snapshotQueue.offerFirst(request);
                                }
                                snapshotRunning.set(false);
                                return;
                            }

                            // Padding is a quarter of the smallest of the width, the height and
                            // 360. For example, 720 by 300 gives 75, and 1080 by 600 gives 90.
                            int padding = Math.min(mapWidth, Math.min(360, mapHeight)) / 4;
                            // Removes the previous trip's line and markers before drawing this
                            // one.
                            map.clear();

                            // With no points, nothing is drawn and the camera stays where it was,
                            // but a snapshot is still taken.
                            if (!points.isEmpty()) {
                                LatLng origin = points.get(0);
                                LatLng destination = points.get(points.size() - 1);

                                // Add the trip line
                                PolylineOptions line = new PolylineOptions();
                                line.addAll(points);
                                line.width(7.0F);
                                line.color(activity.getResources().getColor(R.color.gray));

                                // Add a LatLngBounds so we can zoom out some
                                LatLng southwest = MapUtils.toLatLng(new Point(trip.getSouthWestLat(), trip.getSouthWestLng()));
                                LatLng northeast = MapUtils.toLatLng(new Point(trip.getNorthEastLat(), trip.getNorthEastLng()));
                                LatLngBounds bounds = new LatLngBounds.Builder().
                                        include(southwest).
                                        include(northeast).
                                        build();

                                // Add origin and destination markers
                                map.addMarker(new MarkerOptions().position(origin).icon(BitmapDescriptorFactory.fromResource(R.drawable.origin_pin_icon)));
                                map.addMarker(new MarkerOptions().position(destination).icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_pin_icon)));

                                // draw the line
                                map.addPolyline(line);

                                // set the map to the bounds
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight, padding);
                                map.moveCamera(cameraUpdate);
                            }

                            // Now take the snapshot!
                            CameraUpdate tiltStart;
                            // The tilt is applied as a second camera move, starting from the
                            // position produced by the bounds move.
                            tiltStart = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(map.getCameraPosition())
                                    .tilt(90.0F)
                                    .build());
                            GoogleMap.OnMapLoadedCallback mapCallback = new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
                                        @Override
                                        public void onSnapshotReady(final Bitmap bitmap) {
                                            Log.d(TAG, "snapshot for trip: " + trip.getId().toString());
                                            // Only non-null bitmaps are cached. This happens off
                                            // the UI thread, under the key that ImageLoader2 reads
                                            // in bindTrip.
                                            if (bitmap != null) {
                                                // cache bitmap
                                                BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
                                                    @Override
                                                    public void run() {
                                                        ImageCache cache = ImageCache.getInstance(activity);
                                                        cache.put(trip.smallMapImageCacheKey(), new BitmapDrawable(activity.getResources(), bitmap));
                                                    }
                                                });
                                            }

                                            // run callback
                                            if (request.callback != null) {
                                                request.callback.onSnapshot(bitmap);
                                            }

                                            // snapshot is done, now run the next trip in the queue
                                            drainSnapshotQueue();
                                        }
                                    };

                                    map.snapshot(snapshotReadyCallback);
                                }
                            };

                            // The load callback is registered before the tilt move, so the
                            // rendering that follows the move triggers the snapshot.
                            map.setOnMapLoadedCallback(mapCallback);
                            map.moveCamera(tiltStart);
                        }
                    });
                } else {
                    // The flag is cleared before the peek. A concurrent addSnapshotRequest either
                    // finds the flag false and starts its own chain, or its request is seen by the
                    // peek; the compare-and-set in startSnapshotQueue keeps both from running at
                    // once.
                    snapshotRunning.set(false);
                    // A request queued after the poll above would otherwise wait unprocessed.
                    if (snapshotQueue.peek() != null) {
                        startSnapshotQueue();
                        return;
                    }
                    // With the queue empty, the map is cleared so the last route is not left drawn
                    // on it.
                    activity.runIfCreated(new Runnable() {
                        @Override
                        public void run() {
                            if(map != null) {
                                map.clear();
                            }
                        }
                    });
                    Log.d(TAG, "mapSnapshotRequestDeque is now empty!");
                }
            }
        });
    }

    /**
     * Queues a map snapshot for a trip. The queue holds at most one request per row view. New
     * requests go to the front, so the most recently bound rows are drawn first. When the queue is
     * full, the request at the back is dropped.
     */
    private void addSnapshotRequest(MapSnapshotRequest snapshotRequest) {
        Log.d(TAG, "addMapSnapshotRequest : " + snapshotRequest.trip.getId().toString());
        // Remove any older request for this row: the row now shows this request's trip
        for (MapSnapshotRequest request : snapshotQueue) {
            // Rows are compared by identity. Removing the older entry keeps a single request per
            // row, the newest one.
            if (request.row == snapshotRequest.row) {
                snapshotQueue.remove(request);
                break;
            }
        }

        // If we're too big, remove the last item
        if (snapshotQueue.remainingCapacity() == 0) {
            // offerFirst returns false on a full deque instead of blocking. Freeing one slot at
            // the back lets the new request in. With capacity 10, the eleventh distinct row
            // pushes out the one queued longest ago that has not been re-requested since.
            snapshotQueue.pollLast();
        }

        // Add the request at the front
        snapshotQueue.offerFirst(snapshotRequest);

        // Start processing the queue
        startSnapshotQueue();
    }
}
