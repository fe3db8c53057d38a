// Stand-in for the chat service SDK's LayerFcmInstanceIdService (com.calroto.sdk), written from its callers.
package com.calroto.sdk.services;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.google.firebase.iid.FirebaseInstanceId;

public class LayerFcmInstanceIdService {
    /**
     * Registers the device's current cloud messaging token with the chat clients.
     */
    public static void handleTokenRefresh(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            LayerClient.registerPushToken(token);
        }
    }
}
