package com.talvolia.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talvolia.common2.AppConfig;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.layer.LayerIdentityToken;
import com.talvolia.layer.LayerManager;
import com.talvolia.layer.ParticipantRefresher;
import com.talvolia.storage.SharedPreferenceStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calroto.sdk.LayerClient;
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
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.calroto.sdk.services.LayerFcmInstanceIdService;
import com.calroto.xdk.ui.message.image.cache.requesthandlers.MessagePartRequestHandler;
import com.calroto.xdk.ui.util.Log;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Core Chat Service implementation
 *
 * <ul>
 * <li>Starts chat process
 * <li>Stops chat process
 * <li>Regulates layer client calls
 * <li>Wrapper for Layer methods
 * </ul>
 */
public class ChatService implements AppService, LayerAuthenticationListener, LayerChangeEventListener, LayerConnectionListener, LayerSyncListener {

    /**
     * setContext must run before the listener callbacks that use context, such as broadcasts and
     * the consumer-id lookup. startChat uses its own context argument for building the client.
     */
    private Context context;
    private LayerClient layerClient;
    private ParticipantRefresher layerHandler;
    private Picasso picasso;
    private String authNonce;
    private Timer timer;
    private IdentityService identityService;

    /**
     * Run once with the Application before chat is started. It registers the app with Layer and
     * turns all SDK logging off.
     */
    public static void initLayer(Application app) {
        Context appContext = app.getApplicationContext();

        LayerClient.applicationCreated(app);

        LayerManager.INSTANCE.getInstance().setAppContext(appContext);

        Log.setLoggingEnabled(false);
        LayerClient.setLoggingEnabled(appContext, false);
        LayerClient.setPrivateLoggingEnabled(false);
    }

    public ChatService() {

    }

    public void setContext(Context context, IdentityService identityService) {
        this.context = context;
        this.identityService = identityService;

    }

