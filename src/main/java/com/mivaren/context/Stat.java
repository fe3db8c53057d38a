/*
 * Read-only view of weekly and total trip-distance sums for one group, read from the inherited
 * jsonObj; GroupId returns -1 when its field is absent, while each sum returns 0.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class Stat extends CkBase {
    private Stat(String jsonStr) {
        super(jsonStr);
    }

    /**
     * Package-private, for wrapping an already built JSONObject without going through a string.
     */
    Stat(JSONObject aJsonObj) {
        super(aJsonObj);
    }

    public int GroupId() {
        return jsonObj.optInt("groupId", -1);
    }
    public double TotalSumWeightedByTripDistanceMetersWeeklySum() {
        return jsonObj.optDouble("totalSumWeightedByTripDistanceMetersWeeklySum", 0);
    }
    public double CoolSumWeightedByTripDistanceMetersWeeklySum() {
        return jsonObj.optDouble("coolSumWeightedByTripDistanceMetersWeeklySum", 0);
    }
    public double AlertSumWeightedByTripDistanceMetersWeeklySum() {
        return jsonObj.optDouble("alertSumWeightedByTripDistanceMetersWeeklySum", 0);
    }
    public double TripDistanceMetersWeeklySumSum() {
        return jsonObj.optDouble("tripDistanceMetersWeeklySumSum", 0);
    }
    public double TripDistanceMetersSumSum() {
        return jsonObj.optDouble("tripDistanceMetersSumSum", 0);
    }
}
