/*
 * Forwards one auth token update to native code through a stored native handle, then frees that
 * handle and zeroes the field; finalization also passes the field to the native free call.
 */
package com.mivaren.auth;

import com.mivaren.context.Diag;
import com.mivaren.context.Engine;

/**
 * Implements the Auth Client interface for objects created from native
 */
public class NativeAuthClient implements Engine.AuthClient
{
	private final static String LOG_AREA = "NativeAuthClient";

	private long hndl;
	public NativeAuthClient(long hndl)
	{
		this.hndl = hndl;
	}

	@Override
	public void finalize()
	{
		NtvFree(hndl);
	}

	@Override
	public void OnUpdateToken(String token, String updateBeginEnd)
	{
		Diag.d(LOG_AREA, "Calling into native OnToken callback!");
		NtvOnUpdateToken(hndl, token, updateBeginEnd);
		// Freed right after the single forwarded update, and the field is zeroed so the old handle
		// is not passed again by this object.
		NtvFree(hndl);
		hndl = 0;
	}

	private native void NtvOnUpdateToken(long handle, String token, String updateBeginEnd);
	private native void NtvFree(long handle);
}
