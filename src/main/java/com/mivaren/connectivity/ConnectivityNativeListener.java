/*
 * Passes connectivity changes to native code: each OnChange hands the stored handle and the info
 * to the native method. Equality and hash depend only on the handle, so a listener HashSet keeps
 * one entry per handle.
 */
package com.mivaren.connectivity;

/**
 * Forwards connectivity changes to a native handle
 */
public class ConnectivityNativeListener implements ConnectivityListener {

    long hndl;

    public ConnectivityNativeListener(long hndl) {
        this.hndl = hndl;
    }

    @Override
    public void OnChange(ConnectivityInfo info) {
        NativeOnChange(this.hndl, info);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (o.getClass() != this.getClass()) return false;

        ConnectivityNativeListener other = (ConnectivityNativeListener) o;
        return this.hndl == other.hndl;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(this.hndl).hashCode();
    }

    private native void NativeOnChange(long hndl, ConnectivityInfo info);
}
