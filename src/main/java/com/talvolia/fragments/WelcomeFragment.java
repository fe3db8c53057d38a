/*
 * Shows the themed logo, a bold heading and two buttons styled by the theme manager. It reports
 * which button was tapped to the host activity through a BooleanListener: false for get started
 * and true for sign in.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.BooleanListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class WelcomeFragment extends BaseFragment {

    /**
     * Null when the host activity does not implement BooleanListener; both buttons then do
     * nothing.
     */
    private BooleanListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (BooleanListener) context;
        } catch (ClassCastException e) {
            mListener  = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        final ThemeManager themeManager = getThemeService();
        Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView logo = view.findViewById(R.id.logo_welcome);
        logo.setImageDrawable(themeManager.getLogoDrawable());

        TextView heading = view.findViewById(R.id.text_view_1);
        heading.setTypeface(bold);

        Button getStartedButton = view.findViewById(R.id.get_Started_now_button);
        getStartedButton.setTypeface(regular);
        themeManager.styleButton(getStartedButton);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(mListener != null) {
                    // false is the value for get started; the sign-in button below and
                    // SignUpFragment's sign-in link both send true.
                    mListener.onToggled(false);
                }
            }
        });

        // The same layout id is used for SignUpFragment's sign-in link; each fragment looks it up
        // only within its own view.
        Button signInButton = view.findViewById(R.id.already_have_an_account);
        signInButton.setTypeface(regular);
        themeManager.styleButton(signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(mListener != null) {
                    mListener.onToggled(true);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_welcome;
    }

}
