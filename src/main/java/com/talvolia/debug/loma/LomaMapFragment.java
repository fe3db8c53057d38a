/*
 * Draws a list of fixes on a map. Each fix gets a bubble marker, the selected fix gets a default
 * marker, a line joins the fixes in list order, and the camera is fitted to the fixes' bounding
 * box. The list and marker are parcelled into the arguments in newInstance and unpacked in
 * onFragmentViewReady. Drawing waits for the child map to load and then measures it on the UI
 * thread, because drawMap needs its width and height.
 */
package com.talvolia.debug.loma;

import android.os.Bundle;
import android.view.View;

import com.talvolia.common2.MapUtils;
import com.talvolia.fragments.BaseFragment;
import com.talvolia.service.ServiceFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivaren.context.Location;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

public class LomaMapFragment extends BaseFragment {

    /**
     * Same as the three-argument form with showGeofences set to false.
     */
    public static LomaMapFragment newInstance(LocationList events, Location marker) {
        return LomaMapFragment.newInstance(events, marker, false);
    }

    public static LomaMapFragment newInstance(LocationList locations, Location marker, boolean showGeofences) {
        LomaMapFragment fragment = new LomaMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("keyLomaList", new LocationListParcelable(locations));
        args.putParcelable("keyMarkerLocation", new LocationParcelable(marker));
        args.putBoolean("keyIsShowGeoFences", showGeofences);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.loma_fragment_banner_map;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view) {
        LocationListParcelable lomaListParcelable = getArguments().getParcelable("keyLomaList");
        LocationParcelable markerLocationParcelable = getArguments().getParcelable("keyMarkerLocation");
        final LocationList list = lomaListParcelable.getValue();
        final Location location = markerLocationParcelable.getValue();
        // Initialises Maps before BitmapDescriptorFactory is used in drawMap.
        MapsInitializer.initialize(this.getActivity());
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.loma_view_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                runOnUi(new Runnable() {
                    public void run() {
                        // The map view's size is read at draw time, because the bounds-based
                        // camera update needs explicit pixel dimensions.
                        int w = mapFragment.getView().getWidth();
                        int h = mapFragment.getView().getHeight();
                        drawMap(map, list, location, w, h);
                    }
                });
            }
        });

    }
    void drawMap(GoogleMap m, LocationList l, Location ml, int w, int h) {
        m.setBuildingsEnabled(false);
        if (m == null || l == null || ml == null) {
            return;
        } else {
            // Removes what an earlier draw left on this map before adding the new markers.
            m.clear();
            List<MarkerOptions> markers = new ArrayList<>();
            for (com.mivaren.context.Location loc : l) {
                MarkerOptions opt = new MarkerOptions().position(new LatLng(loc.lat, loc.lng));
                opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble));
                markers.add(opt);
            }
            // The selected fix is added after the list markers with the default icon, so it looks
            // different from the bubbles.
            markers.add(new MarkerOptions().position(new LatLng(ml.lat, ml.lng)));
            for (MarkerOptions loc : markers) {
                m.addMarker(loc);
            }
            PolylineOptions poly = new PolylineOptions();
            // The line follows list order, which is newest to oldest when the list comes from the
            // activity.
            poly.addAll(MapUtils.toLatLngs(l));
            poly.width(10.0f).color(-7829368);
            m.addPolyline(poly);
            // The padding is a quarter of the smallest of width, height and 360 px. Example:
            // w=1080 and h=600 give g=360 and 90 px of padding; w=300 and h=200 give 50 px.
            int g = Math.min(w, Math.min(360, h));
            int tp = g/4;
            LatLng sw = MapUtils.toLatLng(l.getSouthWest());
            LatLng ne = MapUtils.toLatLng(l.getNorthEast());
            // Widening applies only when both spans are under 0.003 degrees, and it pushes each
            // side out by 0.003. Example: sw (10.000, 20.000) and ne (10.001, 20.002) become
            // (9.997, 19.997) and (10.004, 20.005).
            if(Math.abs(sw.latitude - ne.latitude) < 0.003 && Math.abs(sw.longitude - ne.longitude) < 0.003){
                // not much movement, widen the bounds so the camera does not zoom in too far
                double delta = 0.003;
                sw = new LatLng(sw.latitude - delta, sw.longitude - delta);
                ne = new LatLng(ne.latitude + delta, ne.longitude + delta);
            }
            m.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(ne).include(sw).build(), w, h, tp));
        }
    }
}
