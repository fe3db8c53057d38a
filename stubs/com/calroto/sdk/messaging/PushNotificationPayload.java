// Stand-in for the chat service SDK's PushNotificationPayload (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

/**
 * What other participants' devices show when a message arrives.
 */
public class PushNotificationPayload {
    private final String text;
    private final String sound;
    private final String category;

    private PushNotificationPayload(Builder builder) {
        this.text = builder.text;
        this.sound = builder.sound;
        this.category = builder.category;
    }

    public String getText() {
        return text;
    }

    public String getSound() {
        return sound;
    }

    public String getCategory() {
        return category;
    }

    public static class Builder {
        private String text;
        private String sound;
        private String category;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder sound(String sound) {
            this.sound = sound;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public PushNotificationPayload build() {
            return new PushNotificationPayload(this);
        }
    }
}
