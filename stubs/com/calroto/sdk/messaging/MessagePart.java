// Stand-in for the chat service SDK's MessagePart (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

import android.net.Uri;

public class MessagePart {
    private final String mimeType;
    private final byte[] data;
    Message message;
    Uri id;

    public MessagePart(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public Message getMessage() {
        return message;
    }

    public Uri getId() {
        return id;
    }
}
