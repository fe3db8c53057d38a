/*
 * Turns location-mode, permission and power-save notifications into native calls for one native
 * handle. Each event is reduced to a single boolean and passed to its matching native method. The
 * handle stored here identifies the native side, which is asked to match or free it.
 */
package com.mivaren.capability;

import com.mivaren.location.LocationModeListener;
import com.mivaren.location.LocationModeManager;
import com.mivaren.permission.LocationPermissionManager;
import com.mivaren.permission.PermissionListener;
import com.mivaren.permission.PermissionManager;
import com.mivaren.permission.PushPermissionManager;
import com.mivaren.power.PowerSaveModeListener;

public class NativeDeviceCapabilityListener implements LocationModeListener, PermissionListener, PowerSaveModeListener
{
	private long nativeHandle;

	NativeDeviceCapabilityListener(long handle)
	{
		this.nativeHandle = handle;
	}

	//native methods
	private native void OnLocationModeUpdated(boolean available);
	private native void OnLocationPermissionUpdated(boolean available);
	private native void OnPushPermissionUpdated(boolean available);
	private native void OnPowerSaveModeUpdated(boolean enabled);

	public native void FreeNative();
	public native boolean HasHandle(long handle);

	@Override
	public void onLocationModeUpdate(LocationModeManager.LocationProvider locationProvider)
	{
		// Location counts as available only for FULL or GPS_ONLY providers; any other provider
		// reports false.
		OnLocationModeUpdated(locationProvider == LocationModeManager.LocationProvider.FULL
								|| locationProvider == LocationModeManager.LocationProvider.GPS_ONLY);
	}

	@Override
	public void onPermissionUpdate(PermissionManager permissionManager , boolean available)
	{
		// Exact class comparison, so subclasses of either manager and any other manager type
		// produce no native call.
		if(permissionManager.getClass() == LocationPermissionManager.class)
			OnLocationPermissionUpdated(available);
		else if(permissionManager.getClass() == PushPermissionManager.class)
			OnPushPermissionUpdated(available);
	}

	@Override
	public void onPowerSaveModeUpdate(boolean enabled)
	{
		OnPowerSaveModeUpdated(enabled);
	}
}
