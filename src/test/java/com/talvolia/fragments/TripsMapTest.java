package com.talvolia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolia.activities.TripsActivity;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 28: each stored trip's card shows a map thumbnail drawn from the shared map, and its address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripsMapTest {

    @Test
    public void tripCardShowsTheSnapshotOfItsRoute() throws Exception {
        DatabaseService db = (DatabaseService) ServiceFactory.getInstance(RuntimeEnvironment.getApplication()).getService(15);
        db.deleteDummyTrips();
        assertTrue(db.saveTrip(BWTrip.createDummyTripSF()));
        assertTrue(db.saveTrip(BWTrip.createDummyTripSF()));

        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().visible().get();
        ImageView map = null, second = null;
        ListView list = null;
        for (int i = 0; i < 1000 && (second == null || map.getVisibility() != View.VISIBLE || second.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.list_view_trips);
            if (list != null && list.getChildCount() == 2) {
                map = (ImageView) list.getChildAt(0).findViewById(R.id.map_image);
                second = (ImageView) list.getChildAt(1).findViewById(R.id.map_image);
            }
            Thread.sleep(10);
        }
        assertNotNull(second);
        // Both cards get their thumbnail, although the list also bound each trip to a row it only measured.
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.VISIBLE, map.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) map.getDrawable()).getBitmap();
        View mapView = activity.findViewById(R.id.fragment_map);
        assertEquals(mapView.getWidth(), bitmap.getWidth());
        assertEquals(mapView.getHeight(), bitmap.getHeight());
        // The route is drawn in the app's gray across the middle of the thumbnail.
        int gray = activity.getResources().getColor(R.color.gray), routePixels = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == gray) routePixels++;
            }
        }
        assertTrue(routePixels > bitmap.getWidth() / 4);

        // The geocoder finds no address here: the card keeps its loading text, not a blank label.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.loading), ((TextView) list.getChildAt(0).findViewById(R.id.start_address)).getText().toString());
    }
}
