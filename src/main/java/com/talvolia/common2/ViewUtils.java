package com.talvolia.common2;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Sets the listener on the layout and on each of its direct children, so a tap on a clickable
     * child such as an image button reaches the same listener as a tap on the layout.
     */
    public static void setClickListener(ViewGroup layout, View.OnClickListener listener) {
        layout.setOnClickListener(listener);
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setOnClickListener(listener);
        }
    }
}
