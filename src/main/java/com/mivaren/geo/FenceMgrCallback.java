/*
 * Sends a fence-setting result code to native code, paired with the handle given at construction.
 */
package com.mivaren.geo;

public class FenceMgrCallback {
    private final long hndl;
    FenceMgrCallback(long hndl){
        this.hndl = hndl;
    }
    void Callback(int resCode){
        NtvFencesCallback(this.hndl, resCode);
    }
    private native void NtvFencesCallback(long hndl, int resCode);
}
