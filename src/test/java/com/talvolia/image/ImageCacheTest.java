/*
 * Exercises ImageCache and ImageLoader with the disk cache turned on. ImageCache.put writes to
 * disk, where a loader on the "images" directory finds the image, and remove clears it from both.
 * An ImageLoader's own put stays in memory until flush writes it to disk, and clearCache empties
 * both. Before each test the ImageCache singleton is reset to null by reflection.
 */
package com.talvolia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    @Before
    public void forgetTheSharedCacheOfAnEarlierTest() throws Exception {
        // The singleton keeps the cache dir of the application it was first built with.
        java.lang.reflect.Field instance = ImageCache.class.getDeclaredField("instance");
        // The field is private, so it must be made accessible first. Setting it with a null target
        // writes the static field.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Bitmap red() {
        // A 4 by 3 bitmap filled with opaque red, so both its width and its pixel colour identify
        // it after a round trip through disk.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void putKeepsTheImageOnDiskForAFreshCache() {
        Application app = RuntimeEnvironment.getApplication();
        ImageCache.getInstance(app).put("trip-1", new BitmapDrawable(app.getResources(), red()));

        // The lookup below succeeds only if ImageCache.put wrote into this "images" directory.
        ImageLoader.ImageLoaderConfig config = new ImageLoader.ImageLoaderConfig(app, "images");
        config.diskCache = true;
        // A new loader starts with an empty memory cache, so a hit here must come from disk.
        Bitmap fromDisk = new ImageLoader(config).get("trip-1");
        assertEquals(4, fromDisk.getWidth());
        assertEquals(Color.RED, fromDisk.getPixel(2, 1));

        ImageCache.getInstance(app).remove("trip-1");
        assertNull(ImageCache.getInstance(app).get("trip-1"));
        // A fresh loader shows that the disk copy is gone as well as the memory entry.
        assertNull(new ImageLoader(config).get("trip-1"));
    }

    @Test
    public void onlyFlushWritesToDiskAndClearCacheDropsBoth() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.ImageLoaderConfig config = new ImageLoader.ImageLoaderConfig(app, "theme/images");
        config.diskCache = true;
        ImageLoader loader = new ImageLoader(config);
        loader.put("http://host/logo.png", red());
        assertEquals(Color.RED, loader.get("http://host/logo.png").getPixel(0, 0));
        // A second loader has its own memory cache and misses, which shows that put alone wrote
        // nothing to disk.
        assertNull(new ImageLoader(config).get("http://host/logo.png"));

        loader.flush();
        assertEquals(Color.RED, new ImageLoader(config).get("http://host/logo.png").getPixel(0, 0));

        loader.clearCache();
        assertNull(loader.get("http://host/logo.png"));
        assertNull(new ImageLoader(config).get("http://host/logo.png"));
    }
}
