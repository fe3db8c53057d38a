/*
 * Holds the signed-in user's profile, credentials and cached identity and client-config data in a
 * PreferenceStore, and wraps IdentityService calls for sign-in, registration, session refresh and
 * account updates. Network work is asynchronous: each public call passes an anonymous RestCallback
 * or QueryHandler that, on success, writes results to the store and then notifies the caller's own
 * callback interface, while errors are forwarded unchanged or as strings. Sign-in and registration
 * report success only after ThemeManager.fetchTheme calls back. The constructor sets nothing, so
 * initialize must run before any other instance method, since they read store, apiService or
 * themeService.
 */
package com.talvolia.service;

import android.content.Context;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.Validator;
import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.IdentityExtraField;
import com.talvolia.datamodel.PageIdentityConfig;
import com.talvolia.datamodel.PageIdentityExtraField;
import com.talvolia.datamodel.UserAccount;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.ClientConfig;
import com.mivaren.context.Engine;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountService implements AppService {
    private Context context;
    private PreferenceStore store;
    private IdentityService apiService;
    private ThemeManager themeService;

    /**
     * Start value 0 makes the first refreshAccount always call validateSession; only a successful
     * validation moves it forward, and it lives in memory only, so a new instance starts unsynced.
     */
    private long lastSyncTime = 0;
    /**
     * Milliseconds, i.e. five minutes, that a successful session validation stays fresh for
     * refreshAccount.
     */
    private final long cacheTtl = 300000L;

    /**
     * Leaves every field null; getters called before initialize throw NullPointerException on
     * store.
     */
    public AccountService() { }

    /**
     * Each profile getter reads the store on every call with no field cache, so a value written to
     * the store by other code is seen immediately.
     */
    public String getFirstName() {
        return store.getString("keyFirstName");
    }

    public String getLastName() {
        return store.getString("keyLastName");
    }

    public String getPhoneNumber() {
        return store.getString("keyPhoneNumber");
    }

    public String getLanguage() {
        return store.getString("keyLanguage");
    }

    public String getUsername() {
        return store.getString("keyUsername");
    }

    public String getPassword() {
        return store.getString("keyPassword");
    }

    /**
     * Returns the stored email list sorted in natural String order, which is case-sensitive:
     * ["b@x", "A@x"] comes back as ["A@x", "b@x"] because uppercase letters sort first. When
     * nothing is stored a new empty list is returned, so callers never get null.
     */
    public List<String> getCachedAccounts() {
        List<String> accounts = store.getObject("keyCachedAccounts", List.class);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        else {
            Collections.sort(accounts);
        }
        return accounts;
    }

    /**
     * Adds the email only when an exactly equal string is not already cached and writes the list
     * back; returns true when it was added, false for a duplicate. The appended entry stays at the
     * end until the next getCachedAccounts sorts it into place.
     */
    private boolean addCachedAccount(String email) {
        List<String> accounts = getCachedAccounts();
        boolean found = accounts.contains(email);
        if (!found) {
            accounts.add(email);
            store.putObject("keyCachedAccounts", accounts);
        }
        return !found;
    }

    /**
     * The static validators apply fixed thresholds: first and last names need at least 2
     * characters, a password at least 6, and a username must pass Validator.isValidEmail; phone
     * checks are left entirely to Validator.isValidPhone.
     */
    public static boolean isValidFirstName(String name) {
        return Validator.hasMinLength(name, 2);
    }

    public static boolean isValidLastName(String name) {
        return Validator.hasMinLength(name, 2);
    }

    public static boolean isValidPhoneNumber(String number) {
        return Validator.isValidPhone(number);
    }

    public static boolean isValidUsername(String username) {
        return Validator.isValidEmail(username);
    }

    public static boolean isValidPassword(String password) {
        return Validator.hasMinLength(password, 6);
    }

    /**
     * Checks the values currently in the store, not method arguments; every check is evaluated
     * into a local before combining, and the result is true only when all five pass, so one
     * failing stored field makes the whole result false.
     */
    public boolean hasValidFields() {
        boolean validFirstName = isValidFirstName(getFirstName());
        boolean validLastName = isValidLastName(getLastName());
        boolean validPhoneNumber = isValidPhoneNumber(getPhoneNumber());
        boolean validUsername = isValidUsername(getUsername());
        boolean validPassword = isValidPassword(getPassword());
        return validFirstName &&
                validLastName &&
                validPhoneNumber &&
                validUsername &&
                validPassword;
    }

    /**
     * The assignments must come before the session check, since hasApiSession uses apiService and
     * addCachedAccount uses store.
     */
    public void initialize(Context context, IdentityService apiService, ThemeManager themeService) {
        this.context = context;
        this.store = SharedPreferenceStore.getInstance(context);
        this.apiService = apiService;
        this.themeService = themeService;

        // Drops keyClientConfigs on every initialize; getClientConfig and queryClientConfigs use
        // only keyClientConfigs_v2, which is kept.
        store.remove("keyClientConfigs");

        // When IdentityService already holds credentials, the stored username is put in the
        // cached-accounts list, so a session present at startup is listed the same way as one
        // created through signIn.
        boolean hasSession = hasApiSession();
        if (hasSession) {
            addCachedAccount(getUsername());
        }
    }

    /**
     * After this, getIdentityString returns "" and getIdentityTimestamp returns 0 for every id
     * whenever the stored extra fields read back as null, since both fall back to those values.
     */
    public void clearIdentity() {
        store.remove("keyIdentityExtraFields");
        store.remove("keyIdentityConfig");
    }

    public boolean hasApiSession() {
        return apiService.hasCredentials();
    }

    /**
     * Calls reLogin and maps its outcome onto SignInCallback; the Authentication result is not
     * used here, and unlike signIn no theme fetch or account caching follows.
     */
    public void reauthenticate(final SignInCallback signInCallback) {
        apiService.reLogin(new RestCallback<Authentication>() {
            @Override
            public void onSuccess(Authentication authentication) {
                signInCallback.onSuccess();
            }

            @Override
            public void onError(TTErrorContainer error) {
                signInCallback.onFailure(error);
            }
        });
    }

    /**
     * On login success the username is added to the cached accounts first, then the theme is
     * fetched, and the caller's onSuccess runs only from the theme listener's onReady; a login
     * error goes straight to onFailure without any caching.
     */
    public void signIn(final String username, final String password, final SignInCallback signInCallback) {
        apiService.login(
                username,
                password,
                new RestCallback<Authentication>() {
                    @Override
                    public void onSuccess(Authentication authentication) {
                        addCachedAccount(username);
                        themeService.fetchTheme(new ThemeManager.ThemeReadyListener() {
                            @Override
                            public void onReady() {
                                signInCallback.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(TTErrorContainer error) {
                        signInCallback.onFailure(error);
                    }
                });
    }

    /**
     * Same flow as signIn except that the registered username is not added to the cached accounts
     * list.
     */
    public void register(String firstName, String lastName, String phoneNumber, String username, String password, final RegisterCallback registerCallback) {
        apiService.register(
                firstName,
                lastName,
                phoneNumber,
                username,
                password,
                new RestCallback<Authentication>() {
                    @Override
                    public void onSuccess(Authentication authentication) {
                        themeService.fetchTheme(new ThemeManager.ThemeReadyListener() {
                            @Override
                            public void onReady() {
                                registerCallback.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(TTErrorContainer error) {
                        registerCallback.onFailure(error);
                    }
                });
    }

    public void refreshAccount(final RefreshCallback refreshCallback) {
        // Example: with lastSyncTime at T, a call at T + 299999 gives 299999 < 300000, so the
        // session counts as fresh and success is reported without a network call; at T + 300000
        // the difference reaches cacheTtl and validateSession runs.
        boolean expired = (System.currentTimeMillis() - lastSyncTime) >= cacheTtl;
        boolean shouldFetch = expired;
        if (!shouldFetch) {
            refreshCallback.onSuccess();
            return;
        }

        apiService.validateSession(
                new RestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Only success stamps the time; on error lastSyncTime stays put, so the
                        // next call validates again.
                        lastSyncTime = System.currentTimeMillis();
                        refreshCallback.onSuccess();
                    }

                    @Override
                    public void onError(TTErrorContainer error) {
                        refreshCallback.onFailure(error);
                    }
                });
    }

    // Sends the account again when the stored language no longer matches the app's language
    public void updateLanguage() {
        String language = getLanguage();
        // A null stored language counts as a mismatch with AppConfig.getLocale, so the account is
        // sent as well.
        if (language == null || !language.equals(AppConfig.getLocale(context))) {
            String username = getUsername();
            String password = getPassword();
            // Passes the stored username and password as both the previous and new values and a
            // null callback, so nothing is reported back to a caller.
            updateAccount(getFirstName(), getLastName(), getPhoneNumber(), username, username, password, password, null);
        }
    }

    /**
     * The fetched UserAccount is not stored or returned here; the callback only learns success or
     * failure and may be null.
     */
    public void loadUserAccount(final AccountCallback callback) {
        apiService.fetchAccount(new RestCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount userAccount) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Sends the previous and new username and password together to IdentityService; updateCallback
     * may be null, and both branches check it before use.
     */
    public void updateAccount(final String firstName, final String lastName, final String phoneNumber,
                              final String previousUsername, final String newUsername,
                              final String previousPassword, final String newPassword,
                              final UpdateCallback updateCallback) {
        apiService.updateAccount(firstName, lastName, phoneNumber,
                previousUsername, newUsername,
                previousPassword, newPassword,
                new RestCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            if (updateCallback != null) {
                                updateCallback.onSuccess();
                            }
                            boolean usernameUpdated = !previousUsername.equals(newUsername);
                            if (usernameUpdated) {
                                //TODO: ask for credentials again?
                                apiService.deleteAccount(new RestCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {

                                    }

                                    @Override
                                    public void onError(TTErrorContainer error) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(TTErrorContainer error) {
                            if (updateCallback != null) {
                                updateCallback.onFailure(error);
                            }
                        }
                    });
    }

    // Identity

    public PageIdentityConfig getIdentityConfig() {
        // Reads through SharedPreferenceStore.getInstance with the context saved by initialize, so
        // that method must have run first.
        return SharedPreferenceStore
                .getInstance(this.context)
                .getObject("keyIdentityConfig", PageIdentityConfig.class);
    }

    private void fetchIdentityConfig(final ConfigCallback configCallback) {
        apiService.fetchPageIdentityConfig(new RestCallback<PageIdentityConfig>() {
            @Override
            public void onSuccess(PageIdentityConfig pageIdentityConfig) {
                // A null response is stored as a default PageIdentityConfig, so after any
                // successful fetch the key holds an object.
                SharedPreferenceStore
                        .getInstance(AccountService.this.context)
                        .putObject("keyIdentityConfig", pageIdentityConfig ==
                                null ? new PageIdentityConfig() : pageIdentityConfig);

                if (configCallback != null) {
                    configCallback.onSuccess();
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                if (configCallback != null) {
                    // TTErrorContainer is flattened with toString because ConfigCallback carries
                    // only a message string.
                    configCallback.onFailure(error.toString());
                }
            }
        });
    }

    public PageIdentityExtraField getIdentityExtraFields() {
        return store.getObject("keyIdentityExtraFields", PageIdentityExtraField.class);
    }

    /**
     * Returns the string value of the first stored extra field whose config id equals the
     * argument, or "" when nothing is stored or none matches. Example: with stored ids 3 and 7,
     * asking for 7 gives that entry's value and asking for 5 gives "".
     */
    public String getIdentityString(int identityFieldID) {
        String ret = "";
        final PageIdentityExtraField fields = store.getObject("keyIdentityExtraFields", PageIdentityExtraField.class);
        if (fields != null) {
            List<IdentityExtraField>extras = fields.getResults();
            for (IdentityExtraField extra : extras) {
                if (extra.getIdentityFieldConfigId() == identityFieldID) {
                    ret = extra.getStringValue();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same lookup as getIdentityString but returns the matching entry's timestamp, with 0 when
     * nothing is stored or no id matches.
     */
    public long getIdentityTimestamp(int identityFieldID) {
        long ret = 0;
        final PageIdentityExtraField fields = store.getObject("keyIdentityExtraFields", PageIdentityExtraField.class);
        if (fields != null) {
            List<IdentityExtraField>extras = fields.getResults();
            for (IdentityExtraField extra : extras) {
                if (extra.getIdentityFieldConfigId() == identityFieldID) {
                    ret = extra.getTimeStampValue();
                    break;
                }
            }
        }
        return ret;
    }

    private void fetchIdentityExtraFields(final ConfigCallback configCallback) {
        apiService.fetchPageIdentityExtraFields(new RestCallback<PageIdentityExtraField>() {
            @Override
            public void onSuccess(PageIdentityExtraField pageIdentityExtraFields) {
                // Only a non-empty result replaces the stored fields; a null or empty response
                // keeps whatever was stored before, yet the caller is still told it succeeded.
                if (pageIdentityExtraFields != null && pageIdentityExtraFields.getResults().size() > 0) {
                    store.putObject("keyIdentityExtraFields", pageIdentityExtraFields);
                }
                if (configCallback != null) {
                    configCallback.onSuccess();
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                if (configCallback != null) {
                    configCallback.onFailure(error.toString());
                }
            }
        });
    }

    /**
     * After the server accepts the list, the local copy is replaced by exactly that list, not
     * merged, so entries left out of it disappear locally; a null or empty list leaves the stored
     * fields untouched.
     */
    public void saveIdentityExtraFields(List<IdentityExtraField> extrafields, final ConfigCallback configCallback) {
        apiService.saveIdentityFields(extrafields, new RestCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {

                //update
                if (extrafields != null && extrafields.size() > 0) {
                    PageIdentityExtraField pageIdentityExtraField = new PageIdentityExtraField();
                    pageIdentityExtraField.setResults(extrafields);
                    store.putObject("keyIdentityExtraFields", pageIdentityExtraField);
                }

                if (configCallback != null) {
                    configCallback.onSuccess();
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                if (configCallback != null) {
                    configCallback.onFailure(error.toString());
                }
            }
        });
    }

    /**
     * Runs the identity fetch with no callback, so its outcome is not reported.
     */
    public void fetchIdentity() {
        fetchIdentityData(null);
    }

    /**
     * Runs the two fetches in sequence: extra fields are requested only after the config fetch
     * succeeds, and whichever step fails first sends its message to configCallback, with no
     * further step started.
     */
    public void fetchIdentityData(final ConfigCallback configCallback) {
        fetchIdentityConfig(new ConfigCallback() {
            @Override
            public void onSuccess() {
                fetchIdentityExtraFields(new ConfigCallback() {
                    @Override
                    public void onSuccess() {
                        if (configCallback != null) {
                            configCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (configCallback != null) {
                            configCallback.onFailure(msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                if (configCallback != null) {
                    configCallback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Returns null when no client config has been stored; otherwise builds a BWClientConfig from
     * the serialized string saved by queryClientConfigs.
     */
    public BWClientConfig getClientConfig() {
        String raw = store.getString("keyClientConfigs_v2");
        return (raw == null) ? null : new BWClientConfig(raw);
    }

    public void fetchClientConfig() {
        queryClientConfigs(null);
    }

    public void queryClientConfigs(final ConfigCallback configCallback) {
        // Of the configs the Engine returns, only the first is serialized and stored; an empty
        // list keeps the previous stored value and still reports success.
        Engine.QueryClientConfigs(new QueryHandler<ArrayList<ClientConfig>>() {
            @Override
            public void Result(ArrayList<ClientConfig> arrayList) {
                handleConfigs(arrayList);
            }

            public void handleConfigs(ArrayList<ClientConfig> arrayList) {
                if (!arrayList.isEmpty()) {
                    ClientConfig config = arrayList.get(0);
                    store.putString("keyClientConfigs_v2", config.serialize());
                }
                if (configCallback != null) {
                    configCallback.onSuccess();
                }
            }

            @Override
            public void OnFail(int i, String s) {
                if (configCallback != null) {
                    configCallback.onFailure(s);
                }
            }
        });
    }

    /**
     * The five TTErrorContainer callback interfaces share the same shape; ConfigCallback differs
     * by taking a plain message, since its errors are converted to strings.
     */
    public interface SignInCallback {
        void onSuccess();
        void onFailure(TTErrorContainer error);
    }

    public interface RegisterCallback {
        void onSuccess();
        void onFailure(TTErrorContainer error);
    }

    public interface RefreshCallback {
        void onSuccess();
        void onFailure(TTErrorContainer error);
    }

    public interface AccountCallback {
        void onSuccess();
        void onFailure(TTErrorContainer error);
    }

    public interface UpdateCallback {
        void onSuccess();
        void onFailure(TTErrorContainer error);
    }

    public interface ConfigCallback {
        void onSuccess();
        void onFailure(String msg);
    }
}
