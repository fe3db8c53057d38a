// Stand-in for the chat UI kit's Bindings (com.calroto.xdk.ui): the static binding adapters the generated bindings call.
package com.calroto.xdk.ui.util;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;

public class Bindings {
    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = Math.round(width);
            view.setLayoutParams(params);
        }
    }

    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = Math.round(height);
            view.setLayoutParams(params);
        }
    }

    public static void setLeftMargin(View view, float margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.leftMargin = Math.round(margin);
            view.setLayoutParams(params);
        }
    }

    public static void setRightMargin(View view, float margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.rightMargin = Math.round(margin);
            view.setLayoutParams(params);
        }
    }

    public static void setStartMargin(View view, float margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.setMarginStart(Math.round(margin));
            view.setLayoutParams(params);
        }
    }

    public static void setEndMargin(View view, float margin) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.setMarginEnd(Math.round(margin));
            view.setLayoutParams(params);
        }
    }

    public static void setVerticalBias(View view, float bias) {
        if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.verticalBias = bias;
            view.setLayoutParams(params);
        }
    }

    public static void setTypeface(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }

    public static void visibleOrGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void imageResource(ImageView view, int resourceId) {
        if (resourceId != 0) {
            view.setImageResource(resourceId);
        }
    }

    /**
     * Image messages are not made by this stand-in, so there is no image to load.
     */
    public static void loadFrom(ImageView view, ImageRequestParameters parameters, ImageCacheWrapper imageCacheWrapper) {
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return (params instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams) params : null;
    }
}
