/*
 * Holds one recorded trip for display: its distance, addresses, start and end times with their
 * time zones, a latitude/longitude bounding box, an ordered list of route points, a category, a
 * tag, a sync flag, three scores, and linked organization ids and objects. A trip is built in one
 * of two ways. The constructor that takes a received Drive maps the drive's organization
 * categories to a single trip category, copies its route and bounds, and reads three common-scope
 * scores. The full-argument constructor stores the values it is given as they are, except that a
 * null or empty tag becomes "DRIVER". createDummyTripSF builds a sample trip from a fixed point
 * list and gets its bounding box from bounds. Display helpers check whether addresses are real,
 * pick the first and last route points, form an image cache key from the id, and turn the tag into
 * a localized string, while COMPARATOR_REVERSED orders trips by start time, newest first.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.Drive;
import com.mivaren.context.DriveScore;
import com.mivaren.context.Point;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class BWTrip {

    /**
     * Suffix that smallMapImageCacheKey appends to the trip id. Every key shares it, so only the
     * id part tells the keys of two trips apart.
     */
    private static final String smallMapCacheKeyPostFix = "KEY_MapSmall";

    /**
     * Orders trips by descending start time, so sorting a list with it puts the latest trip first.
     * Example: o1 starts at 1000 and o2 at 2000, so diff = 1000 > 0 and the result is 1, which
     * places o1 after o2. Equal start times compare as 0, so a stable sort keeps their existing
     * order.
     */
    public static final Comparator<BWTrip> COMPARATOR_REVERSED =
            new Comparator<BWTrip>() {
                @Override
                public int compare(BWTrip o1, BWTrip o2) {
                    long diff = o2.getStartTime() - o1.getStartTime();
                    // The code maps the long difference to -1, 0 or 1 by its sign instead of
                    // casting it to int. A cast would keep only the low 32 bits, so a gap of
                    // several weeks in milliseconds could come out with the wrong sign.
                    return (diff==0) ? 0 : ((diff > 0)?1:-1);
                }
            };

    /********************************/
    /********* Score Fields *********/
    /********************************/
    private int scoreMain = -1;
    /**
     * All three scores start at -1, which marks them as never set. The Drive constructor leaves
     * them at -1 when the drive has no score, and the full constructor stores whatever ints its
     * caller passes, including -1.
     */
    private int scoreSub1 = -1;
    private int scoreSub2 = -1;

    /**********************************/
    /********* Map Point Fields *******/
    /**********************************/
    private PointList mapPoints = new PointList();

    /***************************************/
    /********* Organization Fields *********/
    /***************************************/
    private ArrayList<Integer> organizationIds = new ArrayList<>();
    /**
     * Filled only through addOrganization, which skips any organization whose getId matches one
     * already held. No constructor fills it, and it is kept apart from organizationIds, which the
     * Drive constructor fills with raw ids.
     */
    private ArrayList<BWOrganization> organizations = new ArrayList<>();

    /*************************************/
    /********* Manual Monitoring *********/
    /*************************************/
    private boolean manualMonitoring = false;

    /********************************/
    /********* Class Members *********/
    /********************************/
    private UUID id;
    /**
     * The Drive constructor sets "ONDUTY" when any organization category is on duty or when the
     * drive has no categories. Otherwise it uses the drive's own category id, and uses "OFFDUTY"
     * if that id is missing.
     */
    private String tripCategoryId;
    /**
     * Copied from Drive.Distance() or passed in directly. The dummy trip uses 12756.
     */
    private double distanceMeters;
    private String startAddress;
    private String endAddress;
    /**
     * Both times are stored exactly as the source gives them. The dummy trip sets them from
     * System.currentTimeMillis, so that path uses epoch milliseconds, and COMPARATOR_REVERSED
     * sorts on startTime alone.
     */
    private long startTime;
    private long endTime;
    /**
     * Start and end time zones are kept separately because the Drive supplies each one on its own
     * and the two may differ. The dummy trip sets both to the device default.
     */
    private TimeZone startTimeZone;
    private TimeZone endTimeZone;
    /**
     * The bounding box is stored as four plain doubles rather than Point objects. The Drive
     * constructor reads them from the drive's bounds, and createDummyTripSF gets them from
     * bounds() on its point list.
     */
    private double southWestLat;
    private double southWestLng;
    private double northEastLat;
    private double northEastLng;
    /**
     * Both the Drive constructor and createDummyTripSF set this to String.valueOf of the trip's
     * UUID, so it is the id in text form. The full constructor accepts any string.
     */
    private String driveId;
    /**
     * Set to true only by createDummyTripSF. The Drive constructor always sets it to false.
     */
    private boolean isDummy;

    // Tag
    private String tag;

    // Synced
    private int synced;

    /********************************/
    /********* Class Getters ********/
    /********************************/
    public UUID getId(){ return id; }

    public String getTripCategoryId() { return tripCategoryId; }

    public double getDistanceMeters() { return distanceMeters; }

    public String getStartAddress() { return startAddress; }

    public String getEndAddress() { return endAddress; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    public TimeZone getStartTimeZone() { return startTimeZone; }

    public TimeZone getEndTimeZone() { return endTimeZone; }

    public double getSouthWestLat() { return southWestLat; }

    public double getSouthWestLng() { return southWestLng; }

    public double getNorthEastLat() { return northEastLat; }

    public double getNorthEastLng() { return northEastLng; }

    /**
     * Returns the trip's own list, not a copy. Points a caller adds or removes change what
     * getSrcPoint and getDstPoint return.
     */
    public PointList getMapPoints() { return mapPoints; }

    public String getDriveId() { return driveId; }

    /**
     * True only for the sample trip made by createDummyTripSF, whose start and end addresses are
     * empty strings.
     */
    public boolean getIsDummy() { return isDummy; }

    /**
     * The Drive constructor and the dummy trip both set this to 1. Through the full constructor it
     * is whatever int the caller supplies.
     */
    public int getSynced() { return synced; }

    public String getTag() {return tag;}

    /**
     * Returns -1 when no score was set. For a Drive with a score, it is the TOTAL indicator in
     * COMMON scope, truncated to an int.
     */
    public int getScoreMain() {return scoreMain;}

    /**
     * The ALERT indicator in COMMON scope when built from a Drive. Otherwise it is the passed
     * value, or -1.
     */
    public int getScoreSub1() {return scoreSub1;}

    /**
     * The COOL indicator in COMMON scope when built from a Drive. Otherwise it is the passed
     * value, or -1.
     */
    public int getScoreSub2() {return scoreSub2;}

    /**
     * Returns the live list. It may be null if the full constructor was given null;
     * addOrganizationId replaces a null list before adding.
     */
    public ArrayList<Integer> getOrganizationIds() { return organizationIds; }

    /**
     * Returns the live list, which holds only organizations added through addOrganization.
     */
    public ArrayList<BWOrganization> getOrganizations() {return organizations;}

    /**
     * False unless setManualMonitoring has been called with true, since no constructor sets this
     * field.
     */
    public boolean getManualMonitoring() { return manualMonitoring; }

    /********************************/
    /********* Class Setters ********/
    /********************************/
    public void setTripCategoryId(String tripCategoryId) { this.tripCategoryId = tripCategoryId; }

    public void setStartAddress(String startAddress) { this.startAddress = startAddress; }

    public void setEndAddress(String endAddress) { this.endAddress = endAddress; }

    /**
     * Unlike both constructors, this stores the value as given and does not replace a null or
     * empty tag with "DRIVER". getTagDisplayable switches directly on whatever is stored.
     */
    public void setTag(String tag) { this.tag = tag; }

    /**
     * The only place manualMonitoring changes. Neither constructor touches it, so every new trip
     * starts with false.
     */
    public void setManualMonitoring(boolean manualMonitoring) { this.manualMonitoring = manualMonitoring; }

    /********************************/
    /******* Organization Methods ***/
    /********************************/
    private void addOrganizationId(Integer organizationId){
        // The full constructor stores whatever list its caller passes, which may be null, so the
        // list is created on demand before the first add.
        if(organizationIds == null){
            organizationIds = new ArrayList<>();
        }

        // A linear scan keeps the ids unique. Integer.equals compares numeric values, so a new
        // boxed 7 matches an existing 7 even when they are different objects. The list keeps
        // insertion order, and a duplicate is dropped without error.
        for (Integer orgId : organizationIds) {
            if(organizationId.equals(orgId)) { // Already exists. No need to insert
                return;
            }
        }

        // Reached only when no stored id equals the new one, so each organization id appears at
        // most once.
        organizationIds.add(organizationId);
    }

    /**
     * Adds an organization object unless one with the same getId is already held. The first one
     * added wins, and later matches are ignored. It does not touch organizationIds, so the two
     * lists are kept in sync only by the caller.
     */
    public void addOrganization(BWOrganization organization){
        // Creates the list on demand if it is null, the same guard addOrganizationId uses.
        if(organizations == null){
            organizations = new ArrayList<>();
        }

        // Duplicate detection goes by the id that getId returns, not by object identity of the
        // organizations themselves.
        for (BWOrganization org : organizations) {
            if(organization.getId() == org.getId()) {
                return;
            }
        }

        organizations.add(organization);
    }



    /********************************/
    /********* Constructors *********/
    /********************************/
    protected BWTrip() {}

    /**
     * Builds a trip from explicit values, used by createDummyTripSF. Every argument is stored by
     * reference as given, including the mapPoints and organizationIds lists, so later changes the
     * caller makes to those lists show up in this trip. The only adjustment is the tag default,
     * and the organizations list stays empty.
     */
    public BWTrip(UUID id,
                  String tripCategoryId,
                  double distanceMeters,
                  String startAddress,
                  String endAddress,
                  long startTime,
                  long endTime,
                  TimeZone startTimeZone,
                  TimeZone endTimeZone,
                  double southWestLat,
                  double southWestLng,
                  double northEastLat,
                  double northEastLng,
                  PointList mapPoints,
                  String driveId,
                  boolean isDummy,
                  ArrayList<Integer> organizationIds,
                  String tag,
                  int synced,
                  int scoreMain,
                  int scoreSub1,
                  int scoreSub2) {
        // Chains to the empty constructor, so the field initializers have set the empty lists and
        // -1 scores first. The assignments below then replace mapPoints and organizationIds with
        // the caller's objects.
        this();

        this.id = id;
        this.tripCategoryId = tripCategoryId;
        this.distanceMeters = distanceMeters;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTimeZone = startTimeZone;
        this.endTimeZone = endTimeZone;
        this.southWestLat = southWestLat;
        this.southWestLng = southWestLng;
        this.northEastLat = northEastLat;
        this.northEastLng = northEastLng;
        // May be null if the caller passes null. getSrcPoint and getDstPoint check for null and
        // return null in that case.
        this.mapPoints = mapPoints;
        this.driveId = driveId;
        this.isDummy = isDummy;
        // Stored as passed, possibly null. addOrganizationId creates a new list if it needs to add
        // to a null one.
        this.organizationIds = organizationIds;
        // Examples: null becomes "DRIVER", "" becomes "DRIVER", and "WATER" stays "WATER". Only
        // null and empty strings are replaced, so a value such as " " is kept.
        this.tag = (tag == null || tag.isEmpty())?"DRIVER":tag;
        this.synced = synced;
        this.scoreMain = scoreMain;
        this.scoreSub1 = scoreSub1;
        this.scoreSub2 = scoreSub2;
    }

    /**
     * Builds a trip from a received Drive. It derives the trip category and organization ids from
     * the drive's organization categories, copies the addresses, times, zones, bounds and
     * locations, and reads three scores when the drive has one. Because this() runs first,
     * mapPoints starts as a fresh empty list that the loop below fills.
     */
    public BWTrip(Drive receivedDrive) {
        this();

        // The id is copied from the drive, and driveId is later set to its string form, so both
        // fields describe the same drive.
        this.id = receivedDrive.Id();

        String tripCategoryId = null;

        // The category map is keyed by organization id. Each entry whose category is "ONDUTY"
        // makes the whole trip on duty and records that organization.
        Map<Integer, String> orgCats = receivedDrive.OrgCats();
        if(orgCats != null && !orgCats.isEmpty()) {
            Set<Map.Entry<Integer, String>> entries = orgCats.entrySet();
            for (Map.Entry<Integer, String> org : entries) {
                Integer orgId = org.getKey();
                String cat = org.getValue();

                // Example: {7:"ONDUTY", 9:"OFFDUTY"} gives tripCategoryId "ONDUTY" and
                // organizationIds [7], because only on-duty organizations are recorded. Several
                // on-duty entries each add their id, and addOrganizationId drops repeats.
                if(cat.equals("ONDUTY")) { // will show "On-Duty" in case at least one "On-Duty"
                    tripCategoryId = "ONDUTY";
                    addOrganizationId(orgId);
                }
            }
        }
        else {
            // When the map is null or empty, the trip is on duty without consulting
            // TripCategoryId, so the fallback below is skipped.
            tripCategoryId = "ONDUTY";// Default for Drives without orgCat (Drives that are not tagged)
        }

        // Still null only when the map had entries but none was "ONDUTY". Example: {9:"PERSONAL"}
        // with an empty TripCategoryId ends as "OFFDUTY", and organizationIds stays empty.
        if(tripCategoryId == null) {
            tripCategoryId = receivedDrive.TripCategoryId();
            if (tripCategoryId == null || tripCategoryId.isEmpty()) {
                tripCategoryId = "OFFDUTY";
            }
        }

        this.tripCategoryId = tripCategoryId;
        this.distanceMeters = receivedDrive.Distance();
        this.startAddress = receivedDrive.StartAddress();
        this.endAddress = receivedDrive.EndAddress();
        this.startTime = receivedDrive.StartTime();
        this.endTime = receivedDrive.EndTime();
        this.startTimeZone = receivedDrive.StartTimeZone();
        this.endTimeZone = receivedDrive.EndTimeZone();
        // The four box edges are read from the drive's two corner points. SouthWestBound and
        // NorthEastBound are each called twice, once for latitude and once for longitude.
        this.southWestLat = receivedDrive.SouthWestBound().Latitude();
        this.southWestLng = receivedDrive.SouthWestBound().Longitude();
        this.northEastLat = receivedDrive.NorthEastBound().Latitude();
        this.northEastLng = receivedDrive.NorthEastBound().Longitude();
        // Copies every location into this trip's own list in the order the drive returns them. The
        // list object belongs to the trip, but the Point objects are the drive's own instances.
        for(Point point : receivedDrive.Locations()) {
            mapPoints.add(point);
        }
        // The string form of the same UUID stored in id, so the two always agree for Drive-built
        // trips.
        this.driveId = String.valueOf(receivedDrive.Id());
        // A Drive-built trip is never a dummy, so hasStartAdd and hasEndAdd depend only on the
        // copied addresses.
        this.isDummy = false;

        String contextTag = receivedDrive.ContextTag();
        // Applies the same default as the full constructor: a null or empty context tag becomes
        // "DRIVER".
        this.tag = (contextTag == null || contextTag.isEmpty())?"DRIVER":contextTag;

        // Every trip built from a received Drive is marked with 1, the value the dummy trip also
        // uses.
        this.synced = 1;

        //get driver score, main is the total, secondary is the alert and cool
        DriveScore driverScore = receivedDrive.Score();
        // With no score object, all three scores keep their initial -1, which the getters then
        // return.
        if(driverScore != null) {
            // The (int) casts drop any fractional part of each score, so a value of 83.7 would be
            // stored as 83. The false argument is passed the same way for all three indicators.
            this.scoreMain = (int) driverScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.TOTAL, false);
            this.scoreSub1 = (int) driverScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ALERT, false);
            this.scoreSub2 = (int) driverScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.COOL, false);
        }
    }

    /**************************/
    /***** Public Methods *****/
    /**************************/
    public boolean hasStartAdd() {
        // True only for an address that is non-null, non-empty, and neither "origin" nor
        // "Loading...". Those two strings are compared exactly, so "Origin" or "loading..." count
        // as real addresses. The null test goes through the getter, and the later tests read the
        // field directly, which holds the same value.
        return (getStartAddress() != null &&
                !startAddress.isEmpty() &&
                !startAddress.equals("origin") &&
                !startAddress.equals("Loading..."));
    }
    /**
     * Mirrors hasStartAdd with "destination" in place of "origin". The dummy trip passes "" for
     * both addresses, so both checks return false for it.
     */
    public boolean hasEndAdd() {
        return (getEndAddress() != null &&
                !endAddress.isEmpty() &&
                !endAddress.equals("destination") &&
                !endAddress.equals("Loading..."));
    }


    /**
     * Returns the first route point, or null when the list is null or empty. For a single-point
     * route, this and getDstPoint return the same point.
     */
    public Point getSrcPoint() { return (mapPoints!=null && mapPoints.size()>0)?mapPoints.get(0):null; }
    /**
     * Returns the last route point, at index size-1, or null when the list is null or empty. For
     * the dummy route, that is the final entry added by getMapPointsSF.
     */
    public Point getDstPoint() { return (mapPoints!=null && mapPoints.size()>0)?mapPoints.get(mapPoints.size()-1):null; }

    /**
     * Builds a cache key by trimming the UUID's text and appending the suffix, for example "<uuid
     * text>KEY_MapSmall". Two trips with the same id share one key, and a trip with a null id
     * cannot form one.
     */
    public String smallMapImageCacheKey() {
        return getId().toString().trim() + smallMapCacheKeyPostFix;
    }

    /**
     * Maps the tag to a localized label through the given Context. Five tags have their own
     * strings, and any other value falls back to the driver label, so the result is always one of
     * five strings.
     */
    public String getTagDisplayable(Context context){

        String tagDisplayable;

        // Switching on a String compares with equals, so the match is case-sensitive. "driver" is
        // not "DRIVER", although both end up with the driver label through the default branch.
        switch(tag){
            case "OTHER":
                tagDisplayable = context.getString(R.string.tagOther);
                break;
            case "DRIVER":
                tagDisplayable = context.getString(R.string.tagDriver);
                break;
            case "PASSENGER":
                tagDisplayable = context.getString(R.string.tagPassenger);
                break;
            case "PUBLIC_TRANSPORT":
                tagDisplayable = context.getString(R.string.tagPublicTransportation);
                break;
            case "WATER":
                tagDisplayable = context.getString(R.string.tagWater);
                break;
            // Unrecognized tags get the same label as "DRIVER", which matches the constructors'
            // default tag.
            default:
                tagDisplayable = context.getString(R.string.tagDriver);
                break;
        }

        return tagDisplayable;
    }

    /**************************/
    /***** Dummy Trip *********/
    /**************************/

    public static BWTrip createDummyTripSF() {
        // Builds a sample trip that ends now and started 23 minutes earlier, with fixed distance,
        // scores and route. The bounding box is computed from that route rather than hard-coded. A
        // fresh random UUID is made on each call, so every dummy has its own id, cache key and
        // driveId.
        UUID driveId = UUID.randomUUID();
        long endTime = System.currentTimeMillis();
        // 23 * 60 * 1000 = 1,380,000 ms. This int product fits easily and is widened to long when
        // subtracted from endTime.
        long startTime = endTime - 23 * 60 * 1000;
        TimeZone startTimeZone = TimeZone.getDefault();
        TimeZone endTimeZone = TimeZone.getDefault();
        // The route is rebuilt on every call, so each dummy trip owns its own point list.
        PointList pointList = getMapPointsSF();
        // bounds returns exactly two points: index 0 is the north-east corner and index 1 the
        // south-west corner. The four reads below depend on that order.
        List<Point> bounds = bounds(pointList);
        // For this route, the scan in bounds gives a north-east corner of (37.80564, -122.39587)
        // and a south-west corner of (37.7529, -122.5137). No edge is zero-width, so no widening
        // is applied.
        double northEastLat = bounds.get(0).Latitude();
        double northEastLng = bounds.get(0).Longitude();
        double southWestLat = bounds.get(1).Latitude();
        double southWestLng = bounds.get(1).Longitude();
        String driveIdInStr = String.valueOf(driveId);
        boolean isDummy = true;
        // An empty list rather than null, so addOrganizationId can append to it without creating a
        // new one.
        ArrayList<Integer> organizationIds = new ArrayList<>();
        // Fixed sample scores for the total, alert and cool slots. Unlike Drive-built trips, none
        // of them is -1.
        int scoreMain = 83;
        int scoreSub1 = 85;
        int scoreSub2 = 80;

        // Arguments follow the full constructor's order. The empty addresses make hasStartAdd and
        // hasEndAdd false, the tag is "DRIVER", synced is 1, and isDummy is true.
        BWTrip trip = new BWTrip(driveId,
                "ONDUTY",
                12756,
                "",
                "",
                startTime,
                endTime,
                startTimeZone,
                endTimeZone,
                southWestLat,
                southWestLng,
                northEastLat,
                northEastLng,
                pointList,
                driveIdInStr,
                isDummy,
                organizationIds,
                "DRIVER",
                1,
                scoreMain,
                scoreSub1,
                scoreSub2);

        return trip;
    }

    /**
     * Returns a newly built list of fixed latitude/longitude points in route order. The first
     * point becomes getSrcPoint and the last becomes getDstPoint of the dummy trip.
     */
    private static PointList getMapPointsSF() {
        PointList pointList = new PointList();

        // The route's first point, and also its lowest latitude, which sets the south-west
        // latitude in bounds.
        pointList.add(new Point(37.7529,-122.43414));
        pointList.add(new Point(37.75304,-122.43202));
        pointList.add(new Point(37.75316,-122.42981));
        pointList.add(new Point(37.75319,-122.42923));
        pointList.add(new Point(37.75323,-122.42869));
        pointList.add(new Point(37.75327,-122.42815));
        pointList.add(new Point(37.75329,-122.42763));
        pointList.add(new Point(37.7533,-122.42758));
        pointList.add(new Point(37.7533,-122.42754));
        pointList.add(new Point(37.75335,-122.42705));
        pointList.add(new Point(37.75338,-122.42649));
        pointList.add(new Point(37.7534,-122.42597));
        // This point and the next are identical. Consecutive repeats like this appear at several
        // places in the route and are kept as they are; they do not change the computed bounds.
        pointList.add(new Point(37.75343,-122.42539));
        pointList.add(new Point(37.75343,-122.42539));
        pointList.add(new Point(37.75343,-122.42525));
        pointList.add(new Point(37.75505,-122.4254));
        pointList.add(new Point(37.75584,-122.42549));
        pointList.add(new Point(37.75663,-122.42557));
        pointList.add(new Point(37.75744,-122.42564));
        pointList.add(new Point(37.75823,-122.42571));
        pointList.add(new Point(37.75903,-122.42578));
        pointList.add(new Point(37.75983,-122.4259));
        pointList.add(new Point(37.76064,-122.42598));
        pointList.add(new Point(37.76143,-122.42608));
        pointList.add(new Point(37.7622,-122.42614));
        pointList.add(new Point(37.76264,-122.42618));
        pointList.add(new Point(37.76303,-122.42622));
        pointList.add(new Point(37.76354,-122.42627));
        pointList.add(new Point(37.76399,-122.42629));
        pointList.add(new Point(37.76409,-122.42631));
        pointList.add(new Point(37.76465,-122.42637));
        pointList.add(new Point(37.76534,-122.42641));
        pointList.add(new Point(37.76577,-122.42645));
        pointList.add(new Point(37.76627,-122.4265));
        pointList.add(new Point(37.76704,-122.42658));
        pointList.add(new Point(37.76787,-122.42665));
        // Another consecutive repeat. Since bounds uses only strict comparisons, a repeated point
        // can never move a corner a second time.
        pointList.add(new Point(37.76787,-122.42665));
        pointList.add(new Point(37.76794,-122.42559));
        pointList.add(new Point(37.76795,-122.4254));
        pointList.add(new Point(37.768,-122.4245));
        pointList.add(new Point(37.76802,-122.42438));
        pointList.add(new Point(37.76815,-122.42222));
        pointList.add(new Point(37.7682,-122.42141));
        pointList.add(new Point(37.76821,-122.42123));
        pointList.add(new Point(37.76823,-122.42081));
        pointList.add(new Point(37.76828,-122.42001));
        pointList.add(new Point(37.76834,-122.41928));
        pointList.add(new Point(37.76838,-122.41859));
        pointList.add(new Point(37.76842,-122.41782));
        pointList.add(new Point(37.76848,-122.41671));
        pointList.add(new Point(37.76854,-122.41565));
        pointList.add(new Point(37.7686,-122.4147));
        pointList.add(new Point(37.76861,-122.41455));
        pointList.add(new Point(37.76865,-122.41392));
        pointList.add(new Point(37.76869,-122.41345));
        pointList.add(new Point(37.76869,-122.41345));
        pointList.add(new Point(37.76881,-122.41346));
        pointList.add(new Point(37.7689,-122.41347));
        pointList.add(new Point(37.769,-122.41347));
        pointList.add(new Point(37.7691,-122.41347));
        pointList.add(new Point(37.76917,-122.41346));
        pointList.add(new Point(37.76917,-122.41346));
        pointList.add(new Point(37.76933,-122.41343));
        pointList.add(new Point(37.7694,-122.41342));
        pointList.add(new Point(37.76947,-122.4134));
        pointList.add(new Point(37.76944,-122.41221));
        pointList.add(new Point(37.76942,-122.41187));
        pointList.add(new Point(37.76938,-122.41147));
        pointList.add(new Point(37.76933,-122.41102));
        pointList.add(new Point(37.76932,-122.41091));
        pointList.add(new Point(37.76932,-122.41091));
        pointList.add(new Point(37.7693,-122.41071));
        pointList.add(new Point(37.7693,-122.41067));
        pointList.add(new Point(37.76926,-122.41043));
        pointList.add(new Point(37.76918,-122.40973));
        pointList.add(new Point(37.76915,-122.40946));
        pointList.add(new Point(37.76914,-122.40916));
        pointList.add(new Point(37.76914,-122.40906));
        pointList.add(new Point(37.76914,-122.40898));
        pointList.add(new Point(37.76914,-122.40897));
        pointList.add(new Point(37.76914,-122.40881));
        pointList.add(new Point(37.76917,-122.40829));
        pointList.add(new Point(37.76919,-122.40796));
        pointList.add(new Point(37.76921,-122.40782));
        pointList.add(new Point(37.76925,-122.40766));
        pointList.add(new Point(37.76927,-122.40758));
        pointList.add(new Point(37.76928,-122.40746));
        pointList.add(new Point(37.76928,-122.40744));
        pointList.add(new Point(37.76929,-122.40735));
        pointList.add(new Point(37.76929,-122.40728));
        pointList.add(new Point(37.76929,-122.40726));
        pointList.add(new Point(37.7693,-122.40722));
        pointList.add(new Point(37.76932,-122.4068));
        pointList.add(new Point(37.76936,-122.40652));
        pointList.add(new Point(37.76944,-122.40623));
        pointList.add(new Point(37.76971,-122.40576));
        pointList.add(new Point(37.76973,-122.405));
        pointList.add(new Point(37.76976,-122.40441));
        pointList.add(new Point(37.76977,-122.40433));
        pointList.add(new Point(37.76979,-122.40426));
        pointList.add(new Point(37.76981,-122.40419));
        pointList.add(new Point(37.76986,-122.40409));
        pointList.add(new Point(37.76986,-122.40409));
        pointList.add(new Point(37.76985,-122.40408));
        pointList.add(new Point(37.76984,-122.40407));
        pointList.add(new Point(37.76983,-122.40406));
        pointList.add(new Point(37.76982,-122.40405));
        pointList.add(new Point(37.76981,-122.40404));
        pointList.add(new Point(37.7698,-122.40403));
        pointList.add(new Point(37.76979,-122.40401));
        pointList.add(new Point(37.76979,-122.404));
        pointList.add(new Point(37.76978,-122.40399));
        pointList.add(new Point(37.76978,-122.40398));
        pointList.add(new Point(37.76978,-122.40396));
        pointList.add(new Point(37.76977,-122.40395));
        pointList.add(new Point(37.76977,-122.40394));
        pointList.add(new Point(37.76977,-122.40392));
        pointList.add(new Point(37.76977,-122.40391));
        pointList.add(new Point(37.76977,-122.4039));
        pointList.add(new Point(37.76977,-122.40389));
        pointList.add(new Point(37.76977,-122.40387));
        pointList.add(new Point(37.76977,-122.40386));
        pointList.add(new Point(37.76978,-122.40385));
        pointList.add(new Point(37.76978,-122.40384));
        pointList.add(new Point(37.76979,-122.40383));
        pointList.add(new Point(37.76979,-122.40381));
        pointList.add(new Point(37.7698,-122.4038));
        pointList.add(new Point(37.7698,-122.40379));
        pointList.add(new Point(37.76981,-122.40378));
        pointList.add(new Point(37.76982,-122.40377));
        pointList.add(new Point(37.76983,-122.40376));
        pointList.add(new Point(37.76984,-122.40375));
        pointList.add(new Point(37.76985,-122.40374));
        pointList.add(new Point(37.76986,-122.40374));
        pointList.add(new Point(37.76987,-122.40373));
        pointList.add(new Point(37.76988,-122.40373));
        pointList.add(new Point(37.76989,-122.40372));
        pointList.add(new Point(37.7699,-122.40372));
        pointList.add(new Point(37.76991,-122.40372));
        pointList.add(new Point(37.76992,-122.40372));
        pointList.add(new Point(37.76993,-122.40372));
        pointList.add(new Point(37.76994,-122.40372));
        pointList.add(new Point(37.76995,-122.40372));
        pointList.add(new Point(37.76997,-122.40373));
        pointList.add(new Point(37.76998,-122.40373));
        pointList.add(new Point(37.76999,-122.40374));
        pointList.add(new Point(37.77,-122.40375));
        pointList.add(new Point(37.77001,-122.40376));
        pointList.add(new Point(37.77002,-122.40377));
        pointList.add(new Point(37.77003,-122.40378));
        pointList.add(new Point(37.77003,-122.40379));
        pointList.add(new Point(37.77004,-122.40379));
        pointList.add(new Point(37.77005,-122.40381));
        pointList.add(new Point(37.77005,-122.40382));
        pointList.add(new Point(37.77006,-122.40383));
        pointList.add(new Point(37.77006,-122.40384));
        pointList.add(new Point(37.77006,-122.40385));
        pointList.add(new Point(37.77007,-122.40386));
        pointList.add(new Point(37.7703,-122.40357));
        pointList.add(new Point(37.77096,-122.40274));
        pointList.add(new Point(37.77146,-122.4021));
        pointList.add(new Point(37.77165,-122.40187));
        pointList.add(new Point(37.77181,-122.40167));
        pointList.add(new Point(37.77213,-122.40131));
        pointList.add(new Point(37.77232,-122.40108));
        pointList.add(new Point(37.77246,-122.4009));
        pointList.add(new Point(37.77291,-122.40034));
        pointList.add(new Point(37.77308,-122.40012));
        pointList.add(new Point(37.77337,-122.39976));
        pointList.add(new Point(37.77343,-122.39969));
        pointList.add(new Point(37.77352,-122.39959));
        pointList.add(new Point(37.77364,-122.39944));
        pointList.add(new Point(37.77488,-122.39785));
        pointList.add(new Point(37.77536,-122.39723));
        pointList.add(new Point(37.77536,-122.39723));
        pointList.add(new Point(37.77598,-122.39801));
        pointList.add(new Point(37.77655,-122.39873));
        pointList.add(new Point(37.77663,-122.39882));
        pointList.add(new Point(37.77719,-122.39953));
        pointList.add(new Point(37.77729,-122.39966));
        pointList.add(new Point(37.77739,-122.39978));
        pointList.add(new Point(37.77746,-122.39987));
        pointList.add(new Point(37.77755,-122.39998));
        pointList.add(new Point(37.77782,-122.40031));
        pointList.add(new Point(37.77782,-122.40031));
        pointList.add(new Point(37.7796,-122.39811));
        pointList.add(new Point(37.77962,-122.39806));
        pointList.add(new Point(37.77964,-122.39802));
        pointList.add(new Point(37.77966,-122.39798));
        pointList.add(new Point(37.77985,-122.39774));
        pointList.add(new Point(37.78041,-122.39706));
        pointList.add(new Point(37.78055,-122.39687));
        pointList.add(new Point(37.78091,-122.39642));
        // The largest longitude on the route, -122.39587, so it becomes the north-east longitude.
        // It is repeated on the next line.
        pointList.add(new Point(37.78134,-122.39587));
        pointList.add(new Point(37.78134,-122.39587));
        pointList.add(new Point(37.78177,-122.39641));
        pointList.add(new Point(37.78188,-122.39655));
        pointList.add(new Point(37.7819,-122.39657));
        pointList.add(new Point(37.78193,-122.39662));
        pointList.add(new Point(37.78195,-122.39664));
        pointList.add(new Point(37.78196,-122.39664));
        pointList.add(new Point(37.78207,-122.39679));
        pointList.add(new Point(37.78213,-122.39686));
        pointList.add(new Point(37.78256,-122.39742));
        pointList.add(new Point(37.78299,-122.39799));
        pointList.add(new Point(37.78349,-122.3986));
        pointList.add(new Point(37.7838,-122.39899));
        pointList.add(new Point(37.78387,-122.39907));
        pointList.add(new Point(37.78406,-122.39929));
        pointList.add(new Point(37.78421,-122.3995));
        pointList.add(new Point(37.7844,-122.39971));
        pointList.add(new Point(37.7846,-122.39998));
        pointList.add(new Point(37.78502,-122.40051));
        pointList.add(new Point(37.78513,-122.40064));
        pointList.add(new Point(37.78522,-122.40074));
        pointList.add(new Point(37.78536,-122.40092));
        pointList.add(new Point(37.78547,-122.40104));
        pointList.add(new Point(37.78559,-122.40119));
        pointList.add(new Point(37.78584,-122.40151));
        pointList.add(new Point(37.78623,-122.402));
        pointList.add(new Point(37.78629,-122.40206));
        pointList.add(new Point(37.78657,-122.40243));
        pointList.add(new Point(37.7867,-122.4026));
        pointList.add(new Point(37.78703,-122.40303));
        pointList.add(new Point(37.78725,-122.40332));
        pointList.add(new Point(37.7873,-122.40335));
        pointList.add(new Point(37.78733,-122.40338));
        pointList.add(new Point(37.78736,-122.4034));
        pointList.add(new Point(37.78738,-122.4034));
        pointList.add(new Point(37.78739,-122.40341));
        pointList.add(new Point(37.78741,-122.40341));
        pointList.add(new Point(37.7876,-122.40345));
        pointList.add(new Point(37.78767,-122.40346));
        pointList.add(new Point(37.78767,-122.40346));
        pointList.add(new Point(37.7877,-122.40347));
        pointList.add(new Point(37.78797,-122.40352));
        pointList.add(new Point(37.78847,-122.40363));
        pointList.add(new Point(37.78892,-122.40371));
        pointList.add(new Point(37.78941,-122.40382));
        pointList.add(new Point(37.78983,-122.40389));
        pointList.add(new Point(37.79027,-122.40398));
        pointList.add(new Point(37.79076,-122.40407));
        pointList.add(new Point(37.79136,-122.40419));
        pointList.add(new Point(37.7917,-122.40426));
        pointList.add(new Point(37.79222,-122.40435));
        pointList.add(new Point(37.79264,-122.40443));
        pointList.add(new Point(37.79268,-122.40444));
        pointList.add(new Point(37.79269,-122.40444));
        pointList.add(new Point(37.7936,-122.40465));
        pointList.add(new Point(37.79403,-122.40472));
        pointList.add(new Point(37.79446,-122.40481));
        pointList.add(new Point(37.79487,-122.40489));
        pointList.add(new Point(37.79533,-122.40499));
        pointList.add(new Point(37.7956,-122.40504));
        pointList.add(new Point(37.79591,-122.4051));
        pointList.add(new Point(37.79623,-122.40516));
        pointList.add(new Point(37.79646,-122.40522));
        pointList.add(new Point(37.79694,-122.40532));
        pointList.add(new Point(37.79694,-122.40532));
        pointList.add(new Point(37.79709,-122.40559));
        pointList.add(new Point(37.79758,-122.40631));
        pointList.add(new Point(37.79772,-122.40651));
        pointList.add(new Point(37.79782,-122.40665));
        pointList.add(new Point(37.79788,-122.40673));
        pointList.add(new Point(37.79818,-122.40715));
        pointList.add(new Point(37.79854,-122.40768));
        pointList.add(new Point(37.79871,-122.40792));
        pointList.add(new Point(37.79915,-122.40855));
        pointList.add(new Point(37.79937,-122.40884));
        pointList.add(new Point(37.79943,-122.40886));
        pointList.add(new Point(37.79945,-122.40888));
        pointList.add(new Point(37.79948,-122.40891));
        pointList.add(new Point(37.79952,-122.40895));
        pointList.add(new Point(37.79957,-122.40903));
        pointList.add(new Point(37.7997,-122.40923));
        pointList.add(new Point(37.80035,-122.41017));
        pointList.add(new Point(37.8005,-122.41039));
        pointList.add(new Point(37.80068,-122.41066));
        pointList.add(new Point(37.80077,-122.4108));
        pointList.add(new Point(37.80091,-122.41099));
        pointList.add(new Point(37.80091,-122.41099));
        pointList.add(new Point(37.80118,-122.41105));
        pointList.add(new Point(37.8021,-122.41124));
        pointList.add(new Point(37.80305,-122.41141));
        pointList.add(new Point(37.80348,-122.4115));
        pointList.add(new Point(37.80398,-122.4116));
        pointList.add(new Point(37.80469,-122.41175));
        pointList.add(new Point(37.80493,-122.41179));
        pointList.add(new Point(37.80539,-122.41191));
        pointList.add(new Point(37.80539,-122.41191));
        pointList.add(new Point(37.80518,-122.41354));
        pointList.add(new Point(37.80518,-122.41354));
        // The largest latitude on the route, 37.80564, which sets the north-east latitude. It is
        // repeated on the next line.
        pointList.add(new Point(37.80564,-122.41362));
        pointList.add(new Point(37.80564,-122.41362));
        pointList.add(new Point(37.80549,-122.41482));
        pointList.add(new Point(37.80543,-122.41527));
        pointList.add(new Point(37.80528,-122.41647));
        pointList.add(new Point(37.80523,-122.4169));
        pointList.add(new Point(37.8052,-122.41716));
        pointList.add(new Point(37.80518,-122.41728));
        pointList.add(new Point(37.80515,-122.41759));
        pointList.add(new Point(37.80511,-122.41788));
        pointList.add(new Point(37.80502,-122.41857));
        pointList.add(new Point(37.80496,-122.41907));
        pointList.add(new Point(37.80482,-122.4202));
        pointList.add(new Point(37.80473,-122.42077));
        pointList.add(new Point(37.8046,-122.42171));
        pointList.add(new Point(37.80458,-122.42185));
        pointList.add(new Point(37.80449,-122.42255));
        pointList.add(new Point(37.80437,-122.42349));
        pointList.add(new Point(37.80426,-122.42433));
        pointList.add(new Point(37.80421,-122.42477));
        pointList.add(new Point(37.80417,-122.42506));
        pointList.add(new Point(37.80415,-122.4252));
        pointList.add(new Point(37.80412,-122.42545));
        pointList.add(new Point(37.8041,-122.42566));
        pointList.add(new Point(37.80407,-122.42589));
        pointList.add(new Point(37.804,-122.42642));
        pointList.add(new Point(37.80396,-122.42679));
        pointList.add(new Point(37.80394,-122.4269));
        pointList.add(new Point(37.80389,-122.4273));
        pointList.add(new Point(37.80375,-122.42842));
        pointList.add(new Point(37.80356,-122.42985));
        pointList.add(new Point(37.80354,-122.43005));
        pointList.add(new Point(37.80349,-122.43042));
        pointList.add(new Point(37.80342,-122.43085));
        pointList.add(new Point(37.80337,-122.43118));
        pointList.add(new Point(37.80333,-122.43142));
        pointList.add(new Point(37.80329,-122.4317));
        pointList.add(new Point(37.80325,-122.43201));
        pointList.add(new Point(37.80307,-122.43336));
        pointList.add(new Point(37.80286,-122.43501));
        pointList.add(new Point(37.80273,-122.43594));
        pointList.add(new Point(37.8027,-122.43625));
        pointList.add(new Point(37.8027,-122.43625));
        pointList.add(new Point(37.80269,-122.43632));
        pointList.add(new Point(37.80269,-122.43637));
        pointList.add(new Point(37.80268,-122.43642));
        pointList.add(new Point(37.80268,-122.43648));
        pointList.add(new Point(37.80268,-122.43652));
        pointList.add(new Point(37.80268,-122.43656));
        pointList.add(new Point(37.80269,-122.43659));
        pointList.add(new Point(37.80271,-122.43666));
        pointList.add(new Point(37.80278,-122.43684));
        pointList.add(new Point(37.80283,-122.43692));
        pointList.add(new Point(37.80298,-122.4372));
        pointList.add(new Point(37.80312,-122.43745));
        pointList.add(new Point(37.80312,-122.43745));
        pointList.add(new Point(37.80262,-122.43792));
        pointList.add(new Point(37.80256,-122.43798));
        pointList.add(new Point(37.8025,-122.43805));
        pointList.add(new Point(37.80248,-122.43808));
        pointList.add(new Point(37.80243,-122.43813));
        pointList.add(new Point(37.80235,-122.43824));
        pointList.add(new Point(37.80221,-122.43844));
        pointList.add(new Point(37.80208,-122.43864));
        pointList.add(new Point(37.80196,-122.43883));
        pointList.add(new Point(37.80183,-122.43908));
        pointList.add(new Point(37.80175,-122.43925));
        pointList.add(new Point(37.80167,-122.43942));
        pointList.add(new Point(37.80162,-122.43952));
        pointList.add(new Point(37.80155,-122.43969));
        pointList.add(new Point(37.80134,-122.44035));
        pointList.add(new Point(37.8013,-122.4405));
        pointList.add(new Point(37.80126,-122.44065));
        pointList.add(new Point(37.80124,-122.44075));
        pointList.add(new Point(37.80121,-122.44088));
        pointList.add(new Point(37.80119,-122.44095));
        pointList.add(new Point(37.80118,-122.44102));
        pointList.add(new Point(37.80116,-122.44113));
        pointList.add(new Point(37.80112,-122.44137));
        pointList.add(new Point(37.80112,-122.44137));
        pointList.add(new Point(37.80091,-122.44303));
        pointList.add(new Point(37.8007,-122.4447));
        pointList.add(new Point(37.80051,-122.44636));
        pointList.add(new Point(37.80042,-122.44708));
        pointList.add(new Point(37.80042,-122.44708));
        pointList.add(new Point(37.80082,-122.44768));
        pointList.add(new Point(37.80099,-122.44792));
        pointList.add(new Point(37.80103,-122.44798));
        pointList.add(new Point(37.80136,-122.44848));
        pointList.add(new Point(37.80174,-122.44901));
        pointList.add(new Point(37.80189,-122.44922));
        pointList.add(new Point(37.802,-122.44935));
        pointList.add(new Point(37.8022,-122.44958));
        pointList.add(new Point(37.80235,-122.44975));
        pointList.add(new Point(37.80273,-122.45012));
        pointList.add(new Point(37.80284,-122.45025));
        pointList.add(new Point(37.80291,-122.45033));
        pointList.add(new Point(37.80297,-122.45041));
        pointList.add(new Point(37.80302,-122.45049));
        pointList.add(new Point(37.80306,-122.45055));
        pointList.add(new Point(37.80311,-122.45064));
        pointList.add(new Point(37.80315,-122.45072));
        pointList.add(new Point(37.80318,-122.4508));
        pointList.add(new Point(37.80322,-122.45089));
        pointList.add(new Point(37.80325,-122.45098));
        pointList.add(new Point(37.80329,-122.45109));
        pointList.add(new Point(37.80332,-122.4512));
        pointList.add(new Point(37.80336,-122.45132));
        pointList.add(new Point(37.80338,-122.45141));
        pointList.add(new Point(37.8034,-122.4515));
        pointList.add(new Point(37.80341,-122.45159));
        pointList.add(new Point(37.80343,-122.45167));
        pointList.add(new Point(37.80344,-122.45175));
        pointList.add(new Point(37.80345,-122.45182));
        pointList.add(new Point(37.80346,-122.4519));
        pointList.add(new Point(37.80347,-122.45199));
        pointList.add(new Point(37.80347,-122.45207));
        pointList.add(new Point(37.80348,-122.45216));
        pointList.add(new Point(37.80348,-122.45227));
        pointList.add(new Point(37.80349,-122.4524));
        pointList.add(new Point(37.80349,-122.45254));
        pointList.add(new Point(37.80349,-122.45269));
        pointList.add(new Point(37.80348,-122.45286));
        pointList.add(new Point(37.80347,-122.45303));
        pointList.add(new Point(37.80345,-122.45324));
        pointList.add(new Point(37.80343,-122.45346));
        pointList.add(new Point(37.8034,-122.45369));
        pointList.add(new Point(37.80337,-122.45392));
        pointList.add(new Point(37.80335,-122.45413));
        pointList.add(new Point(37.80322,-122.45503));
        pointList.add(new Point(37.8031,-122.45586));
        pointList.add(new Point(37.80304,-122.45619));
        pointList.add(new Point(37.803,-122.45645));
        pointList.add(new Point(37.80295,-122.45669));
        pointList.add(new Point(37.8029,-122.45693));
        pointList.add(new Point(37.80286,-122.45711));
        pointList.add(new Point(37.80281,-122.45728));
        pointList.add(new Point(37.80277,-122.45748));
        pointList.add(new Point(37.80269,-122.45778));
        pointList.add(new Point(37.80256,-122.45821));
        pointList.add(new Point(37.80247,-122.45853));
        pointList.add(new Point(37.80237,-122.45882));
        pointList.add(new Point(37.80228,-122.45913));
        pointList.add(new Point(37.80218,-122.45944));
        pointList.add(new Point(37.8021,-122.4597));
        pointList.add(new Point(37.80203,-122.45994));
        pointList.add(new Point(37.80197,-122.46016));
        pointList.add(new Point(37.80192,-122.46033));
        pointList.add(new Point(37.80188,-122.46049));
        pointList.add(new Point(37.80184,-122.4607));
        pointList.add(new Point(37.80181,-122.46089));
        pointList.add(new Point(37.80179,-122.4611));
        pointList.add(new Point(37.80176,-122.46136));
        pointList.add(new Point(37.80175,-122.46152));
        pointList.add(new Point(37.80174,-122.4616));
        pointList.add(new Point(37.80174,-122.46168));
        pointList.add(new Point(37.80173,-122.46176));
        pointList.add(new Point(37.80173,-122.46185));
        pointList.add(new Point(37.80172,-122.46194));
        pointList.add(new Point(37.80172,-122.46205));
        pointList.add(new Point(37.80173,-122.46219));
        pointList.add(new Point(37.80173,-122.46234));
        pointList.add(new Point(37.80174,-122.4625));
        pointList.add(new Point(37.80175,-122.46264));
        pointList.add(new Point(37.80177,-122.46281));
        pointList.add(new Point(37.80179,-122.46295));
        pointList.add(new Point(37.80181,-122.46311));
        pointList.add(new Point(37.80184,-122.46327));
        pointList.add(new Point(37.80189,-122.46353));
        pointList.add(new Point(37.80201,-122.4641));
        pointList.add(new Point(37.80211,-122.46462));
        pointList.add(new Point(37.80232,-122.46557));
        pointList.add(new Point(37.80245,-122.46619));
        pointList.add(new Point(37.80257,-122.46676));
        pointList.add(new Point(37.80264,-122.46709));
        pointList.add(new Point(37.80271,-122.4674));
        pointList.add(new Point(37.8028,-122.46782));
        pointList.add(new Point(37.80288,-122.46817));
        pointList.add(new Point(37.80295,-122.46848));
        pointList.add(new Point(37.80295,-122.46848));
        pointList.add(new Point(37.8031,-122.46873));
        pointList.add(new Point(37.8032,-122.46897));
        pointList.add(new Point(37.80331,-122.46927));
        pointList.add(new Point(37.80339,-122.46948));
        pointList.add(new Point(37.80344,-122.46958));
        pointList.add(new Point(37.80348,-122.46964));
        pointList.add(new Point(37.80354,-122.46972));
        pointList.add(new Point(37.80358,-122.46977));
        pointList.add(new Point(37.8036,-122.46979));
        pointList.add(new Point(37.80366,-122.46985));
        pointList.add(new Point(37.80372,-122.46992));
        pointList.add(new Point(37.80375,-122.46996));
        pointList.add(new Point(37.80378,-122.47));
        pointList.add(new Point(37.8038,-122.47003));
        pointList.add(new Point(37.80382,-122.47007));
        pointList.add(new Point(37.80383,-122.47011));
        pointList.add(new Point(37.80385,-122.47015));
        pointList.add(new Point(37.80386,-122.47019));
        pointList.add(new Point(37.80387,-122.47023));
        pointList.add(new Point(37.80387,-122.47027));
        pointList.add(new Point(37.80388,-122.47032));
        pointList.add(new Point(37.80387,-122.47037));
        pointList.add(new Point(37.80387,-122.47041));
        pointList.add(new Point(37.80386,-122.47045));
        pointList.add(new Point(37.80386,-122.47049));
        pointList.add(new Point(37.80385,-122.47053));
        pointList.add(new Point(37.80384,-122.47057));
        pointList.add(new Point(37.80382,-122.47061));
        pointList.add(new Point(37.8038,-122.47064));
        pointList.add(new Point(37.80378,-122.47068));
        pointList.add(new Point(37.80374,-122.47073));
        pointList.add(new Point(37.80371,-122.47076));
        pointList.add(new Point(37.80366,-122.4708));
        pointList.add(new Point(37.80362,-122.47082));
        pointList.add(new Point(37.80358,-122.47084));
        pointList.add(new Point(37.80355,-122.47085));
        pointList.add(new Point(37.80352,-122.47086));
        pointList.add(new Point(37.80348,-122.47086));
        pointList.add(new Point(37.80344,-122.47086));
        pointList.add(new Point(37.80341,-122.47086));
        pointList.add(new Point(37.80337,-122.47085));
        pointList.add(new Point(37.80334,-122.47084));
        pointList.add(new Point(37.8033,-122.47082));
        pointList.add(new Point(37.80327,-122.4708));
        pointList.add(new Point(37.80324,-122.47078));
        pointList.add(new Point(37.8032,-122.47075));
        pointList.add(new Point(37.80317,-122.47071));
        pointList.add(new Point(37.80313,-122.47067));
        pointList.add(new Point(37.8031,-122.47062));
        pointList.add(new Point(37.80307,-122.47056));
        pointList.add(new Point(37.80303,-122.47049));
        pointList.add(new Point(37.80297,-122.47037));
        pointList.add(new Point(37.80292,-122.47026));
        pointList.add(new Point(37.80287,-122.47018));
        pointList.add(new Point(37.80282,-122.4701));
        pointList.add(new Point(37.80276,-122.47003));
        pointList.add(new Point(37.8027,-122.46995));
        pointList.add(new Point(37.80263,-122.46988));
        pointList.add(new Point(37.80256,-122.46982));
        pointList.add(new Point(37.8025,-122.46977));
        pointList.add(new Point(37.80245,-122.46974));
        pointList.add(new Point(37.80239,-122.46969));
        pointList.add(new Point(37.80231,-122.46964));
        pointList.add(new Point(37.80224,-122.4696));
        pointList.add(new Point(37.80217,-122.46957));
        pointList.add(new Point(37.80204,-122.46951));
        pointList.add(new Point(37.80204,-122.46951));
        pointList.add(new Point(37.8018,-122.46951));
        pointList.add(new Point(37.80155,-122.4695));
        pointList.add(new Point(37.80136,-122.4695));
        pointList.add(new Point(37.80098,-122.46949));
        pointList.add(new Point(37.8007,-122.4695));
        pointList.add(new Point(37.80008,-122.46953));
        pointList.add(new Point(37.79941,-122.46953));
        pointList.add(new Point(37.79798,-122.46953));
        pointList.add(new Point(37.79734,-122.46958));
        pointList.add(new Point(37.79618,-122.46964));
        pointList.add(new Point(37.79257,-122.46964));
        pointList.add(new Point(37.79237,-122.46964));
        pointList.add(new Point(37.79219,-122.46965));
        pointList.add(new Point(37.79205,-122.46966));
        pointList.add(new Point(37.79199,-122.46967));
        pointList.add(new Point(37.7919,-122.46968));
        pointList.add(new Point(37.79178,-122.4697));
        pointList.add(new Point(37.79167,-122.46974));
        pointList.add(new Point(37.79143,-122.46982));
        pointList.add(new Point(37.79125,-122.46989));
        pointList.add(new Point(37.79103,-122.46998));
        pointList.add(new Point(37.7909,-122.47005));
        pointList.add(new Point(37.79079,-122.47012));
        pointList.add(new Point(37.7907,-122.47018));
        pointList.add(new Point(37.79064,-122.47021));
        pointList.add(new Point(37.79054,-122.47027));
        pointList.add(new Point(37.79041,-122.47036));
        pointList.add(new Point(37.79,-122.47066));
        pointList.add(new Point(37.78979,-122.47081));
        pointList.add(new Point(37.78936,-122.47115));
        pointList.add(new Point(37.78917,-122.4713));
        pointList.add(new Point(37.78876,-122.4716));
        pointList.add(new Point(37.78847,-122.47181));
        pointList.add(new Point(37.78837,-122.47189));
        pointList.add(new Point(37.78827,-122.47195));
        pointList.add(new Point(37.7881,-122.47205));
        pointList.add(new Point(37.78793,-122.47215));
        pointList.add(new Point(37.78784,-122.4722));
        pointList.add(new Point(37.78765,-122.47229));
        pointList.add(new Point(37.78755,-122.47234));
        pointList.add(new Point(37.78741,-122.4724));
        pointList.add(new Point(37.78716,-122.4725));
        pointList.add(new Point(37.78705,-122.47254));
        pointList.add(new Point(37.78697,-122.47257));
        pointList.add(new Point(37.78683,-122.47261));
        pointList.add(new Point(37.78668,-122.47264));
        pointList.add(new Point(37.7866,-122.47266));
        pointList.add(new Point(37.78632,-122.47271));
        pointList.add(new Point(37.78632,-122.47271));
        pointList.add(new Point(37.7863,-122.47327));
        pointList.add(new Point(37.78624,-122.4744));
        pointList.add(new Point(37.78618,-122.47552));
        pointList.add(new Point(37.78613,-122.47659));
        pointList.add(new Point(37.78609,-122.47765));
        pointList.add(new Point(37.78604,-122.47873));
        pointList.add(new Point(37.78599,-122.47979));
        pointList.add(new Point(37.78594,-122.48087));
        pointList.add(new Point(37.78589,-122.48195));
        pointList.add(new Point(37.78584,-122.483));
        pointList.add(new Point(37.7858,-122.48406));
        pointList.add(new Point(37.78574,-122.4851));
        pointList.add(new Point(37.78569,-122.48622));
        pointList.add(new Point(37.78565,-122.48729));
        pointList.add(new Point(37.78562,-122.4882));
        pointList.add(new Point(37.78562,-122.4882));
        pointList.add(new Point(37.78557,-122.48821));
        pointList.add(new Point(37.78555,-122.48821));
        pointList.add(new Point(37.78554,-122.48822));
        pointList.add(new Point(37.78552,-122.48822));
        pointList.add(new Point(37.7855,-122.48823));
        pointList.add(new Point(37.78544,-122.48826));
        pointList.add(new Point(37.78541,-122.48828));
        pointList.add(new Point(37.78536,-122.48831));
        pointList.add(new Point(37.78533,-122.48832));
        pointList.add(new Point(37.78532,-122.48832));
        pointList.add(new Point(37.78531,-122.48833));
        pointList.add(new Point(37.78529,-122.48833));
        pointList.add(new Point(37.78528,-122.48833));
        pointList.add(new Point(37.78519,-122.48833));
        pointList.add(new Point(37.78519,-122.48833));
        pointList.add(new Point(37.78517,-122.48844));
        pointList.add(new Point(37.78515,-122.48862));
        pointList.add(new Point(37.78513,-122.48883));
        pointList.add(new Point(37.78512,-122.48897));
        pointList.add(new Point(37.7851,-122.4894));
        pointList.add(new Point(37.7851,-122.48963));
        pointList.add(new Point(37.7851,-122.48974));
        pointList.add(new Point(37.7851,-122.48988));
        pointList.add(new Point(37.78511,-122.49004));
        pointList.add(new Point(37.78512,-122.49019));
        pointList.add(new Point(37.78514,-122.4903));
        pointList.add(new Point(37.78514,-122.4903));
        pointList.add(new Point(37.78517,-122.49037));
        pointList.add(new Point(37.78518,-122.4905));
        pointList.add(new Point(37.7851,-122.49048));
        pointList.add(new Point(37.78476,-122.49045));
        pointList.add(new Point(37.78435,-122.49042));
        pointList.add(new Point(37.78365,-122.49038));
        pointList.add(new Point(37.78178,-122.49023));
        pointList.add(new Point(37.78094,-122.49016));
        pointList.add(new Point(37.78045,-122.49011));
        pointList.add(new Point(37.77991,-122.49006));
        pointList.add(new Point(37.77991,-122.49006));
        pointList.add(new Point(37.77986,-122.49114));
        pointList.add(new Point(37.77981,-122.49209));
        pointList.add(new Point(37.7798,-122.49224));
        pointList.add(new Point(37.77979,-122.49256));
        pointList.add(new Point(37.77979,-122.49298));
        pointList.add(new Point(37.77976,-122.49331));
        pointList.add(new Point(37.77973,-122.49375));
        pointList.add(new Point(37.77971,-122.49408));
        pointList.add(new Point(37.77969,-122.49439));
        pointList.add(new Point(37.77965,-122.49545));
        pointList.add(new Point(37.77962,-122.49608));
        pointList.add(new Point(37.7796,-122.49653));
        pointList.add(new Point(37.77954,-122.4976));
        pointList.add(new Point(37.77949,-122.49867));
        pointList.add(new Point(37.77947,-122.49937));
        pointList.add(new Point(37.77945,-122.49974));
        pointList.add(new Point(37.77945,-122.50028));
        pointList.add(new Point(37.77946,-122.50082));
        pointList.add(new Point(37.77954,-122.5019));
        pointList.add(new Point(37.77953,-122.50202));
        pointList.add(new Point(37.77954,-122.50214));
        pointList.add(new Point(37.77958,-122.50245));
        pointList.add(new Point(37.77962,-122.50297));
        pointList.add(new Point(37.77962,-122.50297));
        pointList.add(new Point(37.77971,-122.50404));
        pointList.add(new Point(37.77981,-122.50514));
        pointList.add(new Point(37.77989,-122.50623));
        pointList.add(new Point(37.77999,-122.5073));
        pointList.add(new Point(37.77997,-122.50755));
        pointList.add(new Point(37.77996,-122.50772));
        pointList.add(new Point(37.77995,-122.50784));
        pointList.add(new Point(37.77992,-122.50837));
        pointList.add(new Point(37.77989,-122.50896));
        pointList.add(new Point(37.77986,-122.50945));
        pointList.add(new Point(37.77984,-122.50975));
        pointList.add(new Point(37.77983,-122.50987));
        pointList.add(new Point(37.77982,-122.51012));
        pointList.add(new Point(37.7798,-122.51041));
        pointList.add(new Point(37.77978,-122.51052));
        pointList.add(new Point(37.77977,-122.5106));
        pointList.add(new Point(37.77976,-122.51069));
        pointList.add(new Point(37.77974,-122.51077));
        pointList.add(new Point(37.77971,-122.51085));
        pointList.add(new Point(37.77968,-122.51093));
        pointList.add(new Point(37.77965,-122.511));
        pointList.add(new Point(37.77936,-122.51162));
        pointList.add(new Point(37.77931,-122.5117));
        pointList.add(new Point(37.77924,-122.51183));
        pointList.add(new Point(37.77919,-122.51192));
        pointList.add(new Point(37.77916,-122.512));
        pointList.add(new Point(37.77913,-122.51207));
        pointList.add(new Point(37.77911,-122.51214));
        pointList.add(new Point(37.7791,-122.51219));
        pointList.add(new Point(37.77909,-122.51225));
        pointList.add(new Point(37.77909,-122.51228));
        pointList.add(new Point(37.77908,-122.51232));
        pointList.add(new Point(37.77908,-122.51236));
        pointList.add(new Point(37.77908,-122.51241));
        pointList.add(new Point(37.77908,-122.51245));
        pointList.add(new Point(37.77908,-122.51257));
        pointList.add(new Point(37.77909,-122.51269));
        pointList.add(new Point(37.77909,-122.51282));
        pointList.add(new Point(37.77909,-122.51293));
        pointList.add(new Point(37.77908,-122.51305));
        pointList.add(new Point(37.77906,-122.51315));
        pointList.add(new Point(37.77905,-122.51323));
        pointList.add(new Point(37.77904,-122.51329));
        pointList.add(new Point(37.77903,-122.51336));
        pointList.add(new Point(37.77901,-122.51341));
        pointList.add(new Point(37.77899,-122.51347));
        pointList.add(new Point(37.77896,-122.51353));
        pointList.add(new Point(37.77893,-122.51357));
        pointList.add(new Point(37.77889,-122.51361));
        pointList.add(new Point(37.77885,-122.51364));
        pointList.add(new Point(37.77881,-122.51366));
        pointList.add(new Point(37.77875,-122.51369));
        // The smallest longitude on the route, -122.5137, which sets the south-west longitude.
        pointList.add(new Point(37.77868,-122.5137));
        pointList.add(new Point(37.77862,-122.51369));
        pointList.add(new Point(37.77855,-122.51366));
        pointList.add(new Point(37.77846,-122.51362));
        pointList.add(new Point(37.77818,-122.51347));
        pointList.add(new Point(37.77805,-122.51339));
        pointList.add(new Point(37.77799,-122.51335));
        pointList.add(new Point(37.77793,-122.5133));
        pointList.add(new Point(37.77788,-122.51325));
        pointList.add(new Point(37.77783,-122.51318));
        pointList.add(new Point(37.77779,-122.5131));
        pointList.add(new Point(37.77774,-122.51302));
        pointList.add(new Point(37.7777,-122.51297));
        pointList.add(new Point(37.77766,-122.51292));
        pointList.add(new Point(37.77761,-122.51286));
        pointList.add(new Point(37.77755,-122.51281));
        pointList.add(new Point(37.7774,-122.51268));
        pointList.add(new Point(37.77731,-122.5126));
        pointList.add(new Point(37.77724,-122.51253));
        pointList.add(new Point(37.77717,-122.51246));
        pointList.add(new Point(37.77704,-122.51231));
        pointList.add(new Point(37.777,-122.51225));
        pointList.add(new Point(37.77695,-122.51219));
        pointList.add(new Point(37.7769,-122.51212));
        pointList.add(new Point(37.77685,-122.51204));
        pointList.add(new Point(37.7768,-122.51197));
        pointList.add(new Point(37.77675,-122.51192));
        pointList.add(new Point(37.7767,-122.51187));
        pointList.add(new Point(37.77665,-122.51181));
        pointList.add(new Point(37.77665,-122.51181));
        pointList.add(new Point(37.77659,-122.5118));
        pointList.add(new Point(37.77657,-122.5118));
        pointList.add(new Point(37.77646,-122.5117));
        pointList.add(new Point(37.77635,-122.51163));
        pointList.add(new Point(37.77623,-122.51157));
        pointList.add(new Point(37.77611,-122.51151));
        pointList.add(new Point(37.776,-122.51147));
        pointList.add(new Point(37.77587,-122.51144));
        pointList.add(new Point(37.77574,-122.51142));
        pointList.add(new Point(37.77542,-122.51138));
        pointList.add(new Point(37.77507,-122.51134));
        pointList.add(new Point(37.77459,-122.51129));
        pointList.add(new Point(37.77437,-122.51126));
        pointList.add(new Point(37.77426,-122.51125));
        pointList.add(new Point(37.77409,-122.51125));
        pointList.add(new Point(37.7738,-122.51127));
        pointList.add(new Point(37.77358,-122.51129));
        pointList.add(new Point(37.77348,-122.5113));
        pointList.add(new Point(37.77334,-122.51131));
        pointList.add(new Point(37.77321,-122.51131));
        pointList.add(new Point(37.77301,-122.51131));
        pointList.add(new Point(37.77294,-122.51131));
        pointList.add(new Point(37.77293,-122.51131));
        pointList.add(new Point(37.77265,-122.5113));
        pointList.add(new Point(37.77184,-122.51117));
        pointList.add(new Point(37.7717,-122.51115));
        pointList.add(new Point(37.77133,-122.51109));
        pointList.add(new Point(37.771,-122.51106));
        pointList.add(new Point(37.77082,-122.51104));
        pointList.add(new Point(37.77042,-122.51099));
        pointList.add(new Point(37.76985,-122.51091));
        pointList.add(new Point(37.76946,-122.51084));
        pointList.add(new Point(37.76916,-122.5108));
        pointList.add(new Point(37.769,-122.51077));
        pointList.add(new Point(37.76874,-122.51071));
        pointList.add(new Point(37.76861,-122.51068));
        pointList.add(new Point(37.76797,-122.51054));
        pointList.add(new Point(37.76768,-122.51048));
        pointList.add(new Point(37.76751,-122.51044));
        pointList.add(new Point(37.76688,-122.51037));
        pointList.add(new Point(37.76627,-122.51033));
        pointList.add(new Point(37.76608,-122.51033));
        pointList.add(new Point(37.76565,-122.51035));
        pointList.add(new Point(37.76523,-122.51039));
        pointList.add(new Point(37.76495,-122.51042));
        pointList.add(new Point(37.76487,-122.51043));
        pointList.add(new Point(37.76475,-122.51044));
        pointList.add(new Point(37.76468,-122.51045));
        pointList.add(new Point(37.76451,-122.51045));
        pointList.add(new Point(37.76432,-122.51044));
        pointList.add(new Point(37.76417,-122.51043));
        pointList.add(new Point(37.76406,-122.51042));
        pointList.add(new Point(37.76406,-122.51042));
        pointList.add(new Point(37.76396,-122.5104));
        pointList.add(new Point(37.76396,-122.51024));
        pointList.add(new Point(37.76396,-122.51016));
        pointList.add(new Point(37.76397,-122.51007));
        pointList.add(new Point(37.76397,-122.50999));
        pointList.add(new Point(37.76398,-122.50982));
        pointList.add(new Point(37.76399,-122.50941));
        pointList.add(new Point(37.76404,-122.50834));
        pointList.add(new Point(37.76408,-122.50726));
        pointList.add(new Point(37.76413,-122.50618));
        pointList.add(new Point(37.76418,-122.50512));
        pointList.add(new Point(37.76423,-122.50405));
        pointList.add(new Point(37.76428,-122.50297));
        pointList.add(new Point(37.76433,-122.50189));
        pointList.add(new Point(37.76434,-122.50148));
        pointList.add(new Point(37.76436,-122.5011));
        pointList.add(new Point(37.76437,-122.50084));
        pointList.add(new Point(37.76442,-122.49976));
        pointList.add(new Point(37.76446,-122.49869));
        pointList.add(new Point(37.76451,-122.49763));
        pointList.add(new Point(37.76456,-122.49653));
        pointList.add(new Point(37.76457,-122.49632));
        pointList.add(new Point(37.76458,-122.49618));
        pointList.add(new Point(37.76458,-122.49608));
        pointList.add(new Point(37.76459,-122.49596));
        pointList.add(new Point(37.76459,-122.49593));
        pointList.add(new Point(37.76459,-122.49584));
        pointList.add(new Point(37.76461,-122.4956));
        pointList.add(new Point(37.76461,-122.49548));
        pointList.add(new Point(37.76466,-122.4944));
        pointList.add(new Point(37.7647,-122.49331));
        pointList.add(new Point(37.76476,-122.49224));
        pointList.add(new Point(37.76476,-122.49224));
        pointList.add(new Point(37.76291,-122.49211));
        pointList.add(new Point(37.76217,-122.49207));
        pointList.add(new Point(37.7618,-122.49204));
        pointList.add(new Point(37.7611,-122.49198));
        pointList.add(new Point(37.76104,-122.49198));
        pointList.add(new Point(37.76098,-122.49197));
        pointList.add(new Point(37.75917,-122.49187));
        pointList.add(new Point(37.75731,-122.49176));
        // The final point, which getDstPoint returns for the dummy trip.
        pointList.add(new Point(37.75591,-122.49164));

        return pointList;
    }

    /**
     * Scans the points once to find the minimum and maximum latitude and longitude, then returns
     * them as [north-east, south-west]. Because PointList is passed here directly, it can be used
     * where an ArrayList of Point is expected.
     */
    private static List<Point> bounds(ArrayList<Point> mapPoints) {

        // The starting values lie just outside the valid latitude and longitude ranges, so the
        // first real point replaces all four. If the list is empty they stay in place and are
        // caught by the checks below.
        double northEastLat = -91;
        double southWestLat = 91;
        double northEastLng = -181;
        double southWestLng = 181;

        // An index loop over the list. Each point can update both the latitude and the longitude
        // corners, since the checks are independent ifs rather than else-ifs.
        for (int i = 0; i < mapPoints.size(); i++) {
            double lat = mapPoints.get(i).Latitude();
            double lng = mapPoints.get(i).Longitude();

            // Strict comparisons mean a later point with an equal value does not replace the
            // current extreme. The result is the same either way.
            if (lat > northEastLat) {
                northEastLat = lat;
            }
            if (lat < southWestLat) {
                southWestLat = lat;
            }

            if (lng > northEastLng) {
                northEastLng = lng;
            }

            if (lng < southWestLng) {
                southWestLng = lng;
            }
        }

        // This case arises when every point has the same latitude, for example a single point at
        // 10.0, which would give 10.5 and 9.5. It runs before the validity check, which an empty
        // list would fail.
        if (northEastLat == southWestLat) {
            // widen a zero-height bound by half a degree on each side
            northEastLat += 0.5;
            southWestLat -= 0.5;
        }

        // The same widening for longitude. With one point at (10, 20), the box becomes latitude
        // 9.5 to 10.5 and longitude 19.5 to 20.5.
        if (northEastLng == southWestLng) {
            // widen a zero-width bound by half a degree on each side
            northEastLng += 0.5;
            southWestLng -= 0.5;
        }

        // Only possible when no point was read, leaving north-east at -91 and south-west at 91.
        // The pair is then reset to 0, and the widening above never ran because -91 and 91 differ.
        if (northEastLat < southWestLat) { // no valid bound
            northEastLat = 0;
            southWestLat = 0;
        }

        // For an empty list the longitudes are also reset, so the result is two points, both at
        // (0, 0).
        if (northEastLng < southWestLng) { // no valid bound
            northEastLng = 0;
            southWestLng = 0;
        }

        // The list order is part of the contract: index 0 is north-east and index 1 is south-west.
        // createDummyTripSF reads the corners by those indexes.
        List<Point> results = new ArrayList<>();
        Point northEast = new Point(northEastLat, northEastLng);
        Point southWest = new Point(southWestLat, southWestLng);
        results.add(northEast);
        results.add(southWest);
        return results;
    }
}
