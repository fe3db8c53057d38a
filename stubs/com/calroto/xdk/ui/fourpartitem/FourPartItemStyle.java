// Stand-in for the chat UI kit's FourPartItemStyle (com.calroto.xdk.ui): the kit's default list item look.
package com.calroto.xdk.ui.fourpartitem;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.calroto.xdk.ui.avatar.AvatarStyle;

/**
 * Sizes in pixels. The unread look (secondary state) is bold and darker.
 */
public class FourPartItemStyle {
    private final float dp;
    private final float sp;
    private final AvatarStyle avatarStyle;

    public FourPartItemStyle(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dp = metrics.density;
        sp = metrics.scaledDensity;
        avatarStyle = new AvatarStyle(40 * dp, 40 * dp, 10 * dp);
    }

    public float getItemHeight() {
        return 72 * dp;
    }

    public float getMarginHorizontal() {
        return 16 * dp;
    }

    public AvatarStyle getAvatarStyle() {
        return avatarStyle;
    }

    public int getAvatarVisibility() {
        return View.VISIBLE;
    }

    public int getSubtitleVisibility() {
        return View.VISIBLE;
    }

    public int getAccessoryTextVisibility() {
        return View.VISIBLE;
    }

    public float getTitleTextSize() {
        return 16 * sp;
    }

    public float getSubtitleTextSize() {
        return 14 * sp;
    }

    public float getAccessoryTextSize() {
        return 12 * sp;
    }

    public int getTitleTextColor() {
        return 0xFF424242;
    }

    public int getTitleUnreadTextColor() {
        return 0xFF000000;
    }

    public int getSubtitleTextColor() {
        return 0xFF757575;
    }

    public int getSubtitleUnreadTextColor() {
        return 0xFF212121;
    }

    public int getAccessoryTextColor() {
        return 0xFF9E9E9E;
    }

    public int getAccessoryUnreadTextColor() {
        return 0xFF1565C0;
    }

    public Typeface getTitleTextTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getTitleUnreadTextTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getSubtitleTextTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getSubtitleUnreadTextTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getAccessoryTextTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getAccessoryUnreadTextTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
