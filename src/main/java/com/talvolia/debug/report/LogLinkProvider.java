/*
 * Builds Markdown links to a log search page for one consumer and time window, with one link per
 * query preset. The constructor picks the host once from the stage flag. Each public link method
 * pairs a time range from timeRangeParam with one filter string, and linkMarkdown assembles them
 * into the _g and _a URL state. The time range is a padded UTC window taken from the trip or,
 * without a trip, from the given start and end.
 */
package com.talvolia.debug.report;

import android.util.Log;

import com.talvolia.datamodel.BWTrip;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LogLinkProvider {

    private String baseUrl;
    private int consumerId;

    private long startTime;
    private long endTime;
    private BWTrip trip;

    /**
     * isState selects the stage host when true and the production host otherwise; trip may be
     * null.
     */
    LogLinkProvider(BWTrip trip, long startTime, long endTime, int consumerId, boolean isState) {
        this.trip = trip;
        this.consumerId = consumerId;
        this.startTime = startTime;
        this.endTime = endTime;

        baseUrl = isState ? "https://s-logs.example/_plugin/kibana/#/discover?" :
                "https://p-logs.example/_plugin/kibana/#/discover?";

    }

    /** Time range param for given start and end time. */
    private String timeRangeParam(Boolean isSummary) {

        // Summary windows extend the trip end by 30 minutes (1,800,000 ms), then every window is
        // widened by 2 minutes (120,000 ms) on both sides. Example: a trip from 10:00:00 to
        // 10:20:00 UTC gives from '...T09:58:00Z' to '...T10:52:00Z' for a summary, or to
        // '...T10:22:00Z' otherwise. Without a trip the given start and end are padded the same
        // way, with no 30-minute extension.
        long tripStartTime, tripEndTime;
        StringBuilder keyVals = new StringBuilder();

        if (trip != null) {
            // Unboxed here, so a null isSummary would throw; the public methods pass literals.
            if (isSummary) {
                tripStartTime = trip.getStartTime();
                tripEndTime = trip.getEndTime() + (30 * 60 * 1000);
            } else {
                tripStartTime = trip.getStartTime();
                tripEndTime = trip.getEndTime();
            }
        } else {
            tripStartTime = startTime;
            tripEndTime = endTime;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String startTime = format.format(tripStartTime - 120000);
        String endTime = format.format(tripEndTime + 120000);

        keyVals.append("time:(");
        keyVals.append("from:");
        keyVals.append("'" + startTime + "'");
        keyVals.append(",");
        keyVals.append("mode:absolute,");

        keyVals.append("to:");
        keyVals.append("'" + endTime + "'");
        keyVals.append(")");
        // This second parenthesis closes the _g=( group that linkMarkdown opens before inserting
        // this string.
        keyVals.append(")");

        Log.d("LogLinkProvider", keyVals.toString());

        return keyVals.toString();
    }

    /** Query filter for brief summary. */
    private String briefSummaryFilter() {
        StringBuilder keyVals = new StringBuilder();

        // Percent-encoded query: %20 is a space and %22 a double quote, so the sources form a list
        // of quoted phrases inside parentheses, and the minus before the last phrase excludes
        // entries that match it.
        keyVals.append("consumerId:" + consumerId + "%20AND%20");
        keyVals.append("d.source");
        keyVals.append(":(%20%22ContextService%22");
        keyVals.append("%20%22ENG%20INIT%22");
        keyVals.append("%20%22SDK%20Version%22");
        keyVals.append("%20%22ActivityMonitorService%22");
        keyVals.append("%20%22ActivityManualService%22");
        keyVals.append("%20%22TelematicsService%22");
        keyVals.append("%20%22StrategySamplingStationary%22");
        keyVals.append("%20%22ClassifierLocation%22");
        keyVals.append("%20%22ClassifierFusion%22");
        keyVals.append("%20%22LocationChangeFilter%22");
        keyVals.append("%20%22request%20ACCEL%22");
        keyVals.append("%20%22received%20ACCEL%22");
        keyVals.append("%20%22request%20LOCATION%22");
        keyVals.append("%20%22received%20LOCATION%22");
        keyVals.append("%20%22Strategy%20Switch%22");
        keyVals.append("%20%22HmmFilter%22");
        keyVals.append("%20%22DriveDetection%22");
        keyVals.append("%20%22ServiceDriveClassifier%22");
        keyVals.append("%20%22DrivePostCorrections%22");
        keyVals.append("%20-%22OCCURRENCE%20saved%22");
        keyVals.append("%20)"); // end

        return keyVals.toString();
    }

    /** Get log link filter for consumer. */
    private String consumerFilter() {
        StringBuilder keyVals = new StringBuilder();

        // Matches every entry for the consumer with no source restriction; used for the full logs
        // link.
        keyVals.append("consumerId:" + consumerId);

        return keyVals.toString();
    }

    /** Query filter for drive summary. */
    private String driveSummaryFilter() {
        StringBuilder keyVals = new StringBuilder();

        keyVals.append("consumerId:" + consumerId + "%20AND%20");
        keyVals.append("d.source");
        keyVals.append(":(%20%22ServiceDriveClassifier%22");
        keyVals.append("%20%22DriveDetection%22");
        keyVals.append("%20%22DrivePostCorrections%22");
        keyVals.append("%20-%22OCCURRENCE%20saved%22");

        keyVals.append("%20)");
        return keyVals.toString();
    }

    /** Query filter for route service. */
    private String routeServiceFilter() {
        StringBuilder keyVals = new StringBuilder();

        keyVals.append("consumerId:" + consumerId + "%20AND%20");
        keyVals.append("d.source");
        keyVals.append(":(%20%22RouteComputationSvc%22");
        keyVals.append("%20%22GoogleSnap%22");
        keyVals.append("%20%22RouteAssessment%22");
        keyVals.append("%20)");

        return keyVals.toString();
    }

    /**
     * Produces [name](url), where the URL is baseUrl followed by _g (refresh off plus the time
     * range) and _a (index pattern, source column, the query filter and ascending sort by ts). The
     * filter is wrapped in single quotes, which is why the filters here encode their double quotes
     * as %22 instead.
     */
    private String linkMarkdown(String name, String time, String filter) {
        StringBuilder value = new StringBuilder();

        // insert name of link
        value.append("[" + name + "]");

        value.append("(");

        // base url for link
        value.append(baseUrl);

        // add refresh interval
        value.append("_g=(refreshInterval:(display:Off,pause:!f,value:0),");

        // add time range
        value.append(time);

        value.append("&");

        value.append("_a=(columns:!(d.source),");
        value.append("index:'logstash-device-log-*',");
        value.append("interval:auto,");
        value.append("query:(query_string:(analyze_wildcard:!t,query:");
        value.append("'" + filter + "'");
        value.append(")),");

        value.append("sort:!(ts,asc))");
        value.append(")");

        Log.d("LogLinkProvider", "Logs: \n" + value.toString());

        return value.toString();
    }

    /**
     * Brief summary and full logs use the window without the extension; drive summary and route
     * service pass true, adding 30 minutes after the trip end.
     */
    public String briefSummaryLink() {
        return linkMarkdown("Brief Summary", timeRangeParam(false), briefSummaryFilter());
    }

    public String fullLogsLink() {
        return linkMarkdown("Full Logs", timeRangeParam(false), consumerFilter());
    }

    public String driveSummaryLink() {
        return linkMarkdown("Drive Summary", timeRangeParam(true), driveSummaryFilter());
    }

    public String routeServiceLink() {
        return linkMarkdown("Route Service", timeRangeParam(true), routeServiceFilter());
    }

}
