/*
 * Keeps a drive as read-only data: the constructor hands the first nine arguments to Activity and
 * stores the rest, and each accessor returns its stored value unchanged.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

/**
 * A drive: a transportation activity with its distance, addresses, bounds, tags and score.
 */
public class Drive extends Activity {

    private final double distance;
    private final String startAddress;
    private final String endAddress;
    /**
     * southWestBound and northEastBound are stored as given; nothing here checks that they bound
     * the path or that either is non-null.
     */
    private final Point southWestBound;
    private final Point northEastBound;
    private final String contextTag;
    private final String tripCategoryId;
    private final Map<Integer, String> orgCats;
    private final DriveScore score;

    /**
     * orgCats is kept by reference, not copied, so a caller that later changes that map changes
     * what OrgCats returns.
     */
    public Drive(UUID id, int type, int state, int analysisState, long startTime, long endTime, SimpleTimeZone startTZ, SimpleTimeZone endTZ, ArrayList<Point> locations,
                 double distance, String startAddress, String endAddress, Point southWestBound, Point northEastBound,
                 String contextTag, String tripCategoryId, Map<Integer, String> orgCats, DriveScore score) {
        // The id, type, states, times, zones and path go to Activity; every value from distance
        // onward belongs to Drive alone.
        super(id, type, state, analysisState, startTime, endTime, startTZ, endTZ, locations);
        this.distance = distance;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.southWestBound = southWestBound;
        this.northEastBound = northEastBound;
        this.contextTag = contextTag;
        this.tripCategoryId = tripCategoryId;
        this.orgCats = orgCats;
        this.score = score;
    }

    /**
     * Distance in meters.
     */
    public double Distance() { return distance; }

    public String StartAddress() { return startAddress; }

    public String EndAddress() { return endAddress; }

    public Point SouthWestBound() { return southWestBound; }

    public Point NorthEastBound() { return northEastBound; }

    public String ContextTag() { return contextTag; }

    public String TripCategoryId() { return tripCategoryId; }

    /**
     * Trip category per organization id.
     */
    public Map<Integer, String> OrgCats() { return orgCats; }

    /**
     * Null while the drive has no score.
     */
    public DriveScore Score() { return score; }
}
