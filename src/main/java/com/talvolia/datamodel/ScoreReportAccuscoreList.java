package com.talvolia.datamodel;

import java.util.ArrayList;

/**
 * Answer of GET v1/me/accuscore: {"score": [...]}, one entry per group.
 */
public class ScoreReportAccuscoreList {
    private ArrayList<ScoreReportAccuscore> score = new ArrayList<>();

    public ArrayList<ScoreReportAccuscore> getScore() {
        return score;
    }
}
