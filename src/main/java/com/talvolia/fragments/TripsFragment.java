/*
 * Shows the user's recent trips in a list next to a map, and offers a button to start a manual
 * drive when the "keyManualDriveDetection" preference is on. onFragmentViewReady builds the views,
 * registers a TripService observer, asks for the map asynchronously and queries recent trips. The
 * fragment then switches between three states: the loading spinner, the empty "no trips" panel and
 * the list. The trips list is the TripAdapter's own contents, which service callbacks (updateTrip,
 * removeTrip) and loadTrip change in place. Each state change goes through runOnUi or a view post,
 * and onDestroy unregisters the observer.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.TripService;
import com.talvolia.storage.SharedPreferenceStore;
import com.talvolia.storage.PreferenceStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.Drive;
import com.wang.avi.AVLoadingIndicatorView;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.UUID;

public class TripsFragment extends BaseFragment {

    private static final String TAG = "TripsFragment";

    /**
     * Created once and kept across view re-creations, so the null check in onFragmentViewReady
     * never registers a second observer; onDestroy removes it.
     */
    private TripService.TripObserver tripListener;
    /**
     * Stays null until onMapReady runs, so any displayTrips call before then hands the adapter a
     * null map.
     */
    private GoogleMap map;
    private LinearLayout noTripLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private ListView tripsListView;
    private TripAdapter adapter;
    private SupportMapFragment mapFragment;
    private Button startMonitoringButton;
    /**
     * Read from preferences each time the view is ready; it decides whether the start button gets
     * a listener and whether showNoTripsState and displayTrips make it visible.
     */
    private boolean manualDetection = false;

    public TripsFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment TripsFragment.
     */
    public static TripsFragment newInstance() {
        TripsFragment fragment = new TripsFragment();
        return fragment;
    }


    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, final View fragment) {

        Context ctx = getContext();
        PreferenceStore preferenceStore = SharedPreferenceStore.getInstance(ctx);
        // A missing preference counts as false, so the start button stays hidden and has no click
        // listener.
        manualDetection = preferenceStore.getBoolean("keyManualDriveDetection", false);

        final TripService tripService = getTripService();
        // Guards against adding the same observer twice when the view is rebuilt while the
        // fragment instance survives.
        if(tripListener == null) {
            tripListener = new TripService.TripObserver() {

                @Override
                public void onTripUpdated(BWTrip trip) {
                    // Both observer callbacks only forward; updateTrip and removeTrip do their own
                    // hop through runOnUi, so the service may call them from any thread.
                    updateTrip(trip);
                }

                @Override
                public void onActivityRemoved(UUID uuid) {
                    removeTrip(uuid);
                }
            };
            // Register trip listener to receive updates from the service
            tripService.addListener(tripListener);
        }


        ThemeManager theme = getThemeService();
        startMonitoringButton = (Button)fragment.findViewById(R.id.start_monitoring_button);
        // Without manual detection the button keeps its layout styling and no listener, and the
        // view-state methods never show it.
        if(this.manualDetection) {
            theme.styleButton(startMonitoringButton);

            startMonitoringButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UUID uuid = ActivityManager.StartManualTrip();

                    ArrayList<Drive> drives = ActivityManager.ActiveManualDrives();
                    // ActiveManualDrives may return null; that counts as zero drives in the log
                    // line.
                    int tripCount = drives == null ? 0 : drives.size();
                    Log.d(TAG, "New Acitve Trip with uuid: " + uuid.toString() + " (total: " + tripCount + " trips)");

                    runOnUi(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), getResources().getString(R.string.successfully_start_drive), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }


        tripsListView = (ListView) fragment.findViewById(R.id.list_view_trips);
        tripsListView.setItemsCanFocus(false);
        // Starts empty; rows arrive later from the recent-trips query or from observer updates.
        adapter = new TripAdapter((BaseFragmentActivity) getActivity(), new ArrayList<BWTrip>());
        tripsListView.setAdapter(adapter);

        // Maps must be initialized before getMapAsync so that map types such as camera updates are
        // usable inside the callback.
        MapsInitializer.initialize(getActivity());
        mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.fragment_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap ggMap) {
                map = ggMap;

                View mapView = mapFragment.getView();
                // The map view can be absent or not yet laid out; its size is passed as read,
                // which may be zero before layout.
                if(mapView != null) {
                    int mapW = mapView.getWidth();
                    int mapH = mapView.getHeight();
                    adapter.bindMap(ggMap, mapW, mapH);
                }
            }
        });

        noTripLayout = (LinearLayout) fragment.findViewById(R.id.linear_layout_no_trip);
        Typeface latoFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView noTripImage = (ImageView)fragment.findViewById(R.id.image_view_no_trip);
        noTripImage.setImageDrawable(theme.getLogoDrawable());


        TextView textViewNoTrip = (TextView) fragment.findViewById(R.id.text_view_no_trip);
        textViewNoTrip.setTypeface(latoFont);
        textViewNoTrip.setText(getResources().getString(R.string.no_new_trips));

        loadingIndicator = (AVLoadingIndicatorView) fragment.findViewById(R.id.av_loading_indicator);

        // Called with false, so the spinner is shown synchronously here, before the query below
        // can report back.
        setLoading(false);
        tripService.queryRecentTrips(new TripService.TripsCallback() {
            @Override
            public void onTrips(final ArrayList<BWTrip> trips) {
                // Posting to the fragment's root view moves the result onto the UI thread whatever
                // thread the service answers on.
                fragment.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty result replaces the list; an empty one shows the no-trips
                        // panel (with the start button when manual detection is on).
                        if (trips.size() > 0) {
                            showTrips(trips, true);
                        } else {
                            setNoTrips(true);
                        }
                    }
                });
            }
        });


    }

    /**
     * inUI true defers the state change through runOnUi; false applies it at once, which the
     * caller must only do on the UI thread.
     */
    private void setLoading(boolean inUI) {
        if(inUI) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showLoadingState();
                }
            });
        }
        else {
            showLoadingState();
        }
    }

    private void showLoadingState() {
        tripsListView.setVisibility(View.GONE);
        noTripLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        // Hidden in the loading state whatever manualDetection is, so a manual drive cannot be
        // started until loading ends.
        startMonitoringButton.setVisibility(View.GONE);
    }

    private void setNoTrips(boolean inUI) {
        if(inUI) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showNoTripsState();
                }
            });
        }
        else {
            showNoTripsState();
        }
    }

    private void showNoTripsState() {
        tripsListView.setVisibility(View.GONE);
        noTripLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
        // Without manual detection the button keeps whatever visibility it already had; this
        // method never hides it.
        if(this.manualDetection) {
            startMonitoringButton.setVisibility(View.VISIBLE);
        }
    }

    private void showTrips(final ArrayList<BWTrip> trips, boolean inUI) {
        if(inUI) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    displayTrips(trips);
                }
            });
        }
        else {
            displayTrips(trips);
        }
    }

    /**
     * A null list keeps the current rows and only refreshes the map binding and visibility;
     * updateTrip relies on this to switch to the list state without reloading.
     */
    private void displayTrips(ArrayList<BWTrip> trips) {
        if(trips != null) {
            adapter.clear();
            adapter.addAll(trips);
            // Rows are always re-sorted after a full replace so the order comes from
            // BWTrip.COMPARATOR_REVERSED, not from the order the service returned.
            adapter.sort(BWTrip.COMPARATOR_REVERSED);
        }

        // Rebinds on every display because the map field or the map view size may have changed
        // since onMapReady.
        View mapView = mapFragment.getView();
        if(mapView != null) {
            int mapW = mapView.getWidth();
            int mapH = mapView.getHeight();
            adapter.bindMap(map, mapW, mapH);
        }

        tripsListView.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        if(this.manualDetection) {
            startMonitoringButton.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams buttonMargins = (ViewGroup.MarginLayoutParams) startMonitoringButton.getLayoutParams();
            ViewGroup.MarginLayoutParams listViewMargins = (ViewGroup.MarginLayoutParams) tripsListView.getLayoutParams();

            // Example: button height 48, top margin 8, bottom margin 8 and list bottom margin 16
            // give 48 + 8 + 8 = 64, then a bottom padding of 64 + 16 = 80 px on the list.
            int buttonH = buttonMargins.height + buttonMargins.bottomMargin + buttonMargins.topMargin;
            int desiredPadding = buttonH + listViewMargins.bottomMargin;
            tripsListView.setPadding(0, 0, 0, desiredPadding);
            // Without this the padding would clip rows, so the last trip could never scroll up
            // from behind the start button.
            tripsListView.setClipToPadding(false);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Null only if onFragmentViewReady never ran; otherwise the service would keep a reference
        // to this destroyed fragment and keep calling it.
        if (tripListener != null) {
            TripService tripService = getTripService();
            tripService.removeListener(tripListener);
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();


    }

    /**
     * Upserts one trip: a trip whose id is already listed replaces that row in place, and an
     * unknown id is appended and the list re-sorted. A null trip or a missing adapter (view not
     * yet built) is ignored.
     */
    private void updateTrip(final BWTrip trip) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (trip != null && adapter != null) {
                    int indexToUpdate = -1;
                    BWTrip updateTrip = null;
                    // Linear search by id; the first matching row wins, and null rows are skipped.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        BWTrip rowTrip = adapter.getItem(i);
                        if (rowTrip != null) {
                            if (rowTrip.getId().equals(trip.getId())) {
                                indexToUpdate = i;
                                updateTrip = rowTrip;
                                break;
                            }
                        }
                    }

                    if(indexToUpdate < 0) {
                        // New trips are added then sorted, so they land at the position the
                        // comparator gives rather than at the end.
                        adapter.add(trip);
                        adapter.sort(BWTrip.COMPARATOR_REVERSED);
                    }
                    else {
                        // Replacing keeps the old index instead of re-sorting. Example: with three
                        // rows and a match at index 1, the old object is removed and the new one
                        // inserted back at 1, so the order stays even if its sort key changed.
                        adapter.remove(updateTrip);
                        adapter.insert(trip, indexToUpdate);
                    }

                    adapter.notifyDataSetChanged();
                    // Passing null keeps the rows just edited and only moves the screen into the
                    // list state, for example out of the no-trips panel after the first trip
                    // arrives.
                    showTrips(null, true);

                }
            }
        });
    }

    /**
     * Removes the row whose id matches; an unknown id, a null id or a missing adapter changes
     * nothing. Removing the last row switches to the no-trips panel.
     */
    private void removeTrip(final UUID id) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (id != null && adapter != null) {
                    BWTrip trip = null;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        BWTrip rowTrip = adapter.getItem(i);
                        if (rowTrip != null) {
                            if (rowTrip.getId().equals(id)) {
                                trip = rowTrip;
                                break;
                            }
                        }
                    }

                    if(trip != null) {
                        adapter.remove(trip);
                        adapter.notifyDataSetChanged();

                        if(adapter.getCount() == 0) {
                            setNoTrips(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches one trip from the database on a background thread and merges it through updateTrip.
     * UUID.fromString throws IllegalArgumentException there for a malformed id, and a null trip
     * from the database leaves the list unchanged.
     */
    public void loadTrip(final  String tripId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                BWTrip trip = getDatabaseService().getTrip(UUID.fromString(tripId));

                updateTrip(trip);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_trips;
    }

}
