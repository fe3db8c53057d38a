package com.talvolia.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * The app's shared image cache (trip map thumbnails, row icons), in memory and on disk under the
 * cache dir's "images" folder.
 */
public class ImageCache extends ImageLoader {
    private static ImageCache instance;

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ImageLoaderConfig config = new ImageLoaderConfig(context.getApplicationContext(), "images");
            config.diskCache = true;
            instance = new ImageCache(config);
        }
        return instance;
    }

    private ImageCache(ImageLoaderConfig config) {
        super(config);
    }

    /**
     * Stores the drawable's bitmap in memory and writes it to disk at once.
     */
    public void put(String key, BitmapDrawable drawable) {
        put(key, drawable.getBitmap());
        flush();
    }
}
