package com.mivaren.permission;

/**
 * Notified by a PermissionManager of its permission's state and of each change.
 */
public interface PermissionListener {
    void onPermissionUpdate(PermissionManager permissionManager, boolean granted);
}
