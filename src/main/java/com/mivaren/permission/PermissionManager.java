/*
 * Keeps a set of listeners that are told when a permission, as judged by a subclass's isGranted,
 * flips between granted and denied. The constructor caches the first answer. checkPermission must
 * be called from outside to poll again, and it notifies only when the new result differs from the
 * cached one. A lock guards the listener set, and notifications run on a copy taken outside that
 * lock.
 */
package com.mivaren.permission;

import android.content.Context;

import com.mivaren.context.Diag;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PermissionManager {
    private static String LOG_AREA = "PermissionManager";
    private ReentrantLock lock = new ReentrantLock();
    protected Context context;
    /**
     * Holds the last result seen by the constructor or checkPermission, and is the baseline for
     * spotting a change.
     */
    private boolean permissionGranted;
    private HashSet<PermissionListener> listeners;

    PermissionManager(Context context) {
        this.context = context;
        permissionGranted = this.isGranted();
        listeners = new HashSet<>();
    }

    public void register(PermissionListener listener) {
        listener.onPermissionUpdate(this,
                this.isGranted()); //invoke right away with current permission

        lock.lock();
        this.listeners.add(listener);
        lock.unlock();
    }

    public void unregister(PermissionListener listener) {
        lock.lock();
        this.listeners.remove(listener);
        lock.unlock();
    }

    public void checkPermission() {
        boolean localPermissionGranted = this.isGranted();
        boolean hasChanged = permissionGranted != localPermissionGranted;
        Diag.i(LOG_AREA, "permission: " + localPermissionGranted + "(hasChanged: " + hasChanged + ")");
        if (hasChanged) {
            permissionGranted = localPermissionGranted;
            lock.lock();
            HashSet<PermissionListener> snapshot = new HashSet<>(listeners);
            lock.unlock();
            for (PermissionListener listener : snapshot) {
                listener.onPermissionUpdate(this, permissionGranted);
            }
        }
    }

    protected abstract boolean isGranted();
}
