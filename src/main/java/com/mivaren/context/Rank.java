/*
 * Immutable record fixed by the constructor: Rank(7, 3, 50) reads as position 3 among 50 drivers
 * in group 7.
 */
package com.mivaren.context;

/**
 * The driver's position within one group of a driving score report.
 */
public class Rank {
    private final int groupId;
    private final int rankPosition;
    private final int totalDrivers;

    /**
     * Values are stored unchecked; a position above the total is kept as given.
     */
    public Rank(int groupId, int rankPosition, int totalDrivers) {
        this.groupId = groupId;
        this.rankPosition = rankPosition;
        this.totalDrivers = totalDrivers;
    }

    public int GroupId() {
        return groupId;
    }

    public int RankPosition() {
        return rankPosition;
    }

    public int TotalDrivers() {
        return totalDrivers;
    }
}
