// Stand-in for the chat service SDK's PushNotificationPayload (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

/**
 * What other participants' devices show when a message arrives: the text. The sound and category
 * are taken and not kept, as the stand-in's devices have neither.
 */
public class PushNotificationPayload {
    private final String text;

    private PushNotificationPayload(Builder builder) {
        this.text = builder.text;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        private String text;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder sound(String sound) {
            return this;
        }

        public Builder category(String category) {
            return this;
        }

        public PushNotificationPayload build() {
            return new PushNotificationPayload(this);
        }
    }
}
