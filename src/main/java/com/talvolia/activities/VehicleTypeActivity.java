/*
 * Collects a vehicle's make, model and year on a themed screen and sends them to VehicleService.
 * On success it returns to LauncherActivity; on failure or incomplete input it shows an error
 * line. Services are fetched on first use and kept in fields, and the loading indicator and error
 * text are switched between invisible and visible around each request.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.VehicleService;
import com.talvolia.storage.SharedPreferenceStore;
import com.wang.avi.AVLoadingIndicatorView;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A plain Activity, not BaseFragmentActivity. It looks up its services itself through
 * ServiceFactory.
 */
public class VehicleTypeActivity extends Activity {

    private ThemeManager branding;
    private VehicleService vehicleService;
    private Spinner makeSpinner;
    private EditText modelInput;
    private Spinner yearSpinner;
    private Button nextButton;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_type_layout);

        // getBranding() looks up ThemeManager on its first call and caches it, so these calls
        // share one instance.
        getWindow().setBackgroundDrawable(getBranding().getLandingBackgroundDrawable());
        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setImageDrawable(getBranding().getLogoDrawable());

        Typeface typefaceRegular = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");

        TextView message = (TextView) findViewById(R.id.text_view_vehicle_type);
        message.setTypeface(typefaceRegular);

        //  make spinner
        makeSpinner = (Spinner) findViewById(R.id.spinner_make);
        // Makes come from the list stored under "keyVehicleMakes" in SharedPreferenceStore, shown
        // in stored order.
        List<String> makeList = SharedPreferenceStore.getInstance(getApplicationContext()).getObject("keyVehicleMakes", ArrayList.class);
        ArrayAdapter<String> makeAdapter = new ArrayAdapter<>(this, R.layout.make_spinner_item, makeList);
        makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        makeSpinner.setAdapter(makeAdapter);

        // model edittext
        modelInput = (EditText) findViewById(R.id.edit_text_model);
        modelInput.setTypeface(typefaceRegular);

        // year spinner
        yearSpinner = (Spinner) findViewById(R.id.spinner_year);
        List<String> yearList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        int year = thisYear;
        // Years run from the current year down to 1990 inclusive, newest first; a current year of
        // Y yields Y - 1989 entries, and the spinner starts on the first, newest one.
        while (year >= 1990) {
            yearList.add("" + year);
            --year;
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.make_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        // loading indicator and error text
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.av_loading_indicator);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so showing it
        // later does not shift the other views.
        hideLoading();
        errorText = (TextView) findViewById(R.id.text_view_error);
        errorText.setTypeface(typefaceRegular);
        hideError();

        // next action
        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setTypeface(typefaceRegular);
        getBranding().styleButton(nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any error left from an earlier attempt before validating again.
                hideError();
                String make = (String) makeSpinner.getSelectedItem();
                // Trimming makes a model of only spaces count as empty.
                String model = modelInput.getText().toString().trim();
                // The entries were built from integers above, so parsing gives back the chosen
                // year.
                int year = Integer.parseInt((String) yearSpinner.getSelectedItem());
                if (make.length() > 0 && model.length() > 0 && year > 0) {
                    showLoading();
                    // The indicator stays visible until one of the callbacks below hides it.
                    getVehicleService().setVehicleType(make, model, year, new VehicleService.VehicleCallback() {
                        @Override
                        public void onSuccess() {
                            // Both callbacks go through runOnUiThread before touching views or
                            // starting activities, whichever thread the service calls them on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // no error => start launcher activity
                                    Intent schedule = new Intent(VehicleTypeActivity.this, LauncherActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses a LauncherActivity already
                                    // in the task and removes the activities above it, instead of
                                    // stacking a new copy.
                                    schedule.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(schedule);
                                    overridePendingTransition(R.anim.stay, R.anim.stay);
                                    hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showLaunchError();
                                }
                            });
                        }
                    });
                } else {
                    // Shown when the make or the trimmed model is empty; no request is sent then.
                    showFormError();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ThemeManager getBranding() {
        // Looked up only on the first call; later calls return the cached instance, and
        // getVehicleService does the same for service 17.
        if (branding == null) {
            branding = (ThemeManager) getServices().getService(29);
        }
        return branding;
    }

    private VehicleService getVehicleService() {
        if (vehicleService == null) {
            vehicleService = (VehicleService) getServices().getService(17);
        }
        return vehicleService;
    }

    // return service locator
    private ServiceFactory getServices() {
        return ServiceFactory.getInstance(getApplicationContext());
    }

    private void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingIndicator.setVisibility(View.INVISIBLE);
    }

    private void showFormError() {
        showError(getString(R.string.form_vehicle_type_error));
    }

    private void showLaunchError() {
        showError(getString(R.string.launch_error));
    }

    /**
     * Shared by the form error and the launch error; the text is replaced before the view is made
     * visible.
     */
    private void showError(String errorMessage) {
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorText.setVisibility(View.INVISIBLE);
    }
}
