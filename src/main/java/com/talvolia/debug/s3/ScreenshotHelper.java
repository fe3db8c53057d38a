package com.talvolia.debug.s3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivaren.context.Diag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a screenshot for a debug report: draws the view into a bitmap and saves it as a PNG in
 * the app's cache dir.
 */
public class ScreenshotHelper {

    public interface ScreenshotCallback {
        /**
         * Gets null when the view has no size yet or the file can't be written.
         */
        void onScreenshot(File screenshot);
    }

    /**
     * Runs on the calling thread, which must be the main thread, and calls back before returning.
     */
    public static void capture(View root, ScreenshotCallback callback) {
        File file = null;
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file = new File(root.getContext().getCacheDir(), "screenshot-" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Diag.w("ScreenshotHelper", "could not write " + file, e);
                file = null;
            }
            bitmap.recycle();
        }
        callback.onScreenshot(file);
    }
}
