/*
 * Manages accounts and sessions: registration, login, silent re-login, account updates and a set
 * of authenticated fetches. Credentials, profile fields, the consumer id and the access token all
 * live in the PreferenceStore, and a login whose user id differs from the stored one triggers
 * resetData. Each request is queued on BackgroundExecutor and sent through RestService with
 * headers from buildHeaders. Its callback is wrapped by wrapWithReauth, which, on a 401 for a
 * callback whose cancelled flag is true, logs in again with the stored credentials and replays the
 * request once. initialize must run first, since these paths read store and context.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.Log;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.IdentityExtraField;
import com.talvolia.datamodel.PageIdentityConfig;
import com.talvolia.datamodel.PageIdentityExtraField;
import com.talvolia.datamodel.PageScoreReportLafargeGroup;
import com.talvolia.datamodel.PageScoreReportLafargePersonal;
import com.talvolia.datamodel.ScoreReportAccuscoreList;
import com.talvolia.datamodel.ThemeBEO;
import com.talvolia.datamodel.UserAccount;
import com.talvolia.datamodel.VinliToken;
import com.talvolia.http.RestCallback;
import com.talvolia.http.RestService;
import com.talvolia.http.Routes;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.layer.LayerIdentityToken;
import com.talvolia.layer.LayerParticipantBEO;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityService implements AppService {
    private Context context;
    /**
     * Stays null unless initialize is given one, and while it is null, resetData skips the
     * database rebuild.
     */
    private DatabaseService dbHelper;
    /**
     * Holds credentials, profile fields, the consumer id and the token under fixed keys; only
     * initialize sets it, so any call made before initialize throws a NullPointerException.
     */
    private PreferenceStore store;

    /**
     * Sets store and context, which the other methods rely on; a null dbHelper leaves any
     * previously set helper in place.
     */
    public void initialize(Context context, DatabaseService dbHelper) {
        this.context = context;
        this.store = SharedPreferenceStore.getInstance(context);
        RestService.init();
        if (dbHelper != null) {
            this.dbHelper = dbHelper;
        }
    }

    /**
     * Sets the token to an empty string rather than removing it, which buildHeaders and
     * hasCredentials both treat as no token. keyConsumerID and keyLanguage are kept, so a later
     * login by the same user id does not call resetData again.
     */
    public void logout() {
        setAccessToken("");
        store.remove("keyFirstName");
        store.remove("keyLastName");
        store.remove("keyPhoneNumber");
        store.remove("keyPassword");
        store.remove("keyUsername");
        resetData();
    }

    /**
     * Rebuilds the user-specific database, when there is one, and flags a sync-down in the store
     * so the current user's data is fetched again.
     */
    public void resetData() {
        if(dbHelper != null) {
            Log.d("ComService", "DB dropAndRecreateDB");
            dbHelper.rebuildUserSpecificDatabase(0, 1);
        }
        SyncDownService.markSyncDownNeeded(store);
    }

    public boolean hasCredentials() {
        String username = store.getString("keyUsername");
        String password = store.getString("keyPassword");
        String accessToken = getAccessToken();
        // All three values must be non-null and non-empty; after logout, for example, the username
        // is removed and the token is empty, so this returns false.
        return username != null && password != null && accessToken != null &&
                username.length() > 0 && password.length() > 0 && accessToken.length() > 0;
    }

    public void register(final String firstName, final String lastName, final String phone,
                         final String username, final String password,
                         final RestCallback<Authentication> callback) {
        // The language comes from AppConfig rather than from the caller, and the same value is
        // stored locally on success.
        Map<String, Object> form = new HashMap<String, Object>();
        final String language = AppConfig.getLocale(context);
        form.put("firstName", firstName);
        form.put("lastName", lastName);
        form.put("phone", phone);
        form.put("username", username);
        form.put("password", password);
        form.put("languageId", language);

        RestCallback<Authentication> registerCallback = new RestCallback<Authentication>() {
            @Override
            public void onSuccess(Authentication authentication) {
                // Values are stored only after the server accepts the registration. Neither the
                // returned token nor the consumer id is saved here, so authenticated requests
                // carry no new token until a login stores one.
                store.putString("keyFirstName", firstName);
                store.putString("keyLastName", lastName);
                store.putString("keyPhoneNumber", phone);
                store.putString("keyLanguage", language);
                store.putString("keyUsername", username);
                store.putString("keyPassword", password);
                CrashReporter.setCustomKey("BW username", username);
                callback.onSuccess(authentication);
            }

            @Override
            public void onError(TTErrorContainer errorContainer) {
                callback.onError(errorContainer);
            }
        };
        // With cancelled set false, wrapWithReauth passes a 401 straight to the caller instead of
        // re-logging in.
        registerCallback.cancelled = false;
        sendRequest(Routes.identityRegisterPath(), form, false, registerCallback, Authentication.class);
    }

    public void login(final String username, final String password,
                      final RestCallback<Authentication> callback) {
        // A null username fails at once on the calling thread with a locally built error; the
        // password is not checked here.
        if (username == null) {
            TTErrorContainer errorContainer = new TTErrorContainer();
            errorContainer.setResponseReceived(false);
            errorContainer.setResponseReceivedErrorMessage("user is null");
            callback.onError(errorContainer);
            return;
        }
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("username", username);
        form.put("password", password);

        RestCallback<Authentication> loginCallback = new RestCallback<Authentication>() {
            @Override
            public void onSuccess(Authentication authentication) {
                // check if the user has changed, if so, clear cached data
                int userId = authentication.getId();
                // Cached user data is dropped when no id is stored or the id differs. For example,
                // a stored id of 7 with a new id of 9 calls resetData, while 7 with 7 keeps the
                // data.
                if (store.contains("keyConsumerID")) {
                    int oldUserId = store.getInt("keyConsumerID");
                    if (userId != oldUserId) {
                        resetData();
                    }
                } else {
                    resetData();
                }

                // This stored id is what the next login compares against.
                store.putInt("keyConsumerID", userId);
                store.putString("keyUsername", username);
                store.putString("keyPassword", password);
                setAccessToken(authentication.getAccessToken());
                CrashReporter.setCustomKey("BW username", username);

                callback.onSuccess(authentication);
            }

            @Override
            public void onError(TTErrorContainer errorContainer) {
                // Any failure clears the token. Only a 400 response also removes the saved
                // password; other errors keep it for a later reLogin.
                setAccessToken("");
                if (errorContainer != null) {
                    if (errorContainer.getRestResponse() != null && errorContainer.getRestResponse().getStatusCode() == 400) {
                        store.remove("keyPassword");
                    }
                    Diag.d("ComService", "Failed to reLoginConsumer: " + username + " error: " + errorContainer.toString());
                }
                callback.onError(errorContainer);
            }
        };
        loginCallback.cancelled = false;
        sendRequest(Routes.identityLoginPath(), form, false, loginCallback, Authentication.class);
    }

    /**
     * Replays login with the stored credentials, so a changed user id still resets data and a
     * failure still clears the token. Only null values are caught here: the error message masks
     * the password and includes the username as it is.
     */
    public void reLogin(final RestCallback<Authentication> callback) {
        String username = store.getString("keyUsername");
        String password = store.getString("keyPassword");
        if (username != null && password != null) {
            login(username, password, callback);
        } else {
            TTErrorContainer errorContainer = new TTErrorContainer();
            errorContainer.setResponseReceived(false);
            errorContainer.setResponseReceivedErrorMessage("username or password missing: " + username + " " + (password == null ? null : "***"));
            callback.onError(errorContainer);
        }
    }

    /**
     * Only a 400 from the login endpoint counts as an invalid session, and even then the token is
     * not cleared here, unlike in login. A success refreshes the token; missing credentials or any
     * other error are reported as success. Stored credentials and the consumer id are never
     * changed.
     */
    public void validateSession(final RestCallback<Object> callback) {
        String username = store.getString("keyUsername");
        String password = store.getString("keyPassword");
        if (username != null && password != null) {
            Map<String, Object> form = new HashMap<String, Object>();
            form.put("username", username);
            form.put("password", password);

            RestCallback<Authentication> validateCallback = new RestCallback<Authentication>() {
                @Override
                public void onSuccess(Authentication authentication) {
                    setAccessToken(authentication.getAccessToken());
                    callback.onSuccess(null);
                }

                @Override
                public void onError(TTErrorContainer errorContainer) {
                    if (errorContainer != null && errorContainer.getRestResponse() != null && errorContainer.getRestResponse().getStatusCode() == 400) {
                        callback.onError(errorContainer);
                    } else {
                        // gracefully handle temporary errors, so invalid session only happens when server explicitly
                        // indicates the credential is invalid
                        callback.onSuccess(null);
                    }
                }
            };
            validateCallback.cancelled = false;
            sendRequest(Routes.identityLoginPath(), form, false, validateCallback, Authentication.class);
        } else {
            // no credential
            callback.onSuccess(null);
        }
    }

    public void updateAccount(final String firstName, final String lastName, final String phone,
                              final String currentUsername, final String username,
                              final String currentPassword, final String password,
                              final RestCallback<Object> callback) {
        // Read once before the nested calls, so the language that is sent and the one stored on
        // success are the same.
        final String language = AppConfig.getLocale(context);
        // validate current credential, and refresh session token in the process
        login(currentUsername, currentPassword, new RestCallback<Authentication>() {
            @Override
            public void onSuccess(Authentication authentication) {
                RestCallback<Object> updateAccountCallback = new RestCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // patch local store
                        store.putString("keyFirstName", firstName);
                        store.putString("keyLastName", lastName);
                        store.putString("keyPhoneNumber", phone);
                        store.putString("keyLanguage", language);
                        store.putString("keyUsername", username);
                        store.putString("keyPassword", password);
                        CrashReporter.setCustomKey("BW username", username);
                        // return
                        callback.onSuccess(object);
                    }

                    @Override
                    public void onError(TTErrorContainer errorContainer) {
                        callback.onError(errorContainer);
                    }
                };
                Map<String, Object> form = new HashMap<String, Object>();
                form.put("firstName", firstName);
                form.put("lastName", lastName);
                form.put("phone", phone);
                form.put("username", username);
                form.put("password", password);
                form.put("languageId", language);
                // Setting this true lets an expired token trigger one re-login and replay of the
                // PUT, using the current credentials that login has just stored.
                updateAccountCallback.cancelled = true;
                // Sent as a PUT to the identity path, with the token in the Authorization header.
                sendAuthorizedRequest(Routes.identityPath(), form, true, updateAccountCallback, Object.class);
            }

            @Override
            public void onError(TTErrorContainer errorContainer) {
                callback.onError(errorContainer);
            }
        });
    }

    public void fetchAccount(final RestCallback<UserAccount> callback) {
        RestCallback<UserAccount> userAccountCallback = new RestCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount userAccount) {
                // patch local store
                String firstName = userAccount.getFirstName();
                String lastName = userAccount.getLastName();
                String phone = userAccount.getPhone();
                // A null field leaves the stored value untouched rather than erasing it.
                if (firstName != null) {
                    store.putString("keyFirstName", firstName);
                }
                if (lastName != null) {
                    store.putString("keyLastName", lastName);
                }
                if (phone != null) {
                    store.putString("keyPhoneNumber", phone);
                }
                // return
                callback.onSuccess(userAccount);
            }

            @Override
            public void onError(TTErrorContainer errorContainer) {
                callback.onError(errorContainer);
            }
        };
        userAccountCallback.cancelled = true;
        sendGetRequest(Routes.userPath(), true, userAccountCallback, UserAccount.class);
    }

    /**
     * The caller's own callback is passed in, with its cancelled flag forced to false, so any
     * error reaches the caller unchanged.
     */
    public void forgotPassword(String username,
                               final RestCallback<Object> callback) {
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("username", username);
        callback.cancelled = false;
        sendRequest(Routes.sendPasswordResetPath(), form, false, callback, Object.class);
    }

    /**
     * Posts an empty body with authorization. Like the fetches below, it sets cancelled true on
     * the caller's own callback object, so a 401 gets one re-login and retry.
     */
    public void deleteAccount(final RestCallback<Object> callback) {
        HashMap<String, Object> form = new HashMap<>();
        callback.cancelled = true;
        sendRequest(Routes.sendIdentityConfirmationPath(), form, true, callback, Object.class);
    }

    /**
     * The nonce is sent as the only body field, and the response is parsed into a
     * LayerIdentityToken.
     */
    public void fetchLayerToken(String nonce, final RestCallback<LayerIdentityToken> callback) {
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nonce", nonce);
        callback.cancelled = true;
        sendRequest(Routes.layerAuthenticatePath(), form, true, callback, LayerIdentityToken.class);
    }

    public void fetchLayerParticipant(final RestCallback<LayerParticipantBEO> callback) {
        callback.cancelled = true;
        sendGetRequest(Routes.layerContactsPath(), true, callback, LayerParticipantBEO.class);
    }

    // vinli
    public void fetchVinliToken(String email, String password, final RestCallback<VinliToken> callback) {
        // The email and password are only posted with the app token attached; nothing from the
        // response is stored by this class.
        HashMap<String, Object> form = new HashMap<String, Object>();
        form.put("email", email);
        form.put("password", password);
        callback.cancelled = true;
        sendRequest(Routes.vinliLoginPath(), form, true, callback, VinliToken.class);
    }

    public void fetchVinliProfile(final RestCallback<VinliToken> callback) {
        callback.cancelled = true;
        sendGetRequest(Routes.vinliTokenPath(), true, callback, VinliToken.class);
    }

    // theme
    public void fetchTheme(final RestCallback<ThemeBEO> callback) {
        callback.cancelled = true;
        sendGetRequest(Routes.themePath(), true, callback, ThemeBEO.class);
    }

    public void fetchPageIdentityConfig(final RestCallback<PageIdentityConfig> callback) {
        callback.cancelled = true;
        sendGetRequest(Routes.identityFieldConfigPath(), true, callback, PageIdentityConfig.class);
    }

    public void fetchPageIdentityExtraFields(final RestCallback<PageIdentityExtraField> callback) {
        callback.cancelled = true;
        sendGetRequest(Routes.identityFieldPath(), true, callback, PageIdentityExtraField.class);
    }

    /**
     * The list is sent as the fields entry of a PUT body, with the same single re-login retry on a
     * 401.
     */
    public void saveIdentityFields(List<IdentityExtraField> identityExtraFieldList, final RestCallback<Object> callback) {
        callback.cancelled = true;
        Map<String, Object> form = new HashMap<>();
        form.put("fields", identityExtraFieldList);
        sendAuthorizedRequest(Routes.identityFieldPath(), form, true, callback, Object.class);
    }

    public void fetchScoreReports(final RestCallback<ScoreReportAccuscoreList> callback) {
        callback.cancelled = true;
        sendGetRequest(Routes.accuscorePath(), true, callback, ScoreReportAccuscoreList.class);
    }

    public void fetchPersonalScoreReport(final RestCallback<PageScoreReportLafargePersonal> callback) {
        callback.cancelled = true;
        // Fixed query asking for at most 50 results, sorted by week with the newest first.
        sendGetRequest(Routes.pointScorePath() + "?orderBy[field]=week&orderBy[direction]=descending&resultsPerPage=50",
                true, callback, PageScoreReportLafargePersonal.class);
    }

    public void fetchGroupScoreReport(final String week, final RestCallback<PageScoreReportLafargeGroup> callback) {
        callback.cancelled = true;
        // week is placed into both weekMin and weekMax, so one week is requested; for example, a
        // week of 12 gives weekMin=12&weekMax=12.
        sendGetRequest(Routes.groupPointScorePath() + "?orderBy[field]=week&orderBy[direction]=descending&resultsPerPage=50&weekMin="+week+"&weekMax="+week,
                true, callback, PageScoreReportLafargeGroup.class);
    }

    // accessToken
    private String getAccessToken() {
        // Returns whatever the store holds; an empty string is what logout and failed logins leave
        // behind.
        return store.getString("keyTTAccessToken");
    }

    private void setAccessToken(String token) {
        store.putString("keyTTAccessToken", token);
    }

    // helper
    private <M> RestCallback<M> wrapWithReauth(final RestCallback<M> callback, final Runnable retry) {
        // Only a 401 on a callback whose cancelled flag is true gets a retry. reLogin runs login
        // with the stored credentials, the new token is saved, and retry replays the request. The
        // retry sends the unwrapped callback, so a second 401 goes to the caller without another
        // re-login, which prevents a loop. If the re-login fails, the caller gets the login error
        // rather than the original 401.
        return new RestCallback<M>() {
            @Override
            public void onSuccess(M result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(TTErrorContainer errorContainer) {
                if (errorContainer != null) {
                    Log.d("ComService", errorContainer.toDebugString());
                    if (errorContainer.getRestResponse() != null && errorContainer.getRestResponse().getStatusCode() == 401) {
                        if (callback.cancelled) {
                            // this might be first 401 after token expired, try one more time
                            RestCallback<Authentication> loginCallback = new RestCallback<Authentication>() {
                                @Override
                                public void onSuccess(Authentication result) {
                                    // Saved before the replay, because the retry rebuilds its
                                    // headers from the store and must pick up this token.
                                    setAccessToken(result.getAccessToken());
                                    // send the request again
                                    retry.run();
                                }

                                @Override
                                public void onError(TTErrorContainer errorContainer) {
                                    callback.onError(errorContainer);
                                }
                            };
                            reLogin(loginCallback);
                            return;
                        }
                    }
                }
                callback.onError(errorContainer);
            }
        };
    }

    private <M> void sendRequest(final String url, final Map<String, Object> body, final boolean authenticated, final RestCallback<M> callback, final Class<M> typeToken) {
        // The work is queued on BackgroundExecutor, so this method returns before the request is
        // sent.
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                // The retry rebuilds its headers when it runs rather than reusing the first set,
                // so the replay carries the token refreshed by reLogin.
                final Runnable retry = new Runnable() {
                    @Override
                    public void run() {
                        RestService.post(url, body, buildHeaders(authenticated), callback, typeToken);
                    }
                };
                // Only this first attempt uses the wrapped callback, so only it can trigger a
                // re-login.
                RestService.post(url, body, buildHeaders(authenticated), wrapWithReauth(callback, retry), typeToken);
            }
        });
    }

    /**
     * Same flow as sendRequest, but sent as a PUT.
     */
    private <M> void sendAuthorizedRequest(final String url, final Map<String, Object> body, final boolean authenticated, final RestCallback<M> callback, final Class<M> typeToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                final Runnable retry = new Runnable() {
                    @Override
                    public void run() {
                        RestService.put(url, body, buildHeaders(authenticated), callback, typeToken);
                    }
                };
                RestService.put(url, body, buildHeaders(authenticated), wrapWithReauth(callback, retry), typeToken);
            }
        });
    }

    /**
     * GET variant with no body, using the same single-retry wrapping.
     */
    private <M> void sendGetRequest(final String url, final boolean authenticated, final RestCallback<M> callback, final Class<M> typeToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                Runnable retry = new Runnable() {
                    @Override
                    public void run() {
                        RestService.get(url, buildHeaders(authenticated), callback, typeToken);
                    }
                };
                RestService.get(url, buildHeaders(authenticated), wrapWithReauth(callback, retry), typeToken);
            }
        });
    }

    /**
     * Builds a new map on each call, with a JSON content type and fixed version headers.
     * Authorization carries the raw stored token, with no scheme prefix, only when the request is
     * authenticated and the token is non-empty. App-wide headers from AppConfig are added last, so
     * any that share a name replace the ones set here.
     */
    private Map<String, String> buildHeaders(boolean authenticated) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("BW-Version", "13.0.18100101.188");
        headers.put("CK-Version", "13.0.18100101");
        String accessToken = getAccessToken();
        if (authenticated) {
            if (accessToken != null && !accessToken.equals("")) {
                headers.put("Authorization", accessToken);
            }
        }
        headers.putAll(AppConfig.getHttpHeaders(context));
        return headers;
    }
}
