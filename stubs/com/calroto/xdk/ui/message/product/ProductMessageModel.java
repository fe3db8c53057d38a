// Stand-in for the chat UI kit's ProductMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.product;

import android.databinding.Observable;

import com.calroto.xdk.ui.message.choice.ChoiceMessageModel;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;

import java.util.List;

public interface ProductMessageModel extends Observable {
    String getBrand();

    String getName();

    String getPrice();

    String getProductDescription();

    ImageCacheWrapper getImageCacheWrapper();

    ImageRequestParameters getImageRequestParameters();

    List<ChoiceMessageModel> getOptions();
}
