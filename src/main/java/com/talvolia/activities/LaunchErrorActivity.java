/*
 * Shows a launch failure screen: a themed logo and background, the error code from the
 * "ErrorDescKey" extra in parentheses, and a button that sends the user back to LauncherActivity
 * to retry the whole launch. Theme drawables and button styling come from a ThemeManager that is
 * looked up once from ServiceFactory and then cached.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

/**
 * Shown when the launch sequence fails. It displays the error code passed in the intent
 * and lets the user restart the launch.
 */
public class LaunchErrorActivity extends Activity {

    /**
     * Filled on first use by getThemeProvider and reused for the rest of this activity's life.
     */
    private ThemeManager themeProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_error_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setBackgroundDrawable(getThemeProvider().getLandingBackgroundDrawable());

        ImageView logoImageView = (ImageView) findViewById(R.id.logo);
        logoImageView.setImageDrawable(getThemeProvider().getLogoDrawable());

        Typeface loginTypeface = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");

        // Set up error textview and error icon textview fonts

        TextView errorTextView = (TextView)findViewById(R.id.text_view_error_text);
        errorTextView.setTypeface(loginTypeface);

        // Stays null when the intent has no extras or no string under "ErrorDescKey"; both cases
        // end in the "(?)" text below.
        String errorCode = null;
        Bundle extras = getIntent().getExtras();
        if( extras != null )
            errorCode = extras.getString("ErrorDescKey");


        TextView errorIconTextView = (TextView)findViewById(R.id.text_view_error_code);
        errorIconTextView.setTypeface(loginTypeface);

        // If our error code is valid, use it to set our error icon text
        // to display the error in parentheses
        String errorText;
        // Only the code "1-1002" also replaces the description text with
        // R.string.location_text_system; every other code keeps the layout's text. Example: "E5"
        // shows "(E5)", while null or "" shows "(?)".
        if (errorCode != null && !errorCode.isEmpty()) {
            if (errorCode.equals("1-1002")){
                errorTextView.setText(R.string.location_text_system);
            }
            errorText = "(" + errorCode + ")";
        } else {
            errorText = "(?)";
        }

        errorIconTextView.setText(errorText);


        Button launchButton = (Button) findViewById(R.id.lauch_button);
        launchButton.setTypeface(loginTypeface);

        getThemeProvider().styleButton(launchButton);


        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaunchErrorActivity.this, LauncherActivity.class);
                // CLEAR_TOP finishes anything above an existing LauncherActivity in the task, and
                // SINGLE_TOP reuses that instance when it is on top. R.anim.stay is used for both
                // the entering and the exiting screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
                overridePendingTransition(R.anim.stay, R.anim.stay);
            }
        });

    }


    //
    // Service manager and the services
    //

    private ThemeManager getThemeProvider() {
        // Lazy lookup: the service registered under id 29 is cast to ThemeManager once and kept in
        // themeProvider.
        if (themeProvider == null)
            themeProvider = (ThemeManager) getServices().getService(29);
        return themeProvider;
    }

    private ServiceFactory getServices() {
        return ServiceFactory.getInstance(getApplicationContext());
    }
}
