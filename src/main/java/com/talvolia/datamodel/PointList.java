package com.talvolia.datamodel;

import com.mivaren.context.Point;

import java.util.ArrayList;

/**
 * Ordered points of a trip's path. On the wire it is a list of [latitude, longitude] pairs (see
 * CoordinateList).
 */
public class PointList extends ArrayList<Point> {
}
