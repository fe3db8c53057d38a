// Stand-in for the chat service SDK's LayerClient (com.calroto.sdk): a small in-memory chat service, written from its callers.
package com.calroto.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerConnectionListener;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessageOptions;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.Backend;

/**
 * The signed-in user's chat, kept in memory: connection, authentication by a nonce answered with
 * the backend's identity token, followed identities, conversations, messages and announcements,
 * queries over them, and listeners told of each change on the main thread, followed by a sync.
 */
public class LayerClient {
    public enum DeletionMode {
        ALL_MY_DEVICES,
        ALL_PARTICIPANTS
    }

    public static class Options {
        public enum HistoricSyncPolicy {
            FROM_LAST_MESSAGE,
            ALL_MESSAGES
        }

        private HistoricSyncPolicy historicSyncPolicy = HistoricSyncPolicy.ALL_MESSAGES;
        private List<String> autoDownloadMimeTypes = Collections.emptyList();
        private boolean useFirebaseCloudMessaging;

        public Options historicSyncPolicy(HistoricSyncPolicy policy) {
            this.historicSyncPolicy = policy;
            return this;
        }

        public Options autoDownloadMimeTypes(List<String> mimeTypes) {
            this.autoDownloadMimeTypes = mimeTypes;
            return this;
        }

        public Options useFirebaseCloudMessaging(boolean use) {
            this.useFirebaseCloudMessaging = use;
            return this;
        }
    }

    private static final List<LayerClient> CLIENTS = new CopyOnWriteArrayList<LayerClient>();
    private static Application application;
    private static boolean loggingEnabled;
    private static boolean privateLoggingEnabled;

    private final Options options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LayerConnectionListener> connectionListeners = new CopyOnWriteArrayList<LayerConnectionListener>();
    private final List<LayerAuthenticationListener> authenticationListeners = new CopyOnWriteArrayList<LayerAuthenticationListener>();
    private final List<LayerChangeEventListener> eventListeners = new CopyOnWriteArrayList<LayerChangeEventListener>();
    private final List<LayerSyncListener> syncListeners = new CopyOnWriteArrayList<LayerSyncListener>();
    private final List<String> logLines = new ArrayList<String>();
    private final Map<String, Identity> identities = new HashMap<String, Identity>();
    private final Set<String> followed = new LinkedHashSet<String>();
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private final List<Announcement> announcements = new ArrayList<Announcement>();
    private volatile boolean connected;
    private volatile Identity authenticatedUser;
    private String nonce;
    private boolean syncPending;

    private LayerClient(Options options) {
        this.options = options;
    }

    public static void applicationCreated(Application app) {
        application = app;
    }

    public static LayerClient newInstance(Context context, String appId, Options options) {
        LayerClient client = new LayerClient(options);
        client.log("created for " + appId + (application != null ? " in " + application.getPackageName() : "")
                + ", historic sync " + options.historicSyncPolicy + ", auto-download " + options.autoDownloadMimeTypes);
        CLIENTS.add(client);
        return client;
    }

