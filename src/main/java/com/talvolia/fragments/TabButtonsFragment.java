package com.talvolia.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.JobsActivity;
import com.talvolia.activities.LayerAnnouncementsListActivity;
import com.talvolia.activities.LayerConversationsListActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.Tab;
import com.talvolia.common2.TabNavigator;
import com.talvolia.common2.TintHelper;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.service.AccountService;
import com.talvolia.service.ChatService;
import com.talvolia.service.ServiceFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.zeekgps.bw.R;

import java.util.List;

public class TabButtonsFragment extends BaseFragment {

    private TabNavigator tabListener = null;
    private Button messagesButton;
    private Button locationsButton;
    private Button scoreButton;
    private Button jobsButton;
    private Button tripsButton;
    private Button settingsButton;
    private TextView messagesBadge;
    private Tab selectedTab = Tab.UNDEFINED;
    private LayerSyncListener syncListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // if TabNavigator is not implemented in the Application's class
            // this will cause a ClassCastException
            tabListener = (TabNavigator)getBWApplication();
        } catch (ClassCastException e) {
            tabListener = null;
        }

        // Registers callback that will be called when new messages arrive
        LayerClient client = getChatService().getLayerClient();
        if (client != null) {
            client.registerSyncListener(syncListener = new LayerSyncListener() {

                @Override
                public void onBeforeSync(LayerClient layerClient, SyncType syncType) {

                }

                @Override
                public void onAfterSync(LayerClient layerClient, SyncType syncType) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateBadgeCount();
                        }
                    });
                }

                @Override
                public void onSyncProgress(LayerClient layerClient, SyncType syncType, int i) {

                }

                @Override
                public void onSyncError(LayerClient layerClient, List<LayerException> list) {

                }
            });
        }
    }

    @Override
    public void onDetach() {
        LayerClient client = getChatService().getLayerClient();
        if (client != null) {
            client.unregisterSyncListener(syncListener);
        }
        super.onDetach();
    }

    @Override
    public void onFragmentViewReady(final ServiceFactory factory, View rootView) {

        setupMessagesButton(rootView);
        setupLocationsButton(rootView);
        setupScoreButton(rootView);
        setupJobsButton(rootView);
        setupTripsButton(rootView);
        setupSettingsButton(rootView);
        setupBadge(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Properly update button styling and select the tab based on the current activity
        FragmentActivity activity = getActivity();

        if (activity instanceof LayerConversationsListActivity || activity instanceof LayerAnnouncementsListActivity) {
            selectedTab = Tab.MESSAGES;
        }
        else if (activity instanceof LomaActivity) {
            selectedTab = Tab.LOCATIONS;
        }
        else if (activity instanceof ScoreActivity) {
            selectedTab = Tab.SCORE;
        }
        else if (activity instanceof JobsActivity) {
            selectedTab = Tab.JOBS;
        }
        else if (activity instanceof TripsActivity) {
            selectedTab = Tab.TRIPS;
        }
        else if (activity instanceof SettingsActivity) {
            selectedTab = Tab.SETTINGS;
        }

        selectTab(selectedTab);
    }

    private void setupMessagesButton(View rootView) {

        BWClientConfig config = ((AccountService)ServiceFactory.getInstance(getContext()).getService(23)).getClientConfig();
        boolean showChat = config != null ? config.showChat() == true : false;
        boolean showAnnouncements = config != null ? config.showAnnouncements() == true : true;

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.button_messages_layout);
        messagesButton = (Button) rootView.findViewById(R.id.button_messages);

        if (showChat || showAnnouncements) {
            messagesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tabListener != null) {
                        selectTab(Tab.MESSAGES);
                        tabListener.navigateTo(getActivity(), Tab.MESSAGES);
                    }
                }
            });

            layout.setVisibility(View.VISIBLE);
        }
        else {
            layout.setVisibility(View.GONE);
        }
    }

    private void setupLocationsButton(View rootView) {
        locationsButton = (Button) rootView.findViewById(R.id.button_locations);

        boolean tabEnabled = AppConfig.isDebugEnabled(getBWApplication().getApplicationContext()) || getBWApplication().isManualDriveDetection();

        if (tabEnabled) {
            locationsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tabListener != null) {
                        selectTab(Tab.LOCATIONS);
                        tabListener.navigateTo(getActivity(), Tab.LOCATIONS);
                    }
                }
            });

            locationsButton.setVisibility(View.VISIBLE);
        }
        else {
            locationsButton.setVisibility(View.GONE);
        }
    }

    private void setupScoreButton(View rootView) {

        scoreButton = (Button) rootView.findViewById(R.id.button_score);
        scoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    selectTab(Tab.SCORE);
                    tabListener.navigateTo(getActivity(), Tab.SCORE);
                }
            }
        });
    }

    private void setupJobsButton(View rootView) {

        BWClientConfig config = ((AccountService)ServiceFactory.getInstance(getContext()).getService(23)).getClientConfig();
        boolean showJobify = config != null ? config.showJobify() == true : true;

        jobsButton = (Button) rootView.findViewById(R.id.button_jobs);

        if (showJobify) {
            jobsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tabListener != null) {
                        selectTab(Tab.JOBS);
                        tabListener.navigateTo(getActivity(), Tab.JOBS);
                    }
                }
            });

            jobsButton.setVisibility(View.VISIBLE);
        }
        else {
            jobsButton.setVisibility(View.GONE);
        }
    }

    private void setupTripsButton(View rootView) {

        tripsButton = (Button) rootView.findViewById(R.id.button_trips);

        boolean tabEnabled = AppConfig.isTripTabEnabled(getBWApplication().getApplicationContext()) || getBWApplication().isManualDriveDetection();

        if (tabEnabled) {
            tripsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tabListener != null) {
                        selectTab(Tab.TRIPS);
                        tabListener.navigateTo(getActivity(), Tab.TRIPS);
                    }
                }
            });

            tripsButton.setVisibility(View.VISIBLE);
        }
        else {
            tripsButton.setVisibility(View.GONE);
        }
    }

    private void setupSettingsButton(View rootView) {

        settingsButton = (Button) rootView.findViewById(R.id.button_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    selectTab(Tab.SETTINGS);
                    tabListener.navigateTo(getActivity(), Tab.SETTINGS);
                }
            }
        });
    }

    private void setupBadge(View rootView) {

        messagesBadge = (TextView) rootView.findViewById(R.id.badge_messages);
        messagesBadge.setVisibility(View.INVISIBLE);
    }

    private void updateBadgeCount() {

        if (messagesBadge == null) {
            return;
        }

        long count = 0;

        ChatService chatService = getChatService();

        if (chatService != null) {
            count = chatService.getUnreadMessageCount() + chatService.getUnreadAnnouncementCount();
        }

        messagesBadge.setText(String.valueOf(count));
        messagesBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void selectTab(Tab tab) {

        switch (tab) {
            case MESSAGES:
                applySelectedStyle(messagesButton, R.drawable.tb_messages);
                applyUnselectedStyle(locationsButton, R.drawable.tb_locations);
                applyUnselectedStyle(scoreButton, R.drawable.tb_score);
                applyUnselectedStyle(jobsButton, R.drawable.tb_jobs);
                applyUnselectedStyle(tripsButton, R.drawable.tb_trips);
                applyUnselectedStyle(settingsButton, R.drawable.tb_settings);
                break;

            case LOCATIONS:
                applyUnselectedStyle(messagesButton, R.drawable.tb_messages);
                applySelectedStyle(locationsButton, R.drawable.tb_locations);
                applyUnselectedStyle(scoreButton, R.drawable.tb_score);
                applyUnselectedStyle(jobsButton, R.drawable.tb_jobs);
                applyUnselectedStyle(tripsButton, R.drawable.tb_trips);
                applyUnselectedStyle(settingsButton, R.drawable.tb_settings);
                break;

            case SCORE:
                applyUnselectedStyle(messagesButton, R.drawable.tb_messages);
                applyUnselectedStyle(locationsButton, R.drawable.tb_locations);
                applySelectedStyle(scoreButton, R.drawable.tb_score);
                applyUnselectedStyle(jobsButton, R.drawable.tb_jobs);
                applyUnselectedStyle(tripsButton, R.drawable.tb_trips);
                applyUnselectedStyle(settingsButton, R.drawable.tb_settings);
                break;

            case JOBS:
                applyUnselectedStyle(messagesButton, R.drawable.tb_messages);
                applyUnselectedStyle(locationsButton, R.drawable.tb_locations);
                applyUnselectedStyle(scoreButton, R.drawable.tb_score);
                applySelectedStyle(jobsButton, R.drawable.tb_jobs);
                applyUnselectedStyle(tripsButton, R.drawable.tb_trips);
                applyUnselectedStyle(settingsButton, R.drawable.tb_settings);
                break;

            case TRIPS:
                applyUnselectedStyle(messagesButton, R.drawable.tb_messages);
                applyUnselectedStyle(locationsButton, R.drawable.tb_locations);
                applyUnselectedStyle(scoreButton, R.drawable.tb_score);
                applyUnselectedStyle(jobsButton, R.drawable.tb_jobs);
                applySelectedStyle(tripsButton, R.drawable.tb_trips);
                applyUnselectedStyle(settingsButton, R.drawable.tb_settings);
                break;

            case SETTINGS:
                applyUnselectedStyle(messagesButton, R.drawable.tb_messages);
                applyUnselectedStyle(locationsButton, R.drawable.tb_locations);
                applyUnselectedStyle(scoreButton, R.drawable.tb_score);
                applyUnselectedStyle(jobsButton, R.drawable.tb_jobs);
                applyUnselectedStyle(tripsButton, R.drawable.tb_trips);
                applySelectedStyle(settingsButton, R.drawable.tb_settings);
                break;

            default:
                applyUnselectedStyle(messagesButton, R.drawable.tb_messages);
                applyUnselectedStyle(locationsButton, R.drawable.tb_locations);
                applyUnselectedStyle(scoreButton, R.drawable.tb_score);
                applyUnselectedStyle(jobsButton, R.drawable.tb_jobs);
                applyUnselectedStyle(tripsButton, R.drawable.tb_trips);
                applyUnselectedStyle(settingsButton, R.drawable.tb_settings);
                break;
        }

        updateBadgeCount();
    }

    private void applySelectedStyle(Button button, int iconId) {
        int selectedColor = getThemeService().getSelectedColor();

        button.setEnabled(false);
        button.setTextColor(selectedColor);

        Drawable drawable = TintHelper.tintDrawable(getResources().getDrawable(iconId), selectedColor);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void applyUnselectedStyle(Button button, int iconId) {
        int unselectedColor = getThemeService().getUnselectedColor();

        button.setEnabled(true);
        button.setTextColor(unselectedColor);

        Drawable drawable = TintHelper.tintDrawable(getResources().getDrawable(iconId), unselectedColor);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_buttons;
    }
}
