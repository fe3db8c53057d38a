/*
 * Shows the announcements list on a fragment screen, in one of two modes chosen by the "SHOW_TABS"
 * extra, which defaults to true. With tabs, it uses the app name as its title, marks the messages
 * tab and adds a divider and a tab bar; without tabs, it is titled Announcements and has no bottom
 * bar. On each resume it restarts chat for a stored user, hands the chat client to the push
 * receiver and rebuilds the header, list and bottom area.
 */
package com.talvolia.activities;

import com.talvolia.common2.Tab;
import com.talvolia.fragments.AnnouncementsListFragment;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.layer.LayerPushNotificationReceiver;
import com.talvolia.service.ChatService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

public class LayerAnnouncementsListActivity extends BaseFragmentActivity {

    private ChatService layerClient;

    @Override
    protected void setupContent(ServiceFactory serviceFactory) {
        layerClient = (ChatService) serviceFactory.getService(26);

        // screenState is set only in tab mode; otherwise it keeps the value inherited from
        // BaseFragmentActivity.
        if (getIntent().getBooleanExtra("SHOW_TABS", true))
            screenState = Tab.MESSAGES;

    }

    @Override
    public void onResumeFragments()
    {
        super.onResumeFragments();

        String userNickName =
                SharedPreferenceStore.getInstance(this).getString("keyUsername");

        // Chat starts only when a username is stored and setupContent found the chat service.
        if (userNickName != null && layerClient != null) {
            layerClient.startChatAsync(getApplication());
        }

        if (layerClient != null)
            LayerPushNotificationReceiver.getInstance(this).setLayerClient(layerClient.getLayerClient());

        boolean showTabs = getIntent().getBooleanExtra("SHOW_TABS", true);
        showTitleFragment(showTabs);
        showListFragment();
        showTabs(showTabs);
    }

    @Override
    public void loadData() { }

    @Override
    public void setUpViews() {
        // When called, this screen leaves by back navigation with a left-slide-in, right-slide-out
        // transition.
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    private void showTitleFragment(boolean showTabs)
    {
        clearTopLayout();

        HeaderFragment headerFragment =
                HeaderFragment.newInstance(getResources().getString(showTabs ? com.wang.avi.R.string.app_name : R.string.Announcements), !showTabs);

        setHeaderFragment(headerFragment);
    }

    private void showListFragment()
    {
        clearMiddleLayout();
        setMiddleFragment(AnnouncementsListFragment.newInstance());
    }

    private void showTabs(boolean showTabs)
    {
        clearBottomLayout();
        if (showTabs) {
            setBottomFragment(new DividerFragment());
            setBottomFragment(new TabButtonsFragment());
        }
    }
}
