/*
 * Immutable coordinate pair whose equality and hash both work on exact double values, so it can
 * key hash maps and sets.
 */
package com.mivaren.context;

/**
 * A latitude/longitude pair in degrees, such as a point of a drive's path.
 */
public class Point {
    private final double lat;
    private final double lng;

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double Latitude() {
        return lat;
    }

    public double Longitude() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point p = (Point) o;
        // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, matching Double.hashCode
        // so equal points always hash alike.
        return Double.compare(lat, p.lat) == 0 && Double.compare(lng, p.lng) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(lat).hashCode() + Double.valueOf(lng).hashCode();
    }

    @Override
    public String toString() {
        return "[" + lat + ", " + lng + "]";
    }
}
