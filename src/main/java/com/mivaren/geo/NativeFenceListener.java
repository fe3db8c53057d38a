/*
 * Wraps a native listener handle. Events go to native code with that handle, finalize frees the
 * native side, and ordering comes from a native comparison that decides equality within a sorted
 * set.
 */
package com.mivaren.geo;

public class NativeFenceListener implements Comparable{
    private static final String LOG_AREA = "NativeFenceListener";
    int NONE = 0;
    int ENGINE_NOT_STARTED = 1;

    private long handle;

    NativeFenceListener(long hndl){
        handle = hndl;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        FreeNative();
    }

    public void OnEvent(FenceEvent evt){
        NtvOnEvent(handle, evt);
    }

    private native void NtvOnEvent(long hndl, FenceEvent evt);
    private native void FreeNative();
    private native int NativeCompare(NativeFenceListener lstnr);

    @Override
    public int compareTo(Object o) {
        return NativeCompare((NativeFenceListener)o);
    }
}
