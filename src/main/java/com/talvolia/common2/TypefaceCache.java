/*
 * Keeps one Typeface per asset path, so each font is loaded from assets once and reused by later
 * calls.
 */
package com.talvolia.common2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.mivaren.context.Diag;

import java.util.Hashtable;

public class TypefaceCache {

    private static final Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String path) {
            // The check and the insert happen under one lock, so two threads asking for the same
            // path create the typeface only once.
            synchronized (typefaces) {
                if (!typefaces.containsKey(path)) {
                    try {
                        Typeface t = Typeface.createFromAsset(context.getAssets(), path);
                        typefaces.put(path, t);
                    } catch (Exception e) {
                        // A failed load is logged and returns null without caching anything, so
                        // the next call tries the asset again.
                        Log.d("TLTypefaceFactory",
                                Diag.ThrowableString("Could not get typeface '" + path +
                                        "' because ", e));
                        return null;
                    }
                }
                return typefaces.get(path);
            }
        }
}
