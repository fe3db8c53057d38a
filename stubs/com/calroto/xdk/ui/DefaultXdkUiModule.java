// Stand-in for the chat UI kit's DefaultXdkUiModule (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.conversation.DefaultConversationItemFormatter;
import com.calroto.xdk.ui.identity.DefaultIdentityFormatter;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;
import com.calroto.xdk.ui.util.DefaultDateFormatter;

/**
 * The app's context and chat client, and the kit's default formatters.
 */
public class DefaultXdkUiModule implements XdkUiModule {
    private final Context context;
    private final LayerClient layerClient;

    public DefaultXdkUiModule(Context context, LayerClient layerClient) {
        this.context = context;
        this.layerClient = layerClient;
    }

    @Override
    public Context provideApplicationContext() {
        return context;
    }

    @Override
    public LayerClient provideLayerClient() {
        return layerClient;
    }

    @Override
    public IdentityFormatter provideIdentityFormatter() {
        return new DefaultIdentityFormatter(context);
    }

    @Override
    public DateFormatter provideDateFormatter() {
        return new DefaultDateFormatter(context);
    }

    @Override
    public ConversationItemFormatter provideConversationItemFormatter() {
        // In this stub each call builds a new identity formatter, so the conversation item
        // formatter never shares an instance with other callers of provideIdentityFormatter.
        return new DefaultConversationItemFormatter(context, layerClient, provideIdentityFormatter());
    }

    @Override
    public ImageCacheWrapper provideImageCacheWrapper() {
        return new ImageCacheWrapper();
    }
}
