/*
 * Reacts to an FCM token refresh by passing the event to the Layer SDK and then sending the
 * current token to Engine.
 */
package com.talvolia.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.calroto.sdk.services.LayerFcmInstanceIdService;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;

public class FCMTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // The Layer SDK receives the refresh before the token is read for Engine.
        LayerFcmInstanceIdService.handleTokenRefresh(this);

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the fact of a refresh is logged, not the token value.
        Log.d("FCMTokenService", "Refreshed token");

        //  update the Context SDK with this token
        Engine.SetPushToken(refreshedToken, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.d("FCMTokenService","Updated push token on ContextKit");
            }

            @Override
            public void OnFail(int error, String message) {
                Diag.w("FCMTokenService","Failed to update push token on ContextKit");
            }
        });

    }
}
