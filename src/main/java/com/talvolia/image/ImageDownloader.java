package com.talvolia.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP. Call download off the main thread.
 */
public class ImageDownloader {

    public interface ImageDownloadListener {
        void onSuccess(Bitmap image);
        void onError(String errorMessage);
    }

    /**
     * Any status other than 200, or a body that is not an image, throws IOException. The bitmap
     * takes the density of the given resources, so it shows pixel for pixel.
     */
    public static Bitmap download(String url, Resources resources) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + status + " for " + url);
            }
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }
}
