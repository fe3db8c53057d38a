// Stand-in for the chat UI kit's DefaultXdkUiComponent (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.conversation.DefaultConversationItemFormatter;
import com.calroto.xdk.ui.identity.DefaultIdentityFormatter;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.model.MessageModelManager;
import com.calroto.xdk.ui.util.DateFormatter;
import com.calroto.xdk.ui.util.DefaultDateFormatter;

/**
 * The kit's objects for an app, built by DaggerDefaultXdkUiComponent from a DefaultXdkUiModule.
 */
public interface DefaultXdkUiComponent extends XdkUiComponent {
    Context applicationContext();

    LayerClient layerClient();

    ImageCacheWrapper imageCacheWrapper();

    IdentityFormatter identityFormatter();

    DefaultIdentityFormatter defaultIdentityFormatter();

    DateFormatter dateFormatter();

    DefaultDateFormatter defaultDateFormatter();

    ConversationItemFormatter conversationItemFormatter();

    DefaultConversationItemFormatter defaultConversationItemFormatter();

    MessageModelManager messageModelManager();
}
