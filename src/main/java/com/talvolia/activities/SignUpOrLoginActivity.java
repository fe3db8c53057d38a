/*
 * Hosts the sign-up flow in one fullscreen slot: it paints the themed landing background, starts
 * on the welcome fragment and swaps to login or sign-up when onToggled fires, while back and
 * setUpViews both return to welcome.
 */
package com.talvolia.activities;

import com.talvolia.common2.BooleanListener;
import com.talvolia.fragments.LoginFragment;
import com.talvolia.fragments.SignUpFragment;
import com.talvolia.fragments.WelcomeFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

/**
 * Activity containing a welcome, login and sign up.
 */
public class SignUpOrLoginActivity extends BaseFragmentActivity implements BooleanListener {
    /**
     * Set in setupContent and used only there, for the window background.
     */
    private ThemeManager branding;

    @Override
	protected void setupContent(ServiceFactory services) {
		branding = (ThemeManager) getServices().getService(29);
        getWindow().setBackgroundDrawable(branding.getLandingBackgroundDrawable());

		showWelcome();
		trackEvent(R.string.welcome_screen);
	}

    @Override
    public void setUpViews() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed, so back never leaves the activity through this path;
        // it rebuilds the welcome fragment instead.
        showWelcome();
    }

    /**
     * Show welcome fullscreen.
     */
	private void showWelcome() {
        // Clearing first leaves only the new fragment in the fullscreen layout.
        clearFullscreenLayout();
        setFullscreenFragment(new WelcomeFragment());
	}

    @Override
    public void onToggled(boolean toLogin) {
        clearFullscreenLayout();
        // true opens the login fragment (created with false); false opens sign-up.
        if (toLogin) {
            setFullscreenFragment(LoginFragment.newInstance(false));
        } else {
            setFullscreenFragment(SignUpFragment.newInstance());
        }
    }

    @Override
    public void loadData() {
		// ignore, not used
	}
}
