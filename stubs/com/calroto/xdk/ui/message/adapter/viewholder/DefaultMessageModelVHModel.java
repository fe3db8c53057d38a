// Stand-in for the chat UI kit's DefaultMessageModelVHModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.adapter.viewholder;

import android.content.Context;
import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.util.DateFormatter;

import java.util.Collections;
import java.util.Set;

/**
 * A message row: others' messages show their sender's avatar and name, every message its time.
 * Presence, read receipts and the user's own avatar are not modelled.
 */
public class DefaultMessageModelVHModel extends BaseObservable {
    private final LayerClient layerClient;
    private final ImageCacheWrapper imageCacheWrapper;
    private final IdentityFormatter identityFormatter;
    private final DateFormatter dateFormatter;
    private MessageModel item;

    public DefaultMessageModelVHModel(Context context, LayerClient layerClient, ImageCacheWrapper imageCacheWrapper,
            IdentityFormatter identityFormatter, DateFormatter dateFormatter) {
        this.layerClient = layerClient;
        this.imageCacheWrapper = imageCacheWrapper;
        this.identityFormatter = identityFormatter;
        this.dateFormatter = dateFormatter;
    }

    public void setItem(MessageModel item) {
        this.item = item;
    }

    private Identity getSender() {
        return item.getMessage().getSender();
    }

    private boolean isFromOther() {
        return getSender() != null && getSender() != layerClient.getAuthenticatedUser();
    }

    public IdentityFormatter getIdentityFormatter() {
        return identityFormatter;
    }

    public ImageCacheWrapper getImageCacheWrapper() {
        return imageCacheWrapper;
    }

    public Set<Identity> getParticipants() {
        return (getSender() == null) ? Collections.<Identity>emptySet() : Collections.singleton(getSender());
    }

    public boolean getShouldShowDisplayName() {
        return isFromOther();
    }

    public String getSenderName() {
        return (getSender() == null) ? null : identityFormatter.getDisplayName(getSender());
    }

    public boolean getShouldDisplayAvatarSpace() {
        return isFromOther();
    }

    public boolean getAvatarVisibility() {
        return isFromOther();
    }

    public boolean isPresenceVisible() {
        return false;
    }

    public boolean getShouldShowAvatarForCurrentUser() {
        return false;
    }

    public boolean getShouldCurrentUserAvatarBeVisible() {
        return false;
    }

    public boolean getShouldCurrentUserPresenceBeVisible() {
        return false;
    }

    public boolean getShouldShowDateTimeForMessage() {
        return true;
    }

    public CharSequence getDateTime() {
        return dateFormatter.formatTime(item.getMessage().getSentAt());
    }

    public boolean isReadReceiptVisible() {
        return false;
    }

    public String getReadReceipt() {
        return null;
    }
}
