/*
 * Lets the user pick one of five travel modes for a single trip and saves the choice through the
 * trip service. newInstance stores the trip id and its current tag string, and onFragmentViewReady
 * maps that string to a TagType, labels the buttons and wires each one to saveTag. saveTag
 * restyles the buttons at once. The shared selectedTag field changes only when the service reports
 * success, so a failure can restore the earlier look and onResume can reapply it. After a
 * successful save the host activity is asked to go back.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvolia.activities.FragmentActivityInterface;
import com.talvolia.common2.TintHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.TripService;
import com.zeekgps.bw.R;

public class TagFragment extends BaseFragment {

    private Button driverButton;
    private Button passengerButton;
    private Button publicTransportButton;
    private Button waterButton;
    private Button otherButton;
    /**
     * Holds the last confirmed tag, taken either from the arguments or from a successful save. It
     * is TAG_DRIVER when nothing else applies.
     */
    private TagType selectedTag = TagType.TAG_DRIVER;
    /**
     * Icon drawable ids stay 0 until onFragmentViewReady gets past its trip id check and assigns
     * them. updateSelection tints whatever id is stored here.
     */
    private int driverIcon;
    private int passengerIcon;
    private int publicTransportIcon;
    private int waterIcon;
    private int otherIcon;

    /**
     * Strings such as "PUBLIC_TRANSPORT" map to these constants by hand in three places:
     * onFragmentViewReady, the click handlers and getTagName. A new mode needs all three updated.
     */
    public enum TagType {
        TAG_DRIVER, TAG_OTHER, TAG_PASSENGER, TAG_PUBLIC_TRANSPORTATION, TAG_WATER
    }

    /**
     * tripTag is the service's string form, for example "WATER". A null or unrecognised value
     * falls back to driver when the view is set up.
     */
    public static TagFragment newInstance(String uuid, String tripTag) {

        TagFragment fragment = new TagFragment();
        Bundle args = new Bundle();
        args.putString("KeyTripUuid", uuid);
        args.putString("KeyTripTag", tripTag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View container) {

        driverButton = (Button) container.findViewById(R.id.button_11);
        passengerButton = (Button) container.findViewById(R.id.button_12);
        publicTransportButton = (Button) container.findViewById(R.id.button_21);
        waterButton = (Button) container.findViewById(R.id.button_22);
        otherButton = (Button) container.findViewById(R.id.button_31);

        // The typeface is applied before the argument checks, so the buttons get the font even
        // when the method returns early.
        Typeface typefaceLato = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        driverButton.setTypeface(typefaceLato);
        passengerButton.setTypeface(typefaceLato);
        publicTransportButton.setTypeface(typefaceLato);
        waterButton.setTypeface(typefaceLato);
        otherButton.setTypeface(typefaceLato);


        Bundle bundle = getArguments();

        // Without arguments or a trip id nothing can be saved, so the method stops here. The
        // buttons are then left without text, icons or click handlers.
        if (bundle == null) {
            return;
        }

        final String tripUuid = bundle.getString("KeyTripUuid");
        String defaultTag = bundle.getString("KeyTripTag");

        if (tripUuid == null) {
            return;
        }

        // A missing tag is treated as "DRIVER", and the switch's default does the same for any
        // unrecognised string, so selectedTag is set on every path.
        if (defaultTag == null) {
            defaultTag = "DRIVER";
        }

        // Sets the initial tag from the one passed in the arguments
        switch (defaultTag) {

            case "DRIVER":
                selectedTag = TagType.TAG_DRIVER;
                break;

            case "PASSENGER":
                selectedTag = TagType.TAG_PASSENGER;
                break;

            case "PUBLIC_TRANSPORT":
                selectedTag = TagType.TAG_PUBLIC_TRANSPORTATION;
                break;

            case "WATER":
                selectedTag = TagType.TAG_WATER;
                break;

            case "OTHER":
                selectedTag = TagType.TAG_OTHER;
                break;

            default:
                selectedTag = TagType.TAG_DRIVER;
                break;
        }

        // Sets listener for tag buttons
        driverButton.setText(getResources().getString(R.string.tagDriver));
        // Each handler passes both the enum, used for styling, and the exact string the service
        // stores. tripUuid is final so the anonymous listeners can capture it.
        driverIcon = R.drawable.trip_tag_driver;
        driverButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTag(tripUuid, TagType.TAG_DRIVER, "DRIVER");
            }
        });

        passengerButton.setText(getResources().getString(R.string.tagPassenger));
        passengerIcon = R.drawable.trip_tag_passenger;
        passengerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTag(tripUuid, TagType.TAG_PASSENGER, "PASSENGER");
            }
        });

        publicTransportButton.setText(getResources().getString(R.string.tagPublicTransportation));
        publicTransportIcon = R.drawable.trip_tag_public_transportation;
        publicTransportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTag(tripUuid, TagType.TAG_PUBLIC_TRANSPORTATION, "PUBLIC_TRANSPORT");
            }
        });

        waterButton.setText(getResources().getString(R.string.tagWater));
        waterIcon = R.drawable.trip_tag_water;
        waterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTag(tripUuid, TagType.TAG_WATER, "WATER");
            }
        });

        otherButton.setText(getResources().getString(R.string.tagOther));
        otherIcon = R.drawable.trip_tag_other;
        otherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTag(tripUuid, TagType.TAG_OTHER, "OTHER");
            }
        });
    }

    @Override
    public void onResume() {
        // Styling is rebuilt from selectedTag, the last confirmed tag, so a choice whose save has
        // not yet succeeded is shown unselected again.
        super.onResume();

        // Restores the current tag selection
        updateSelection(selectedTag);
    }

    /**
     * Shows the new choice and a progress indicator straight away while tagDrive runs. selectedTag
     * stays unchanged until onSuccess, so on failure it still names the previous tag. For example,
     * switching from DRIVER to WATER and failing brings back DRIVER's styling.
     */
    private void saveTag(String tripUuid, final TagType tagType, String tripTag) {

        updateSelection(tagType);
        showProgress();

        getTripService().tagDrive(tripUuid, tripTag, new TripService.CompletionCallback() {

            @Override
            public void onSuccess() {
                // selectedTag is written on the callback's thread before posting to the UI thread.
                // The posted work hides progress and casts the activity to
                // FragmentActivityInterface to leave the screen.
                selectedTag = tagType;
                runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();

                        FragmentActivityInterface activity = (FragmentActivityInterface)getActivity();
                        activity.onBackPressed();
                    }
                });
            }

            @Override
            public void onFailure(String error) {

                runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();

                        // Restores the previous tag selection upon failure
                        updateSelection(selectedTag);
                    }
                });
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so this method only restyles the buttons
     * and never changes the stored selection. Exactly one button gets the selected style and the
     * other four get the unselected one.
     */
    private void updateSelection(TagType selectedTag) {

        switch (selectedTag) {
            case TAG_DRIVER:
                applySelectedStyle(driverButton, driverIcon);
                applyUnselectedStyle(passengerButton, passengerIcon);
                applyUnselectedStyle(publicTransportButton, publicTransportIcon);
                applyUnselectedStyle(waterButton, waterIcon);
                applyUnselectedStyle(otherButton, otherIcon);
                break;

            case TAG_PASSENGER:
                applyUnselectedStyle(driverButton, driverIcon);
                applySelectedStyle(passengerButton, passengerIcon);
                applyUnselectedStyle(publicTransportButton, publicTransportIcon);
                applyUnselectedStyle(waterButton, waterIcon);
                applyUnselectedStyle(otherButton, otherIcon);
                break;

            case TAG_PUBLIC_TRANSPORTATION:
                applyUnselectedStyle(driverButton, driverIcon);
                applyUnselectedStyle(passengerButton, passengerIcon);
                applySelectedStyle(publicTransportButton, publicTransportIcon);
                applyUnselectedStyle(waterButton, waterIcon);
                applyUnselectedStyle(otherButton, otherIcon);
                break;

            case TAG_WATER:
                applyUnselectedStyle(driverButton, driverIcon);
                applyUnselectedStyle(passengerButton, passengerIcon);
                applyUnselectedStyle(publicTransportButton, publicTransportIcon);
                applySelectedStyle(waterButton, waterIcon);
                applyUnselectedStyle(otherButton, otherIcon);
                break;

            case TAG_OTHER:
                applyUnselectedStyle(driverButton, driverIcon);
                applyUnselectedStyle(passengerButton, passengerIcon);
                applyUnselectedStyle(publicTransportButton, publicTransportIcon);
                applyUnselectedStyle(waterButton, waterIcon);
                applySelectedStyle(otherButton, otherIcon);
                break;

            default:

                break;
        }
    }

    private void applySelectedStyle(Button button, int iconId) {

        int selectedColor = getThemeService().getSelectedColor();

        // Disabling the selected button stops it from firing a save for the tag already chosen.
        // applyUnselectedStyle re-enables the others.
        button.setEnabled(false);
        button.setTextColor(selectedColor);

        // The icon is tinted with the same theme color as the text and placed above the label,
        // because the second argument of setCompoundDrawablesWithIntrinsicBounds is the top
        // drawable.
        Drawable drawable = TintHelper.tintDrawable(getResources().getDrawable(iconId), selectedColor);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        button.setBackgroundColor(getResources().getColor(R.color.clear));
    }

    private void applyUnselectedStyle(Button button, int iconId) {

        int unselectedColor = getThemeService().getUnselectedColor();

        button.setEnabled(true);
        button.setTextColor(unselectedColor);

        Drawable drawable = TintHelper.tintDrawable(getResources().getDrawable(iconId), unselectedColor);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Both styles set the same clear background, so the two states differ only in text color,
        // icon tint and enabled state.
        button.setBackgroundColor(getResources().getColor(R.color.clear));
    }

    /**
     * Returns selectedTag in the same spellings that saveTag and the argument parsing use, so the
     * value round-trips through newInstance.
     */
    public String getTagName() {

        switch (selectedTag) {

            case TAG_DRIVER:
                return "DRIVER";

            case TAG_PASSENGER:
                return "PASSENGER";

            case TAG_PUBLIC_TRANSPORTATION:
                return "PUBLIC_TRANSPORT";

            case TAG_WATER:
                return "WATER";

            case TAG_OTHER:
                return "OTHER";

            default:
                return "DRIVER";
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tag;
    }
}
