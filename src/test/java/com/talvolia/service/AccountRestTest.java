/*
 * Runs AccountService and IdentityService calls against Backend, loaded from an example data file
 * before each test and stopped after it. Every call gets a fresh Await, whose value or error waits
 * for the single answer while running the main looper, so each step ends before the next begins.
 * Results are read through AccountService getters and through SharedPreferenceStore, where the
 * tests also write keys that change how the service behaves. The tests cover registration and
 * login, profile updates, identity fields, token renewal and an unreachable server.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvolia.datamodel.IdentityExtraField;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.backend.Backend;

/**
 * Account jobs against the stand-in backend (sign up, log in, reset password, profile, identity
 * fields) and the REST client's error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRestTest {
    private AccountService accounts;
    private IdentityService identity;
    private PreferenceStore store;

    @Before
    public void setUp() throws Exception {
        // Every test starts Backend from the same data file, and tearDown stops it.
        Backend.start(Backend.PORT, "stubs/standin/backend/example-data.json");
        Context context = RuntimeEnvironment.getApplication();
        accounts = (AccountService) ServiceFactory.getInstance(context).getService(23);
        identity = (IdentityService) ServiceFactory.getInstance(context).getService(13);
        store = SharedPreferenceStore.getInstance(context);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void signIn(String username, String password) {
        // value fails the test on an error, so a refused login stops the test at this point.
        Await signIn = new Await();
        accounts.signIn(username, password, signIn);
        signIn.value();
    }

    @Test
    public void signUpThenLogInWithWrongAndRightPassword() {
        Await signUp = new Await();
        accounts.register("Ann", "Lee", "+15550123", "ann@example.com", "secret1", signUp);
        signUp.value();
        assertEquals("Ann", accounts.getFirstName());

        Await again = new Await();
        // The same address in different letter case is refused as a duplicate.
        accounts.register("Ann", "Lee", "+15550123", "ANN@example.com", "secret1", again);
        assertEquals("An account with this email already exists.", again.<TTErrorContainer>error().toString());

        Await wrong = new Await();
        accounts.signIn("ann@example.com", "wrong12", wrong);
        assertEquals("Invalid email or password.", wrong.<TTErrorContainer>error().toString());
        // A 400 on login deletes the stored password, so there is no session to fall back on.
        assertNull(accounts.getPassword());
        assertFalse(accounts.hasApiSession());

        signIn("ann@example.com", "secret1");
        assertTrue(accounts.hasApiSession());
        // The address used to sign in joins the cached accounts list.
        assertTrue(accounts.getCachedAccounts().contains("ann@example.com"));
        assertEquals(3, store.getInt("keyConsumerID"));
    }

    @Test
    public void profileUpdateChangesTheAccountTheBackendReturns() {
        signIn("dispatch@example.com", "dispatch1");
        Await update = new Await();
        accounts.updateAccount("Samuel", "Okafor", "+15550199", "dispatch@example.com", "sam@example.com",
                "dispatch1", "dispatch2", update);
        update.value();

        // With the stored first name removed, getFirstName below can only show what
        // loadUserAccount fetched.
        store.remove("keyFirstName");
        Await load = new Await();
        accounts.loadUserAccount(load);
        load.value();
        assertEquals("Samuel", accounts.getFirstName());
        assertEquals("+15550199", accounts.getPhoneNumber());
        // The new credentials are the ones that now log in.
        signIn("sam@example.com", "dispatch2");
    }

    @Test
    public void identityFieldsAreConfiguredSavedAndFetchedBack() {
        signIn("dana@example.com", "driver1");
        Await fetch = new Await();
        accounts.fetchIdentityData(fetch);
        fetch.value();
        // The fetch stored the identity config, and its first result is the licence field.
        assertEquals("Driver licence number", accounts.getIdentityConfig().getResults().get(0).getName());

        Await save = new Await();
        accounts.saveIdentityExtraFields(new ArrayList<>(Arrays.asList(new IdentityExtraField(1, "D1234567"))), save);
        save.value();
        // Clearing the stored fields means getIdentityString has to show what the second fetch
        // returned.
        store.remove("keyIdentityExtraFields");
        Await again = new Await();
        accounts.fetchIdentityData(again);
        again.value();
        assertEquals("D1234567", accounts.getIdentityString(1));

        Await unknown = new Await();
        // Id 9 is not a configured field, so the failure arrives as a String message rather than a
        // TTErrorContainer, which is why error is typed String here.
        accounts.saveIdentityExtraFields(new ArrayList<>(Arrays.asList(new IdentityExtraField(9, "x"))), unknown);
        assertEquals("Unknown identity field 9.", unknown.<String>error());
    }

    @Test
    public void expiredTokenIsRenewedByOneReLogin() {
        signIn("dana@example.com", "driver1");
        // With the stored token replaced, the request is refused. The service then logs in again
        // with the stored password, and the check confirms that a new token was stored.
        store.putString("keyTTAccessToken", "expired");
        Await load = new Await();
        accounts.loadUserAccount(load);
        load.value();
        assertNotEquals("expired", store.getString("keyTTAccessToken"));

        // When the re-login itself is refused, its error reaches the caller and the password goes.
        store.putString("keyTTAccessToken", "expired");
        // The changed stored password makes the automatic re-login use wrong credentials.
        store.putString("keyPassword", "changed1");
        Await refused = new Await();
        accounts.loadUserAccount(refused);
        assertEquals("Invalid email or password.", refused.<TTErrorContainer>error().toString());
        assertNull(accounts.getPassword());
    }

    @Test
    public void unreachableBackendIsReportedAsNoConnection() {
        // With nothing listening, the request fails before any HTTP answer comes back. tearDown
        // calls stop again afterwards.
        Backend.stop();
        Await signIn = new Await();
        accounts.signIn("dana@example.com", "driver1", signIn);
        TTErrorContainer error = signIn.error();
        assertFalse(error.isResponseReceived());
        assertEquals("Could not connect to the server", error.toString());
    }
}
