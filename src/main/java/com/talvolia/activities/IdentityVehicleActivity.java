/*
 * Shows a vehicle identity in three parts: make, model and year rows that are always visible, a
 * collapsible Details group of eight more rows, and a collapsible comments section when a vehicle
 * was passed. Each selectable header is created with a Section ordinal as its index.
 * onSelectionChanged turns that index back into a Section and shows or hides the matching
 * fragments in one transaction. Opening either section clears the other header's selection.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.DividerFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.JobInfoTextFragment;
import com.talvolia.fragments.SelectableHeaderFragment;
import com.talvolia.parcel.VehicleIdentityParcelable;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class IdentityVehicleActivity extends BaseFragmentActivity implements SelectableHeaderFragment.SelectionListener {

    /**
     * The ordinals are the indexes given to the selectable headers, and they are read back with
     * Section.values()[index]. Reordering the constants changes which header maps to which group.
     */
    private enum Section {
        eDetails,
        eComments
    }

    private BWVehicleIdentity vehicle;
    private int orgId;
    private CommentsFragment commentsFragment;
    /**
     * Kept so that each section's handler can clear the other header's selection.
     * selectableCommentsHeader stays null when no vehicle was passed.
     */
    SelectableHeaderFragment selectableCommentsHeader;
    SelectableHeaderFragment selectableDetailsHeader;
    /**
     * The eight Details rows are kept as fields so that onSelectionChanged can show or hide them
     * together.
     */
    private JobInfoTextFragment vinField;
    private JobInfoTextFragment externalIdField;
    private JobInfoTextFragment typeField;
    private JobInfoTextFragment marketField;
    private JobInfoTextFragment engineField;
    private JobInfoTextFragment bodyTypeField;
    private JobInfoTextFragment transmissionField;
    private JobInfoTextFragment trimField;

    @Override
    protected void setupContent(ServiceFactory settings) {
        Log.d("IdentityVehicleActivity", "drawActivity");
        Intent intent = this.getIntent();
        VehicleIdentityParcelable identityParcelable = intent.getParcelableExtra("KeyVehicleIdentity");
        if (identityParcelable != null) {
            this.vehicle = identityParcelable.getValue();
        }
        // Becomes -1 when absent, and is passed on to CommentsFragment.
        this.orgId = intent.getIntExtra("KeyOrgId", -1);
        addTitle();
        addVehicleFields();
        showComments();
    }

    @Override
    protected void onResumeFragments() {
        Log.d("IdentityVehicleActivity", "onResumeFragments");
        super.onResumeFragments();
    }

    private void addTitle() {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(
                getResources().getString(R.string.job_info_vehicle),
                true));
    }

    private void addVehicleFields() {
        Resources resources = getResources();
        // Every text field follows the same fallback rule: null or empty becomes the N/A text.
        final String NO_VALUE = resources.getString(R.string.NA);

        String externalId = NO_VALUE;
        String vin = NO_VALUE;
        String bodyType = NO_VALUE;
        String engine = NO_VALUE;
        String make = NO_VALUE;
        String market = NO_VALUE;
        String model = NO_VALUE;
        String transmission = NO_VALUE;
        String trim = NO_VALUE;
        String type = NO_VALUE;
        String year = NO_VALUE;
        if (this.vehicle != null) {
            externalId = this.vehicle.getExternalId();
            externalId = externalId == null || externalId.isEmpty() ? NO_VALUE : externalId;
            vin = this.vehicle.getVin();
            vin = vin == null || vin.isEmpty() ? NO_VALUE : vin;
            bodyType = this.vehicle.getBodyType();
            bodyType = bodyType == null || bodyType.isEmpty() ? NO_VALUE : bodyType;
            engine = this.vehicle.getEngine();
            engine = engine == null || engine.isEmpty() ? NO_VALUE : engine;
            make = this.vehicle.getMake();
            make = make == null || make.isEmpty() ? NO_VALUE : make;
            market = this.vehicle.getMarket();
            market = market == null || market.isEmpty() ? NO_VALUE : market;
            model = this.vehicle.getModel();
            model = model == null || model.isEmpty() ? NO_VALUE : model;
            transmission = this.vehicle.getTransmission();
            transmission = transmission == null || transmission.isEmpty() ? NO_VALUE : transmission;
            trim = this.vehicle.getTrim();
            trim = trim == null || trim.isEmpty() ? NO_VALUE : trim;
            type = this.vehicle.getVehicleType();
            type = type == null || type.isEmpty() ? NO_VALUE : type;
            // The year is numeric, so 0 is shown as N/A, and any other value is shown as its
            // digits; for example, 2015 becomes "2015".
            int vehicleYear = this.vehicle.getYear();
            year = vehicleYear == 0 ? NO_VALUE : String.valueOf(vehicleYear);
        }
        clearScrollableLayout();
        // A 10dip gap and then a 1dip line sit above the first row. 10dip dividers also separate
        // the sections further down.
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.Make), make, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.Model), model, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        setScrollableFragment(JobInfoTextFragment.newInstance(resources.getString(R.string.Year), year, 0, false));
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));

        // Carries the eDetails ordinal, 0, as the index that is reported back to
        // onSelectionChanged.
        this.selectableDetailsHeader = SelectableHeaderFragment.newInstance(resources.getString(R.string.Details),
                true, Section.eDetails.ordinal());
        setScrollableFragment(this.selectableDetailsHeader);
        vinField = JobInfoTextFragment.newInstance(resources.getString(R.string.VIN), vin, 0, false);
        setScrollableFragment(vinField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        externalIdField = JobInfoTextFragment.newInstance(resources.getString(R.string.external_id), externalId, 0, false);
        setScrollableFragment(externalIdField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        this.typeField = JobInfoTextFragment.newInstance(resources.getString(R.string.Vehicle_type), type, 0, false);
        setScrollableFragment(this.typeField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        this.marketField = JobInfoTextFragment.newInstance(resources.getString(R.string.Market), market, 0, false);
        setScrollableFragment(this.marketField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        this.engineField = JobInfoTextFragment.newInstance(resources.getString(R.string.Engine), engine, 0, false);
        setScrollableFragment(this.engineField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        this.bodyTypeField = JobInfoTextFragment.newInstance(resources.getString(R.string.Body_type), bodyType, 0, false);
        setScrollableFragment(this.bodyTypeField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        this.transmissionField = JobInfoTextFragment.newInstance(resources.getString(R.string.Transmission), transmission, 0, false);
        setScrollableFragment(this.transmissionField);
        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));
        this.trimField = JobInfoTextFragment.newInstance(resources.getString(R.string.Trim), trim, 0, false);
        setScrollableFragment(this.trimField);

        setScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
        // Comments need the vehicle id, so without a vehicle neither the comments header nor the
        // comments fragment is added, and both fields stay null.
        if (this.vehicle != null) {
            this.commentsFragment = CommentsFragment.newInstance(this.vehicle.getId(), this.orgId,
                    CommentsFragment.CommentType.eIdentityComment);
            this.selectableCommentsHeader = SelectableHeaderFragment.newInstance(resources.getString(R.string.Comments),
                    false, Section.eComments.ordinal());
            setScrollableFragment(this.selectableCommentsHeader);
            setScrollableFragment(this.commentsFragment);
        }
    }


    @Override
    public void onSelectionChanged(int index, boolean isChecked) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Example: a tap on the comments header arrives with index 1, which is eComments. An index
        // outside the enum would throw ArrayIndexOutOfBoundsException.
        switch (Section.values()[index]) {
            case eDetails: {
                if (isChecked) {
                    fragmentTransaction.show(this.vinField);
                    fragmentTransaction.show(this.externalIdField);
                    fragmentTransaction.show(this.typeField);
                    fragmentTransaction.show(this.marketField);
                    fragmentTransaction.show(this.engineField);
                    fragmentTransaction.show(this.bodyTypeField);
                    fragmentTransaction.show(this.transmissionField);
                    fragmentTransaction.show(this.trimField);
                    // Null when no vehicle was passed, because this header is only created with
                    // the comments section.
                    if (this.selectableCommentsHeader != null) {
                        this.selectableCommentsHeader.setSelected(false);
                    }
                } else {
                    fragmentTransaction.hide(this.vinField);
                    fragmentTransaction.hide(this.externalIdField);
                    fragmentTransaction.hide(this.typeField);
                    fragmentTransaction.hide(this.marketField);
                    fragmentTransaction.hide(this.engineField);
                    fragmentTransaction.hide(this.bodyTypeField);
                    fragmentTransaction.hide(this.transmissionField);
                    fragmentTransaction.hide(this.trimField);
                }
                break;
            }
            case eComments: {
                if (isChecked) {
                    fragmentTransaction.show(this.commentsFragment);
                    // commentsFragment is non-null here, because the eComments header is only
                    // added together with it.
                    this.commentsFragment.scrollToBottom();
                    if (this.selectableDetailsHeader != null) {
                        this.selectableDetailsHeader.setSelected(false);
                    }
                } else {
                    fragmentTransaction.hide(this.commentsFragment);
                    // Hiding the comments also dismisses the soft keyboard.
                    hideKeyboard();
                }
                break;
            }
        }
        // All show and hide calls for one selection change are committed together.
        fragmentTransaction.commit();
    }

    private void showComments() {
        // Only clears the bottom area; no footer is added.
        clearBottomLayout();
    }

    @Override
    public void setUpViews() {
        // Leaves through the superclass back handling with a left-slide-in, right-slide-out
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
    }
}
