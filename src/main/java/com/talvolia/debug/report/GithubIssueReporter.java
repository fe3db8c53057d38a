/*
 * Builds a bug report as JSON and posts it to the GitHub issues endpoint under the configured API
 * base address, then reports the outcome through IssueCallback. The constructor captures the
 * report inputs, reads the stored username and consumer ID, and creates a LogLinkProvider for the
 * trip or the given time window. submit hands createIssue to the background executor. createIssue
 * assembles the title, the labels, an optional milestone fetched by a separate GET, and a Markdown
 * body, then POSTs it. Both requests go through openConnection, which sets the method, the JSON
 * content type and the token header.
 */
package com.talvolia.debug.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.talvolia.common.BWApplication;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.debug.s3.ScreenshotUploader;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use Case:
 *   Allows users to quickly create github tickets/issues from within the app.
 *   Includes contextual information about the app like User, UUID, Version,
 *   and information specific to trip like log links and start/stop times.
 */
public class GithubIssueReporter {

    /**
     * Static and shared across instances; formatTime sets its time zone on each call, and
     * systemInfo formats with whatever zone the formatter currently holds.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);

    private Context context;
    private String username;

    private BWTrip trip;
    private String title;
    private String description;
    private String screenshotPath;
    /**
     * Built once in the constructor from the same trip and time window; logInfo asks it for the
     * four links.
     */
    private LogLinkProvider logLinks;
    /**
     * User-chosen window in epoch milliseconds; shown in the user drive details and used for the
     * log links when trip is null.
     */
    private long startTime;
    private long endTime;


    public interface IssueCallback {

        void onSuccess();

        void onFailure(int code);
    }

