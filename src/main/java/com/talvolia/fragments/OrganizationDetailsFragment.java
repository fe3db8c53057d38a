/*
 * Shows an organization's name, contact name, phone and email, each in its own labelled row that
 * is hidden when the value is missing or empty, plus a leave button. newInstance wraps the
 * organization in a parcelable under keyOrg, and onFragmentViewReady unwraps it into the
 * organization field, fills the rows and wires the button. onAttach captures the host as an
 * OrganizationListener when it implements that interface. The leave button reports the
 * organization to that listener.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.common2.OrganizationListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.parcel.OrganizationParcelable;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class OrganizationDetailsFragment extends BaseFragment {

    /**
     * Null when no organization was passed; every use below checks for that.
     */
    private BWOrganization organization;
    private OrganizationListener listener = null;

    /**
     * A null organization leaves keyOrg out of the bundle, but the bundle itself is still set.
     * onFragmentViewReady relies on that when it calls getParcelable without checking for a null
     * bundle.
     */
    public static OrganizationDetailsFragment newInstance(BWOrganization org) {
        final OrganizationDetailsFragment fragment = new OrganizationDetailsFragment();
        Bundle fragmentArguments = new Bundle();
        if(org != null)
            fragmentArguments.putParcelable("keyOrg", new OrganizationParcelable(org));

        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Hosts that do not implement OrganizationListener are allowed. The failed cast leaves
        // listener null, and the leave button then does nothing.
        try {
            listener = (OrganizationListener)activity;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {

        ThemeManager themeManager = this.getThemeService();
        Typeface regularFont = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldFont = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Bold.ttf");

        // read the organization passed as argument
        Bundle bundle = this.getArguments();
        // getParcelable returns null when newInstance was given a null organization. In that case
        // organization stays null and all four rows are hidden.
        OrganizationParcelable orgArg = bundle.getParcelable("keyOrg");
        if(orgArg != null) {
            this.organization = orgArg.getValue();
        }

        LinearLayout organizationLayout = (LinearLayout)view.findViewById(R.id.organization_layout);
        TextView orgName = (TextView)view.findViewById(R.id.organization_text);
        orgName.setTypeface(boldFont);

        TextView organizationView = (TextView)view.findViewById(R.id.organization);
        organizationView.setTypeface(regularFont);

        String organizationName = this.organization != null ? this.organization.getName() : null;


        // Each of the four rows follows the same rule: it is VISIBLE with its text set only for a
        // non-null, non-empty value, and otherwise GONE so that no bare label shows. Example: a
        // name of "" hides this row.
        if (this.organization != null && organizationName != null && organizationName.length() > 0) {

            organizationLayout.setVisibility(View.VISIBLE);
            organizationView.setText(organizationName);

        } else {

            organizationLayout.setVisibility(View.GONE);
        }

        LinearLayout contactNameLayout = (LinearLayout)view.findViewById(R.id.contact_name_layout);
        TextView contactNameName = (TextView)view.findViewById(R.id.contact_name_text);
        contactNameName.setTypeface(boldFont);

        TextView contactNameView = (TextView)view.findViewById(R.id.contact_name);
        contactNameView.setTypeface(regularFont);

        String contactNameText = this.organization != null ? this.organization.getContactName() : null;


        if (this.organization != null && contactNameText != null && contactNameText.length() > 0) {

            contactNameLayout.setVisibility(View.VISIBLE);
            contactNameView.setText(contactNameText);

        } else {

            contactNameLayout.setVisibility(View.GONE);
        }

        LinearLayout contactPhoneLayout = (LinearLayout)view.findViewById(R.id.contact_phone_layout);
        TextView contactPhoneName = (TextView)view.findViewById(R.id.contact_phone_text);
        contactPhoneName.setTypeface(boldFont);

        TextView contactPhoneView = (TextView)view.findViewById(R.id.contact_phone);
        contactPhoneView.setTypeface(regularFont);

        String contactPhoneText = this.organization != null ? this.organization.getContactPhone() : null;

        if (this.organization != null && contactPhoneText != null && contactPhoneText.length() > 0) {

            contactPhoneLayout.setVisibility(View.VISIBLE);
            contactPhoneView.setText(contactPhoneText);

        } else {

            contactPhoneLayout.setVisibility(View.GONE);
        }

        LinearLayout contactEmailLayout = (LinearLayout)view.findViewById(R.id.contact_email_layout);
        TextView contactEmailName = (TextView)view.findViewById(R.id.contact_email_text);
        contactEmailName.setTypeface(boldFont);

        TextView contactEmailView = (TextView)view.findViewById(R.id.contact_email);
        contactEmailView.setTypeface(regularFont);

        String contactEmailText = this.organization != null ? this.organization.getContactEmail() : null;

        if (this.organization != null && contactEmailText != null && contactEmailText.length() > 0) {

            contactEmailLayout.setVisibility(View.VISIBLE);
            contactEmailView.setText(contactEmailText);

        } else {

            contactEmailLayout.setVisibility(View.GONE);
        }

        Button leaveButton = (Button)view.findViewById(R.id.leave_button);
        leaveButton.setTypeface(regularFont);
        // The button gets the regular font first, then the theme manager's button styling.
        themeManager.styleButton(leaveButton);

        leaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tap needs both an organization and a listener; if either is missing, it is
                // ignored.
                if (OrganizationDetailsFragment.this.organization != null && OrganizationDetailsFragment.this.listener != null) {
                    OrganizationDetailsFragment.this.listener.onOrganization(organization);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_org_details;
    }
}
