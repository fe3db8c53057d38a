/*
 * Displays a single list row whose text, font size, optional icon and optional click id are passed
 * in the argument bundle by one of three factories and applied once the view is ready. Rows with a
 * click id of 0 or more report taps to an IndexListener. That listener comes from the attaching
 * context unless setListener supplied one earlier. createText marks a row as not clickable with id
 * -1.
 */
package com.talvolia.debug.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.IndexListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.fragments.BaseFragment;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class ProfileRowFragment extends BaseFragment
{
    private IndexListener listener = null;
    /**
     * Records that setListener ran, so onAttach keeps the supplied listener instead of replacing
     * it with the context.
     */
    private boolean listenerSet = false;
    private TextView label = null;

    public ProfileRowFragment()
    {
    }

    public static ProfileRowFragment createText(
            String text, int fontSize)
    {
        ProfileRowFragment fragment = new ProfileRowFragment();

        Bundle args = new Bundle();
        args.putString("keyText", text);
        args.putInt("keyClickId", -1);
        args.putInt("keyFontSize", fontSize);
        // 0 means no icon, because onFragmentViewReady loads only ids above 0.
        args.putInt("keyIconDrawableId", 0);
        fragment.setArguments(args);

        return fragment;
    }

    public static ProfileRowFragment createClickable(
            final int clickId,
            String text, int fontSize)
    {
        ProfileRowFragment fragment = new ProfileRowFragment();

        Bundle args = new Bundle();
        args.putString("keyText", text);
        // Any id of 0 or more makes the row clickable. A negative id leaves it inert, like a text
        // row.
        args.putInt("keyClickId", clickId);
        args.putInt("keyFontSize", fontSize);
        args.putInt("keyIconDrawableId", 0);
        fragment.setArguments(args);

        return fragment;
    }

    public static ProfileRowFragment createClickableWithIcon(
            final int clickId,
            String text, int fontSize, int iconId)
    {
        ProfileRowFragment fragment = new ProfileRowFragment();

        Bundle args = new Bundle();
        args.putString("keyText", text);
        args.putInt("keyClickId", clickId);
        args.putInt("keyFontSize", fontSize);
        args.putInt("keyIconDrawableId", iconId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // If the listener has been set manually, avoid changing it
        if (!listenerSet)
        {
            try
            {
                // The context becomes the listener only if it implements IndexListener. Otherwise
                // the row stays inert instead of failing to attach.
                listener = (IndexListener) context;
            }
            catch (ClassCastException e)
            {
                listener = null;
            }
        }
    }

    @Override
    public void onFragmentViewReady(
            ServiceFactory services,
            View view)
    {
        final String text = getArguments().getString("keyText");

        Typeface customFont = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");
        label = view.findViewById(R.id.id_text_view);
        label.setText(text);
        label.setTypeface(customFont);

        // The default of -1 treats a bundle without this key as a text-only row.
        final int clickId = getArguments().getInt("keyClickId", -1);
        if (clickId >= 0)
        {
            view.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(
                        View v,
                        MotionEvent event)
                {
                    switch (event.getAction())
                    {
                    // Returning true on DOWN is what lets this listener receive the matching UP.
                    // The pressed state gives visual feedback in between.
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        if (listener != null)
                        {
                            // The listener is told before performClick, and performClick also lets
                            // accessibility services and any click listener see the tap.
                            listener.onIndexSelected(clickId);
                        }
                        v.performClick();
                        return true;
                    // A cancelled gesture clears the pressed state without reporting a tap.
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        return true;
                    default:
                    }
                    return false;
                }
            });
        }

        int fontSize = getArguments().getInt("keyFontSize");
        // setTextSize takes the value in scaled pixels. A value of 0 or less keeps the size from
        // the layout.
        if (fontSize > 0)
        {
            label.setTextSize(fontSize);
        }

        int resId = getArguments().getInt("keyIconDrawableId");
        if (resId > 0)
        {
            ImageView image = view.findViewById(R.id.id_image_view);
            image.setImageDrawable(getResources().getDrawable(resId));
        }
    }

    /**
     * label is assigned in onFragmentViewReady, so this works only after the row's view exists.
     */
    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setListener(IndexListener listener)
    {
        listenerSet = true;
        this.listener = listener;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_profile_text_row;
    }
}
