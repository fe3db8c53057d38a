package com.talvolia.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.talvolia.tasks.BackgroundTask;
import com.mivaren.context.Diag;

import java.io.IOException;

/**
 * Gives the image at a URL from the loader's cache, or downloads it and puts it there. Runs off
 * the main thread and reports on it; start it with execute(url).
 */
public class ImageDownloadTask extends BackgroundTask<String, Void, Bitmap> {
    private final Resources resources;
    private final ImageLoader imageLoader;
    private final ImageDownloader.ImageDownloadListener listener;
    private String errorMessage;

    public ImageDownloadTask(Resources resources, ImageLoader imageLoader, ImageDownloader.ImageDownloadListener listener) {
        this.resources = resources;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    protected Bitmap load(String... urls) {
        String url = urls[0];
        Bitmap bitmap = imageLoader.get(url);
        if (bitmap == null) {
            try {
                bitmap = ImageDownloader.download(url, resources);
                imageLoader.put(url, bitmap);
            } catch (IOException e) {
                Diag.w("ImageDownloadTask", "download failed: " + url, e);
                errorMessage = e.getMessage();
            }
        }
        return bitmap;
    }

    @Override
    protected void deliver(Bitmap bitmap) {
        if (bitmap != null) {
            listener.onSuccess(bitmap);
        } else {
            listener.onError(errorMessage);
        }
    }
}
