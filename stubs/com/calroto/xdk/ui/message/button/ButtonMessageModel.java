// Stand-in for the chat UI kit's ButtonMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.button;

import android.databinding.Observable;

public interface ButtonMessageModel extends Observable {
}
