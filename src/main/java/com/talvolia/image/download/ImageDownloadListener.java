package com.talvolia.image.download;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader2.load: the bitmap, or the key that is neither cached nor downloadable.
 */
public interface ImageDownloadListener {
    void onBitmapLoaded(Bitmap bitmap);
    void onBitmapMissing(String cacheKey);
}
