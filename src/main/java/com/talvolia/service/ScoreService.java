/*
 * Fetches a driving score report from one of three sources chosen by AppConfig.getScoreType,
 * converts it to a BWScoreReport and keeps it serialized in the PreferenceStore under
 * keyScoreReport_v4. fetchReport serves the stored report while less than cacheTtl has passed
 * since the last fetch and otherwise queries the source; each source branch stamps lastFetchTime,
 * saves, and then gives the callback whatever loadReport reads back from the store. initialize
 * must run before any other call because it sets store and comService.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.Log;

import com.talvolia.common2.AppConfig;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.PageScoreReportLafargeGroup;
import com.talvolia.datamodel.PageScoreReportLafargePersonal;
import com.talvolia.datamodel.ScoreReportAccuscore;
import com.talvolia.datamodel.ScoreReportAccuscoreList;
import com.talvolia.datamodel.ScoreReportLafargeGroup;
import com.talvolia.datamodel.ScoreReportLafargePersonal;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;
import com.mivaren.context.DrivingScoreReport;
import com.mivaren.context.FleetManager;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.List;

public class ScoreService implements AppService {
    private PreferenceStore store;
    private IdentityService comService;
    /**
     * Zero means never fetched; it is kept only in memory, so the first fetchReport of each
     * instance goes to a source.
     */
    private long lastFetchTime = 0;
    private final long cacheTtl = 300000L; //5mins

    //keyScoreReport = v1
    //keyScoreReport_v2 = v2
    //keyScoreReport_v3 = v3
    //keyScoreReport_v4 = v4

    public void initialize(Context context, IdentityService comService) {
        this.store = SharedPreferenceStore.getInstance(context);
        this.comService = comService;

        //cleanup previous
        store.remove("keyScoreReport");
        store.remove("keyScoreReport_v2");
        store.remove("keyScoreReport_v3");
    }

    /**
     * Removes the stored report and resets the timestamp, so the next fetchReport always queries a
     * source.
     */
    public void clearCache() {
        saveReport(null);
        resetFetchTime();
    }

    public void resetFetchTime() {
        lastFetchTime = 0;
    }

    /**
     * Parses the stored string on every call and returns null when the key is absent.
     */
    public BWScoreReport loadReport() {
        String str = store.getString("keyScoreReport_v4");
        if (str == null) {
            return null;
        }
        return BWScoreReport.deserialize(str);
    }

    /**
     * Linear scan of the stored report's personal history returning the first entry whose raw week
     * string equals weekStr; null when no report is stored or no week matches.
     */
    public BWScorePersonal findPersonalByWeek(String weekStr) {
        BWScoreReport report = loadReport();
        if (report != null) {
            List<BWScorePersonal> list = report.getBwScorePersonalHistory();
            for (BWScorePersonal scorePersonal : list) {
                if (scorePersonal.getScoreRawWeek().equals(weekStr)) {
                    return scorePersonal;
                }
            }
        }
        return null;
    }

    /**
     * Passing null deletes the key instead of storing an empty value, which makes loadReport
     * return null afterwards.
     */
    private void saveReport(BWScoreReport report) {
        if (report != null) {
            store.putString("keyScoreReport_v4", report.serialize());
        }
        else {
            store.remove("keyScoreReport_v4");
        }
    }

    public void fetchReport(Context context, final ScoreCallback scoreCallback) {
        // Example: fetched at T and called at T + 120000, the gap is below 300000, so a stored
        // report is returned; if no report is stored the source is queried anyway, regardless of
        // the timestamp.
        boolean isExpired = (System.currentTimeMillis() - lastFetchTime) >= cacheTtl;
        if (!isExpired && loadReport() != null) {
            if (scoreCallback != null) {
                scoreCallback.onSuccess(loadReport());
            }
            return;
        }

        switch (AppConfig.getScoreType(context)) {
            case SCORE_LAFARGE: {
                fetchLafargeReport(scoreCallback);
                break;
            }
            case SCORE_ACCUSCORE:  {
                fetchAccuscoreReport(scoreCallback);
                break;
            }
            // Every score type other than the two named cases goes to FleetManager.
            default: {
                fetchFromFleetManager(scoreCallback);
                break;
            }
        }
    }

    private void fetchFromFleetManager(final ScoreCallback scoreCallback) {
        FleetManager.GetDriveScoreReports(new QueryHandler<ArrayList<DrivingScoreReport>>() {
            @Override
            public void Result(ArrayList<DrivingScoreReport> objs) {
                handleResult(objs);
            }

            public void handleResult(ArrayList<DrivingScoreReport> drivingScoreReports) {
                Diag.i("ScoreService", "GetDriveScoreReports OK: " + drivingScoreReports.size() + " drivingScoreReports");

                // Stamped even when the list is empty, so an empty answer also holds off
                // refetching until cacheTtl passes.
                lastFetchTime = System.currentTimeMillis();

                // Only the first report in the list is kept.
                if (drivingScoreReports.size() > 0) {
                    DrivingScoreReport report = drivingScoreReports.get(0);
                    BWScoreReport bwScoreReport = new BWScoreReport(report);
                    saveReport(bwScoreReport);
                }

                if (scoreCallback != null) {
                    // The callback gets the report read back from the store, which after an empty
                    // answer is the previously saved one or null.
                    scoreCallback.onSuccess(ScoreService.this.loadReport());
                }
            }

            @Override
            public void OnFail(int i, String s) {
                Diag.d("ScoreService", "GetDriveScoreReports KO:" + s);
                if (scoreCallback != null) {
                    scoreCallback.onFailure(s);
                }
            }
        });
    }

    private void fetchAccuscoreReport(final ScoreCallback scoreCallback) {
        comService.fetchScoreReports(new RestCallback<ScoreReportAccuscoreList>() {
            @Override
            public void onSuccess(ScoreReportAccuscoreList list) {
                Log.d("ScoreService", "getAccusocreReport OK");

                lastFetchTime = System.currentTimeMillis();

                if (list != null) {
                    ArrayList<ScoreReportAccuscore> reports = list.getScore();
                    // A null list or empty score list saves nothing but still reports success.
                    boolean hasReports = reports != null && reports.size() > 0;
                    if (hasReports) {
                        ScoreReportAccuscore accuscore = reports.get(0);
                        BWScoreReport report = new BWScoreReport(accuscore);
                        saveReport(report);
                    }
                }

                if (scoreCallback != null) {
                    scoreCallback.onSuccess(ScoreService.this.loadReport());
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                Log.d("ScoreService", "getAccusocreReport KO");
                if (scoreCallback != null) {
                    scoreCallback.onFailure(error.toString());
                }
            }
        });
    }

    /**
     * Two requests in sequence: the personal reports first, then the group reports for the week of
     * the first personal entry.
     */
    private void fetchLafargeReport(final ScoreCallback scoreCallback) {
        comService.fetchPersonalScoreReport(new RestCallback<PageScoreReportLafargePersonal>() {
            @Override
            public void onSuccess(PageScoreReportLafargePersonal page) {
                final List<ScoreReportLafargePersonal> personals = page.getResults();
                boolean hasReports = personals.size() > 0;
                if (hasReports) {
                    ScoreReportLafargePersonal personal = personals.get(0);
                    String week = personal.getWeek();
                    comService.fetchGroupScoreReport(week, new RestCallback<PageScoreReportLafargeGroup>() {
                        @Override
                        public void onSuccess(PageScoreReportLafargeGroup pageGroup) {
                            Log.d("ScoreService", "getLafargeReport OK");

                            // Stamped only after both requests succeed; any failure leaves the old
                            // time, so the next fetchReport tries again.
                            lastFetchTime = System.currentTimeMillis();

                            List<ScoreReportLafargeGroup> groups = pageGroup.getResults();
                            // The saved report combines all personal entries with the group
                            // results.
                            BWScoreReport report = new BWScoreReport(personals, groups);
                            saveReport(report);
                            if (scoreCallback != null) {
                                scoreCallback.onSuccess(ScoreService.this.loadReport());
                            }
                        }

                        @Override
                        public void onError(TTErrorContainer error) {
                            Log.d("ScoreService", "getLafargeReport KO: getScoreLafargeGroup");
                            if (scoreCallback != null) {
                                scoreCallback.onFailure(error.toString());
                            }
                        }
                    });
                }
                else {
                    // With no personal entries the group request is skipped and the caller gets
                    // "no score".
                    Log.d("ScoreService", "getLafargeReport KO: no score");
                    if (scoreCallback != null) {
                        scoreCallback.onFailure("no score");
                    }
                }
            }

            @Override
            public void onError(TTErrorContainer error) {
                Log.d("ScoreService", "getLafargeReport KO: getScoreLafargePersonal");
                if (scoreCallback != null) {
                    scoreCallback.onFailure(error.toString());
                }
            }
        });
    }

    /**
     * Failures arrive as a message string; TTErrorContainer errors are flattened with toString
     * before reaching it.
     */
    public interface ScoreCallback {
        void onSuccess(BWScoreReport scoreReport);
        void onFailure(String msg);
    }
}
