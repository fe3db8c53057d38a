/*
 * Equality and hash code depend only on the native handle, so separate wrappers around one handle
 * count as a single listener in InteractivityMonitor's set. Registering twice adds it once, and a
 * fresh wrapper with that handle can unregister it.
 */
package com.mivaren.interactivity;

// This InteractivityNativeListener is a java wrapper for a 
// native listener
public class InteractivityNativeListener implements InteractivityListener {

	long hndl;

	public InteractivityNativeListener(long hndl) {
		this.hndl = hndl;
	}

	@Override
	public void OnInteractivityChange(InteractivityInfo ii) {
		NativeOnChange(hndl, ii);
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;

		InteractivityNativeListener other = (InteractivityNativeListener) obj;

		return hndl == other.hndl;
	}

	@Override
	public int hashCode() {
		return (Long.valueOf(hndl)).hashCode();
	}

	private native void NativeOnChange(long hndl, InteractivityInfo ii);
}
