// Stand-in for the chat UI kit's LinkMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.link;

import android.databinding.Observable;

import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;

public interface LinkMessageModel extends Observable {
    ImageCacheWrapper getImageCacheWrapper();

    ImageRequestParameters getImageRequestParameters();

    String getImageUrl();

    String getUrlPreview();
}
