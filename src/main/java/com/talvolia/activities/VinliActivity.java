/*
 * Gets the user to a Vinli access token. A stored token closes the screen straight away through
 * setUpViews; otherwise a token fetch runs behind a loading dialog, and on failure a
 * VinliLoginFragment is shown, whose success also closes the screen.
 */
package com.talvolia.activities;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.VinliLoginFragment;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.VinliService;
import com.zeekgps.bw.R;

/**
 * Vinli activity, fetches an access token and shows a login fragment when that fails.
 *
 */

public class VinliActivity extends BaseFragmentActivity implements VinliLoginFragment.LoginListener {

    private VinliService vinliService;

    @Override
    protected void setupContent(ServiceFactory services) {
        vinliService = (VinliService) services.getService(28);
        setupHeader();
        // setUpViews backs out of this activity, so with a token already present nothing more is
        // shown.
        if (vinliService.getAccessToken() != null) {
            setUpViews();
        } else {
            fetchDiagnostics();
        }
        // Clears the bottom layout right away, while a fetch may still be running.
        finishLoading();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private void setupHeader() {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.vinli_diagnostics), true));
    }

    // fetch an access token, show the login fragment when it fails
    private void fetchDiagnostics() {
        showLoadingDialog();
        vinliService.fetchAccessToken(new VinliService.TokenCallback() {
            @Override
            public void onSuccess() {
                // Both callbacks go through runIfCreated, and each hides the dialog before acting.
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        setUpViews();
                    }
                });
            }

            @Override
            public void onFailure(TTErrorContainer error) {
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // The scrollable layout is cleared first, so repeated failures leave a
                        // single login fragment.
                        showRetryFragment();
                    }
                });
            }
        });
    }

    private void showRetryFragment() {
        clearScrollableLayout();
        setScrollableFragment(VinliLoginFragment.newInstance());
    }

    private void finishLoading() {
        clearBottomLayout();
    }

    @Override
    public void setUpViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
        //Unused
    }

    @Override
    public void onLoginSucceeded() {
        setUpViews();
    }

    /**
     * A failed login does nothing here, and the login fragment stays on screen.
     */
    @Override
    public void onLoginFailed(TTErrorContainer errorContainer) {
        // ignore
    }
}
