/*
 * A debug screen listing recorded location fixes. It queries the newest ten from LocationManager
 * whenever fragments resume, merges live updates while the screen is resumed, and pages older
 * fixes through a "Load more" button. Every change goes through refreshList, which rebuilds a map
 * fragment, one row per fix and the button. The shared state is the newest-first locations list,
 * the tapped lastLocation and the current loadMoreFragment. The list is nulled in onDestroy, and
 * late query results check for that and drop their data.
 */
package com.talvolia.debug.loma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.FragmentListener;
import com.talvolia.common2.Tab;
import com.talvolia.fragments.ButtonRowFragment;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.TabButtonsFragment;
import com.talvolia.service.ServiceFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mivaren.context.Diag;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;
import com.mivaren.context.LocationManager;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LomaActivity extends BaseFragmentActivity implements FragmentListener, LocationSelectListener {
    /**
     * Replaced by a new instance on each refreshList, and onFragmentChanged matches it by
     * identity.
     */
    private ButtonRowFragment loadMoreFragment;
    /**
     * Kept in BY_TIME order (newest first) with at most one entry per timestamp by addLocation; it
     * is null after onDestroy.
     */
    private LocationList locations;
    /**
     * The row the user tapped, shown as the map's marker; while it is null, the newest fix is
     * used.
     */
    private Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locations = new LocationList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locations.clear();
        locations = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Keeps only the first ten entries, which are the newest. Clearing the subList view
        // removes those entries from the backing list itself.
        if(locations.size() > 10){
            List<Location> tmp = locations.subList(10, locations.size());
            tmp.clear();
            refreshList();
        }
    }

    @Override
    public void setUpViews() {
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void onPause() {
        Log.d("TLLomaActivity", "Unregistering listener " + locationListener);
        // Paired with the registration in onResume using the same listener instance, so live
        // updates arrive only while the screen is resumed.
        LocationManager.UnregisterLocationListener(locationListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TLLomaActivity", "Registering listener " + locationListener);
        LocationManager.RegisterLocationListener(locationListener);
    }


    @Override
    protected void setupContent(ServiceFactory serviceFactory) {
        screenState = Tab.LOCATIONS;

        // A failed Play Services check only shows the platform's error dialog. Setup still goes
        // on, and a failure to show the dialog is only logged.
        int googlePlayStat = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(googlePlayStat != ConnectionResult.SUCCESS){
            try {
                Dialog dlg = GooglePlayServicesUtil.getErrorDialog(googlePlayStat, LomaActivity.this, 0);
                dlg.show();
            }catch(Exception ex){
                Log.d("TLLomaActivity", "googlePlayStat connection failed: " + ex.toString());
            }
        }

        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance("LoMa"));

        clearBottomLayout();
        setBottomFragment(new DividerFragment());
        setBottomFragment(new TabButtonsFragment());
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so each return to the screen clears the list and reloads the
        // newest ten fixes.
        loadLocations();
    }

    @Override
    public void onLocationSelected(Location location) {
        lastLocation = location;
        refreshList();
    }

    @Override
    public void onFragmentChanged(Fragment fragment) {
        // The button is disabled before the query so that repeated taps cannot start overlapping
        // loads. It comes back enabled because refreshList creates a new button.
        if(fragment == loadMoreFragment){
            loadMoreFragment.setButtonText("Loading...");
            loadMoreFragment.setButtonEnabled(false);
            loadOlderLocations();
        }
    }

    private LocationListener locationListener = new LocationListener(){
        @Override
        public void RegisterSucceeded() {
        }

        @Override
        public void RegisterFailed(int i) {
            Log.e("TLLomaActivity", "Location listener register failed because " + i);
        }

        @Override
        public void OnLocationUpdated(Location location) {
            Log.d("TLLomaActivity", "Got location Update " + location.toString());
            addLocation(location, true);
            refreshList();
        }
    };

    /**
     * Fixes are matched by timestamp. A match is replaced in place without sorting, since an equal
     * ts keeps its position, while a new fix is appended and then re-sorted when sort is true.
     */
    private void addLocation(Location location, boolean sort) {
        int index = -1;
        for(int i = 0; i < locations.size(); i++){
            if(locations.get(i).ts == location.ts){
                index = i;
                break;
            }
        }
        if(index >= 0){
            locations.set(index, location);
        } else{
            locations.add(location);
            if(sort){
                Collections.sort(locations, LocationUtils.BY_TIME);
            }
        }
    }

    private void loadLocations(){

        Calendar endTime = Calendar.getInstance();

        showLoadingDialog();
        // Asks for at most ten fixes from the epoch up to now and clears the old list first. The
        // callback hides the loading dialog on both success and failure.
        queryLocations(0, endTime.getTimeInMillis(), 10, true, new LoadCallback(){
            @Override
            public void onLoaded() {
                runIfCreated(new Runnable(){
                    @Override
                    public void run() {
                        hideLoadingDialog();
                    }

                });
            }
        });
    }

    private void loadOlderLocations() {
        if (locations.size() == 0) {
            loadLocations();
        } else {
            // The last element is the oldest because of BY_TIME. Ending the query at its ts - 1
            // leaves it out of the results; for example, ts 5000 queries up to 4999. No loading
            // dialog is shown, so no callback is passed.
            Location location = locations.get(locations.size() - 1);
            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(location.ts - 1);
            queryLocations(0, endTime.getTimeInMillis(), 10, false, null);
        }
    }

    private interface LoadCallback {
        void onLoaded();
    }

    private void queryLocations(long startTime, long endTime, final int maxCount, final boolean clear, final LoadCallback callback){
        final Date startDate = new Date(startTime);
        final Date endDate = new Date(endTime);
        Diag.d("TLLomaActivity", "Query locations from " + startDate.toString() + " to " + endDate.toString());
        LocationManager.QueryLocations(startTime, endTime, maxCount, new QueryHandler() {
            @Override
            public void Result(Object o) {
                // The result is cast to ArrayList<Location>; any other type throws
                // ClassCastException here.
                handleLocations((ArrayList<Location>) o);
            }

            public void handleLocations(ArrayList<Location> locations){
                Diag.d("TLLomaActivity", "Got " + locations.size() + " locations");
                // The activity has been destroyed, so the results are dropped instead of touching
                // a nulled list.
                if(LomaActivity.this.locations == null){
                    return;
                }
                if(clear){
                    LomaActivity.this.locations.clear();
                }
                for(Location location : locations){
                    addLocation(location, true);
                }
                refreshList();
                if(callback != null){
                    callback.onLoaded();
                }
            }

            @Override
            public void OnFail(int i, String s) {
                final String err = "Failed to query locations from " + startDate.toString()
                        + " to " + endDate.toString() + " : " + i;
                Diag.e("TLLomaActivity", err);
                // The list is redrawn even on failure so that a fresh, enabled "Load more" button
                // replaces the disabled one.
                refreshList();
                if(callback != null){
                    callback.onLoaded();
                }
                runIfCreated(new Runnable(){
                    @Override
                    public void run() {
                        AlertDialog.Builder bld = new AlertDialog.Builder(LomaActivity.this);
                        bld.setMessage(err);
                        bld.setPositiveButton("OK", null);
                        bld.show();
                    }
                });
            }
        });
    }

    /**
     * Posted through runIfCreated. It clears the scroll and middle areas, and when fixes exist it
     * rebuilds the header, the map and one row plus divider per fix. The button is appended even
     * when the list is empty, so a load can always be retried.
     */
    private void refreshList() {
        runIfCreated(new Runnable() {
            @Override
            public void run() {
                clearScrollableLayout();
                clearMiddleLayout();
                if (locations != null && locations.isEmpty() == false) {
                    LocationList list = locations;
                    Location marker = lastLocation;
                    Location priorEvent = null;
                    if (marker == null) {
                        marker = list.get(0);
                    }

                    clearTopLayout();
                    HeaderFragment headerFragment = HeaderFragment.newInstance("LoMa");
                    setHeaderFragment(headerFragment);

                    LomaMapFragment mapFragment = LomaMapFragment.newInstance(list, marker);
                    setMiddleFragment(mapFragment);
                    for (int i = 0; i < list.size(); i++) {
                        Location event = list.get(i);
                        // This is the distance to the row above, which is the next newer fix. The
                        // first row gets 0 because priorEvent is still null.
                        double dist = LocationUtils.distanceBetween(event, priorEvent);
                        // i + 1 gives each row a 1-based number.
                        LomaItemFragment itemFragment = LomaItemFragment.newInstance(event, dist, i + 1);
                        setScrollableFragment(itemFragment);
                        setScrollableFragment(new DividerFragment());
                        priorEvent = event;
                    }
                }
                loadMoreFragment = ButtonRowFragment.newInstance("Load more");
                setScrollableFragment(loadMoreFragment);
            }
        });
    }
}
