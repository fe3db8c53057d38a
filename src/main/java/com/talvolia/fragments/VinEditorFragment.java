/*
 * Registers a vehicle for one organization by its VIN, typed in or read by the VINScannerActivity
 * barcode scan. A text watcher enables the add button only while the trimmed text matches
 * isValidVin. A click sends the VIN to VehicleService and shows progress. Both outcomes come back
 * through runOnUi: success clears the fields and tells the host activity through
 * OnVehicleRegisteredListener, and failure shows a toast. The organization comes from the
 * arguments bundle, and the listener is taken from the host during onAttach.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.VINScannerActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.parcel.OrganizationParcelable;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.VehicleService;
import com.mivaren.context.Identity;
import com.zeekgps.bw.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinEditorFragment extends BaseFragment  {

    private BWOrganization organization;
    private EditText vinEditText;
    private Button addButton;
    /**
     * Stays null when the host activity does not implement the interface; the add button then does
     * nothing on click.
     */
    private OnVehicleRegisteredListener listener = null;

    /**
     * The host activity implements this to learn that a vehicle was registered for the given
     * organization.
     */
    public interface OnVehicleRegisteredListener {
        void onVehicleRegistered(BWOrganization organization);
    }

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment VinEditorFragment.
     */
    public static VinEditorFragment newInstance(BWOrganization organization) {
        VinEditorFragment fragment = new VinEditorFragment();
        Bundle b = new Bundle();
        b.putParcelable("keyOrg", new OrganizationParcelable(organization));
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an OnVehicleRegisteredListener throws ClassCastException, which is
        // caught so the fragment can still be shown.
        try {
            this.listener = (OnVehicleRegisteredListener)context;
        }catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vin_editor;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View fragment) {

        ThemeManager theme = getThemeService();
        Typeface latoFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        OrganizationParcelable pOrg = getArguments().getParcelable("keyOrg");
        if( pOrg == null) {
            return;
        }
        this.organization = pOrg.getValue();

        LinearLayout labelLayout = (LinearLayout)fragment.findViewById(R.id.label_layout);
        // The label row is hidden, yet the label field is still styled and cleared after a
        // successful registration.
        labelLayout.setVisibility(View.GONE);
        TextView labelTextView = (TextView)fragment.findViewById(R.id.label_text_view);
        labelTextView.setTypeface(latoFont);

        final TextView labelEditText = (TextView)fragment.findViewById(R.id.label_edit_text);
        labelEditText.setTypeface(latoFont);

        ImageView scanButton = (ImageView)fragment.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = VinEditorFragment.this.getActivity();
                Intent intent = new Intent(activity, VINScannerActivity.class);
                // Started from the fragment, not the activity, so the result arrives in this
                // fragment's onActivityResult under the same request code.
                startActivityForResult(intent, 25638);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });

        addButton = (Button)fragment.findViewById(R.id.add_button);
        addButton.setTypeface(latoFont);
        // Disabled until the text watcher below sees a valid VIN.
        addButton.setEnabled(false);
        theme.styleButton(addButton);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the organization and a host listener are required; without either the click
                // is ignored.
                if(VinEditorFragment.this.organization != null && listener != null) {

                    ((BaseFragmentActivity)getActivity()).hideKeyboard();
                    vinEditText.clearFocus();
                    labelEditText.clearFocus();

                    // vinEditText is read at click time; it is assigned further down in this
                    // method, before any click can happen.
                    String vin = vinEditText.getText().toString().trim();
                    int orgId = VinEditorFragment.this.organization.getId();
                    VinEditorFragment.this.showProgress();
                    getVehicleService().registerVehicleIdentity(orgId, vin, new VehicleService.IdentityCallback() {
                        @Override
                        public void onIdentityRegistered(Identity identity) {
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    // Clearing the VIN fires the text watcher, which disables the
                                    // add button again because an empty string is not valid.
                                    vinEditText.setText("");
                                    labelEditText.setText("");

                                    listener.onVehicleRegistered(VinEditorFragment.this.organization);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String description) {
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    CharSequence text = getString(R.string.error_register_vehicle);
                                    Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
                                    // Gravity.CENTER with a y offset of 100 places the toast 100
                                    // px below the screen centre.
                                    toast.setGravity(Gravity.CENTER, 0, 100);
                                    toast.show();
                                }
                            });
                        }
                    });
                }
            }
        });

        vinEditText = (EditText)fragment.findViewById(R.id.vin_edit_text);
        vinEditText.setTypeface(latoFont);
        vinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming here matches the trim done on click, so leading or trailing spaces
                // never block the button but inner spaces do.
                String vin = vinEditText.getText().toString();
                vin = vin.trim();
                boolean isValidVin = isValidVin(vin);
                addButton.setEnabled(isValidVin);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case 25638:
                String contents = null;
                // A cancelled scan or a missing intent leaves contents null, so the current text
                // is kept.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    contents = intent.getStringExtra("SCAN_RESULT");
                }

                if(contents != null) {
                    // Spaces are stripped from the scan because isValidVin accepts only letters
                    // and digits.
                    contents = contents.replace(" ", "");
                    // setText fires the text watcher, so a scanned VIN enables the add button only
                    // if it passes isValidVin.
                    this.vinEditText.setText(contents);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Accepts 17 to 21 characters, each an uppercase A-Z letter or a digit, and rejects null.
     * Example: "ABC12345678901234" (17 chars) passes; the same in lowercase, or 16 characters,
     * fails.
     */
    public static boolean isValidVin(String vin) {
        if(vin == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[A-Z0-9]{17,21}$");
        Matcher matcher = pattern.matcher(vin);
        return matcher.matches();
    }

}
