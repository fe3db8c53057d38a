/*
 * Describes an immutable circular fence (centre, radius, which transitions to report, dwell delay
 * and id) and converts fences into Play services Geofence objects that never expire, with the id
 * as the request id.
 */
package com.mivaren.geo;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

public class Fence {
    private static final String LOG_AREA = "Fence";
    public Fence(double lat, double lng, float rad, boolean onEntry, boolean onExit, int delay, String id){
        this.lat = lat;
        this.lng = lng;
        this.rad = rad;
        this.onEntry = onEntry;
        this.onExit = onExit;
        this.delay = delay;
        this.id = id;
    }

    public final double lat;
    public final double lng;
    public final float rad;
    public final boolean onEntry;
    public final boolean onExit;
    public final int delay;
    public final String id;

    Geofence toGoogleFence(){
        // Builds the transition mask from the flags. For example, onEntry true, onExit false and
        // delay 30000 give ENTER|DWELL with a 30000 ms loitering delay.
        int type = 0;
        if(onExit){
            type |= Geofence.GEOFENCE_TRANSITION_EXIT;
        }
        if(onEntry){
            type |= Geofence.GEOFENCE_TRANSITION_ENTER;
        }
        // A delay of 0 means no dwell transition, and no loitering delay is set.
        if(delay != 0){
            type |= Geofence.GEOFENCE_TRANSITION_DWELL;
        }
        Geofence.Builder builder = new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(lat, lng, rad)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(type);
        if(delay != 0){
            builder.setLoiteringDelay(delay);
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "Fence{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", rad=" + rad +
                ", onEntry=" + onEntry +
                ", onExit=" + onExit +
                ", delay=" + delay +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Output order matches the input, one Geofence for each Fence.
     */
    static List<Geofence> ToGoogleFences(List<Fence> fences){
        List<Geofence> gFences = new ArrayList<Geofence>(fences.size());
        for(Fence f : fences){
            gFences.add(f.toGoogleFence());
        }
        return gFences;
    }
}
