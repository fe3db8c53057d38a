// Stand-in for the chat UI kit's ImageMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.image;

import android.databinding.Observable;

import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;

public interface ImageMessageModel extends Observable {
    ImageCacheWrapper getImageCacheWrapper();

    ImageRequestParameters getPreviewRequestParameters();

    ImageRequestParameters getSourceRequestParameters();
}
