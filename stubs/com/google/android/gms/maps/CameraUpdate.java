// Stand-in for Google Maps' camera update: a new camera position, or bounds to fit into a w-by-h area.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** Width of the whole world in pixels at zoom 0, as in web map tiles. */
    static final double WORLD = 256;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** Web Mercator x and y of a point, each from 0 to 1. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The highest zoom that shows the whole bounds inside the padding, centred on them. */
    CameraPosition apply() {
        if (position != null) {
            return position;
        }
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double scale = Math.min((width - 2.0 * padding) / ((east - west) * WORLD), (height - 2.0 * padding) / ((south - north) * WORLD));
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        double centreLatitude = Math.toDegrees(Math.atan(Math.sinh((0.5 - (north + south) / 2) * 2 * Math.PI)));
        LatLng target = new LatLng(centreLatitude, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(target, zoom, 0, 0);
    }
}
