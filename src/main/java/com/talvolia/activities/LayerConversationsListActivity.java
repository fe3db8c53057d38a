/*
 * Shows the messages tab: a header, an optional announcements button and the conversations list,
 * with a divider and a tab bar at the bottom. The bottom bar is built once in setupContent, while
 * loadConversations rebuilds the header and middle area on every resume. Chat counts are read on
 * the background executor, and the fragments are then set through runIfCreated. loadData opens the
 * message list screen.
 */
package com.talvolia.activities;

import android.content.Intent;

import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.Tab;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.fragments.AnnouncementButtonFragment;
import com.talvolia.fragments.ConversationsListFragment;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.service.AccountService;
import com.talvolia.service.ChatService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

public class LayerConversationsListActivity extends BaseFragmentActivity {

    private ChatService layerClient;

    @Override
    protected void setupContent(ServiceFactory serviceFactory) {
        // Marks the messages tab and builds the bottom bar once; the other layouts are filled
        // later from onResumeFragments.
        screenState = Tab.MESSAGES;

        layerClient = (ChatService) serviceFactory.getService(26);
        showConversationFragments();
    }


    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        String userNickName =
                SharedPreferenceStore.getInstance(this).getString("keyUsername");

        if (userNickName != null && layerClient != null)
                layerClient.startChatAsync(getApplication());

        // Called on each resume, so the header and list reflect current counts.
        loadConversations();
    }

    @Override
    public void loadData() {
        // Opens the message list screen with a right-slide-in transition and no conversation
        // extras.
        startActivity( new Intent(this, LayerMessagesListActivity.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    private void loadConversations() {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                // The counts are read off the UI thread and kept in final locals for the UI
                // runnable. Example: 3 unread conversations make hasUnreadMessages true, and 0
                // makes it false.
                final boolean hasIdentities = layerClient.hasIdentities();
                final long unreadConversationCount = layerClient.getUnreadConversationCount();
                final boolean hasUnreadMessages = unreadConversationCount > 0;
                final boolean hasAnnouncements = layerClient.getAnnouncementCount() > 0;
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        String title = getResources().getString(R.string.messages);
                        clearTopLayout();
                        // With identities the header gets the add icon; otherwise it shows only
                        // the title.
                        if (hasIdentities)
                            setHeaderFragment(HeaderFragment.newInstance(title, false, R.drawable.layer_ic_add_black_24dp));
                        else
                            setHeaderFragment(HeaderFragment.newInstance(title));

                        clearMiddleLayout();

                        ServiceFactory services = ServiceFactory.getInstance(getApplicationContext());
                        AccountService accountService = (AccountService)services.getService(23);
                        BWClientConfig clientConfig = accountService.getClientConfig();

                        // A missing client config counts as allowing announcements, and the button
                        // also needs at least one announcement. Example: no config and 2
                        // announcements add the button to the middle layout before the list.
                        boolean showAnnouncements = clientConfig == null || clientConfig.showAnnouncements();

                        if (showAnnouncements && hasAnnouncements)
                            setMiddleFragment(AnnouncementButtonFragment.newInstance());

                        setMiddleFragment(ConversationsListFragment.newInstance(hasIdentities, hasUnreadMessages));
                    }
                });
            }
        });
    }

    private void showConversationFragments()
    {
        clearBottomLayout();
        setBottomFragment(new DividerFragment());
        setBottomFragment(new TabButtonsFragment());
    }

    @Override
    public void setUpViews() {
    }
}
