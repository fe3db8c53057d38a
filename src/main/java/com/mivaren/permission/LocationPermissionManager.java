/*
 * Treats location permission as granted only when both the coarse and the fine location checks
 * return PERMISSION_GRANTED, and supplies this as the isGranted answer that the base manager polls
 * and passes to listeners.
 */
package com.mivaren.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class LocationPermissionManager extends PermissionManager {

    public LocationPermissionManager(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        int cr = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fr = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return cr == PackageManager.PERMISSION_GRANTED && fr == PackageManager.PERMISSION_GRANTED;
    }
}
