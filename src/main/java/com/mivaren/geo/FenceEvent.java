/*
 * Records one fence transition: the fence, the converted location, the type (Enter 0, Exit 1 or
 * Dwell 2) and a timestamp.
 */
package com.mivaren.geo;

import com.mivaren.context.Location;

public class FenceEvent {
    public static int Enter = 0;
    public static int Exit = 1;
    public static int Dwell = 2;

    public final Fence fence;
    public final Location location;

    public final int type;
    public final long ts;

    FenceEvent(Fence fence, Location location, int type, long ts){
        this.fence = fence;
        this.location = location;
        this.type = type;
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "FenceEvent{" +
                "fence=" + fence +
                ", location=" + location +
                ", type=" + type +
                ", ts=" + ts +
                '}';
    }
}
