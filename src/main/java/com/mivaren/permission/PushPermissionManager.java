/*
 * Treats push permission as whether notifications are enabled for the app, and answers the base
 * manager's isGranted poll through NotificationManagerCompat.
 */
package com.mivaren.permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class PushPermissionManager extends PermissionManager {

    public PushPermissionManager(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        NotificationManagerCompat nmgr = NotificationManagerCompat.from(context);
        return nmgr.areNotificationsEnabled();
    }
}
