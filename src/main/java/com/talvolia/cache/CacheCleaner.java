package com.talvolia.cache;

import android.content.Context;

import com.talvolia.image.ImageCache;

import java.io.File;

/**
 * Drops what the signed-out user left in caches: the shared image cache in memory, and every file
 * under the app's cache dir.
 */
public class CacheCleaner {
    public static void clearCache(Context context) {
        ImageCache.getInstance(context).clearCache();
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
