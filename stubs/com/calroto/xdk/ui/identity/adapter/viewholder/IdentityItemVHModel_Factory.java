// Stand-in for the chat UI kit's generated IdentityItemVHModel_Factory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity.adapter.viewholder;

import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityItemVHModel_Factory implements Factory<IdentityItemVHModel> {
    private final Provider<IdentityFormatter> identityFormatterProvider;
    private final Provider<ImageCacheWrapper> imageCacheWrapperProvider;
    private final Provider<DateFormatter> dateFormatterProvider;

    private IdentityItemVHModel_Factory(Provider<IdentityFormatter> identityFormatterProvider,
            Provider<ImageCacheWrapper> imageCacheWrapperProvider, Provider<DateFormatter> dateFormatterProvider) {
        this.identityFormatterProvider = identityFormatterProvider;
        this.imageCacheWrapperProvider = imageCacheWrapperProvider;
        this.dateFormatterProvider = dateFormatterProvider;
    }

    @Override
    public IdentityItemVHModel get() {
        return new IdentityItemVHModel(identityFormatterProvider.get(), imageCacheWrapperProvider.get(), dateFormatterProvider.get());
    }

    public static IdentityItemVHModel_Factory create(Provider<IdentityFormatter> identityFormatterProvider,
            Provider<ImageCacheWrapper> imageCacheWrapperProvider, Provider<DateFormatter> dateFormatterProvider) {
        return new IdentityItemVHModel_Factory(identityFormatterProvider, imageCacheWrapperProvider, dateFormatterProvider);
    }
}
