/*
 * Shows a header with a back action above a single vehicle-class selection fragment, and records a
 * tracking event when built. Both the header action and the back key leave with the reverse slide
 * animation.
 */
package com.talvolia.activities;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SelectVehicleClassFragment;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class SetVehicleClassActivity extends BaseFragmentActivity {

    @Override
    protected void setupContent(ServiceFactory serviceLocator) {

        clearTopLayout();
        HeaderFragment headerFragment =
                HeaderFragment.newInstance(getResources().getString(R.string.set_vehicle_class),true);
        setHeaderFragment(headerFragment);

        clearScrollableLayout();
        SelectVehicleClassFragment selectClassView = SelectVehicleClassFragment.newInstance();
        setScrollableFragment(selectClassView);

        int keyId = R.string.track_set_vehicle_class;
        trackEvent(keyId);
    }

    @Override
    public void setUpViews() {
        // The header action is treated exactly like pressing back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
    }
}
//*******EOF*******
