/*
 * Turns trip coordinates into readable addresses without blocking the caller. fillTripAddresses
 * reports each trip end at once, using either the stored address or the given default. For an end
 * with no stored address, it passes the first or last map point to lookupAddress. lookupAddress
 * drops points near zero, then runs reverseGeocode as a BackgroundExecutor task and reports the
 * outcome through AddressCallback. Results from that path reach the listener later, through the
 * Geocoded methods.
 */
package com.talvolia.service;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.NetworkHelper;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Diag;
import com.mivaren.context.Point;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Handles reverse geocoding.
 * <p/>
 * Converts given coordinates to a text address using the platform Geocoder.
 */
public class AddressService implements AppService {

    public interface AddressListener {
        void onStartAddress(String startAddress);
        void onStartGeocoded(String startAddress);
        void onEndAddress(String endAddress);
        void onEndGeocoded(String endAddress);
    }

    public interface AddressCallback {
        void onAddress(String address);
        void onNoAddress();
    }

    public AddressService() {
    }

    public static void lookupAddress(final Activity activity, final Point point, final AddressCallback callback) {
        // A latitude or longitude within 0.1 degrees of zero counts as no position. For example,
        // (0.05, 12.3) gets onNoAddress on the calling thread and no task is scheduled.
        if (point == null || Math.abs(point.Latitude()) < 0.1 || Math.abs(point.Longitude()) < 0.1) {
            callback.onNoAddress();
            return;
        }

        try {
            BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
                @Override
                public void run() {
                    // Stays empty when no Geocoder backend is present or the network check fails,
                    // and the empty value later leads to onNoAddress.
                    String addressString = "";

                    Log.d("AddressService", "exec");
                    try {
                        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                        boolean isNetworkAvailable = NetworkHelper.isConnectedOrNotify(activity, false);
                        Log.d("AddressService", "network available: " + isNetworkAvailable);
                        if (Geocoder.isPresent() && isNetworkAvailable) {
                            addressString = reverseGeocode(geocoder, point);
                        }
                    } catch (Exception e) {
                        // Any exception from building the Geocoder, checking the network or
                        // geocoding is logged and turned into onNoAddress, so the callback still
                        // hears back.
                        Diag.e("AddressService", "IOException", new Exception("handled - but unknown exception", e));
                        callback.onNoAddress();
                        return;
                    }

                    // reverseGeocode returns null for rejected points, I/O or interrupt failures
                    // and empty matches, so null and empty are both treated as no address.
                    if (addressString != null && !"".equals(addressString)) {
                        Log.d("AddressService", "address: " + addressString);
                        callback.onAddress(addressString);
                    } else {
                        Log.d("AddressService", "empty");
                        callback.onNoAddress();
                    }
                }
            });
        } catch (Exception ignored) {
            // If scheduling the task throws, the caller still gets onNoAddress.
            callback.onNoAddress();
        }
    }

    /**
     * trip must be non-null; listener may be null, in which case lookups still run but their
     * results are dropped. Each end first gets an immediate value, then possibly a geocoded one
     * later; a failed lookup sends nothing more, so the default stays.
     */
    public static void fillTripAddresses(final Activity activity, final BWTrip trip, final String defaultAddress, final AddressListener listener) {
        if (trip.hasStartAdd()) {
            if (listener != null) {
                listener.onStartAddress(trip.getStartAddress());
            }
        } else {
            if (listener != null) {
                listener.onStartAddress(defaultAddress);
            }

            // With no map points the point is null, which lookupAddress rejects at once.
            Point startPoint = (trip.getMapPoints().size() > 0)
                    ? trip.getMapPoints().get(0)
                    : null;

            lookupAddress(activity, startPoint, new AddressCallback() {
                @Override
                public void onAddress(String address) {
                    if (listener != null) {
                        listener.onStartGeocoded(address);
                    }
                }

                @Override
                public void onNoAddress() {
                }
            });
        }

        if (trip.hasEndAdd()) {
            if (listener != null) {
                listener.onEndAddress(trip.getEndAddress());
            }
        } else {
            if (listener != null) {
                listener.onEndAddress(defaultAddress);
            }

            // Takes the last map point, so a one-point trip geocodes the same coordinates for both
            // ends.
            Point endPoint = (trip.getMapPoints().size() > 0)
                    ? trip.getMapPoints().get(trip.getMapPoints().size() - 1)
                    : null;

            lookupAddress(activity, endPoint, new AddressCallback() {
                @Override
                public void onAddress(String address) {
                    if (listener != null) {
                        listener.onEndGeocoded(address);
                    }
                }

                @Override
                public void onNoAddress() {
                }
            });
        }
    }

    /**
     * Blocking lookup that asks the Geocoder for at most one match and returns its first address
     * line, or null when nothing usable is found. It repeats the near-zero check on its own.
     */
    private static String reverseGeocode(Geocoder geocoder, Point point) {
        if (geocoder == null || point == null || Math.abs(point.Latitude()) < 0.1 || Math.abs(point.Longitude()) < 0.1) {
            return null;
        }

        String res = "";

        try {
            List<Address> addrs = geocoder.getFromLocation(point.Latitude(), point.Longitude(), 1);
            // Waits 100 ms after each lookup; an interrupt during the wait discards the result and
            // returns null.
            Thread.sleep(100);
            if (addrs.size() > 0) {
                android.location.Address ca;
                ca = addrs.get(0);
                // If the match has no line at index 0, res becomes null; it passes the empty check
                // below and is returned as null.
                res = ca.getAddressLine(0);
            }
        } catch (IOException e2) {
            return null;
        } catch (InterruptedException e) {
            return null;
        }

        if (!"".equals(res)) {
            Log.d("AddressService", "address: " + res);
            return res;
        } else {
            Log.d("AddressService", "empty");
            return null;
        }
    }

}
