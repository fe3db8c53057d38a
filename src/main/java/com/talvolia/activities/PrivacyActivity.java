/*
 * Shows the privacy policy as a web page under a Privacy header, loading the URL that ThemeManager
 * supplies. setUpViews pops the screen with a slide-back animation.
 */
package com.talvolia.activities;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.WebViewFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class PrivacyActivity extends BaseFragmentActivity {

    @Override
    protected void setupContent(final ServiceFactory services) {
        ThemeManager brandingProvider = (ThemeManager)getServices().getService(29);
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.privacy), true));
        clearScrollableLayout();
        // The URL is read from ThemeManager each time the content is set up.
        setScrollableFragment(WebViewFragment.newInstance(brandingProvider.getPrivacyPolicyUrl()));
        trackEvent(R.string.track_privacy_notice);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setUpViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
