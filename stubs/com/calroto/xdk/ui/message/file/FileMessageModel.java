// Stand-in for the chat UI kit's FileMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.file;

import android.databinding.Observable;

public interface FileMessageModel extends Observable {
    int getFileIconDrawable();
}
