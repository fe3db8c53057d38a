/*
 * Bridges HTTP results to native code through a handle. Call passes the response to
 * NativeCallback, then frees the handle and sets it to 0, so a later finalize passes 0 to
 * NativeFreeCallback rather than the freed handle.
 */
package com.mivaren.http;

import java.util.List;
import java.util.Map;

public class NativeHttpCallback extends HttpCallback {

	private static final String LOG_AREA = "NativeHTTPCallback";
	private long hndl;

	public NativeHttpCallback(long hndl) {
		this.hndl = hndl;
	}

	@Override
	public void finalize() {
		NativeFreeCallback(hndl);
	}

	@Override
	public void Call(int responseCode, String message, String rspBody, Map<String, List<String>> rspHdrs) {
        NativeCallback(hndl, responseCode, message, rspBody, rspHdrs);
        NativeFreeCallback(hndl);
        hndl = 0;
		
	}

	private native void NativeFreeCallback(long hndl);

	private native void NativeCallback(long hndl, int rspStatus, String errMsg,
			String rspBody, Map<String, List<String>> rspHdrs);
}
