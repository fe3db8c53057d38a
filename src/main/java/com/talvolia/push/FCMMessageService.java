/*
 * Handles incoming Firebase Cloud Messaging messages. Each message is logged and first offered to
 * the Layer SDK. Only a message the SDK does not handle is recorded as an analytics event,
 * carrying a notification type property.
 */
package com.talvolia.push;

import android.util.Log;

import com.talvolia.service.AnalyticsService;
import com.talvolia.service.ServiceFactory;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calroto.sdk.services.LayerFcmService;
import com.mivaren.context.Diag;
import com.zeekgps.bw.R;

import org.json.JSONObject;

public class FCMMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCMMessageService", "onMessageReceived | " +
                "From: " + remoteMessage.getFrom() + " | " +
                "Data: " + remoteMessage.getData().toString());

        // Pass the message to the Layer SDK, and return if the Layer SDK is able to handle this push notification.
        if (LayerFcmService.handleMessageReceived(remoteMessage, this)) return;

        // Any exception while building the properties or tracking the event is caught and logged,
        // so a failed event does not stop the service.
        try {
            JSONObject properties = new JSONObject();
            properties.put(getApplicationContext().getResources().getString(R.string.notification_type), getApplicationContext().getResources().getString(R.string.wake_up));
            // The analytics service is fetched from ServiceFactory by numeric id and cast to
            // AnalyticsService.
            AnalyticsService metricsManager = (AnalyticsService) ServiceFactory.getInstance(getApplicationContext()).getService(25);
            metricsManager.trackEventResIdWithProperties(R.string.notification_received,properties);
        } catch(Exception e){
            Diag.d("FCMMessageService", "failed to set property on push notification event:",e);
        }
    }
}