    /**
     * Start, stop and follow calls are posted to the main looper. They therefore run one at a time
     * on the main thread, in posting order, whatever thread calls them.
     */
    public void startChatAsync(final Application application) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                startChat((Context) application);
            }
        });
    }

    public void stopChatAsync() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopChat();
            }
        });
    }

    private void startChat(Context context) {
        // 23 is the service id of the account service, which holds the client config
        AccountService configProvider = (AccountService)ServiceFactory.getInstance(context).getService(23);

        BWClientConfig clientConfig = configProvider.getClientConfig();

        boolean showChat = (clientConfig != null) && clientConfig.showChat();
        // A missing config turns chat off but leaves announcements on. A null config therefore
        // still starts the client.
        boolean showAnnouncements = (clientConfig == null) || clientConfig.showAnnouncements();

        if (!showChat && !showAnnouncements) {
            // Posted rather than called inline, so the stop runs after the current main-thread
            // message.
            stopChatAsync();
            return;
        }

        // The client is created once and kept; stopChat never clears it. Listeners are therefore
        // registered only once per ChatService.
        if (layerClient == null) {
            LayerClient.Options options = new LayerClient.Options();
            options.historicSyncPolicy(LayerClient.Options.HistoricSyncPolicy.FROM_LAST_MESSAGE);
            options.autoDownloadMimeTypes(Arrays.asList(
                    "*/*; role=root",
                    "*/*; role=preview",
                    "text/plain",
                    "application/json+imageSize",
                    "image/jpeg+preview"
            ));
            options.useFirebaseCloudMessaging(true);

            String layerAppId = AppConfig.getLayerAppId(context);
            // A missing app id throws on the main thread instead of starting chat.
            if (layerAppId == null) {
                throw new IllegalStateException("layer appid is missing. unable to start the application.");
            }

            layerClient = LayerClient.newInstance(context, layerAppId, options);
            layerClient.registerConnectionListener(this);
            layerClient.registerAuthenticationListener(this);
            layerClient.registerEventListener(this);
            layerClient.registerSyncListener(this);

            LayerManager.INSTANCE.getInstance().setLayerClient(layerClient);
        }

        if (layerHandler == null) {
            layerHandler = new ParticipantRefresher(identityService, this);
        }

        if (picasso == null) {
            // Picasso needs the client for its request handler, so it must be built after the
            // client.
            picasso = new Picasso.Builder(context).addRequestHandler(new MessagePartRequestHandler(layerClient)).build();
        }

        // On later starts the existing client is reused and only authentication or connection is
        // retried.
        authenticate(context);
    }

    public void stopChat() {
        android.util.Log.d("ChatService", "stopInternal()");

        if (layerHandler != null) {
            layerHandler.resetRefreshTime();
        }

        if (layerClient == null) {
            return;
        }

        // Deauthenticates only when authenticated. The client itself is kept for the next start.
        if (layerClient.isAuthenticated()) {
            android.util.Log.d("ChatService", "deauthenticate()");
            layerClient.deauthenticate();
        }

        clearState();
    }


    private void clearState() {
        android.util.Log.d("ChatService", "terminate()");

        layerHandler = null;
        picasso = null;

        // The query caches are dropped so they are rebuilt lazily on next use. The three
        // announcement queries stay built.
        messageQuery = null;
        conversationQuery = null;
        identityQuery = null;
    }

    private void authenticate(Context context) {
        if (layerClient == null) {
            return;
        }

        // An unauthenticated client starts authentication, and the token exchange continues in
        // onAuthenticationChallenge. If it is authenticated but disconnected, it only reconnects.
        // If it is both, nothing happens.
        if (!layerClient.isAuthenticated()) {
            android.util.Log.d("ChatService", "authenticate()");

            layerClient.authenticate();
        } else if (!layerClient.isConnected()) {
            android.util.Log.d("ChatService", "connect()");

            layerClient.connect();
        }
    }

    private void followConversations(final List<String> participants) {
        if (layerClient != null) {
            // Without a context the id stays 0. Otherwise the user's own id is skipped so they
            // never follow themselves.
            int id = 0;
            if (context != null) {
                id = SharedPreferenceStore.getInstance(context).getInt("keyConsumerID");
            }

            for (String participant : participants) {
                if (!participant.equals(String.valueOf(id))) {
                    layerClient.follow(participant);
                }
            }
        }
    }

    public void followConversationsAsync(final List<String> participants) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                followConversations(participants);
            }
        });
    }


    // LayerConnectionListener
    @Override
    public void onConnectionConnected(LayerClient layerClient) {
        android.util.Log.d("ChatService", "onConnectionConnected");

        if (layerHandler != null) {
            layerHandler.refreshParticipants();
        }

        // The messaging token refresh is handed to Layer only when a token exists.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            LayerFcmInstanceIdService.handleTokenRefresh(context);
        }
    }

    @Override
    public void onConnectionDisconnected(LayerClient layerClient) {
        android.util.Log.d("ChatService", "onConnectionDisconnected");
    }

    @Override
    public void onConnectionError(LayerClient layerClient, LayerException e) {
        android.util.Log.d("ChatService", "onConnectionError");
    }


    // LayerAuthenticationListener
    @Override
    public void onAuthenticated(LayerClient layerClient, String s) {
        android.util.Log.d("ChatService", "onAuthenticated");
    }

    @Override
    public void onDeauthenticated(LayerClient layerClient) {
        android.util.Log.d("ChatService", "onDeauthenticated");
    }

    @Override
    public void onAuthenticationChallenge(LayerClient layerClient, String nonce) {
        android.util.Log.d("ChatService", "onAuthenticationChallenge: " + nonce);

        // The nonce is read when the timer fires, not when it is scheduled. Cancelling the pending
        // timer means a second challenge within 1000 ms replaces the first, and only one token
        // request goes out, using the newest nonce.
        this.authNonce = nonce;
        if (timer != null) {
            timer.cancel();
        }

        // Daemon timer thread, so a pending request does not keep the process alive.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, not the main thread.
                requestLayerAuthToken();
                timer = null;
            }
        };
        timer.schedule(task, 1000L);
    }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {
        android.util.Log.d("ChatService", "onAuthenticationError");
    }


    // LayerChangeEventListener
    @Override
    public void onChangeEvent(LayerChangeEvent layerChangeEvent) {
        android.util.Log.d("ChatService", "LayerChangeEventListener: " + layerChangeEvent.toString());
    }


    // LayerSyncListener
    @Override
    public void onBeforeSync(LayerClient layerClient, LayerSyncListener.SyncType syncType) {
        android.util.Log.d("ChatService", "onBeforeSync: " + syncType.toString());
    }

    @Override
    public void onSyncProgress(LayerClient layerClient, LayerSyncListener.SyncType syncType, int progress) {
        android.util.Log.d("ChatService", "onBeforeSync: " + syncType.toString() + ", progress:" + progress);
    }

    @Override
    public void onAfterSync(LayerClient layerClient, LayerSyncListener.SyncType syncType) {
        android.util.Log.d("ChatService", "onAfterSync: " + syncType.toString());

        // Each completed sync sends one announcement broadcast and one message broadcast. Each is
        // RECEIVED when its unread count is above 0 and READ when it is 0.
        long announcements = getUnreadAnnouncementCount();
        android.util.Log.d("ChatService", "Unread Announcements: " + announcements);
        this.context.sendBroadcast(new Intent(announcements > 0 ? "com.talvolia.broadcast.ANNOUNCEMENT_RECEIVED" : "com.talvolia.broadcast.ANNOUNCEMENT_READ"));

        long messages = getUnreadMessageCount();
        android.util.Log.d("ChatService", "Unread Messages: " + messages);
        this.context.sendBroadcast(new Intent(messages > 0 ? "com.talvolia.broadcast.MESSAGE_RECEIVED" : "com.talvolia.broadcast.MESSAGE_READ"));
    }

    @Override
    public void onSyncError(LayerClient layerClient, List<LayerException> exceptions) {
        android.util.Log.d("ChatService", "onSyncError: " + exceptions.toString());
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public Long getUnreadConversationCount() {
        LayerClient layerClient = getLayerClient();
        if (layerClient != null) {
            // Counts every conversation, because this query has no unread predicate.
            return layerClient.executeQueryForCount(conversationQuery());
        }

        return 0L;
    }

    private Query<Message> messageQuery = null;
    private Query<Conversation> conversationQuery = null;
    private Query<Identity> identityQuery = null;
    private Query<Announcement> latestAnnouncementQuery = null;
    private Query<Announcement> unreadAnnouncementQuery = null;
    private Query<Announcement> announcementQuery = null;

    private Query<Identity> identityQuery() {
        if (identityQuery == null) {
            identityQuery = Query.builder(Identity.class).build();
        }

        return identityQuery;
    }

    public boolean hasIdentities() {
        LayerClient layerClient = getLayerClient();
        if (layerClient != null) {
            return layerClient.executeQueryForCount(identityQuery()).longValue() > 0L;
        }

        return false;
    }

    private Query<Conversation> conversationQuery() {
        if (conversationQuery == null) {
            conversationQuery = Query.builder(Conversation.class).build();
        }

        return conversationQuery;
    }

    public Long getUnreadMessageCount() {
        LayerClient layerClient = getLayerClient();
        if (layerClient != null) {
            return layerClient.executeQueryForCount(messageQuery());
        }

        return 0L;
    }

    private Query<Message> messageQuery() {
        if (messageQuery == null) {
            messageQuery = Query.builder(Message.class)
                    .predicate(new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO, true))
                    .build();
        }

        return messageQuery;
    }

    private Query<Announcement> latestAnnouncementQuery() {
        if (latestAnnouncementQuery == null) {
            // The highest position is taken as the latest; the limit of 1 returns at most that
            // one.
            latestAnnouncementQuery = Query.builder(Announcement.class)
                    .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.DESCENDING))
                    .limit(1L)
                    .build();
        }

        return latestAnnouncementQuery;
    }

    private Query<Announcement> unreadAnnouncementQuery() {
        if (unreadAnnouncementQuery == null) {
            unreadAnnouncementQuery = Query.builder(Announcement.class)
                    .predicate(new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO, true))
                    .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
                    .build();
        }

        return unreadAnnouncementQuery;
    }

    public Long getUnreadAnnouncementCount() {
        LayerClient layerClient = getLayerClient();
        if (layerClient != null) {
            return layerClient.executeQueryForCount(unreadAnnouncementQuery());
        }

        return 0L;
    }

    private Query<Announcement> announcementQuery() {
        if (announcementQuery == null) {
            announcementQuery = Query.builder(Announcement.class)
                    .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
                    .build();
        }

        return announcementQuery;
    }

    public Long getAnnouncementCount() {
        LayerClient layerClient = getLayerClient();
        if (layerClient != null) {
            return layerClient.executeQueryForCount(announcementQuery());
        }

        return 0L;
    }

    public Announcement getLatestAnnouncement() {
        LayerClient layerClient = getLayerClient();
        if (layerClient != null) {
            List announcementList = layerClient.executeQuery(latestAnnouncementQuery(), Query.ResultType.OBJECTS);
            if (announcementList != null && !announcementList.isEmpty()) {
                Announcement announcement = (Announcement) announcementList.get(0);
                return announcement;
            }
        }

        return null;
    }

    private void requestLayerAuthToken() {
        android.util.Log.d("ChatService", "requestLayerAuthToken: " + authNonce);

        identityService.fetchLayerToken(authNonce, new RestCallback<LayerIdentityToken>() {
            @Override
            public void onSuccess(LayerIdentityToken layerToken) {
                android.util.Log.d("ChatService", "getLayerAuthToken SUCCESS");

                // Answers only if the client still exists and is connected when the token arrives.
                // Otherwise the token is dropped.
                if (layerClient != null && layerClient.isConnected()) {
                    layerClient.answerAuthenticationChallenge(layerToken.getIdentityToken());
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                // A failure is only logged, and no new token request is made here.
                android.util.Log.d("ChatService", "getLayerAuthToken FAILURE");
            }
        });
    }
}
