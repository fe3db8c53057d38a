/*
 * Fetches the participant list from the identity service and asks the chat service to follow
 * conversations with those participants' user ids. A fetch starts only when the chat client exists
 * and is authenticated, at least 60 seconds have passed since the last successful refresh, and no
 * other fetch is in flight. Each callback path clears the in-flight flag. resetRefreshTime zeroes
 * the timestamp so the next call can fetch at once, and every call returns this for chaining.
 */
package com.talvolia.layer;

import android.util.Log;

import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.ChatService;
import com.talvolia.service.IdentityService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParticipantRefresher {
    private final IdentityService participantApi;
    private final ChatService sessionManager;
    private final long refreshIntervalMs = 60000;
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Advanced only on a successful fetch with an authenticated client, so after an error or a
     * logout the next call is not held back by the interval.
     */
    private long lastRefreshTime = 0;

    /**
     * Lets the next refreshParticipants call fetch at once, without waiting out the interval.
     */
    public void resetRefreshTime() {
        lastRefreshTime = 0;
    }

    public ParticipantRefresher(IdentityService participantApi, ChatService sessionManager) {
        this.participantApi = participantApi;
        this.sessionManager = sessionManager;
    }

        public ParticipantRefresher refreshParticipants() {
            // If we don't have LayerClient yet, silently skip
            if (sessionManager.getLayerClient() == null ||
                    !sessionManager.getLayerClient().isAuthenticated())
                return this;

            // Example: with the last refresh at 100000 ms, a call at 130000 sees 30000 < 60000 and
            // skips, while a call at 160000 proceeds. A zero timestamp makes the difference the
            // current epoch time, so the call always passes this check.
            if (System.currentTimeMillis() - lastRefreshTime < refreshIntervalMs) return this;

            // If a refresh is already in progress, no need to start a second one
            if (!refreshing.compareAndSet(false, true)) return this;

            Log.d("LayerParticipantPvdr", "refreshParticipants()");
            participantApi.fetchLayerParticipant(new RestCallback<LayerParticipantBEO>() {
                @Override
                public void onSuccess(LayerParticipantBEO beo) {
                    Log.d("LayerParticipantPvdr", "refreshParticipants -> OK");

                    // If we don't have LayerClient anymore, silently stop here
                    if (sessionManager.getLayerClient() == null ||
                            !sessionManager.getLayerClient().isAuthenticated()) {
                        refreshing.set(false);
                        return;
                    }

                    lastRefreshTime = System.currentTimeMillis();

                    ArrayList<LayerParticipant> participants = beo.getResults();
                    ArrayList<String> identities = new ArrayList<String>();
                    // Participants without a user id are skipped, so the followed list can be
                    // shorter than the result list, or empty.
                    for (LayerParticipant user: participants)
                        if (user.getUserId() != null)
                            identities.add(user.getUserId());

                    sessionManager.followConversationsAsync(identities);
                    refreshing.set(false);
                }
                @Override
                public void onError(TTErrorContainer errorContainer) {
                    Log.d("LayerParticipantPvdr", "refreshParticipants -> KO");
                    // A failed fetch only clears the flag, so the next call may retry straight
                    // away if the interval has already passed.
                    refreshing.set(false);
                }
            });
            return this;
        }
}
