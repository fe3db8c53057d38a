// Stand-in for the chat service SDK's LayerSyncListener (com.calroto.sdk), written from its callers.
package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

import java.util.List;

public interface LayerSyncListener {
    /**
     * HISTORIC is the first sync after authentication; NORMAL follows each later change.
     */
    enum SyncType {
        HISTORIC,
        NORMAL
    }

    void onBeforeSync(LayerClient client, SyncType syncType);

    void onSyncProgress(LayerClient client, SyncType syncType, int progress);

    void onAfterSync(LayerClient client, SyncType syncType);

    void onSyncError(LayerClient client, List<LayerException> exceptions);
}
