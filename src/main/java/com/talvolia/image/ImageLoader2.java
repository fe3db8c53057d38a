package com.talvolia.image;

import android.graphics.Bitmap;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.image.download.ImageDownloadListener;
import com.mivaren.context.Diag;

import java.io.IOException;

/**
 * Loads one image for a screen: the cache is read off the main thread, and a key that is an
 * http(s) URL and not cached is downloaded and cached. The listener is called on the main thread
 * while the activity is alive.
 */
public class ImageLoader2 {
    private final ImageCache cache;
    private final ImageDownloadListener listener;
    private final BaseFragmentActivity activity;

    public ImageLoader2(ImageCache cache, ImageDownloadListener listener, BaseFragmentActivity activity) {
        this.cache = cache;
        this.listener = listener;
        this.activity = activity;
    }

    public void load(final String key) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                Bitmap bitmap = cache.get(key);
                if (bitmap == null && (key.startsWith("http://") || key.startsWith("https://"))) {
                    try {
                        bitmap = ImageDownloader.download(key, activity.getResources());
                        cache.put(key, bitmap);
                        cache.flush();
                    } catch (IOException e) {
                        Diag.w("ImageLoader2", "download failed: " + key, e);
                    }
                }
                final Bitmap result = bitmap;
                activity.runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onBitmapLoaded(result);
                        } else {
                            listener.onBitmapMissing(key);
                        }
                    }
                });
            }
        });
    }
}