    /**
     * Work runs on the background executor, so the callback is invoked from that thread, not the
     * caller's. onSuccess is called only after a 201, onFailure(401) after a 401, onFailure(status)
     * after any other status, and onFailure(0) after any exception.
     */
    public void submit(IssueCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                createIssue(callback);
            }
        });
    }

    /**
     * trip may be null; the log links then fall back to startTime and endTime. description must be
     * non-null because body calls isEmpty on it. The stage flag passed to LogLinkProvider is true
     * whenever AppConfig returns any target for the context, and it selects the stage log host.
     */
    public GithubIssueReporter(Context context, String title, String description, BWTrip trip, long startTime, long endTime, String screenshotPath) {
        PreferenceStore prefs = SharedPreferenceStore.getInstance(context);
        username = prefs.getString("keyUsername");
        this.context = context;
        this.title = title;
        this.description = description;
        this.trip = trip;
        this.startTime = startTime;
        this.endTime = endTime;
        this.screenshotPath = screenshotPath;

        int consumerId = prefs.getInt("keyConsumerID");

        boolean isStage = AppConfig.getMivarenTarget(context) != null;

        logLinks = new LogLinkProvider(trip, startTime, endTime, consumerId, isStage);

    }


    /**Generate Github label. */
    private JSONArray labels() {
        JSONArray labels = new JSONArray();
        labels.put("bug");
        labels.put("android");
        labels.put("ready");
        return labels;
    }

    /** generate title for Github issue. */
    private String title() {
        StringBuilder title = new StringBuilder();
        title.append(this.title);
        title.append(" : " + username);
        title.append(" : 13.0.18100101.188");
        Log.d("GithubReporter", "Title: " + title.toString());
        return title.toString();
    }

    /** Generate information about system. */
    private String systemInfo() {

        // Reads the username from preferences again rather than using the field captured in the
        // constructor.
        String username = "User: " + SharedPreferenceStore.getInstance(context).getString("keyUsername");

        // The cast requires the application context to be a BWApplication; any other type throws
        // ClassCastException inside createIssue's try, which ends in onFailure(0).
        BWApplication application = (BWApplication) context.getApplicationContext();
        long startTime = application.getStartTime();
        String appStartTime = "Continuously running since: " + dateFormat.format(new Date(startTime));

        String uuidStr = "UUID: ";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // A name-based UUID derived from the ANDROID_ID bytes, so the same device id always
            // gives the same UUID. If the encoding fails, the line ends right after "UUID: ".
            UUID deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            uuidStr += deviceUuid.toString().toUpperCase();
        } catch (UnsupportedEncodingException e) {
            Log.e("GithubReporter", "Failed to get device UUID: " + e.toString());
        }

        String manufacturer = "Manufacturer: " + Build.MANUFACTURER;

        String model = "Model: " + Build.MODEL;

        String osVersion = "Android Release: " + Build.VERSION.RELEASE;

        String sdkVersion = "Android SDK: " + Build.VERSION.SDK_INT;

        // Double underscores make each section heading bold in GitHub Markdown, and the lines are
        // joined with newlines.
        String systemInfo = "__System Information:__\n";
        systemInfo += username + "\n";
        systemInfo += "Version: 13.0.18100101.188" + "\n";
        systemInfo += appStartTime + "\n";
        systemInfo += uuidStr + "\n";
        systemInfo += manufacturer + "\n";
        systemInfo += model + "\n";
        systemInfo += osVersion + "\n";
        systemInfo += sdkVersion;
        return systemInfo;
    }

    /** Format long time string to date. */
    private String formatTime(long time, TimeZone timeZone) {

        // The calendar's zone does not change the instant it holds; the output zone comes only
        // from the zone set on the shared formatter.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);

        dateFormat.setTimeZone(timeZone);
        String formatted = dateFormat.format(cal.getTime());
        return formatted;
    }

    /** Trip start time string. */
    private String tripStartText() {
        // Trip times use the zone recorded for each end of the trip, while the user times below
        // use the device default zone.
        String startText = "Start Time: " + formatTime(trip.getStartTime(), trip.getStartTimeZone());
        Log.d("GithubReporter", startText);
        return startText;
    }

    /** Trip end time string. */
    private String tripEndText() {
        String endText = "End time: " + formatTime(trip.getEndTime(), trip.getEndTimeZone());
        Log.d("GithubReporter", endText);
        return endText;
    }

    /** User-provided start time string. */
    private String userStartText() {
        String startText = "Start Time: " + formatTime(startTime, TimeZone.getDefault());
        Log.d("GithubReporter", startText);
        return startText;
    }

    /** User-provided end time string. */
    private String userEndText() {
        String endText = "End time: " + formatTime(endTime, TimeZone.getDefault());
        Log.d("GithubReporter", endText);
        return endText;
    }

    /** Generate trip details. */
    private String tripDetails() {
        StringBuilder details = new StringBuilder();
        details.append("__CK Drive Details:__\n");

        // Reached only when trip is non-null (see body); getId and getMapPoints must not return
        // null.
        details.append("Drive ID: " + trip.getId().toString() + "\n");
        details.append(tripStartText() + "\n");
        details.append(tripEndText() + "\n");
        details.append("Locations #:" + trip.getMapPoints().size() + "\n");
        return details.toString();
    }

    private String userDriveDetails() {
        StringBuilder details = new StringBuilder();
        details.append("__User Drive Details:__\n");
        details.append(userStartText() + "\n");
        details.append(userEndText() + "\n");
        return details.toString();
    }

    /** Add logs to body. */
    private String logInfo() {
        StringBuilder body = new StringBuilder();

        body.append("__Log information:__\n");
        // The four links are always added in this order, each as a Markdown link line built by
        // LogLinkProvider.
        body.append(logLinks.briefSummaryLink());
        body.append("\n");
        body.append(logLinks.fullLogsLink());
        body.append("\n");
        body.append(logLinks.driveSummaryLink());
        body.append("\n");
        body.append(logLinks.routeServiceLink());
        body.append("\n");

        Log.d("GithubReporter", "Logs: \n" + body.toString());

        return body.toString();
    }

    private String screenshotUrl() {
        // Uploads on the calling thread, which is the background thread when reached through
        // submit. A null result means no image link is added.
        ScreenshotUploader uploader = new ScreenshotUploader(context);
        String url = uploader.upload(screenshotPath);

        Log.d("GithubReporter", "Screenshot URL: " + url);

        return url;
    }

    private String screenshotSection() {
        StringBuilder body = new StringBuilder();
        body.append("__Screenshot:__\n");

        String url = screenshotUrl();

        if (url != null) {
            body.append("![screenshot](" + url + ")");
        }

        Log.d("GithubReporter", body.toString());

        return body.toString();
    }

    /**
     * Sections appear in a fixed order separated by blank lines: the description only when
     * non-empty, system info, trip details only when trip is non-null, user drive details, log
     * links and the screenshot. Building the body performs the screenshot upload, so createIssue
     * calls it only once.
     */
    private String body() {

        StringBuilder body = new StringBuilder();

        if (!description.isEmpty()) {
            body.append("__User Description:__\n");
            body.append(description);
            body.append("\n\n");
        }

        body.append(systemInfo());
        body.append("\n\n");
        if (trip != null) {
            body.append(tripDetails());
            body.append("\n\n");
        }
        body.append(userDriveDetails());
        body.append("\n\n");
        body.append(logInfo());
        body.append("\n\n");
        body.append(screenshotSection());
        body.append("\n\n");

        Log.d("GithubReporter", "body: " + body.toString());
        return body.toString();
    }

    /**
     * Concatenates lines without their line breaks, which is enough for the JSON parsed here.
     * getInputStream throws for error statuses, so callers read only after checking for 200 or
     * 201.
     */
    private String readResponse(HttpURLConnection urlConnection) throws IOException {
        BufferedReader in = null;
        String inputLine;
        in = new BufferedReader(
                new InputStreamReader(urlConnection.getInputStream()));

        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        URL obj = null;
        try {
            obj = new URL(url);
        } catch (MalformedURLException e) {
            e.toString();
        }

        Log.d("GithubReporter", "Setting URL: " + url);
        HttpURLConnection connection = (HttpURLConnection) obj.openConnection();

        // A plain http base address (a stand-in on loopback) has no TLS to set up.
        if (connection instanceof HttpsURLConnection) {
            SSLContext sc = SSLContext.getInstance("TLS");

            // Null arguments make the context use the default key managers, trust managers and
            // random source.
            sc.init(null, null, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
        }

        connection.setRequestMethod(method);

        connection.setRequestProperty("Content-Type", "application/json");
        // Token-scheme authorization header; a rejected token shows up as a 401 in createIssue.
        connection.setRequestProperty("Authorization", "token " + AppConfig.getGitHubToken(context));

        return connection;
    }


    /**
     * Returns the number of the first milestone in the GET response, for example 7 when the first
     * object has number 7. It returns -1 when the status is not 200, the array is empty, or
     * anything else throws, and createIssue then omits the milestone field.
     */
    private int getMilestone() {

        String url = AppConfig.getGitHubApiUrl(context) + "/repos/example-org/client/milestones";
        Log.d("GithubReporter", "getMilestone(): " + url);

        HttpURLConnection urlConnection = null;
        try {

            // call url to get information
            urlConnection = openConnection(url, "GET");

            int responseCode = urlConnection.getResponseCode();

            // get milestone number and return it
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = readResponse(urlConnection);


                JSONArray jsObj = new JSONArray(response);
                JSONObject object = jsObj.getJSONObject(0);
                int number = object.getInt("number");

                // Return milestone number
                Log.d("GithubReporter", "Current Milestone: " + number);

                return number;
            }

            return -1;
        } catch (Exception e) {
            Log.d("GithubReporter", "getMilestone() exception : " + e.toString());
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return -1;
    }

    /**
     * Runs synchronously on the executor thread: the milestone GET and the screenshot upload both
     * finish before the POST connection is opened. The JSON is encoded with getBytes using the
     * platform default charset.
     */
    private void createIssue(IssueCallback callback) {


        String url = AppConfig.getGitHubApiUrl(context) + "/repos/example-org/client/issues";
        Log.d("GithubReporter", "createIssue(): " + url);

        HttpURLConnection urlConnection = null;
        try {



            JSONObject json = new JSONObject();
            json.put("title", title());
            json.put("assignee", "report-assignee");
            json.put("labels", labels());
            // Added only when a milestone was found, so a failed lookup still lets the issue be
            // created.
            int milestoneNum = getMilestone();
            if (milestoneNum != -1) {
                json.put("milestone", milestoneNum);
            }
            json.put("body", body());



            byte[] data = json.toString().getBytes();


            urlConnection = openConnection(url, "POST");


            urlConnection.setDoOutput(true);

            // Setting the fixed length before getOutputStream sends a Content-Length equal to
            // data.length instead of buffering or chunking the body.
            urlConnection.setFixedLengthStreamingMode(data.length);
            OutputStream out = urlConnection.getOutputStream();
            out.write(data);
            out.close();

            int statusCode = urlConnection.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_CREATED /* 201 */) {
                // The 201 body is read only to log the new issue number; if it has no number,
                // getInt throws before onSuccess and the caller gets onFailure(0) instead.
                String response = readResponse(urlConnection);

                JSONObject responseObj = new JSONObject(response);
                int issueNumber = responseObj.getInt("number");

                Log.d("GithubReporter", "createIssue(): Git issue: "
                        + issueNumber + " created successfully. Thanks for reporting!");

                if (callback != null)
                    callback.onSuccess();
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED /* 401 */) {
                Log.d("GithubReporter", "createIssue(): Invalid Github Token");

                if (callback != null)
                    callback.onFailure(HttpURLConnection.HTTP_UNAUTHORIZED);
            } else {
                Log.d("GithubReporter", "createIssue(): Unexpected status: " + statusCode);

                if (callback != null)
                    callback.onFailure(statusCode);
            }

        } catch (Exception e) {
            Diag.e("GithubReporter", "Failed to create github ticket", e);

            if (callback != null)
                callback.onFailure(0);
        } finally {
            // Runs on every path, including after a callback; the connection is null only if an
            // exception occurred before the POST connection was opened.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

}
