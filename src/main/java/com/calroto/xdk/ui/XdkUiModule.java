/*
 * Declares six no-argument methods through which the XDK UI obtains its dependencies: the Android
 * Context, a LayerClient, identity, date and conversation item formatters, and an
 * ImageCacheWrapper.
 */
package com.calroto.xdk.ui;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

/**
 * Containing module for XDK UI Dependencies
 */
public interface XdkUiModule {
    Context provideApplicationContext();

    LayerClient provideLayerClient();

    IdentityFormatter provideIdentityFormatter();

    DateFormatter provideDateFormatter();

    ConversationItemFormatter provideConversationItemFormatter();

    ImageCacheWrapper provideImageCacheWrapper();
}
