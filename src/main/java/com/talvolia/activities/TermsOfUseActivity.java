/*
 * Shows the terms of service page: a header with the terms title and a WebView fragment loading
 * the URL taken from ThemeManager, with a tracking event sent on setup.
 */
package com.talvolia.activities;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.WebViewFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class TermsOfUseActivity extends BaseFragmentActivity {

	@Override
	protected void setupContent(ServiceFactory services) {
		ThemeManager branding;
		branding = (ThemeManager) getServices().getService(29);
		clearTopLayout();
		setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.terms_of_use), true));
		clearScrollableLayout();
		setScrollableFragment(WebViewFragment.newInstance(branding.getTermsOfServiceUrl()));
		trackEvent(R.string.track_terms_of_use);
	}

	@Override
    public void setUpViews() {
        // setUpViews closes the screen through onBackPressed and then applies the left-slide back
        // transition.
        onBackPressed();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

	@Override
	public void loadData() {
		// ignore, not used, html is loaded in WebView
	}
}
