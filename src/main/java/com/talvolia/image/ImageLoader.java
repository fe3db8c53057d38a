package com.talvolia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.mivaren.context.Diag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap cache keyed by string (a URL or any other key). Bitmaps are kept in memory, up to an
 * eighth of the heap, and with diskCache set also as files in the config's directory under the
 * app's cache dir. put keeps a bitmap in memory at once; flush writes the bitmaps put since the
 * last flush to disk.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public static class ImageLoaderConfig {
        public boolean diskCache = false;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        public int quality = 100;
        private final File directory;

        public ImageLoaderConfig(Context context, String directory) {
            this.directory = new File(context.getCacheDir(), directory);
        }
    }

    private final ImageLoaderConfig config;
    private final LruCache<String, Bitmap> memoryCache;
    private final Map<String, Bitmap> unwritten = new HashMap<>();

    public ImageLoader(ImageLoaderConfig config) {
        this.config = config;
        this.memoryCache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Memory first, then disk. Returns null when the key is in neither.
     */
    public synchronized Bitmap get(String key) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            bitmap = unwritten.get(key);
        }
        if (bitmap == null && config.diskCache) {
            File file = fileFor(key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
        if (config.diskCache) {
            unwritten.put(key, bitmap);
        }
    }

    public synchronized void remove(String key) {
        memoryCache.remove(key);
        unwritten.remove(key);
        if (config.diskCache) {
            fileFor(key).delete();
        }
    }

    /**
     * Empties memory and deletes this cache's files.
     */
    public synchronized void clearCache() {
        memoryCache.evictAll();
        unwritten.clear();
        File[] files = config.directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmaps put since the last flush, compressed with the config's format and
     * quality. A bitmap that can't be written stays in memory only.
     */
    public synchronized void flush() {
        if (!unwritten.isEmpty()) {
            config.directory.mkdirs();
        }
        for (Map.Entry<String, Bitmap> entry : unwritten.entrySet()) {
            try (OutputStream out = new FileOutputStream(fileFor(entry.getKey()))) {
                entry.getValue().compress(config.compressFormat, config.quality, out);
            } catch (IOException e) {
                Diag.w(TAG, "could not write " + entry.getKey(), e);
            }
        }
        unwritten.clear();
    }

    /**
     * The file name is the key's MD5 in hex, so any key, a URL included, gives a valid name.
     */
    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(config.directory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
