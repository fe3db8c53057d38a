/*
 * Builds the screen header bar: a title and optional left and right icon buttons, all colored from
 * the theme. The newInstance factories store the settings in the arguments bundle.
 * onFragmentViewReady binds the views, reads the settings and configures each button. The right
 * button asks the host activity to reload its data. The left button shows a back arrow or an icon
 * that calls the host's setUpViews. With neither, and with the Bluetooth tile enabled in config,
 * it becomes a Bluetooth LE status indicator that follows broadcasts. The receiver for those
 * broadcasts is registered on the activity and unregistered in onDestroyView.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.AppConfig;
import com.talvolia.common2.ButtonDrawables;
import com.talvolia.common2.TintHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.common2.ViewUtils;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

import java.util.Locale;

public class HeaderFragment extends BaseFragment {
    private FrameLayout headerTextLayout;
    private TextView headerText;
    private ImageButton leftImageButton;
    private ImageButton rightImageButton;
    private RelativeLayout leftButtonFrame;
    private RelativeLayout rightButtonFrame;
    private RelativeLayout headerLayout;
    /**
     * Non-null only while registered by setLeftButton. onDestroyView unregisters it and clears it,
     * so it is never unregistered twice.
     */
    BroadcastReceiver btleStateReceiver;


    /**
     * A null title is stored as an empty string, so setHeaderText never uppercases null. A
     * drawable id of 0 means no icon. The public overloads always pass 0 for the left drawable, so
     * the left icon comes only from the back flag or the Bluetooth branch.
     */
    private static HeaderFragment newInstance(
            String title, boolean hasBackButton, int leftDrawable, int rightDrawable) {
        HeaderFragment fragment = new HeaderFragment();
        Bundle b = new Bundle();
        b.putString("keyStringHeaderText", title == null ? "" : title);
        b.putBoolean("keyHasBackButton", hasBackButton);
        b.putInt("keyDrawableLeftImageButton", leftDrawable);
        b.putInt("keyDrawableRightImageButton", rightDrawable);
        fragment.setArguments(b);
        return fragment;
    }

    public static HeaderFragment newInstance(String title) {
        return newInstance(title, false, 0, 0);
    }
    public static HeaderFragment newInstance(String title, boolean hasBackButton) {
        return newInstance(title, hasBackButton, 0, 0);
    }
    public static HeaderFragment newInstance(String title, boolean hasBackButton, int rightDrawable) {
        return newInstance(title, hasBackButton, 0, rightDrawable);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_header;
    }

    /**
     * bindViews must run first: setHeaderText and both button setters use the fields it fills.
     * Arguments are read without a null check, so the fragment must be created through
     * newInstance.
     */
    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        ThemeManager themeManager = getThemeService();
        bindViews(view);
        Bundle b = getArguments();
        String title = b.getString("keyStringHeaderText");
        boolean hasBackButton = b.getBoolean("keyHasBackButton");
        int drawableIdLeftImageButton = b.getInt("keyDrawableLeftImageButton");
        int drawableIdRightImageButton = b.getInt("keyDrawableRightImageButton");

        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Light.ttf");
        headerText.setTypeface(typeface);
        setHeaderText(title);

        // The header, both frames and the left and right image buttons share the header color, so
        // the button backgrounds blend into the bar.
        int color = themeManager.getHeaderBackgroundColor();
        headerLayout.setBackgroundColor(color);
        leftButtonFrame.setBackgroundColor(color);

        leftImageButton.setBackgroundColor(color);
        rightButtonFrame.setBackgroundColor(color);
        rightImageButton.setBackgroundColor(color);

        setLeftButton(drawableIdLeftImageButton, hasBackButton);
        setRightButton(drawableIdRightImageButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The receiver is unregistered before the view is torn down, while getActivity() can still
     * reach the activity it was registered on.
     */
    @Override
    public void onDestroyView() {
        if(getActivity() != null && btleStateReceiver != null) {
            getActivity().unregisterReceiver(btleStateReceiver);
            btleStateReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing before bindViews has run. The text is uppercased with the device's default
     * locale.
     */
    public void setHeaderText(String title) {
        if(headerText != null)
            headerText.setText(title.toUpperCase(Locale.getDefault()));
    }

    /**
     * An id of 0 makes the frame INVISIBLE rather than GONE, so it still takes up layout space.
     */
    public void setRightButton(int drawableId) {
        if(drawableId != 0) {
            ThemeManager themeService = getThemeService();
            rightButtonFrame.setVisibility(View.VISIBLE);
            Resources res = getResources();
            Drawable d = res.getDrawable(drawableId);
            // The ColorStateList is matched in order. A pressed view gets the pressed icon color.
            // The empty state set matches any state, so it must come last and supplies the normal
            // icon color.
            ColorStateList sl = new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, new int[0]},
                    new int[] { themeService.getPressedIconColor(), themeService.getIconColor() }
            );
            d = TintHelper.tintDrawable(d, sl);
            rightImageButton.setImageDrawable(d);

            // Tapping asks the host to reload via loadData. Hosts that are not a
            // BaseFragmentActivity ignore the tap.
            ViewUtils.setClickListener(rightButtonFrame, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof BaseFragmentActivity) {
                        BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
                        activity.loadData();
                    }
                }
            });
        } else {
            rightButtonFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The cases are checked in order: the back flag wins over drawableId. For example, (0, false)
     * leaves the frame invisible, which makes it a candidate for the Bluetooth indicator below.
     */
    private void setLeftButton(int drawableId, boolean hasBackButton) {
        leftButtonFrame.setVisibility(View.VISIBLE);

        if(hasBackButton) {
            leftImageButton.setImageDrawable(ButtonDrawables.createSelector(
                    getActivity(),
                    R.drawable.header_back_button_pressed,
                    R.drawable.header_back_button,
                    R.drawable.header_back_button,
                    R.drawable.header_back_button));
        } else if(drawableId != 0) {
            ThemeManager themeService = getThemeService();
            Resources res = getResources();
            Drawable d = res.getDrawable(drawableId);
            ColorStateList sl = new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, new int[0]},
                    new int[] { themeService.getPressedIconColor(), themeService.getIconColor() }
            );
            d = TintHelper.tintDrawable(d, sl);
            leftImageButton.setImageDrawable(d);
        } else {
            leftButtonFrame.setVisibility(View.INVISIBLE);
        }

        // The visibility check means this listener is set only for the back and icon cases. Both
        // call the host's setUpViews.
        if(leftButtonFrame.getVisibility() == View.VISIBLE) {
            ViewUtils.setClickListener(leftButtonFrame, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof BaseFragmentActivity) {
                        BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
                        activity.setUpViews();
                    }
                }
            });
        }
        /* bluetooth LE HEADER MENU BUTTON functionality */
        if(leftButtonFrame.getVisibility() != View.VISIBLE && AppConfig.isBluetoothTileEnabled(getContext())) {
            // Reached only when the left frame is still invisible and the Bluetooth tile is
            // enabled. The frame is reused as a connection indicator that starts in the off state.
            // Without an activity it returns early and the frame stays invisible.
            final Activity activity = getActivity();
            if(activity == null) return;
            /* leftImageButton is reserved for bluetooth LE indication */
            leftImageButton.setImageDrawable(getResources().getDrawable(R.drawable.btle_off));
            leftButtonFrame.setVisibility(View.VISIBLE);
            /* register broadcast event for Vedas Bluetooth LE */
            IntentFilter intentFilterBtleState = new IntentFilter();
            intentFilterBtleState.addAction("com.talvolia.broadcast.BROADCAST_VEDAS_BT_LE_STATE_CONNECTED");
            intentFilterBtleState.addAction("com.talvolia.broadcast.BROADCAST_VEDAS_BT_LE_STATE_DISCONNECTED");
            // Swaps the left icon between on and off for the two state actions. A null intent, a
            // null action or any other action is ignored.
            btleStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent == null) return;
                    String action = intent.getAction();
                    if(action == null) return;
                    switch (action) {
                        case "com.talvolia.broadcast.BROADCAST_VEDAS_BT_LE_STATE_CONNECTED":{
                            Log.d("TTHeaderFragment", "BROADCAST_VEDAS_BT_LE_STATE_CONNECTED");
                            leftImageButton.setImageDrawable(getResources().getDrawable(R.drawable.btle_on));
                            break;
                        }
                        case "com.talvolia.broadcast.BROADCAST_VEDAS_BT_LE_STATE_DISCONNECTED":{
                            Log.d("TTHeaderFragment", "BROADCAST_VEDAS_BT_LE_STATE_DISCONNECTED");
                            leftImageButton.setImageDrawable(getResources().getDrawable(R.drawable.btle_off));
                            break;
                        }
                    }
                }
            };
            // The receiver is registered before the state request is broadcast, so an immediate
            // reply is not missed.
            activity.registerReceiver(btleStateReceiver, intentFilterBtleState);
            activity.sendBroadcast(new Intent("com.talvolia.broadcast.BROADCAST_VEDAS_BT_LE_STATE_REQUEST"));
            // This is the left frame's only click listener in this branch, because the earlier
            // check found it invisible. Each tap broadcasts a new scan request.
            ViewUtils.setClickListener(leftButtonFrame, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /* issue a new scan */
                    getActivity().sendBroadcast(new Intent("com.talvolia.broadcast.BROADCAST_VEDAS_BT_LE_SCAN"));
                }
            });
        }
    }


    /**
     * The touch-area enlargements are posted, so they take effect after the first layout of these
     * views.
     */
    private void bindViews(View contentView) {
        headerText = (TextView) contentView.findViewById(R.id.header_text);
        headerTextLayout = (FrameLayout) contentView.findViewById(R.id.header_text_layout);
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.header);
        leftButtonFrame = (RelativeLayout) contentView.findViewById(R.id.header_left_button_frame);
        leftImageButton = (ImageButton) contentView.findViewById(R.id.header_left_image_button);
        rightButtonFrame = (RelativeLayout) contentView.findViewById(R.id.header_right_button_frame);
        rightImageButton = (ImageButton) contentView.findViewById(R.id.header_right_image_button);
        enlargeTouchArea(headerText, headerTextLayout);
        enlargeTouchArea(leftImageButton, leftButtonFrame);
        enlargeTouchArea(rightImageButton, rightButtonFrame);

    }


}
