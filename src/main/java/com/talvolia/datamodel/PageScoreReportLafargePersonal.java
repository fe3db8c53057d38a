package com.talvolia.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of weekly personal point scores from GET v1/me/point-score: {"results": [...]}.
 */
public class PageScoreReportLafargePersonal {
    private List<ScoreReportLafargePersonal> results = new ArrayList<>();

    public List<ScoreReportLafargePersonal> getResults() {
        return results;
    }
}
