/*
 * Picks a default region for the device from the server's region list and keeps it in memory and
 * in shared preferences. The choice prefers the region whose id matches the locale's country code
 * and falls back to "US". init must run first, because saving and reading the region use the
 * preference store it sets.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.Log;

import com.talvolia.datamodel.BWRegion;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.Region;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class RegionService implements AppService {

    private static final String TAG = "RegionService";

    private BWRegion region;
    private PreferenceStore preferences;

    public interface RegionCallback {
        void onSuccess(BWRegion region);
        void onFailure(String message);
    }

    public void init(Context context) {
        Log.d(TAG, "initRegionDefault");
        preferences = SharedPreferenceStore.getInstance(context);
    }

    /**
     * Fetches with no callback, so the result is only saved.
     */
    public void refreshRegion() {
       fetchRegion(null);
    }

    public void fetchRegion(final RegionCallback callback) {

        // On a server error the callback gets "4-" plus the server code.
        FleetManager.GetRegions(new QueryHandler() {
            @Override
            public void Result(Object result) {
                handleRegions((ArrayList<Region>) result);
            }

            public void handleRegions(final ArrayList<Region> regions) {
                String countryCode = Locale.getDefault().getCountry();
                BWRegion defaultRegion = null;
                Iterator<Region> iterator = regions.iterator();
                // "US" is remembered as a fallback but the loop goes on; a case-insensitive match
                // with the locale country replaces it and stops the loop. Example: locale "FR"
                // with regions [US, FR] gives FR; with [US, DE] it gives US.
                while (iterator.hasNext()) {
                    Region region = iterator.next();
                    String id = region.Id();
                    if (id.equals("US")) {
                        defaultRegion = new BWRegion(region);
                    }

                    if (id.equalsIgnoreCase(countryCode)) {
                        defaultRegion = new BWRegion(region);
                        break;
                    }
                }

                // With no match and no "US" in the list, including an empty list, the callback
                // gets "4/?".
                if (defaultRegion != null) {
                    saveDefaultRegion(defaultRegion);
                    if (callback != null) callback.onSuccess(defaultRegion);
                } else {
                    Log.d(TAG, "Failed to get region because no matching data");
                    if (callback != null)
                        callback.onFailure(String.valueOf(4) + "/?");
                }
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.d(TAG, "GetRegions KO: " + code + " " + error);
                if (callback != null) callback.onFailure(String.valueOf(4) + "-" + String.valueOf(code));
            }
        });
    }

    /**
     * Returns the cached region, else reads the saved one; a null read is not cached, so later
     * calls read preferences again.
     */
    public BWRegion getRegion() {
        if (region != null) {
            return region;
        }
        region = preferences.getObject("keyDefaultRegion", BWRegion.class);
        return region;
    }

    /**
     * Only regions with a two-character id are cached and saved; others still reach the callback
     * in fetchRegion but are not kept.
     */
    private void saveDefaultRegion(final BWRegion region) {
        if ((region != null) && (region.getId().length() == 2)) {
            Diag.d(TAG, "set default: " + region.getLabel());
            this.region = region;
            preferences.putObject("keyDefaultRegion", region);
        }
    }
}
