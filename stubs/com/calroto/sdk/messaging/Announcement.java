// Stand-in for the chat service SDK's Announcement (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

import com.calroto.sdk.LayerClient;

import java.util.List;

/**
 * A message sent to every user outside any conversation; it is delivered when it is made.
 */
public class Announcement extends Message {
    public Announcement(LayerClient client, Identity sender, List<MessagePart> parts) {
        super(client, "chat://announcement/", sender, null, parts);
        deliver(null);
    }
}
