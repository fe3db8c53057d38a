// Stand-in for the chat UI kit's ChoiceMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.choice;

import android.databinding.Observable;

public interface ChoiceMessageModel extends Observable {
    boolean getHasContent();

    String getLabel();
}
