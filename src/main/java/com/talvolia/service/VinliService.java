/*
 * Holds one access token in memory and mirrors it in shared preferences under a fixed key,
 * restoring it in initialize. login exchanges email and password for a token, and fetchAccessToken
 * gets one from the profile request; both store the token and report success. A response or token
 * that is null is reported as a failure container instead. initialize must run before any other
 * call, since it sets the preference store and the identity service.
 */
package com.talvolia.service;

import android.content.Context;

import com.talvolia.datamodel.VinliToken;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;

public class VinliService implements AppService {

    PreferenceStore preferences;
    private IdentityService api;
    private String accessToken;

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken) {
        // Null or empty tokens are ignored, so a blank value never overwrites the stored one; only
        // clearAccessToken removes it.
        if (accessToken == null || accessToken.length() <= 0) { return; }
        this.accessToken = accessToken;
        preferences.putString("keyVinliToken", accessToken);
    }

    public void clearAccessToken() {
        accessToken = null;
        preferences.remove("keyVinliToken");
    }

    public void initialize(Context ctx, IdentityService api) {
        preferences = SharedPreferenceStore.getInstance(ctx);
        this.api = api;

        // With no stored entry, the token stays null until login or fetchAccessToken succeeds.
        if (preferences.contains("keyVinliToken")) {
            accessToken = preferences.getString("keyVinliToken");
        }
    }

    public void login(String email, String password, final TokenCallback callback) {
        api.fetchVinliToken(email, password, new RestCallback<VinliToken>() {
            @Override
            public void onSuccess(VinliToken vinliToken) {
                // A response without a token becomes a failure marked as a received response,
                // which sets it apart from a transport error. The callback must not be null,
                // because both paths call it without a check.
                if (vinliToken == null || vinliToken.getAccessToken() == null) {
                    TTErrorContainer errorContainer = new TTErrorContainer();
                    errorContainer.setResponseReceived(true);
                    errorContainer.setResponseReceivedErrorMessage("Vinli Token is null");
                    callback.onFailure(errorContainer);
                } else {
                    setAccessToken(vinliToken.getAccessToken());
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(TTErrorContainer ttErrorContainer) {
                callback.onFailure(ttErrorContainer);
            }
        });
    }

    public void fetchAccessToken(final TokenCallback callback) {
       api.fetchVinliProfile(new RestCallback<VinliToken>() {
           @Override
           public void onSuccess(VinliToken vinliToken) {
               // Same null handling as login, with its own message; a non-null callback is again
               // required.
               if (vinliToken == null || vinliToken.getAccessToken() == null) {
                   TTErrorContainer errorContainer = new TTErrorContainer();
                   errorContainer.setResponseReceived(true);
                   errorContainer.setResponseReceivedErrorMessage("Vinli Token is null!!!");
                   callback.onFailure(errorContainer);
               } else {
                   setAccessToken(vinliToken.getAccessToken());
                   callback.onSuccess();
               }
           }

           @Override
           public void onError(TTErrorContainer ttErrorContainer) {
               callback.onFailure(ttErrorContainer);
           }
       });
    }

    public interface TokenCallback {
        void onSuccess();
        void onFailure(TTErrorContainer reason);
    }
}
