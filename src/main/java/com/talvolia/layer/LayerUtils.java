/*
 * Static shortcuts that fetch the image cache, the identity formatter and the conversation item
 * formatter from LayerManager.INSTANCE's component. It also has a helper that picks a readable
 * name for an identity.
 */
package com.talvolia.layer;

import android.text.TextUtils;

import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

public class LayerUtils {
    public static ImageCacheWrapper getImageCacheWrapper() {
        return LayerManager.INSTANCE.getComponent().imageCacheWrapper();
    }

    public static IdentityFormatter getIdentityFormatter() {
        return LayerManager.INSTANCE.getComponent().identityFormatter();
    }

    public static ConversationItemFormatter getConversationItemFormatter() {
        return LayerManager.INSTANCE.getComponent().conversationItemFormatter();
    }

    /**
     * Returns the first non-empty choice among: the display name; the first and last names joined
     * by a space; the first name alone; the last name alone. Failing all of these, it returns the
     * user id unchecked. For example, an empty display name with first "A" and last "B" gives "A
     * B". identity must be non-null.
     */
    public static String formatIdentityName(Identity identity) {
        // Identity display name
        if (TextUtils.isEmpty(identity.getDisplayName())) {
            // Identity first and/or last name
            String firstName = identity.getFirstName();
            String lastName = identity.getLastName();
            if (!TextUtils.isEmpty(firstName)) {
                if (!TextUtils.isEmpty(lastName)) {
                    return String.format("%s %s", firstName, lastName);
                } else {
                    return firstName;
                }
            } else if (!TextUtils.isEmpty(lastName)) {
                return lastName;
            } else {
                // Identity userId
                return identity.getUserId();
            }
        } else {
            // Identity display name
            return identity.getDisplayName();
        }
    }
}
