package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

  private static final String TAG = "LocationManager";

  /**
   * Register a listener for location updates from the engine.
   *
   * @param listener LocationListener to get locations to
   */
  public static void RegisterLocationListener(LocationListener listener) {
    // A null listener is rejected here with IllegalArgumentException and never reaches
    // EngineManager.
    if (listener != null) {
      EngineManager.RegisterLocationListener(listener);
    } else {
      throw new IllegalArgumentException("Listener is null");
    }
  }

  /**
   * Unregister a listener to no longer get location updates
   *
   * @param listener listener to stop receiving locations
   */
  public static void UnregisterLocationListener(LocationListener listener) {
    // Same null rule as registration.
    if (listener != null) {
      EngineManager.UnregisterLocationListener(listener);
    } else {
      throw new IllegalArgumentException("Listener is null");
    }

  }

  /**
   * Query the locations the engine has stored.
   *
   * @param lowerTS - lower bound time stamp
   * @param upperTS - upper bound time stamp
   * @param count - max number of locations to return
   * @param handler - query results callback
   */
  public static void QueryLocations(long lowerTS, long upperTS, int count,
      QueryHandler<ArrayList<Location>> handler) {

    // Only the handler is checked. The bounds and count are passed to EngineManager as given.
    if (handler != null) {
      EngineManager.QueryLocations(lowerTS, upperTS, count, handler);
    } else {
      throw new IllegalArgumentException("Handler is null");
    }
  }

  /**
   * Error codes for Failed. NONE (0) means no error.
   */
  interface LocationQueryResultHandler {

    int NONE = 0;
    int ENGINE_NOT_STARTED = 1;
    int UNKOWN_ERROR = 2;
    int BAD_REQUEST = 3;
    int NETWORK_ERROR = 4;

    void Results(List<Location> locations);

    void Failed(int errorCode);
  }
}
