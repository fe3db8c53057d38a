/*
 * Owns one manager each for push permission, location permission, location mode and power save,
 * and passes check and register calls through to them. Register creates a native listener for a
 * handle, subscribes it to all four managers and records it in a list. Unregister finds it by
 * handle, removes it from all four, frees its native side and drops it from the list. Battery
 * values are read from the battery broadcast captured at construction.
 */
package com.mivaren.capability;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.mivaren.location.LocationModeListener;
import com.mivaren.location.LocationModeManager;
import com.mivaren.permission.LocationPermissionManager;
import com.mivaren.permission.PermissionListener;
import com.mivaren.permission.PushPermissionManager;
import com.mivaren.power.PowerSaveModeListener;
import com.mivaren.power.PowerSaveModeManager;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class NativeDeviceCapabilityManager
{
	private final PushPermissionManager pushPermissionManager;
	private final LocationPermissionManager locationPermissionManager;
	private final LocationModeManager locationModeManager;
	private final PowerSaveModeManager powerSaveModeManager;
	/**
	 * Sticky ACTION_BATTERY_CHANGED intent returned by registering a null receiver; it is a
	 * snapshot taken once, so later reads do not see newer battery values.
	 */
	private final Intent batteryStatus;

	/**
	 * Guards only the listeners list; subscribing to and unsubscribing from the four managers also
	 * happens in Register, outside the lock.
	 */
	private ReentrantLock lock = new ReentrantLock();
	private final ArrayList<NativeDeviceCapabilityListener> listeners = new ArrayList<>();

	public NativeDeviceCapabilityManager(Context ctx)
	{
		pushPermissionManager = new PushPermissionManager(ctx);
		locationPermissionManager = new LocationPermissionManager(ctx);
		locationModeManager = new LocationModeManager(ctx);
		powerSaveModeManager = new PowerSaveModeManager(ctx);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryStatus = ctx.registerReceiver(null, intentFilter);
	}

	public void checkPushPermission()
	{
		pushPermissionManager.checkPermission();
	}

	public void checkLocationPermission()
	{
		locationPermissionManager.checkPermission();
	}

	public void registerPushPermission(PermissionListener permissionListener)
	{
		pushPermissionManager.register(permissionListener);
	}

	public void unregisterPushPermission(PermissionListener permissionListener)
	{
		pushPermissionManager.unregister(permissionListener);
	}

	public void registerLocationPermission(PermissionListener permissionListener)
	{
		locationPermissionManager.register(permissionListener);
	}

	public void unregisterLocationPermission(PermissionListener permissionListener)
	{
		locationPermissionManager.unregister(permissionListener);
	}

	public void registerLocationMode(LocationModeListener locationModeListener)
	{
		locationModeManager.register(locationModeListener);
	}

	public void unregisterLocationMode(LocationModeListener locationModeListener)
	{
		locationModeManager.unregister(locationModeListener);
	}

	public void registerPowerSaveMode(PowerSaveModeListener powerSaveModeListener)
	{
		powerSaveModeManager.register(powerSaveModeListener);
	}

	public void unregisterPowerSaveMode(PowerSaveModeListener powerSaveModeListener)
	{
		powerSaveModeManager.unregister(powerSaveModeListener);
	}

	private void Register(long handle)
	{
		NativeDeviceCapabilityListener nativeDeviceCapabilityListener = new NativeDeviceCapabilityListener(handle);
		pushPermissionManager.register(nativeDeviceCapabilityListener);
		locationPermissionManager.register(nativeDeviceCapabilityListener);
		locationModeManager.register(nativeDeviceCapabilityListener);
		powerSaveModeManager.register(nativeDeviceCapabilityListener);

		// The listener is subscribed before it is recorded, so events can reach it before
		// Unregister is able to find it.
		lock.lock();
		listeners.add(nativeDeviceCapabilityListener);
		lock.unlock();
	}

	public void Unregister(long handle)
	{
		lock.lock();

		// Only the first listener whose handle matches is removed; the break right after removal
		// ends the loop, which would otherwise throw ConcurrentModificationException on the next
		// iteration.
		for(NativeDeviceCapabilityListener entry : listeners)
		{
			if (entry.HasHandle(handle))
			{
				pushPermissionManager.unregister(entry);
				locationPermissionManager.unregister(entry);
				locationModeManager.unregister(entry);
				powerSaveModeManager.unregister(entry);

				entry.FreeNative();
				listeners.remove(entry);
				break;
			}
		}

		lock.unlock();
	}

	public int BatteryLevel()
	{
		// Returns -1 when the snapshot lacks the extra; the level is relative to MaxBatteryLevel,
		// so 45 with a scale of 100 means 45 percent.
		return  batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	}

	public int MaxBatteryLevel()
	{
		return  batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	}
}
