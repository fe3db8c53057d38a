/*
 * Converts between PointList and a nested list of doubles that Gson writes as JSON arrays, one
 * [latitude, longitude] pair per point.
 */
package com.talvolia.http;

import com.talvolia.datamodel.PointList;
import com.mivaren.context.Point;

import java.util.ArrayList;

/**
 * A point list that can be serialized to json:
 * ex: "coordinates":[[30, -90], [42, -45]]
 */
public class CoordinateList extends ArrayList<ArrayList<Double> > {


    public static CoordinateList toCoordinates(PointList pointList) {
        CoordinateList result = new CoordinateList();
        for (Point point : pointList) {
            ArrayList<Double> coordinate = new ArrayList<>();
            coordinate.add(point.Latitude());
            coordinate.add(point.Longitude());
            result.add(coordinate);
        }
        return result;
    }

    public static PointList toPointList(CoordinateList coordinateList) {
        PointList result = new PointList();
        for (ArrayList<Double> doubleArrayList :coordinateList) {
            // Index 0 is latitude and index 1 is longitude, as toCoordinates writes them; an inner
            // list shorter than two throws, and extra entries are ignored.
            result.add(new Point(doubleArrayList.get(0), doubleArrayList.get(1)));
        }
        return result;
    }

}
