// Stand-in for the chat UI kit's IdentityItemVHModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity.adapter.viewholder;

import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

public class IdentityItemVHModel {
    public IdentityItemVHModel(IdentityFormatter identityFormatter, ImageCacheWrapper imageCacheWrapper, DateFormatter dateFormatter) {
    }
}
