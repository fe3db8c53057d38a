// Stand-in for Google Maps' GoogleMap: a plain map that records markers, lines and camera and snapshots them onto a plain bitmap.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    static final int LAND = 0xffe8e4d8;
    private static final int DEFAULT_PIN = 0xffd32f2f;
    private static final int PIN_SIZE = 24;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The plain map draws no buildings either way. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    /** The plain map reports no clicks. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * Returns nothing, unlike Google Maps, where addMarker and addPolyline return the Marker or
     * Polyline they add.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The plain map is rendered as soon as asked, so the callback runs next on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Draws the lines and markers, seen straight from above at the camera's target and zoom, onto a
     * bitmap the size of the map view. Markers with an image are drawn from its resource.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        View view = fragment.getView();
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 256;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 256;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(LAND);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (PolylineOptions line : polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                float[] xy = project(point, w, h);
                if (path.isEmpty()) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEFAULT_PIN);
        for (MarkerOptions marker : markers) {
            float[] xy = project(marker.getPosition(), w, h);
            if (marker.getIcon() == null) {
                canvas.drawCircle(xy[0], xy[1] - PIN_SIZE / 2f, PIN_SIZE / 2f, paint);
                continue;
            }
            Drawable icon = fragment.getResources().getDrawable(marker.getIcon().getResourceId(), null);
            int iw = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : PIN_SIZE;
            int ih = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : PIN_SIZE;
            icon.setBounds((int) xy[0] - iw / 2, (int) xy[1] - ih, (int) xy[0] + iw / 2, (int) xy[1]);
            icon.draw(canvas);
        }
        // The callback runs before snapshot returns, on the calling thread, whereas Google Maps
        // delivers the snapshot later.
        callback.onSnapshotReady(bitmap);
    }

    private float[] project(LatLng point, int w, int h) {
        double scale = CameraUpdate.WORLD * Math.pow(2, camera.zoom);
        return new float[]{
                (float) ((CameraUpdate.x(point.longitude) - CameraUpdate.x(camera.target.longitude)) * scale + w / 2.0),
                (float) ((CameraUpdate.y(point.latitude) - CameraUpdate.y(camera.target.latitude)) * scale + h / 2.0)};
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
