// Stand-in for the chat UI kit's TypingIndicatorVHModel (com.calroto.xdk.ui): typing is not modelled, so nobody is shown typing.
package com.calroto.xdk.ui.message.adapter.viewholder;

import android.content.Context;
import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

import java.util.Collections;
import java.util.Set;

public class TypingIndicatorVHModel extends BaseObservable {
    private final ImageCacheWrapper imageCacheWrapper;
    private final IdentityFormatter identityFormatter;

    public TypingIndicatorVHModel(Context context, LayerClient layerClient, ImageCacheWrapper imageCacheWrapper,
            IdentityFormatter identityFormatter, DateFormatter dateFormatter) {
        this.imageCacheWrapper = imageCacheWrapper;
        this.identityFormatter = identityFormatter;
    }

    public IdentityFormatter getIdentityFormatter() {
        return identityFormatter;
    }

    public ImageCacheWrapper getImageCacheWrapper() {
        return imageCacheWrapper;
    }

    public Set<Identity> getParticipants() {
        return Collections.emptySet();
    }

    public boolean isAvatarViewVisible() {
        return false;
    }
}
