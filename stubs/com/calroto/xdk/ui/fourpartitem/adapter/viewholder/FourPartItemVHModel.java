// Stand-in for the chat UI kit's FourPartItemVHModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.fourpartitem.adapter.viewholder;

import android.databinding.BaseObservable;

import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

import java.util.Set;

/**
 * What a list item shows: avatar identities, title, subtitle, accessory text, and whether it is in
 * its secondary (unread) state.
 */
public abstract class FourPartItemVHModel extends BaseObservable {
    private final IdentityFormatter identityFormatter;
    private final ImageCacheWrapper imageCacheWrapper;

    protected FourPartItemVHModel(IdentityFormatter identityFormatter, ImageCacheWrapper imageCacheWrapper) {
        this.identityFormatter = identityFormatter;
        this.imageCacheWrapper = imageCacheWrapper;
    }

    public IdentityFormatter getIdentityFormatter() {
        return identityFormatter;
    }

    public ImageCacheWrapper getImageCacheWrapper() {
        return imageCacheWrapper;
    }

    public abstract Set<Identity> getIdentities();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getAccessoryText();

    public abstract boolean isSecondaryState();
}
