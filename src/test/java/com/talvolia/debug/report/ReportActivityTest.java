/*
 * Sends problem reports through ReportActivity to two local servers, GitHubStandIn and S3StandIn,
 * whose URLs reach the app through the github.api.url and aws.s3.url system properties. The send
 * helper stores the token, writes the screenshot file, starts the activity with title and image
 * extras, and calls loadData. awaitAlert then runs the main looper until the expected result alert
 * shows. The tests cover the success path, a refused token and a server that answers 404, and the
 * last two check that no issue was recorded.
 */
package com.talvolia.debug.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talvolia.storage.SharedPreferenceStore;
import com.zeekgps.bw.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.report.GitHubStandIn;
import standin.report.S3StandIn;

/** A detection problem report becomes a GitHub issue whose body links the screenshot put on S3. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * These bytes are written as the screenshot file, and the success test compares the uploaded
     * object with them exactly.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private GitHubStandIn github;
    private S3StandIn s3;

    @Before
    public void setUp() throws Exception {
        // The server is built with "good-token", so the test that sends "stale-token" gets the
        // token error.
        github = new GitHubStandIn("good-token", "Sprint 12");
        s3 = new S3StandIn();
        // These are set before any activity is built, so the report code reads these servers'
        // addresses.
        System.setProperty("github.api.url", github.getUrl());
        System.setProperty("aws.s3.url", s3.getUrl());
    }

    @After
    public void tearDown() {
        // Cleared after each test so that a changed URL, such as the one the last test sets, does
        // not carry into later tests in the same JVM.
        System.clearProperty("github.api.url");
        System.clearProperty("aws.s3.url");
        github.stop();
        s3.stop();
    }

    /** Fills the form from a screenshot, as the trips screen does, and presses send. */
    private ReportActivity send(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every device has one; the report's system information names it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The token is stored before the activity is built, so it is already in place when the
        // activity reads it.
        SharedPreferenceStore.getInstance(app).putString("keyGitHubToken", token);
        File shot = new File(app.getCacheDir(), "report.png");
        Files.write(shot.toPath(), PNG);
        Intent intent = new Intent(app, ReportActivity.class)
                .putExtra("keyReportTitle", "Missing drive")
                .putExtra("keyImagePath", shot.getPath());
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Starts the send. The result comes later as an alert, which callers wait for with
        // awaitAlert.
        activity.loadData();
        return activity;
    }

    /** Runs the main looper until an alert with the message shows (the loading dialog comes first). */
    private static void awaitAlert(String message) throws InterruptedException {
        String shown = null;
        // Up to 1000 rounds with a 10 ms sleep each gives about ten seconds for the network calls
        // on other threads. The loop stops early once the expected message shows.
        for (int i = 0; i < 1000 && !message.equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A different dialog, such as the loading one, gives another message and the loop goes
            // on. An absent or dismissed dialog counts as nothing shown.
            shown = dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
            Thread.sleep(10);
        }
        assertEquals(message, shown);
    }

    @Test
    public void reportBecomesAnIssueWithTheScreenshotUrl() throws Exception {
        ReportActivity activity = send("good-token");
        awaitAlert(activity.getString(R.string.report_issue_success));

        JSONObject issue = github.issues.get(0);
        // The title is the report title, then " : ", then more text that the report code adds.
        assertTrue(issue.getString("title").startsWith("Missing drive : "));
        assertEquals(1, issue.getInt("milestone"));
        // Captures the target of a Markdown image labelled screenshot. \S+ backtracks so that the
        // closing parenthesis ends the captured URL.
        Matcher link = Pattern.compile("!\\[screenshot\\]\\((\\S+)\\)").matcher(issue.getString("body"));
        assertTrue(issue.getString("body"), link.find());
        assertTrue(link.group(1).startsWith(s3.getUrl() + "/bug-screen-shots/"));
        // The S3 objects are keyed by request path, so the path of the link finds the uploaded
        // bytes.
        assertArrayEquals(PNG, s3.objects.get(new URL(link.group(1)).getPath()));
    }

    @Test
    public void aRejectedTokenIsReportedAsATokenError() throws Exception {
        ReportActivity activity = send("stale-token");
        awaitAlert(activity.getString(R.string.report_issue_error_token));
        assertTrue(github.issues.isEmpty());
    }

    @Test
    public void anIssueTheServerRefusesIsReportedAsAnError() throws Exception {
        // The repository has moved: every route answers 404.
        System.setProperty("github.api.url", github.getUrl() + "/repos/moved");
        ReportActivity activity = send("good-token");
        awaitAlert(activity.getString(R.string.report_issue_error));
        assertTrue(github.issues.isEmpty());
    }
}
