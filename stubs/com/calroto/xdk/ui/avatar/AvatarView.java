// Stand-in for the chat UI kit's AvatarView (com.calroto.xdk.ui): a plain placeholder shape.
package com.calroto.xdk.ui.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

import java.util.Set;

public class AvatarView extends View {
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF90A4AE);
    }

    public void setParticipants(Set<Identity> participants) {
    }

    public void setIdentityFormatter(IdentityFormatter identityFormatter) {
    }

    public void setImageCacheWrapper(ImageCacheWrapper imageCacheWrapper) {
    }

    public void setStyle(AvatarStyle style) {
    }
}
