// Stand-in for the chat UI kit's generated DefaultMessageModelVHModel_Factory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.adapter.viewholder;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultMessageModelVHModel_Factory implements Factory<DefaultMessageModelVHModel> {
    private final Provider<Context> contextProvider;
    private final Provider<LayerClient> layerClientProvider;
    private final Provider<ImageCacheWrapper> imageCacheWrapperProvider;
    private final Provider<IdentityFormatter> identityFormatterProvider;
    private final Provider<DateFormatter> dateFormatterProvider;

    private DefaultMessageModelVHModel_Factory(Provider<Context> contextProvider, Provider<LayerClient> layerClientProvider,
            Provider<ImageCacheWrapper> imageCacheWrapperProvider, Provider<IdentityFormatter> identityFormatterProvider,
            Provider<DateFormatter> dateFormatterProvider) {
        this.contextProvider = contextProvider;
        this.layerClientProvider = layerClientProvider;
        this.imageCacheWrapperProvider = imageCacheWrapperProvider;
        this.identityFormatterProvider = identityFormatterProvider;
        this.dateFormatterProvider = dateFormatterProvider;
    }

    @Override
    public DefaultMessageModelVHModel get() {
        return new DefaultMessageModelVHModel(contextProvider.get(), layerClientProvider.get(), imageCacheWrapperProvider.get(),
                identityFormatterProvider.get(), dateFormatterProvider.get());
    }

    public static DefaultMessageModelVHModel_Factory create(Provider<Context> contextProvider, Provider<LayerClient> layerClientProvider,
            Provider<ImageCacheWrapper> imageCacheWrapperProvider, Provider<IdentityFormatter> identityFormatterProvider,
            Provider<DateFormatter> dateFormatterProvider) {
        return new DefaultMessageModelVHModel_Factory(contextProvider, layerClientProvider, imageCacheWrapperProvider,
                identityFormatterProvider, dateFormatterProvider);
    }
}
