/*
 * Lists the vehicle identities of one organization, passed in through the fragment arguments as a
 * parcel. Rows come from VehicleAdapter, but they are built once per load and added by hand to a
 * plain LinearLayout instead of a ListView. The title is shown only when there is at least one
 * vehicle.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.parcel.OrganizationParcelable;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.VehicleService;
import com.zeekgps.bw.R;

import java.util.ArrayList;

public class VehiclesListFragment extends BaseFragment {

    private VehicleAdapter adapter;
    private BWOrganization organization;
    private TextView titleView;
    private LinearLayout vehiclesLayout;

    public VehiclesListFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment VehiclesListFragment.
     */
    public static VehiclesListFragment newInstance(BWOrganization organization) {
        // The organization goes into the arguments bundle so the fragment can be recreated by the
        // system with it intact.
        VehiclesListFragment fragment = new VehiclesListFragment();
        Bundle b = new Bundle();
        b.putParcelable("keyOrg", new OrganizationParcelable(organization));
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vehicles_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View fragment) {
        Typeface latoFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        OrganizationParcelable pOrg = getArguments().getParcelable("keyOrg");
        // Without the parcel the method returns early, leaving the layout, adapter and
        // organization fields unset.
        if( pOrg == null) {
            return;
        }
        this.organization = pOrg.getValue();

        this.titleView = (TextView)fragment.findViewById(R.id.title_text_view);
        this.titleView.setTypeface(latoFont);

        vehiclesLayout = (LinearLayout)fragment.findViewById(R.id.vehicles_list_view);
        adapter = new VehicleAdapter((BaseFragmentActivity)getActivity(), new ArrayList<BWVehicleIdentity>());

        loadVehicles();

    }

    /**
     * Rebuilds the whole list: old rows are removed and one row per vehicle is added. It must only
     * run after onFragmentViewReady has set the layout, adapter and organization; calling it again
     * refreshes the rows.
     */
    public void loadVehicles() {

        vehiclesLayout.removeAllViews();

        VehicleService vehicleService = getVehicleService();
        adapter.clear();
        // The second argument, 5, is passed as is to the vehicle service together with the
        // organization id.
        adapter.addAll(vehicleService.getVehicleIdentities(organization.getId(), 5));

        for(int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row with its own
            // ViewHolder and click listener for each vehicle, which the LinearLayout needs since
            // it recycles nothing.
            View v = adapter.getView(i, null, vehiclesLayout);
            vehiclesLayout.addView(v);
        }
        this.titleView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

}
