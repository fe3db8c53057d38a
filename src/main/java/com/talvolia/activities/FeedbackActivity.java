/*
 * Builds a feedback screen of tappable text rows and turns a tap into an email, share or
 * store-rating intent. setupContent fills the header and scrollable areas and stores the theme
 * service that supplies the app name and support email. onIndexSelected later receives the tapped
 * row's index and dispatches on it. The share and rate rows are added only when public deployment
 * is enabled, so on other builds only index 4 can arrive. Each action records an analytics event
 * through trackEvent when its intent is built or started.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.IndexListener;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.TextRowFragment;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class FeedbackActivity extends BaseFragmentActivity implements IndexListener {
    private static String tag = "FeedbackActivity";
    /**
     * Set in setupContent and read by the intent builders below, so those builders depend on
     * setupContent having run first.
     */
    private ThemeManager feedbackConfig;

    @Override
    protected void setupContent(ServiceFactory settings) {
        // Cast to ThemeManager, so the registry must return that type for this id or a
        // ClassCastException follows.
        this.feedbackConfig = (ThemeManager) getServices().getService(29);
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(
                getResources().getString(R.string.feedback),
                true));
        clearScrollableLayout();
        setScrollableFragment(SubHeaderFragment.newWithBackground(false));
        // Index 4 is the value onIndexSelected receives for this row. The rows below use 5 and 6,
        // and these numbers must stay in step with the switch there.
        setScrollableFragment(TextRowFragment.newBoldInstance(
                4,
                getResources().getString(R.string.send_feedback),
                true));
        setScrollableFragment(new DividerFragment());
        // The share and rate rows point to the public store listing, so they are added only when
        // this check passes.
        if (AppConfig.isPublicDeploymentEnabled(getApplicationContext())) {
            setScrollableFragment(
                    TextRowFragment.newBoldInstance(
                            5,
                            getResources().getString(R.string.share) + " " + this.feedbackConfig.getAppName(),
                            true
                    ));
            setScrollableFragment(new DividerFragment());
            setScrollableFragment(
                    TextRowFragment.newBoldInstance(
                            6,
                            getResources().getString(R.string.rate) + " " + this.feedbackConfig.getAppName(),
                            true
                    ));
        }
        trackEvent(R.string.track_feedback);
    }

    @Override
    public void setUpViews() {
        // Closes the screen as if back were pressed, then replaces the exit animation with a
        // left-slide-in, right-slide-out pair.
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onIndexSelected(int index) {
        // Any index other than 4, 5 or 6 is ignored. createChooser makes Android show the app
        // picker on every tap instead of reusing a default app.
        switch (index) {
            case 4:
                startActivity(Intent.createChooser(createFeedbackEmailIntent(),
                        getResources().getString(R.string.choose_application)));
                break;
            case 5:
                startActivity(Intent.createChooser(createShareIntent(),
                        getResources().getString(R.string.choose_application)));
                break;
            case 6:
                openRateApp();
                break;
        }
    }

    private void openRateApp() {
        trackEvent(R.string.track_rate);
        // First tries the store app's market: scheme. If no activity handles it, startActivity
        // throws, and the catch opens the same listing over https.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(rateIntent);
            overridePendingTransition(R.anim.bottom_slide_in, R.anim.stay);
        } catch (Exception e) {
            Log.i(tag, "No Google Play App found");
            try {
                Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                startActivity(webIntent);
                overridePendingTransition(R.anim.bottom_slide_in, R.anim.stay);
            } catch (Exception e2) {
                Log.i(tag, "No Web browser found");
            }
        }
    }

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Uses the plain text type so any app that shares text can appear in the chooser. The
        // subject is the app name, and the body is the download text, a blank line, then the store
        // link for this package.
        shareIntent.setType("text/plain");
        String subject = feedbackConfig.getAppName();
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        String body = getResources().getString(R.string.download_from_here) + "\n\n";
        body += "https://play.google.com/store/apps/details?id=" + getPackageName();

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        trackEvent(R.string.track_share);
        return shareIntent;
    }

    private Intent createFeedbackEmailIntent() {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{this.feedbackConfig.getSupportEmail()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback));
        // The message/rfc822 type narrows the chooser to email apps. Only the recipient and
        // subject are filled, so the user writes the body.
        emailIntent.setType("message/rfc822");
        trackEvent(R.string.track_send_feedback);
        return emailIntent;
    }

    @Override
    public void loadData() {
    }
}
