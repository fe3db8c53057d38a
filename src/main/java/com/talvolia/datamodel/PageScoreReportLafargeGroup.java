package com.talvolia.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of one week's group point scores from GET v1/group-point-score: {"results": [...]}.
 */
public class PageScoreReportLafargeGroup {
    private List<ScoreReportLafargeGroup> results = new ArrayList<>();

    public List<ScoreReportLafargeGroup> getResults() {
        return results;
    }
}
