/*
 * Turns engine coordinates into map LatLng values one by one, each list method returning a new
 * list in the input's order; an empty input gives an empty list.
 */
package com.talvolia.common2;

import com.google.android.gms.maps.model.LatLng;
import com.mivaren.context.Location;
import com.mivaren.context.Point;
import com.talvolia.datamodel.PointList;
import com.talvolia.debug.loma.LocationList;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the engine's points and locations to map coordinates, keeping their order.
 */
public class MapUtils {
    public static LatLng toLatLng(Point point) {
        return new LatLng(point.Latitude(), point.Longitude());
    }

    public static List<LatLng> toLatLngList(PointList points) {
        List<LatLng> result = new ArrayList<>();
        for (Point point : points) {
            result.add(toLatLng(point));
        }
        return result;
    }

    public static List<LatLng> toLatLngs(LocationList locations) {
        List<LatLng> result = new ArrayList<>();
        for (Location location : locations) {
            // Points go through toLatLng while locations read their lat and lng fields directly;
            // both keep latitude first.
            result.add(new LatLng(location.lat, location.lng));
        }
        return result;
    }
}
