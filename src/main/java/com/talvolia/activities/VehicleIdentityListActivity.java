/*
 * Builds a scrollable vehicle registration page with one section per organisation allowed to scan
 * VINs: a name subheader, a VIN editor and a vehicle list. Each list is remembered by organisation
 * id, so when an editor reports a registered vehicle, that organisation's list reloads.
 */
package com.talvolia.activities;

import android.util.Log;
import android.util.SparseArray;

import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.VehiclesListFragment;
import com.talvolia.fragments.VinEditorFragment;
import com.talvolia.service.AccountService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.lang.ref.WeakReference;

/**
 * allows the user to add a VIN or scan for one
 */

public class VehicleIdentityListActivity extends BaseFragmentActivity
        implements VinEditorFragment.OnVehicleRegisteredListener {

    /**
     * Maps organisation id to its vehicle list; the weak references do not keep a removed fragment
     * alive, so a lookup can yield null.
     */
    SparseArray<WeakReference<VehiclesListFragment>> vinFragmentsByOrg = new SparseArray<>();

    @Override
    protected void setupContent(ServiceFactory services) {

        OrganizationService orgService = (OrganizationService) services.getService(2);
        AccountService accountService = (AccountService) services.getService(23);
        BWClientConfig clientConfig = accountService.getClientConfig();

        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(
                getString(R.string.register_vehicle), true));
        clearScrollableLayout();

        for (BWOrganization org : orgService.getOrganizations()) {
            // With no client config no organisation gets a section, which leaves only the trailing
            // blank subheader.
            if (clientConfig!=null && clientConfig.showVinScan(org.getId())) {
                setScrollableFragment(SubHeaderFragment.newWithText(org.getName()));
                setScrollableFragment(VinEditorFragment.newInstance(org));
                VehiclesListFragment vinFragment = VehiclesListFragment.newInstance(org);
                // SparseArray.append is fastest for increasing keys but still stores keys in any
                // order correctly.
                vinFragmentsByOrg.append(org.getId(), new WeakReference<>(vinFragment));
                setScrollableFragment(vinFragment);
            }
        }
        // A subheader with empty text closes the list after the last section.
        setScrollableFragment(SubHeaderFragment.newWithText(""));


    }


    @Override
    public void setUpViews() {
        onBackPressed(); // default..
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
        // NOP
    }

    @Override
    public void onVehicleRegistered(BWOrganization org) {
        //force physical VIN list to update itself..
        Log.d("VehicleIdListActivity", "onAddVIN ofr orgId: " + org.getId());
        final VehiclesListFragment vinListFragment = vinFragmentsByOrg.get(org.getId()).get();
        // The fragment may already have been collected; then no reload happens.
        if (vinListFragment != null)
            vinListFragment.loadVehicles();
    }
}
