/*
 * Records one driving event of a trip: trip id, event type, time, duration, position, speed and
 * severity, stored in the inherited jsonObj. The type is stored as its upper-case name, and the
 * two overloaded eventType helpers convert it in both directions, so unknown strings read back as
 * UNKNOWN. The getters call org.json's opt methods without defaults, so absent fields give "" for
 * strings, 0 for longs and NaN for doubles.
 */
package com.mivaren.context;

import org.json.JSONException;

public class TelematicsEvent extends CkBase {
    private static final String TAG = "TelematicsEvent";

    public enum EventType {
        UNKNOWN,
        ACCEL,
        BRAKE,
        LEFT,
        RIGHT,
        PHONE,
    }

    /**
     * Matching is exact, so "accel" or an absent "type" (read as "") becomes UNKNOWN.
     */
    private static EventType eventType(String value)
    {
        EventType eventType = EventType.UNKNOWN;
        switch(value) {
            case "ACCEL":
                eventType = EventType.ACCEL;
                break;
            case "BRAKE":
                eventType = EventType.BRAKE;
                break;
            case "LEFT":
                eventType = EventType.LEFT;
                break;
            case "RIGHT":
                eventType = EventType.RIGHT;
                break;
            case "PHONE":
                eventType = EventType.PHONE;
                break;
        }
        return eventType;
    }

    /**
     * Inverse of the string-to-constant helper; UNKNOWN is written as "UNKNOWN", which reads back
     * as UNKNOWN.
     */
    private static String eventType(EventType value)
    {
        String eventType = "UNKNOWN";
        switch(value) {
            case ACCEL:
                eventType = "ACCEL";
                break;
            case BRAKE:
                eventType = "BRAKE";
                break;
            case LEFT:
                eventType = "LEFT";
                break;
            case RIGHT:
                eventType = "RIGHT";
                break;
            case PHONE:
                eventType = "PHONE";
                break;
        }
        return eventType;
    }

    private TelematicsEvent(String jsonStr) {
        super(jsonStr);
    }

    /**
     * Fields are put in order, and a JSONException stops the filling; org.json rejects non-finite
     * doubles, so a NaN lat leaves lat, lng, spd and severity unset. The exception is only logged
     * at debug level.
     */
    private TelematicsEvent(String tripId, EventType type, long time, long dur, double lat, double lng, double spd, double severity)
    {
        try {
            jsonObj.put("tripId", tripId);
            jsonObj.put("type", eventType(type));
            jsonObj.put("time", time);
            jsonObj.put("dur", dur);
            jsonObj.put("lat", lat);
            jsonObj.put("lng", lng);
            jsonObj.put("spd", spd);
            jsonObj.put("severity", severity);
        } catch (JSONException e) {
            Diag.d(TAG, "Exception in ctor", e);
        }
    }

    public String getTripId() {
        return jsonObj.optString("tripId");
    }

    public EventType getType() {
        return eventType(jsonObj.optString("type"));
    }

    public long getTime() {
        return jsonObj.optLong("time");
    }

    public long getDuration() {
        return jsonObj.optLong("dur");
    }

    public double getLatitude() {
        // Returns NaN when "lat" is absent, so test with Double.isNaN rather than comparing to 0.
        return jsonObj.optDouble("lat");
    }

    public double getLongitude() {
        return jsonObj.optDouble("lng");
    }

    public double getSpeed() {
        return jsonObj.optDouble("spd");
    }

    public double getSeverity() {
        return jsonObj.optDouble("severity");
    }
}
