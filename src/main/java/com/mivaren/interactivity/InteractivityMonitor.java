/*
 * Reports screen-on and screen-off changes to registered listeners, with the listener set guarded
 * by a read-write lock. Adding the first listener registers a broadcast receiver for the two
 * screen intents, and removing the last one unregisters it. Each broadcast becomes an
 * InteractivityInfo, true for screen on, delivered to every listener under the read lock with
 * cpuMgr's lock held. QueryInfo reads PowerManager directly and needs no listeners.
 */
package com.mivaren.interactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.mivaren.cpu.CpuManager;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InteractivityMonitor {

	private static final String LOG_AREA = "InteractivityMonitor";

	private final Context ctx;
	private final CpuManager cpuMgr;
	private final PowerManager pmMgr;
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final HashSet<InteractivityListener> listeners = new HashSet<InteractivityListener>();
	private final IntentFilter filter;
	private BroadcastReceiver receiver;

	public InteractivityMonitor(Context ctx, CpuManager cpuMgr) {
		this.ctx = ctx;
		this.cpuMgr = cpuMgr;
		pmMgr = (PowerManager) this.ctx.getSystemService(Context.POWER_SERVICE);

		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
	}

	public InteractivityInfo QueryInfo() {
		return new InteractivityInfo(pmMgr.isScreenOn());
	}

	public void RegisterListener(InteractivityListener il) {
		rwl.writeLock().lock();
		// HashSet membership uses the listener's equals, so re-adding an equal listener changes
		// nothing and registers no second receiver.
		if (listeners.add(il)) {
			if (listeners.size() == 1) {
				RegisterWithPmMgr();
			}
		}
		rwl.writeLock().unlock();
	}

	public void UnregisterListener(InteractivityListener il) {
		rwl.writeLock().lock();
		if (listeners.remove(il)) {
			if (listeners.size() == 0) {
				UnregisterWithPmMgr();
			}
		}
		rwl.writeLock().unlock();
	}

	private void InformListeners(InteractivityInfo ii) {
		rwl.readLock().lock();
		// Listeners must not call RegisterListener or UnregisterListener from
		// OnInteractivityChange, because ReentrantReadWriteLock cannot upgrade this held read lock
		// to the write lock.
		cpuMgr.acquireLock("Interactivity event");

		for (InteractivityListener il : listeners) {
			il.OnInteractivityChange(ii);
		}
		cpuMgr.releaseLock("Interactivity event");
		rwl.readLock().unlock();
	}

	private void RegisterWithPmMgr() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				InteractivityMonitor.this.InformListeners(new InteractivityInfo(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
			}
		};
		ctx.registerReceiver(receiver, filter);
	}

	private void UnregisterWithPmMgr() {
		if (receiver != null) {
			ctx.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void OnDestroy() {
		UnregisterWithPmMgr();
	}

}
