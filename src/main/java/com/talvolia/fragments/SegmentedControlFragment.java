/*
 * Presents two to four mutually exclusive choices as a radio group and reports the chosen index,
 * tagged with listenerId, to a host that implements RangeListener. Titles travel in the fragment
 * arguments; onFragmentViewReady hides the unused buttons and checks the initial index, and
 * onAttach picks up the listener from the host context. User changes reach the listener through
 * the group's change callback, while selectOption also reports a selection of the option that is
 * already checked.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvolia.common2.RangeListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/*
    This always displays two options
    Three and four options are supported but parameters for them are ignored if null or empty is passed in
 */
public class SegmentedControlFragment extends BaseFragment
{
    private RadioGroup radioGroup;

    /**
     * Null when the host context does not implement RangeListener, and then no changes are
     * reported.
     */
    private RangeListener listener;

    /**
     * Despite the name, this holds the highest valid index: 1 for two titles, 2 for three, 3 for
     * four.
     */
    private int optionCount;

    private int listenerId;

    /**
     * Returns null when either of the first two titles is null; a null or empty third or fourth
     * title is left out of the arguments, so its button is hidden.
     */
    public static SegmentedControlFragment newInstance(int listenerId, int initialChecked, String title0, String title1, String title2, String title3)
    {
        SegmentedControlFragment fragment = new SegmentedControlFragment();
        Bundle args = new Bundle();

        args.putInt("KeyListenerId", listenerId);
        args.putInt("KeyInitialCheckIndex", initialChecked);

        if (title0 == null || title1 == null)
            return null;
        args.putString("KeyTitle0", title0);
        args.putString("KeyTitle1", title1);

        if (title2 != null && !title2.isEmpty())
            args.putString("KeyTitle2", title2);

        if (title3 != null && !title3.isEmpty())
            args.putString("KeyTitle3", title3);

        fragment.setArguments(args);
        return fragment;
    }

    public static SegmentedControlFragment newInstance(int listenerId, int initialChecked, String title0, String title1)
    {
        return newInstance(listenerId, initialChecked, title0, title1, null, null);
    }

    @Override
    public void onFragmentViewReady(ServiceFactory s, final View v)
    {

        RadioButton rb0 = (RadioButton)v.findViewById(R.id.radio_0);
        RadioButton rb1 = (RadioButton)v.findViewById(R.id.radio_1);
        RadioButton rb2 = (RadioButton)v.findViewById(R.id.radio_2);
        RadioButton rb3 = (RadioButton)v.findViewById(R.id.radio_3);

        Typeface tf = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        rb0.setTypeface(tf);
        rb1.setTypeface(tf);
        rb2.setTypeface(tf);
        rb3.setTypeface(tf);

        Bundle args = getArguments();
        // Without arguments, the titles, the initial check and the change listener are never set
        // up.
        if (args == null)
            return;

        String title0 = args.getString("KeyTitle0");
        String title1 = args.getString("KeyTitle1");
        String title2 = args.getString("KeyTitle2");
        String title3 = args.getString("KeyTitle3");

        // Starts at the index of the second button and goes up once for each extra title; for
        // example, three titles give 2.
        optionCount = 1;
        rb0.setText(title0);
        rb1.setText(title1);

        if (title2 == null)
            rb2.setVisibility(View.GONE);
        else
        {
            rb2.setText(title2);
            ++optionCount;
        }

        if (title3 == null)
            rb3.setVisibility(View.GONE);
        else
        {
            rb3.setText(title3);
            ++optionCount;
        }

        listenerId = args.getInt("KeyListenerId", 0);

        int checked = args.getInt("KeyInitialCheckIndex", 0);
        // An initial index outside 0..optionCount falls back to 0; for example, 5 with three
        // titles checks the first option.
        checked = (checked < 0 || checked > optionCount)? 0 : checked;

        radioGroup = (RadioGroup)v.findViewById(R.id.radio_group);
        checkOption(checked);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (listener != null)
                {
                    // Maps the checked button's id to its index 0 to 3 and ignores any other id.
                    switch (checkedId)
                    {
                        case R.id.radio_0:
                            listener.onRangeChanged(listenerId, 0);
                            break;
                        case R.id.radio_1:
                            listener.onRangeChanged(listenerId, 1);
                            break;
                        case R.id.radio_2:
                            listener.onRangeChanged(listenerId, 2);
                            break;
                        case R.id.radio_3:
                            listener.onRangeChanged(listenerId, 3);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context c)
    {
        super.onAttach(c);
        try
        {
            // The cast fails when the host does not implement RangeListener, and the listener is
            // then left null.
            listener = (RangeListener)c;
        }
        catch (ClassCastException e)
        {
            listener = null;
        }
    }

    private void checkOption(int opt)
    {
        // Out-of-range indexes are ignored, so the current check stays as it is.
        if (opt < 0 || opt > optionCount)
            return;

        switch (opt)
        {
            case 0:
                radioGroup.check(R.id.radio_0);
                break;
            case 1:
                radioGroup.check(R.id.radio_1);
                break;
            case 2:
                radioGroup.check(R.id.radio_2);
                break;
            case 3:
                radioGroup.check(R.id.radio_3);
                break;
            default:
                break;
        }
    }


    /**
     * Checks the option and notifies the listener directly only when it was already checked, since
     * re-checking the same id does not fire the change callback. Otherwise the callback notifies.
     */
    public void selectOption(int opt)
    {
        if (opt < 0 || opt > optionCount)
            return;

        int before = radioGroup.getCheckedRadioButtonId();
        checkOption(opt);
        if (listener == null || radioGroup.getCheckedRadioButtonId() != before)
            return;

        switch (opt)
        {
            case 0:
                listener.onRangeChanged(listenerId, 0);
                break;
            case 1:
                listener.onRangeChanged(listenerId, 1);
                break;
            case 2:
                listener.onRangeChanged(listenerId, 2);
                break;
            case 3:
                listener.onRangeChanged(listenerId, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_segmented_control;
    }
}
