/*
 * Feeds three GPS fixes to the shadowed LocationManager and waits until the engine's location
 * store returns all three. It then opens LomaActivity, checks that it lists three item fragments,
 * and checks that it paints the route on its map. EngineRig holds the engine session: the test
 * starts it before the fixes, and tearDown stops it. Each EngineRig.until call polls until the
 * asynchronous stage before it has finished, so the steps run strictly in order.
 */
package com.talvolia.debug.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.mivaren.context.EngineRig;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/** Locations the engine stored from the device's fixes are listed and drawn on the LoMa map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LomaActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so no engine session stays running past this
        // test.
        EngineRig.stop();
    }

    @Test
    public void storedLocationsAreDrawnOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before EngineRig.start, so the engine already holds them
        // when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EngineRig.start("launch@example.com", false);
        LocationManager lm = app.getSystemService(LocationManager.class);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The latitudes step by 0.01 degrees (37.77, 37.78, 37.79) along one longitude, which
            // gives three distinct points for a line.
            fix.setLatitude(37.77 + 0.01 * i);
            fix.setLongitude(-122.42);
            fix.setAccuracy(5f);
            // The times are 3, 2 and 1 minutes before now, in rising order and below the upper
            // bound passed to QueryLocations.
            fix.setTime(now - 60000L * (3 - i));
            // The location request takes at most one fix every 500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The stamp is taken after idling, so each fix carries the advanced clock.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
        }
        EngineRig.until(() -> {
            EngineRig.Got<ArrayList<com.mivaren.context.Location>> stored = new EngineRig.Got<>();
            // The query covers time 0 to now with a limit of 10, which is above three, so a size
            // of exactly 3 means each fix was stored once.
            com.mivaren.context.LocationManager.QueryLocations(0, now, 10, stored);
            return stored.get().size() == 3;
        });

        LomaActivity activity = Robolectric.buildActivity(LomaActivity.class).setup().visible().get();
        // The one-element arrays let the lambdas store results for later use, because captured
        // locals must be effectively final.
        final SupportMapFragment[] mapFragment = new SupportMapFragment[1];
        EngineRig.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The map child is looked up only once the LomaMapFragment's view exists.
                if (f instanceof LomaMapFragment && f.getView() != null) {
                    mapFragment[0] = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.loma_view_map);
                }
            }
            return mapFragment[0] != null;
        });
        final Bitmap[] snapshot = new Bitmap[1];
        // The snapshot callback arrives asynchronously, so the next step polls until the bitmap is
        // set.
        mapFragment[0].getMapAsync(map -> map.snapshot(bitmap -> snapshot[0] = bitmap));
        EngineRig.until(() -> snapshot[0] != null);

        int rows = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LomaItemFragment) rows++;
        }
        assertEquals(3, rows);
        // The route between the three fixes is drawn in gray, 10 px wide.
        int routePixels = 0;
        for (int x = 0; x < snapshot[0].getWidth(); x++) {
            for (int y = 0; y < snapshot[0].getHeight(); y++) {
                // Only pixels exactly equal to 0xff888888 count, so blended edge pixels are
                // ignored. More than 100 matches means a line was drawn rather than a stray dot.
                if (snapshot[0].getPixel(x, y) == 0xff888888) routePixels++;
            }
        }
        assertTrue("route pixels: " + routePixels, routePixels > 100);
    }
}
