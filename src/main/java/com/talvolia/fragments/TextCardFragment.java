/*
 * Shows a placeholder card: the theme logo and three text views in the regular font. Only the
 * first text view gets text, taken from the string newInstance stored in the arguments.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class TextCardFragment extends BaseFragment {

    public static TextCardFragment newInstance(String text) {
        TextCardFragment f = new TextCardFragment();
        Bundle b = new Bundle();
        b.putString("keyLineOneText", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_trip_card_place_holder;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        Typeface regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        /* logo */
        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        ThemeManager themeService = getThemeService();
        logo.setImageDrawable(themeService.getLogoDrawable());

        TextView textView1 = (TextView) view.findViewById(R.id.text_view_1);
        textView1.setTypeface(regularTypeface);

        TextView textView2 = (TextView) view.findViewById(R.id.text_view_2);
        textView2.setTypeface(regularTypeface);

        TextView textView3 = (TextView) view.findViewById(R.id.text_view_3);
        textView3.setTypeface(regularTypeface);

        // The arguments are read without a null check, so the fragment must come from newInstance.
        // A null text leaves the first line blank.
        Bundle bun = getArguments();
        String text = bun.getString("keyLineOneText");

        textView1.setText(text);
    }
}
