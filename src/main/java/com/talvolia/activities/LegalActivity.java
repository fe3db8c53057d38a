/*
 * Builds the Legal menu screen: a header, two tappable rows that open the privacy policy and terms
 * of use screens, and a version row. Row taps arrive through onIndexSelected as the row indices 2,
 * 3 and 9. Tapping the version row ten times turns on manual drive detection and opens the
 * settings screen.
 */
package com.talvolia.activities;

import android.content.Intent;

import com.talvolia.common.BWApplication;
import com.talvolia.common2.IndexListener;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.TextRowFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class LegalActivity extends BaseFragmentActivity implements IndexListener {

    private ThemeManager brandingProvider;

    @Override
    protected void setupContent(final ServiceFactory services) {
        this.brandingProvider = (ThemeManager)getServices().getService(29);
        // Resets the tap counter whenever the content is rebuilt, so the ten taps on the version
        // row must all happen within one build of the screen.
        clickCount = 0;
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.legal), true));
        clearScrollableLayout();
        setScrollableFragment(SubHeaderFragment.newWithBackground(false));
        setScrollableFragment(TextRowFragment.newBoldInstance(2, getResources().getString(R.string.privacy_policy_menu), true));
        setScrollableFragment(new DividerFragment());
        setScrollableFragment(TextRowFragment.newBoldInstance(3, getResources().getString(R.string.terms_of_use_menu), true));
        setScrollableFragment(new DividerFragment());
        setScrollableFragment(SubHeaderFragment.newWithBackground(false));
        // Index 9 ties this version row to the tap-counting branch in onIndexSelected.
        setScrollableFragment(TextRowFragment.newInstanceWithIconUrl(9, getResources().getString(R.string.version), "13.0.18100101.188 (188)"));
        trackEvent(R.string.track_legal);
    }

    @Override
    public void setUpViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
    }

    private int clickCount;
    @Override
    public void onIndexSelected(int index) {
        // Example: taps one to nine only count. On the tenth, if manual drive detection is still
        // off, it is switched on and settings open. Once the flag is on, later taps keep counting
        // but open nothing.
        if (index == 9) {
            clickCount++;
            if (clickCount >= 10 && !((BWApplication) getApplication()).isManualDriveDetection()) {
                ((BWApplication) getApplication()).setManualDriveDetection(true);
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        } else if (index == 2) {
            launchWithSlide(privacyIntent());
        } else if (index == 3) {
            launchWithSlide(termsIntent());
        }
    }

    /**
     * Forward navigation uses the right-in/left-out slide, the mirror of the back transition used
     * in setUpViews.
     */
    private void launchWithSlide(Intent intent) {

        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    private Intent privacyIntent() {

        return new Intent(this, PrivacyActivity.class);
    }

    private Intent termsIntent() {

        return new Intent(this, TermsOfUseActivity.class);
    }
}
