/*
 * Shows the extra identity fields form in one of two modes. By default it is a pushed screen with
 * a header; when started with KeyDisplayFromLaunch true, it fills the window with the landing
 * background instead. The same flag is passed to the fragment and decides what back does: pop with
 * a slide animation, or return to LauncherActivity.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvolia.fragments.ExtraFieldsFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class IdentityExtraFieldsActivity extends BaseFragmentActivity {
    private ThemeManager config;
    private boolean displayFromLaunch = false;

    @Override
    protected void setupContent(ServiceFactory settings) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extras bundle or a missing key both leave the flag false, which selects
            // the normal header mode.
            displayFromLaunch = bundle.getBoolean("KeyDisplayFromLaunch", false);
        }
        clearTopLayout();
        if (displayFromLaunch) {
            getWindow().setBackgroundDrawable(getConfig().getLandingBackgroundDrawable());
        } else {
            setHeaderFragment(HeaderFragment.newInstance(
                    getResources().getString(R.string.extra_info),
                    true));
        }
        clearMiddleLayout();
        setMiddleFragment(ExtraFieldsFragment.newInstance(displayFromLaunch));
    }

    @Override
    public void setUpViews() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back presses that arrive while the activity is paused are ignored.
        if (!isPaused()) {
            if (!displayFromLaunch) {
                super.onBackPressed();
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            } else {
                Intent intent = new Intent(this, LauncherActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LauncherActivity in the task and
                // finishes the activities above it, rather than stacking a new launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.stay, R.anim.stay);
            }
        }
    }

    /**
     * Fetches the theme service on first use and caches it, so later calls return the same
     * instance.
     */
    private ThemeManager getConfig() {
        if (config == null)
            config = (ThemeManager) getSettings().getService(29);
        return config;
    }

    private ServiceFactory getSettings() {
        return ServiceFactory.getInstance(getApplicationContext());
    }

    @Override
    public void loadData() {
    }
}
