/*
 * Tests services that read from the REST backend, which is started on Backend.PORT with the
 * example data before each test and stopped after it. setUp signs in through AccountService and
 * waits for the answer, so every test runs with the session that sign-in left in the app. Answers
 * are awaited with Await: value() gives the successful result and error() gives the failure.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;

import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.storage.SharedPreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.backend.Backend;

/** Theme, Vinli, score and chat data that the app takes from the stand-in backend once signed in. */
@RunWith(RobolectricTestRunner.class)
public class RestSourcesTest {
    private Application app;
    private ServiceFactory services;

    @Before
    public void setUp() throws Exception {
        Backend.start(Backend.PORT, "stubs/standin/backend/example-data.json");
        app = RuntimeEnvironment.getApplication();
        services = ServiceFactory.getInstance(app);
        Await signIn = new Await();
        ((AccountService) services.getService(23)).signIn("dana@example.com", "driver1", signIn);
        // Waiting on the sign-in keeps the tests from calling the backend before the session
        // exists.
        signIn.value();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void themeIsFetchedFromTheBackend() {
        ThemeManager theme = (ThemeManager) services.getService(29);
        // The cache is cleared first, so the name and color checked below come from this fetch.
        theme.clearThemeCache();
        Await ready = new Await();
        theme.fetchTheme(ready);
        ready.value();
        assertEquals("Northwind Fleet", theme.getAppName());
        assertEquals(Color.parseColor("#1E5AA8"), theme.getPrimaryColor());
    }

    @Test
    public void vinliAccountIsLinkedByLoginAndItsTokenFetchedAgain() {
        VinliService vinli = (VinliService) services.getService(28);
        // With the token cleared and no account linked, fetching a token fails with the message
        // shown.
        vinli.clearAccessToken();
        Await none = new Await();
        vinli.fetchAccessToken(none);
        assertEquals("No Vinli account is linked.", none.<TTErrorContainer>error().toString());

        Await wrong = new Await();
        // A wrong password fails. The right one stores a token, and a later fetch after clearing
        // it must return that same token.
        vinli.login("dana@example.com", "wrong12", wrong);
        assertEquals("Invalid Vinli email or password.", wrong.<TTErrorContainer>error().toString());

        Await login = new Await();
        vinli.login("dana@example.com", "vinli123", login);
        login.value();
        String token = vinli.getAccessToken();
        assertNotNull(token);
        vinli.clearAccessToken();
        Await fetch = new Await();
        vinli.fetchAccessToken(fetch);
        fetch.value();
        assertEquals(token, vinli.getAccessToken());
    }

    @Test
    public void scoreComesFromAccuscoreOrFromPointScores() throws Exception {
        ScoreService score = (ScoreService) services.getService(27);
        // The score type is read from the app's meta-data, so it is changed in place through the
        // package manager's shadow, and the cache is cleared before each fetch.
        Bundle meta = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("score.type", "accuscore");
        score.clearCache();
        Await accuscore = new Await();
        score.fetchReport(app, accuscore);
        BWScoreReport report = accuscore.value();
        // With accuscore, the main text and the first group's team name come from that source.
        assertEquals("812", report.getScoreMainText());
        assertEquals("North Depot", report.getBwScoreGroup().get(0).getTeamName());

        meta.putString("score.type", "lafarge");
        score.clearCache();
        Await points = new Await();
        score.fetchReport(app, points);
        report = points.value();
        // Newest week first, and the group rows of that week only.
        assertEquals("2024-W22", report.getBwScorePersonalHistory().get(0).getScoreRawWeek());
        // There are two weeks of personal history and one group row, and the driver ranks second
        // in that group.
        assertEquals(2, report.getBwScorePersonalHistory().size());
        assertEquals(1, report.getBwScoreGroup().size());
        assertEquals(2, report.getBwScoreGroup().get(0).getGroupRank());
    }

    @Test
    public void chatSignsInWithTheBackendTokenAndFollowsTheContacts() throws Exception {
        final ChatService chat = (ChatService) services.getService(26);
        // startChatAsync returns before sign-in finishes, so the test polls until the client
        // exists, is authenticated and has identities.
        chat.startChatAsync(app);
        com.mivaren.context.EngineRig.until(() -> chat.getLayerClient() != null && chat.getLayerClient().isAuthenticated() && chat.hasIdentities());
        // The chat user id must be the consumer id stored in preferences, written as a string.
        int me = SharedPreferenceStore.getInstance(app).getInt("keyConsumerID");
        assertEquals(String.valueOf(me), chat.getLayerClient().getAuthenticatedUser().getUserId());
        chat.stopChat();
    }
}
