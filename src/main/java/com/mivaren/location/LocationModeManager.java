/*
 * Tracks which location sources the device allows and pushes that mode to registered listeners.
 * register hands the listener the current mode from provider(). The first listener also subscribes
 * this receiver to the system's location broadcasts, and unregister unsubscribes it when the last
 * listener leaves. onReceive recomputes the mode and tells every listener, but only when the mode
 * differs from the cached currentProvider or nothing is cached yet. One ReentrantLock guards the
 * listener set and the cached mode.
 */
package com.mivaren.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.mivaren.context.Diag;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The location mode indicates which location services the user has indicated as available
 * for location detection.  
 * 
 * Registered listeners are notified with the current mode on registration and
 * whenever the mode changes.
 *
 */
public class LocationModeManager extends BroadcastReceiver {
	/**
	 * provider() returns NONE when location is off, and also when the setting cannot be read or
	 * holds a value not matched below.
	 */
	public enum LocationProvider {NONE, GPS_ONLY, NETWORK_ONLY, FULL};
	
	private static String LOG_AREA = "LocationModeManager";
	
	private Context context;
	/**
	 * The last mode that onReceive delivered, or null when none is cached. It stays null until the
	 * first broadcast and is reset when the last listener leaves. register never sets it, so the
	 * first broadcast after registering always notifies, even if the mode is unchanged.
	 */
	private Provider currentProvider;
	private LocationManager locationManager;
	private HashSet<LocationModeListener> listeners;
	private ReentrantLock lock = new ReentrantLock();
	
	public LocationModeManager(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
		this.listeners = new HashSet<LocationModeListener>();
	}
	
	/**
	 * The initial mode is delivered before the lock is taken and before the listener joins the
	 * set. Registering the same listener twice keeps one entry in the HashSet, but it gets the
	 * initial callback each time.
	 */
	public void register(LocationModeListener listener) {
		// initialize
		listener.onLocationModeUpdate(provider());
		
		lock.lock();
		// The receiver is registered only when the set goes from empty to non-empty, so the
		// context holds at most one registration of it.
		if (listeners.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			// On KitKat and later the broadcast follows the Settings.Secure location mode that
			// provider() reads. Earlier versions watch provider enablement, which matches the
			// isProviderEnabled branch.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				filter.addAction(LocationManager.MODE_CHANGED_ACTION);
			} else {
				filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			}
			context.registerReceiver(this, filter);
		}
		listeners.add(listener);
		lock.unlock();
	}
	
	public void unregister(LocationModeListener listener) {
		lock.lock();
		// Only a listener that was registered can be the last to leave, so a listener that never
		// registered leaves the receiver alone.
		if (listeners.remove(listener) && listeners.isEmpty()) {
			context.unregisterReceiver(this);
			// Clearing the cache means the first broadcast of a later registration cycle always
			// notifies.
			currentProvider = null;
		}
		lock.unlock();
	}	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The mode is read before the lock is taken, so the settings or LocationManager lookup
		// never runs while the lock is held.
		LocationProvider provider = provider();
		lock.lock();
		if (currentProvider == null || currentProvider.provider != provider) {
			
			for (LocationModeListener listener : listeners) {
				listener.onLocationModeUpdate(provider);
			}

			// A broadcast that arrives with no listeners leaves the cache null.
			if (!listeners.isEmpty()) {
				currentProvider = new Provider(provider);
			}
		}
		lock.unlock();
	}
	
	/**
	 * On KitKat and later this maps the four LOCATION_MODE values, for example
	 * LOCATION_MODE_BATTERY_SAVING to NETWORK_ONLY. Before that it combines the two provider
	 * flags: GPS on and network off gives GPS_ONLY. Any caught exception leaves the result at
	 * NONE.
	 */
	private LocationProvider provider() {
		LocationProvider provider = LocationProvider.NONE;
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				switch (Settings.Secure.getInt(this.context.getContentResolver(), Settings.Secure.LOCATION_MODE)) {
				case Settings.Secure.LOCATION_MODE_OFF:
					provider =  LocationProvider.NONE;
					break;
				case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
					provider = LocationProvider.GPS_ONLY;
					break;
				case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
					provider = LocationProvider.NETWORK_ONLY;
					break;
				case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
					provider = LocationProvider.FULL;
					break;
				}
			} catch(Settings.SettingNotFoundException e) {
				Diag.d(LOG_AREA, "SecurityException" + e);
			}
		} else {
			try {
				boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean isNet = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				
				if (isGPS && isNet) {
					provider = LocationProvider.FULL;
				} else if (isGPS) {
					provider = LocationProvider.GPS_ONLY;
				} else if (isNet) {
					provider = LocationProvider.NETWORK_ONLY;
				} else {
					provider = LocationProvider.NONE;
				}
			} catch(SecurityException e) {
				Diag.d(LOG_AREA, "SecurityException" + e);
			}
		}

		Diag.i(LOG_AREA, "LocationModeUpdate provider:" + provider);
		
		return provider;
	}
	
	/**
	 * Wrapping the enum lets a null reference mean that no mode is cached.
	 */
	private class Provider {
		public LocationProvider provider;
		
		Provider(LocationProvider provider) {
			this.provider = provider;
		}
	}
}
