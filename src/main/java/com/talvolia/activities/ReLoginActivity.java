/*
 * Fills the whole screen with a LoginFragment created with true, clearing every other layout
 * first.
 */
package com.talvolia.activities;

import com.talvolia.fragments.LoginFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;

public class ReLoginActivity extends BaseFragmentActivity {

    private ThemeManager brandingProvider;

    @Override
    protected void setupContent(ServiceFactory services) {
        this.brandingProvider = (ThemeManager)getServices().getService(29);
        clearAllLayouts();
        setFullscreenFragment(LoginFragment.newInstance(true));
    }

    @Override
    public void setUpViews() {
    }

    @Override
    public void loadData() {
    }

    /**
     * Empty override, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