    public static void setLoggingEnabled(Context context, boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setPrivateLoggingEnabled(boolean enabled) {
        privateLoggingEnabled = enabled;
    }

    /**
     * Hands the client's log to the user's choice of app (mail, share...) as plain text.
     */
    public static void sendLogs(LayerClient client, Context context) {
        StringBuilder text = new StringBuilder();
        if (client != null) {
            synchronized (client.logLines) {
                for (String line : client.logLines) {
                    text.append(line).append('\n');
                }
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Chat logs")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "Chat logs");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The push token the device got, registered for every client that uses cloud messaging.
     */
    public static void registerPushToken(String token) {
        for (LayerClient client : CLIENTS) {
            if (client.options.useFirebaseCloudMessaging) {
                client.log("push token registered" + (privateLoggingEnabled ? ": " + token : ""));
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticatedUser != null;
    }

    public Identity getAuthenticatedUser() {
        return authenticatedUser;
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        log("connected");
        post(new Runnable() {
            @Override
            public void run() {
                for (LayerConnectionListener listener : connectionListeners) {
                    listener.onConnectionConnected(LayerClient.this);
                }
            }
        });
    }

    /**
     * Connects if needed and issues a new nonce; the answer must carry that nonce.
     */
    public void authenticate() {
        connect();
        final String challenge = UUID.randomUUID().toString();
        synchronized (this) {
            nonce = challenge;
        }
        log("authentication challenge");
        post(new Runnable() {
            @Override
            public void run() {
                for (LayerAuthenticationListener listener : authenticationListeners) {
                    listener.onAuthenticationChallenge(LayerClient.this, challenge);
                }
            }
        });
    }

    /**
     * The token must be the backend's identity token for the current nonce (checked with the
     * backend stand-in, which issued it); it names the user.
     */
    public void answerAuthenticationChallenge(String identityToken) {
        final String userId;
        synchronized (this) {
            userId = (nonce == null) ? null : Backend.userOfIdentityToken(identityToken, nonce);
            if (userId != null) {
                nonce = null;
                authenticatedUser = identity(userId);
            }
        }
        if (userId == null) {
            log("authentication failed");
            final LayerException error = new LayerException("The identity token does not answer the current challenge");
            post(new Runnable() {
                @Override
                public void run() {
                    for (LayerAuthenticationListener listener : authenticationListeners) {
                        listener.onAuthenticationError(LayerClient.this, error);
                    }
                }
            });
            return;
        }
        log("authenticated" + (privateLoggingEnabled ? " as " + userId : ""));
        post(new Runnable() {
            @Override
            public void run() {
                for (LayerAuthenticationListener listener : authenticationListeners) {
                    listener.onAuthenticated(LayerClient.this, userId);
                }
                // The connection is opened again under the authenticated session.
                for (LayerConnectionListener listener : connectionListeners) {
                    listener.onConnectionConnected(LayerClient.this);
                }
            }
        });
        sync(LayerSyncListener.SyncType.HISTORIC);
    }

    public void deauthenticate() {
        synchronized (this) {
            authenticatedUser = null;
            nonce = null;
            followed.clear();
        }
        log("deauthenticated");
        post(new Runnable() {
            @Override
            public void run() {
                for (LayerAuthenticationListener listener : authenticationListeners) {
                    listener.onDeauthenticated(LayerClient.this);
                }
            }
        });
    }

    public void follow(String userId) {
        Identity identity;
        synchronized (this) {
            identity = identity(userId);
            if (!followed.add(userId)) {
                return;
            }
        }
        notifyChange("INSERT", identity);
    }

    public void registerConnectionListener(LayerConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerAuthenticationListener(LayerAuthenticationListener listener) {
        authenticationListeners.add(listener);
    }

    public void registerEventListener(LayerChangeEventListener listener) {
        eventListeners.add(listener);
    }

    public void registerSyncListener(LayerSyncListener listener) {
        syncListeners.add(listener);
    }

    public void unregisterSyncListener(LayerSyncListener listener) {
        syncListeners.remove(listener);
    }

    public MessagePart newMessagePart(String mimeType, byte[] data) {
        return new MessagePart(mimeType, data);
    }

    /**
     * A message from the signed-in user, sent with Conversation.send.
     */
    public Message newMessage(MessageOptions options, MessagePart... parts) {
        return new Message(this, authenticatedUser, options, new ArrayList<MessagePart>(Arrays.asList(parts)));
    }

    /**
     * The conversation of the signed-in user with the others, the existing one unless it was
     * deleted for all participants.
     */
    public synchronized Conversation newConversation(Set<Identity> others) {
        Set<Identity> participants = new HashSet<Identity>(others);
        participants.add(authenticatedUser);
        for (Conversation conversation : conversations) {
            if (!conversation.isDeleted() && conversation.getParticipants().equals(participants)) {
                return conversation;
            }
        }
        Conversation conversation = new Conversation(this, participants);
        conversations.add(conversation);
        return conversation;
    }

    public synchronized Conversation getConversation(Uri id) {
        for (Conversation conversation : conversations) {
            if (conversation.getId().equals(id) && conversation.isVisible()) {
                return conversation;
            }
        }
        return null;
    }

    public synchronized MessagePart getMessagePart(Uri id) {
        List<Message> messages = new ArrayList<Message>(announcements);
        for (Conversation conversation : conversations) {
            messages.addAll(conversation.getMessages());
        }
        for (Message message : messages) {
            for (MessagePart part : message.getMessageParts()) {
                if (part.getId().equals(id)) {
                    return part;
                }
            }
        }
        return null;
    }

    /**
     * Puts in a text message from another participant to the signed-in user, as that
     * participant's own client would send it.
     */
    public Message receiveMessage(String senderUserId, String senderDisplayName, String text) {
        Conversation conversation;
        Message message;
        synchronized (this) {
            Identity sender = identity(senderUserId);
            if (senderDisplayName != null) {
                sender.setNames(senderDisplayName, null, null);
            }
            conversation = newConversation(Collections.singleton(sender));
            message = new Message(this, sender, null, textParts(text));
        }
        conversation.send(message);
        return message;
    }

    /**
     * Puts in an announcement to every user, as the announcing service would send it.
     */
    public Announcement receiveAnnouncement(String senderDisplayName, String text) {
        Announcement announcement;
        synchronized (this) {
            Identity sender = identity(senderDisplayName);
            sender.setNames(senderDisplayName, null, null);
            announcement = new Announcement(this, sender, textParts(text));
            announcements.add(announcement);
        }
        notifyChange("INSERT", announcement);
        return announcement;
    }

    /**
     * The signed-in user's objects of the query's class (nothing while signed out) that the
     * predicate keeps, sorted, and cut to the limit.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> executeQuery(Query<T> query, Query.ResultType resultType) {
        List<Object> results = new ArrayList<Object>();
        Class<T> type = query.getQueryClass();
        if (authenticatedUser != null) {
            if (type == Identity.class) {
                for (String userId : followed) {
                    results.add(identities.get(userId));
                }
            } else if (type == Announcement.class) {
                results.addAll(announcements);
            } else {
                for (Conversation conversation : conversations) {
                    if (!conversation.isVisible()) {
                        continue;
                    }
                    if (type == Conversation.class) {
                        results.add(conversation);
                    } else if (type == Message.class) {
                        results.addAll(conversation.getMessages());
                    }
                }
            }
        }
        Predicate predicate = query.getPredicate();
        if (predicate != null) {
            for (Iterator<Object> it = results.iterator(); it.hasNext(); ) {
                if (!predicate.matches(valueOf(it.next(), predicate.getProperty()))) {
                    it.remove();
                }
            }
        }
        final SortDescriptor sort = query.getSortDescriptor();
        if (sort != null) {
            Collections.sort(results, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    int order = ((Comparable<Object>) valueOf(a, sort.getProperty())).compareTo(valueOf(b, sort.getProperty()));
                    return sort.getOrder() == SortDescriptor.Order.DESCENDING ? -order : order;
                }
            });
        }
        if (query.getLimit() > 0 && results.size() > query.getLimit()) {
            results = new ArrayList<Object>(results.subList(0, (int) query.getLimit()));
        }
        return (List<T>) results;
    }

    public Long executeQueryForCount(Query<?> query) {
        return (long) executeQuery(query, Query.ResultType.OBJECTS).size();
    }

    /**
     * Tells the event listeners of a change, then the sync listeners of the sync that brings it.
     * The SDK's own objects call it when they change.
     */
    public void notifyChange(String changeType, Object object) {
        final LayerChangeEvent event = new LayerChangeEvent(changeType, object);
        post(new Runnable() {
            @Override
            public void run() {
                for (LayerChangeEventListener listener : eventListeners) {
                    listener.onChangeEvent(event);
                }
            }
        });
        sync(LayerSyncListener.SyncType.NORMAL);
    }

    private void sync(final LayerSyncListener.SyncType syncType) {
        synchronized (this) {
            if (syncPending) {
                return;
            }
            syncPending = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (LayerClient.this) {
                    syncPending = false;
                }
                log("sync " + syncType);
                for (LayerSyncListener listener : syncListeners) {
                    listener.onBeforeSync(LayerClient.this, syncType);
                }
                for (LayerSyncListener listener : syncListeners) {
                    listener.onAfterSync(LayerClient.this, syncType);
                }
            }
        });
    }

    private Identity identity(String userId) {
        Identity identity = identities.get(userId);
        if (identity == null) {
            identity = new Identity(userId);
            identities.put(userId, identity);
        }
        return identity;
    }

    private static List<MessagePart> textParts(String text) {
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        return new ArrayList<MessagePart>(Collections.singletonList(new MessagePart(
                "application/vnd.layer.text+json; role=root", content.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private static Object valueOf(Object object, Enum<?> property) {
        if (property == Message.Property.IS_UNREAD) {
            return ((Message) object).isUnread();
        } else if (property == Message.Property.POSITION) {
            return ((Message) object).getPosition();
        } else if (property == Message.Property.CONVERSATION) {
            return ((Message) object).getConversation();
        } else if (property == Conversation.Property.LAST_MESSAGE_POSITION) {
            Message last = ((Conversation) object).getLastMessage();
            return (last == null) ? 0L : last.getPosition();
        }
        throw new IllegalArgumentException("Not a queryable property: " + property);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String line) {
        synchronized (logLines) {
            logLines.add(System.currentTimeMillis() + " " + line);
        }
        if (loggingEnabled) {
            Log.d("LayerClient", line);
        }
    }
}
