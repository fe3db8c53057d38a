/*
 * Checks RestService's JSON form of a PointList: each Point is written as a [latitude, longitude]
 * array, in list order. Parsing gives the points back in the same order. A single pair with a
 * missing element makes the whole parse return an empty list.
 */
package com.talvolia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaren.context.Point;
import com.talvolia.datamodel.PointList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointListJsonTest {

    @Test
    public void pointsTravelAsLatLngPairsInOrder() {
        PointList points = new PointList();
        points.add(new Point(30.0, -90.0));
        points.add(new Point(42.5, -45.25));

        String json = RestService.toJson(points);
        assertEquals("[[30.0,-90.0],[42.5,-45.25]]", json);

        PointList back = RestService.parseJson(json, PointList.class);
        assertEquals(2, back.size());
        // A delta of 0.0 works here because 42.5 and -45.25 are exact in binary floating point.
        assertEquals(42.5, back.get(1).Latitude(), 0.0);
        assertEquals(-45.25, back.get(1).Longitude(), 0.0);
    }

    @Test
    public void aShortPairGivesAnEmptyList() {
        // The first pair is valid, yet the result is empty, so one short pair throws away the
        // whole list.
        assertTrue(RestService.parseJson("[[30.0,-90.0],[1.0]]", PointList.class).isEmpty());
    }
}
