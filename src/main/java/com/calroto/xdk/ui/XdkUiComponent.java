/*
 * Declares four no-argument accessors through which callers obtain view models for announcement,
 * conversation and identity item lists, plus a conversation view model. How each one is built is
 * left to the implementation.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.announcement.AnnouncementItemsListViewModel;
import com.calroto.xdk.ui.conversation.ConversationItemsListViewModel;
import com.calroto.xdk.ui.conversation.ConversationViewModel;
import com.calroto.xdk.ui.identity.IdentityItemsListViewModel;

/**
 * Dagger component for XDK UI module
 */
public interface XdkUiComponent {
    AnnouncementItemsListViewModel announcementItemsListViewModel();

    ConversationItemsListViewModel conversationItemsListViewModel();

    ConversationViewModel conversationViewModel();

    IdentityItemsListViewModel identityItemsListViewModel();
}
