// Stand-in for the chat UI kit's AnnouncementItemsListViewModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.announcement;

import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.adapter.MessageModelAdapter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

public class AnnouncementItemsListViewModel extends BaseObservable {
    private final MessageModelAdapter adapter;
    private final AnnouncementModelDataSourceFactory dataSourceFactory;
    private final IdentityFormatter identityFormatter;
    private boolean initialLoadComplete;

    /**
     * This stub accepts the chat client and the image cache but does not keep them.
     */
    public AnnouncementItemsListViewModel(LayerClient layerClient, MessageModelAdapter adapter, AnnouncementModelDataSourceFactory dataSourceFactory,
            IdentityFormatter identityFormatter, ImageCacheWrapper imageCacheWrapper) {
        this.adapter = adapter;
        this.dataSourceFactory = dataSourceFactory;
        this.identityFormatter = identityFormatter;
    }

    /**
     * Loads the announcements into the adapter.
     */
    public void prepare() {
        // In this stub the first load runs synchronously inside bind, so the adapter already holds
        // the announcements when the flag is set.
        dataSourceFactory.bind(adapter);
        initialLoadComplete = true;
        notifyPropertyChanged(BR.initialLoadComplete);
    }

    public MessageModelAdapter getAdapter() {
        return adapter;
    }

    public IdentityFormatter getIdentityFormatter() {
        return identityFormatter;
    }

    public boolean isInitialLoadComplete() {
        return initialLoadComplete;
    }
}
