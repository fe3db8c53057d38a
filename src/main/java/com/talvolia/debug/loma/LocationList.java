/*
 * A list of location fixes that can also report the corners of a box bounding every fix, used to
 * fit a map camera.
 */
package com.talvolia.debug.loma;

import com.mivaren.context.Location;
import com.mivaren.context.Point;

import java.util.ArrayList;

public class LocationList extends ArrayList<Location> {
    public Point getNorthEast(){
        // Each coordinate starts at 0 and is taken from a location while it is still 0, then
        // raised whenever a larger value appears. Example: lats 10, 12, 11 give 12. An empty list
        // returns (0, 0).
        double lat = 0, lng = 0;
        for(Location location : this){
            if(lat == 0){
                lat = location.lat;
            }
            if(location.lat > lat){
                lat = location.lat;
            }
            if(lng == 0){
                lng = location.lng;
            }
            if(location.lng > lng){
                lng = location.lng;
            }
        }
        return new Point(lat, lng);
    }

    public Point getSouthWest(){
        // Mirrors getNorthEast but keeps the smallest values. Example: lngs -3, -5, -4 give -5. An
        // empty list returns (0, 0).
        double lat = 0, lng = 0;
        for(Location location : this){
            if(lat == 0){
                lat = location.lat;
            }
            if(location.lat < lat){
                lat = location.lat;
            }
            if(lng == 0){
                lng = location.lng;
            }
            if(location.lng < lng){
                lng = location.lng;
            }
        }
        return new Point(lat, lng);
    }

}
