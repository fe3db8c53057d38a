/*
 * Tells whether the app's manifest requests a given permission, by scanning the requested list
 * from PackageManager rather than checking whether it was granted.
 */
package com.talvolia.common2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionHelper {

    public static boolean hasWriteExternalStoragePermission(Context context){
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app requesting no permissions gets a null array, which yields false; lookup
            // failures are printed and also yield false.
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
