// Stand-in for the chat UI kit's XdkUiInternalModule (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.conversation.adapter.viewholder.ConversationItemVHModel;
import com.calroto.xdk.ui.identity.adapter.viewholder.IdentityItemVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Hands the adapters factories that make a new view holder model on each get().
 */
public class XdkUiInternalModule {
    public Factory<ConversationItemVHModel> provideConversationItemViewModelFactory(Provider<ConversationItemVHModel> provider) {
        return provider::get;
    }

    public Factory<DefaultMessageModelVHModel> provideDefaultMessageModelVHModelFactory(Provider<DefaultMessageModelVHModel> provider) {
        return provider::get;
    }

    public Factory<StatusMessageModelVHModel> provideStatusMessageModelVHModelFactory(Provider<StatusMessageModelVHModel> provider) {
        return provider::get;
    }

    public Factory<TypingIndicatorVHModel> provideTypingIndicatorVHModelFactory(Provider<TypingIndicatorVHModel> provider) {
        return provider::get;
    }

    public Factory<IdentityItemVHModel> provideIdentityItemViewModelFactory(Provider<IdentityItemVHModel> provider) {
        return provider::get;
    }
}
