/*
 * Shows the user account screen, a header plus one UserAccountFragment, and rebuilds it on every
 * resume.
 */
package com.talvolia.activities;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.UserAccountFragment;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class UserAccountActivity extends BaseFragmentActivity {

	private AccountService accountData;
	private UserAccountFragment accountFragment;

	@Override
	protected void setupContent(ServiceFactory services) {
		accountData = (AccountService) services.getService(23);
		clearTopLayout();
		setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.account), true));
		clearScrollableLayout();
		accountFragment = UserAccountFragment.newInstance();
		setScrollableFragment(accountFragment);
		trackEvent(R.string.track_user_account);
	}

	@Override
	public void onResume() {
		super.onResume();
		// setupContent is re-run here, so each resume clears both layouts, creates a fresh
		// UserAccountFragment, looks the service up again and sends the tracking event again.
		setupContent(getServices());
	}

	@Override
    public void setUpViews() {
        onBackPressed();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

	@Override
	public void loadData() {
		// ignore, not used
	}
}
