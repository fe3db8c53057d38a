/*
 * Tints drawables through DrawableCompat by a single color or a ColorStateList. mutate() runs
 * first so the tint does not spread to other drawables sharing the same state. Callers must use
 * the returned wrapper.
 */
package com.talvolia.common2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintHelper {

    public static Drawable tintDrawable(Drawable d, int tint) {
        Drawable drawable = DrawableCompat.wrap(d.mutate());
        DrawableCompat.setTint(drawable, tint);
        return drawable;
    }

    public static Drawable tintDrawable(Drawable d, ColorStateList color) {
        Drawable drawable = DrawableCompat.wrap(d.mutate());
        DrawableCompat.setTintList(drawable, color);
        return drawable;
    }
}
