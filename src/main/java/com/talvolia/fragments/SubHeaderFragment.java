/*
 * Shows a single bold line of heading text whose content, case, height and background all come
 * from the arguments bundle written by newInstance. The three shorter factories fill in defaults
 * and delegate to newInstance. onFragmentViewReady reads the same four keys back to style the text
 * view and its container layout.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.Locale;

public class SubHeaderFragment extends BaseFragment {

    public static SubHeaderFragment newInstance(String text, boolean isUppercase, boolean isShowBackground, int fragmentHeight) {
        SubHeaderFragment fragment = new SubHeaderFragment();
        Bundle args = new Bundle();
        args.putString("keyText", text);
        args.putBoolean("keyIsUppercase", isUppercase);
        args.putBoolean("keyIsShowBackground", isShowBackground);
        args.putInt("keyFragmentHeight", fragmentHeight);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the text's original case and shows the background.
     */
    public static SubHeaderFragment newWithText(String text) {
        return newWithTextAndCase(text, false);
    }

    /**
     * Forcing empty text to uppercase makes no visible difference; a height of 0 leaves the
     * layout's own height in place.
     */
    public static SubHeaderFragment newWithBackground(boolean isShowBackground) {
        return newInstance("", true, isShowBackground, 0);
    }

    public static SubHeaderFragment newWithTextAndCase(String text, boolean isUppercase) {
        return newInstance(text, isUppercase, true, 0);
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        String text = getArguments().getString("keyText");
        TextView sTV = view.findViewById(R.id.view_sub_header_text);
        sTV.setTypeface(typeface);
        // Uppercasing follows the device's default locale, so the result for some letters can
        // differ by language.
        sTV.setText(getArguments().getBoolean("keyIsUppercase") ? text.toUpperCase(Locale.getDefault()) : text);

        LinearLayout subHeaderLayout = view.findViewById(R.id.sub_header_layout);
        // The value is assigned to LayoutParams.height, which is in pixels, so callers pass a
        // pixel value; 0 or less keeps the height from the layout file.
        int height = getArguments().getInt("keyFragmentHeight", 0);
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = subHeaderLayout.getLayoutParams();
            layoutParams.height = height;
            subHeaderLayout.setLayoutParams(layoutParams);
        }

        if(!getArguments().getBoolean("keyIsShowBackground")) {
            // Color 0 is fully transparent ARGB, so the container shows whatever lies behind it.
            subHeaderLayout.setBackgroundColor(0);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_sub_header;
    }

}
