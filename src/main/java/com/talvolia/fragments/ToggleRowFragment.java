/*
 * Renders one row of text with an on/off image button whose selected state is the toggle value.
 * Arguments give the row text, the starting state and a clickId. A tap flips the selected state
 * and restyles the button through the theme. It then reports clickId and the new value to the host
 * if the host implements IntBooleanListener. setToggleChecked changes the state from code without
 * notifying the host.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvolia.common2.IntBooleanListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class ToggleRowFragment extends BaseFragment {

    /**
     * Set when the view is ready and again by setToggleChecked; the button's selected flag is the
     * only place the toggle state is kept.
     */
    private ImageButton toggleButton;

    /**
     * clickId lets one host listener tell several rows apart, since it is passed back with every
     * change.
     */
    public static ToggleRowFragment newInstance(int clickId, String mainText, boolean isToggleChecked) {
        ToggleRowFragment fragment = new ToggleRowFragment();
        Bundle args = new Bundle();
        args.putInt("keyClickId", clickId);
        args.putString("keyMainText", mainText);
        args.putBoolean("keyToggleChecked", isToggleChecked);
        fragment.setArguments(args);
        return fragment;
    }

    private IntBooleanListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not an IntBooleanListener leaves listener null, and taps then only
            // change the button.
            listener = (IntBooleanListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        final ThemeManager themeManager = getThemeService();
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        String text = getArguments().getString("keyMainText");
        TextView text1TextView = view.findViewById(R.id.text_row_text);
        text1TextView.setText(text);
        text1TextView.setTypeface(typeface);

        toggleButton = view.findViewById(R.id.on_off_toggle_button);
        toggleButton.setSelected(getArguments().getBoolean("keyToggleChecked"));
        // styleToggleButton is re-run after every change to the selected state, so the look always
        // follows the state.
        themeManager.styleToggleButton(toggleButton);

        final int clickId = getArguments().getInt("keyClickId");

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    // The new state is the inverse of the current selection: a selected button
                    // becomes unselected and false is reported.
                    boolean isChecked = !toggleButton.isSelected();
                    toggleButton.setSelected(isChecked);
                    themeManager.styleToggleButton(toggleButton);
                    if (listener != null) {
                        listener.onChanged(clickId, isChecked);
                    }
                }
            }
        );
    }

    /**
     * Requires the fragment's view to exist, since the button is looked up through getView; it
     * never calls the listener.
     */
    public void setToggleChecked(boolean isChecked) {
        toggleButton = getView().findViewById(R.id.on_off_toggle_button);
        toggleButton.setSelected(isChecked);
        getThemeService().styleToggleButton(toggleButton);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_text_with_toggle_button_row;
    }
}
