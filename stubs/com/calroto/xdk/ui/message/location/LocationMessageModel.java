// Stand-in for the chat UI kit's LocationMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.location;

import android.databinding.Observable;

import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;

public interface LocationMessageModel extends Observable {
    String getFormattedAddress();

    ImageCacheWrapper getImageCacheWrapper();

    ImageRequestParameters getMapImageRequestParameters();

    Object getMetadata();
}
