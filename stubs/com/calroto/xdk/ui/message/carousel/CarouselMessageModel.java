// Stand-in for the chat UI kit's CarouselMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.carousel;

import android.databinding.Observable;

public interface CarouselMessageModel extends Observable {
}
