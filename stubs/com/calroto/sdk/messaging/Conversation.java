// Stand-in for the chat service SDK's Conversation (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.LayerClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Messages between a fixed set of participants. Deleting for all participants ends it for everyone;
 * deleting from one's own devices only hides, for that user, the messages there were so far.
 */
public class Conversation {
    public enum Property {
        LAST_MESSAGE_POSITION
    }

    private final LayerClient client;
    private final Uri id = Uri.parse("chat://conversation/" + UUID.randomUUID());
    private final Set<Identity> participants;
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, Long> clearedUpTo = new HashMap<String, Long>();
    private boolean deleted;

    public Conversation(LayerClient client, Set<Identity> participants) {
        this.client = client;
        this.participants = participants;
    }

    public Uri getId() {
        return id;
    }

    public Set<Identity> getParticipants() {
        return Collections.unmodifiableSet(participants);
    }

    public boolean isReadReceiptsEnabled() {
        return true;
    }

    public synchronized boolean isDeleted() {
        return deleted;
    }

    /**
     * The messages the signed-in user sees, oldest first.
     */
    public synchronized List<Message> getMessages() {
        Identity me = client.getAuthenticatedUser();
        Long cleared = (me == null) ? null : clearedUpTo.get(me.getUserId());
        List<Message> visible = new ArrayList<Message>();
        for (Message message : messages) {
            if (cleared == null || message.getPosition() > cleared) {
                visible.add(message);
            }
        }
        return visible;
    }

    public Message getLastMessage() {
        List<Message> visible = getMessages();
        return visible.isEmpty() ? null : visible.get(visible.size() - 1);
    }

    public Integer getTotalUnreadMessageCount() {
        int count = 0;
        for (Message message : getMessages()) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Listed for the signed-in user when they take part, it is not deleted for all, and it was not
     * deleted from their devices without a message since.
     */
    public synchronized boolean isVisible() {
        Identity me = client.getAuthenticatedUser();
        return me != null && !deleted && participants.contains(me)
                && (!clearedUpTo.containsKey(me.getUserId()) || !getMessages().isEmpty());
    }

    public void send(Message message) {
        synchronized (this) {
            message.deliver(this);
            messages.add(message);
        }
        client.notifyChange("INSERT", message);
    }

    public void delete(LayerClient.DeletionMode deletionMode) {
        Identity me = client.getAuthenticatedUser();
        synchronized (this) {
            if (deletionMode == LayerClient.DeletionMode.ALL_PARTICIPANTS) {
                deleted = true;
            } else if (me != null) {
                long last = messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getPosition();
                clearedUpTo.put(me.getUserId(), last);
            }
        }
        client.notifyChange("DELETE", this);
    }

    @Override
    public String toString() {
        return "Conversation[" + id + "]";
    }
}
