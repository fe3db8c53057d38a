/*
 * Holds one report's four lists; the constructor keeps the given lists and each accessor returns
 * that same list, so a change made through one accessor shows in every later call.
 */
package com.mivaren.context;

import java.util.ArrayList;

/**
 * The driver's weekly scores, newest first, with the groups, ranks and group statistics.
 */
public class DrivingScoreReport {
    private final ArrayList<DriveScore> driveScores;
    private final ArrayList<Group> groups;
    private final ArrayList<Rank> ranks;
    private final ArrayList<Stat> stats;

    /**
     * No list is copied or checked for null, so a null argument comes back as null.
     */
    public DrivingScoreReport(ArrayList<DriveScore> driveScores, ArrayList<Group> groups, ArrayList<Rank> ranks, ArrayList<Stat> stats) {
        this.driveScores = driveScores;
        this.groups = groups;
        this.ranks = ranks;
        this.stats = stats;
    }

    public ArrayList<DriveScore> DriveScores() {
        return driveScores;
    }

    public ArrayList<Group> Groups() {
        return groups;
    }

    public ArrayList<Rank> Ranks() {
        return ranks;
    }

    public ArrayList<Stat> Stats() {
        return stats;
    }
}
