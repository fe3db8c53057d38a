// Stand-in for the chat UI kit's generated MessageModelManager_Factory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.model;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageModelManager_Factory implements Factory<MessageModelManager> {
    private final Provider<Context> contextProvider;
    private final Provider<LayerClient> layerClientProvider;
    private final Provider<IdentityFormatter> identityFormatterProvider;
    private final Provider<DateFormatter> dateFormatterProvider;
    private final Provider<ImageCacheWrapper> imageCacheWrapperProvider;

    private MessageModelManager_Factory(Provider<Context> contextProvider, Provider<LayerClient> layerClientProvider,
            Provider<IdentityFormatter> identityFormatterProvider, Provider<DateFormatter> dateFormatterProvider,
            Provider<ImageCacheWrapper> imageCacheWrapperProvider) {
        this.contextProvider = contextProvider;
        this.layerClientProvider = layerClientProvider;
        this.identityFormatterProvider = identityFormatterProvider;
        this.dateFormatterProvider = dateFormatterProvider;
        this.imageCacheWrapperProvider = imageCacheWrapperProvider;
    }

    @Override
    public MessageModelManager get() {
        return new MessageModelManager(contextProvider.get(), layerClientProvider.get(), identityFormatterProvider.get(),
                dateFormatterProvider.get(), imageCacheWrapperProvider.get());
    }

    public static MessageModelManager_Factory create(Provider<Context> contextProvider, Provider<LayerClient> layerClientProvider,
            Provider<IdentityFormatter> identityFormatterProvider, Provider<DateFormatter> dateFormatterProvider,
            Provider<ImageCacheWrapper> imageCacheWrapperProvider) {
        return new MessageModelManager_Factory(contextProvider, layerClientProvider, identityFormatterProvider,
                dateFormatterProvider, imageCacheWrapperProvider);
    }
}
