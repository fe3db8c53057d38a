// Stand-in for the chat service SDK's LayerChangeEventListener (com.calroto.sdk), written from its callers.
package com.calroto.sdk.listeners;

import com.calroto.sdk.changes.LayerChangeEvent;

public interface LayerChangeEventListener {
    void onChangeEvent(LayerChangeEvent event);
}
