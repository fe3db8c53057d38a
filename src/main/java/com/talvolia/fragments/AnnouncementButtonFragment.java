package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.talvolia.activities.LayerAnnouncementsListActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ChatService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.layer.LayerManager;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.message.model.MessageModelManager;
import com.zeekgps.bw.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Compact entry row for announcements: shows the newest announcement's preview and time with an
 * unread badge, and opens the announcements list when tapped.
 */
public class AnnouncementButtonFragment extends BaseFragment {

    public static AnnouncementButtonFragment newInstance() {
        return new AnnouncementButtonFragment();
    }

    private TextView titleView;
    private TextView lastMessageView;
    private TextView timeView;
    private TextView badgeView;

    private Typeface regularFont;
    private Typeface boldFont;
    AnnouncementFormatter formatter;
    private LayerSyncListener syncListener;

    /**
     * Views and the formatter are assigned before the sync listener is registered and before
     * updateViews runs, because both of those paths read them.
     */
    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {

        regularFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        boldFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        titleView = (TextView)view.findViewById(R.id.text_view_title);
        lastMessageView = (TextView)view.findViewById(R.id.text_view_last_message_text);
        timeView = (TextView)view.findViewById(R.id.text_view_last_message_time);
        badgeView = (TextView)view.findViewById(R.id.text_view_badge);

        titleView.setTypeface(regularFont);
        lastMessageView.setTypeface(regularFont);
        timeView.setTypeface(regularFont);
        badgeView.setTypeface(regularFont);
        // The badge starts hidden and becomes visible only once updateViews finds a latest
        // announcement with unread items.
        badgeView.setVisibility(View.INVISIBLE);

        ChatService chatService = this.getChatService();

        formatter = new AnnouncementFormatter(this.getContext(), chatService.getLayerClient());

        chatService.getLayerClient().registerSyncListener(syncListener = new LayerSyncListener() {

            @Override
            public void onAfterSync(LayerClient layerClient, SyncType syncType) {
                refreshOnSync();
            }

            @Override
            public void onSyncError(LayerClient layerClient, List<LayerException> list) {
                // A failed sync still refreshes, so the row reflects whatever announcements are
                // already stored locally.
                refreshOnSync();
            }

            @Override
            public void onBeforeSync(LayerClient layerClient, SyncType syncType) {

            }

            @Override
            public void onSyncProgress(LayerClient layerClient, SyncType syncType, int i) {

            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                // open announcements list
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, LayerAnnouncementsListActivity.class);
                    // The list is opened without its tab bar.
                    intent.putExtra("SHOW_TABS", false);
                    AnnouncementButtonFragment.this.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        });

        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getChatService().getLayerClient().unregisterSyncListener(syncListener);
    }

    /**
     * updateViews changes views, which Android allows only on the main thread, so the sync
     * callbacks route the refresh through runOnUi.
     */
    void refreshOnSync() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                updateViews();
            }
        });
    }

    void updateViews() {

        final ChatService chatService = this.getChatService();

        long unreadCount = chatService.getUnreadAnnouncementCount();
        Announcement announcement = chatService.getLatestAnnouncement();

        // With no announcement the row is left untouched and keeps its previous texts, fonts and
        // badge state.
        if(announcement != null) {

            String time = formatter.formatReceivedAt(announcement);
            String lastMessage = formatter.getPreview(announcement);

            lastMessageView.setText(lastMessage);
            timeView.setText(time);
            // The count is written even when it is zero; in that case the badge is hidden instead.
            badgeView.setText(String.valueOf(unreadCount));

            // Any unread announcement switches the row to bold and shows the badge; zero unread
            // reverts to regular text with no badge.
            if(unreadCount == 0) {

                titleView.setTypeface(regularFont);
                lastMessageView.setTypeface(regularFont);
                timeView.setTypeface(regularFont);
                badgeView.setVisibility(View.INVISIBLE);

            } else {

                titleView.setTypeface(boldFont);
                lastMessageView.setTypeface(boldFont);
                timeView.setTypeface(boldFont);
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layer_announcement_button;
    }

    /**
     * Builds the time and preview texts shown for an announcement.
     */
    private class AnnouncementFormatter {

        private final Context context;
        private final LayerClient client;
        private final DateFormat timeFormat;
        private final DateFormat dateFormat;

        public AnnouncementFormatter(Context context, LayerClient client) {
            this.context = context;
            this.client = client;
            this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
            this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
        }

        /**
         * Returns null when receivedAt is missing, and TextView.setText(null) then shows an empty
         * time.
         */
        public String formatReceivedAt(Announcement message) {
            if (message.getReceivedAt() != null) {
                return formatDate(message.getReceivedAt());
            }
            return null;
        }

        /**
         * Falls back to the unhandled message model when building or parsing the typed model
         * throws; an exception from the fallback itself propagates. A null preview becomes the
         * generic preview string.
         */
        public String getPreview(Announcement lastMessage) {
            MessageModelManager manager = LayerManager.INSTANCE.getComponent().messageModelManager();
            MessageModel message;
            try {
                message = manager.getNewModel(lastMessage);
                message.processPartsFromTreeRoot();
            } catch (Exception e) {
                // if there is any problem accessing the message model
                // use the unhandled message model
                message = manager.getUnhandledMessageModel(lastMessage);
                message.processPartsFromTreeRoot();
            }

            if (message.getPreviewText() != null) return message.getPreviewText();
            return context.getString(R.string.xdk_ui_generic_message_preview_text);
        }

        /**
         * Formats a DateTime-stamp representing the age of this message:
         * <ul>
         * <li>Messages received since midnight today use the format specified by {@link android.text.format.DateFormat#getTimeFormat(Context)}
         * <li>Messages received since midnight yesterday display "Yesterday"
         * <li>Messages received within the seven days before midnight today display "Sunday", "Friday", etc.
         * <li>Older messages use the format specified by {@link android.text.format.DateFormat#getDateFormat(Context)}
         * </ul>
         *
         * @param date Used to display the age of this message.  For best results, this should be set to the {@link Announcement}'s receivedAt timestamp.
         * @return A human-readable string representing the provided date
         */
        private String formatDate(Date date) {

            // Buckets are measured from local midnight today. The comparisons are strict, so a
            // time exactly on a threshold lands in the older bucket, and a time later than now
            // still gets the time format.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            long todayInMillis = c.getTimeInMillis();
            // For example, with midnight today at T, a message at T minus 3 hours shows the
            // yesterday string, and one at T minus 3 days shows a weekday name.
            long dayThresholdInMillis = todayInMillis - DateUtils.DAY_IN_MILLIS;
            long weekThresholdInMillis = todayInMillis - DateUtils.WEEK_IN_MILLIS;

            String result;
            if (date.getTime() > todayInMillis) {

                result = timeFormat.format(date.getTime());

            } else if (date.getTime() > dayThresholdInMillis) {

                result = context.getString(R.string.xdk_ui_time_yesterday);

            } else if (date.getTime() > weekThresholdInMillis) {

                c.setTime(date);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array needs seven
                // entries starting with Sunday; a Friday (6) reads index 5.
                result = context.getResources().getStringArray(R.array.xdk_ui_time_days_of_week)[c.get(Calendar.DAY_OF_WEEK) - 1];

            } else {

                result = dateFormat.format(date);
            }
            return result;
        }
    }
}
