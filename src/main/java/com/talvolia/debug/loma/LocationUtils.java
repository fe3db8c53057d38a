/*
 * Helpers for location fixes: a newest-first ordering by timestamp and a great-circle distance in
 * meters.
 */
package com.talvolia.debug.loma;

import com.mivaren.context.Location;

import java.util.Comparator;

public class LocationUtils {
    /**
     * The sign of rhs.ts - lhs.ts is returned rather than casting the long difference to int, so
     * large gaps keep their sign. Example: lhs.ts=100 and rhs.ts=200 give 1, so lhs sorts after
     * rhs and sorting puts the newest first.
     */
    public static final Comparator<Location> BY_TIME = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((Location)o1, (Location)o2);
        }

        public int compareByTime(Location lhs, Location rhs){
            long diff = rhs.ts - lhs.ts;
            if(diff == 0){
                return 0;
            }
            return diff > 0 ? 1 : -1;
        }
    };
    private static double PI = 3.14159265359;
    private static double EARTH_RADIUS = 6371000;

    /**
     * A null on either side gives 0, so the first item in a list, which has no predecessor, gets a
     * distance of 0.
     */
    public static double distanceBetween(Location a, Location b){
        if(a == null || b == null){
            return 0;
        }
        return haversineDistance(a.lat, a.lng, b.lat, b.lng);
    }

    public static double haversineDistance(double lat1, double lon1,
                                           double lat2, double lon2) {

        double lat1Radius = lat1 * (PI / 180);
        double lat2Radius = lat2 * (PI / 180);
        double lon1Radius = lon1 * (PI / 180);
        double lon2Radius = lon2 * (PI / 180);

        double latDeltaRadius = lat2Radius - lat1Radius;
        double lonDeltaRadius = lon2Radius - lon1Radius;
        double a = Math.pow(Math.sin(latDeltaRadius / 2), 2) + Math.pow(Math.sin(lonDeltaRadius / 2), 2)
                * Math.cos(lat1Radius) * Math.cos(lat2Radius);
        // sqrt(1 - a) would be NaN for a above 1, so a distance of 0 is returned instead.
        if (a > 1) {
            return 0.0;
        }
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Since EARTH_RADIUS is in meters, the result is in meters.
        return EARTH_RADIUS * c;
    }
}
