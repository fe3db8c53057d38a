/*
 * Adapts a LocationListener to SharedPtrWrpr by forwarding each callback, unchanged, to the
 * listener held in a final field.
 */
package com.mivaren.context;

import com.mivaren.SharedPtrWrpr;

public class LocationListenerWrpr extends SharedPtrWrpr
    implements LocationListener {

  private final LocationListener listener;

  public LocationListenerWrpr(LocationListener listener) {
    this.listener = listener;
  }

  @Override public void OnLocationUpdated(Location loc) {
    listener.OnLocationUpdated(loc);
  }

  @Override public void RegisterSucceeded() {
    listener.RegisterSucceeded();
  }

  @Override public void RegisterFailed(int error) {
    listener.RegisterFailed(error);
  }
}
