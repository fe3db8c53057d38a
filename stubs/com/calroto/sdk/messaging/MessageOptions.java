// Stand-in for the chat service SDK's MessageOptions (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

public class MessageOptions {
    private PushNotificationPayload defaultPushNotificationPayload;

    public MessageOptions defaultPushNotificationPayload(PushNotificationPayload payload) {
        this.defaultPushNotificationPayload = payload;
        return this;
    }

    public PushNotificationPayload getDefaultPushNotificationPayload() {
        return defaultPushNotificationPayload;
    }
}
