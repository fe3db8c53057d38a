// Stand-in for the chat service SDK's Message (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.LayerClient;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message made of parts. It gets its position (one order across all conversations and
 * announcements) and its sent time when it is delivered; it is unread for every user who has not
 * read it, except its sender.
 */
public class Message {
    public enum Property {
        IS_UNREAD,
        POSITION,
        CONVERSATION
    }

    private static final AtomicLong POSITIONS = new AtomicLong();

    private final LayerClient client;
    private final Uri id;
    private final Identity sender;
    private final MessageOptions options;
    private final List<MessagePart> parts;
    private final Set<String> readBy = new HashSet<String>();
    private Conversation conversation;
    private long position;
    private Date sentAt;

    public Message(LayerClient client, Identity sender, MessageOptions options, List<MessagePart> parts) {
        this(client, "chat://message/", sender, options, parts);
    }

    Message(LayerClient client, String idPrefix, Identity sender, MessageOptions options, List<MessagePart> parts) {
        this.client = client;
        this.id = Uri.parse(idPrefix + UUID.randomUUID());
        this.sender = sender;
        this.options = options;
        this.parts = parts;
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).message = this;
            parts.get(i).id = Uri.parse(id + "/part/" + i);
        }
    }

    synchronized void deliver(Conversation conversation) {
        this.conversation = conversation;
        this.position = POSITIONS.incrementAndGet();
        this.sentAt = new Date();
        if (sender != null) {
            readBy.add(sender.getUserId());
        }
    }

    public Uri getId() {
        return id;
    }

    public Identity getSender() {
        return sender;
    }

    public MessageOptions getOptions() {
        return options;
    }

    public List<MessagePart> getMessageParts() {
        return Collections.unmodifiableList(parts);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public long getPosition() {
        return position;
    }

    public Date getSentAt() {
        return sentAt;
    }

    /**
     * In this stub the received time is the same Date as the sent time, set together in deliver(),
     * so there is never any gap between sending and receipt.
     */
    public Date getReceivedAt() {
        return sentAt;
    }

    public synchronized boolean isUnread() {
        Identity me = client.getAuthenticatedUser();
        return position > 0 && me != null && !readBy.contains(me.getUserId());
    }

    public void markAsRead() {
        Identity me = client.getAuthenticatedUser();
        boolean changed;
        synchronized (this) {
            changed = position > 0 && me != null && readBy.add(me.getUserId());
        }
        if (changed) {
            client.notifyChange("UPDATE", this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
