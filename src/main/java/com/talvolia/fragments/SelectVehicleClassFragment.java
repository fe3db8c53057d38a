/*
 * Shows nine vehicle classes, each with its weight range and a check box, and keeps exactly one
 * box checked to match the on-duty vehicle's stored class. onFragmentViewReady finds the rows,
 * wires them and starts a background load; showVehicleClasses then fills in the ranges and checks
 * the stored class. Every box shares one change listener that routes through selectCheckBox and
 * resetCheckBox, which detach the listener while changing state programmatically. A new choice is
 * sent to the vehicle service, and the selectionPending flag blocks further changes until it
 * answers; on failure the previous box is restored.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;
import com.talvolia.tasks.BackgroundTask;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.UnitFormatter;
import com.talvolia.service.VehicleService;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with nine classes. Exactly one class is checked at a time, and each new choice is saved
 * through the vehicle service.
 */
public class SelectVehicleClassFragment extends BaseFragment {
	/**
	 * Weight-range labels, one per class row; the text stays unset for any class the database list
	 * does not contain.
	 */
	private TextView weightClass0Text;
    private TextView weightClass1Text;
    private TextView weightClass2Text;
    private TextView weightClass3Text;
    private TextView weightClass4Text;
    private TextView weightClass5Text;
    private TextView weightClass6Text;
    private TextView weightClass7Text;
    private TextView weightClass8Text;

    /**
     * One check box per class; getClassId maps each one back to its class id by reference
     * identity.
     */
    private CheckBox class0CheckBox;
    private CheckBox class1CheckBox;
    private CheckBox class2CheckBox;
    private CheckBox class3CheckBox;
    private CheckBox class4CheckBox;
    private CheckBox class5CheckBox;
    private CheckBox class6CheckBox;
    private CheckBox class7CheckBox;
    private CheckBox class8CheckBox;
    /**
     * The box currently shown as checked, or null before loading finishes or when the vehicle's
     * class id matches none of the nine.
     */
    private CheckBox selectedCheckBox;
    // true while a class change is being saved
    private boolean selectionPending;
	
	public static SelectVehicleClassFragment newInstance() {
		return new SelectVehicleClassFragment();
	}

    /**
     * Rebuilds all nine rows each time the view is created, and clears selectionPending so a flag
     * left over from an earlier view cannot lock the new one.
     */
    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        selectionPending = false;
        ThemeManager themeService = getThemeService();
        Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // class 0
        ((TextView) view.findViewById(R.id.class_0_text)).setTypeface(regular);
        weightClass0Text = (TextView)view.findViewById(R.id.weight_class_0_text);
        weightClass0Text.setTypeface(regular);
        class0CheckBox = (CheckBox) view.findViewById(R.id.class_0_check_box);
        attachCheckListener(class0CheckBox);
        themeService.styleCheckBox(class0CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_0_layout), class0CheckBox);

        // class 1
        ((TextView) view.findViewById(R.id.class_1_text)).setTypeface(regular);
        weightClass1Text = (TextView)view.findViewById(R.id.weight_class_1_text);
        weightClass1Text.setTypeface(regular);
        class1CheckBox = (CheckBox) view.findViewById(R.id.class_1_check_box);
        attachCheckListener(class1CheckBox);
        themeService.styleCheckBox(class1CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_1_layout), class1CheckBox);

        // class 2
        ((TextView) view.findViewById(R.id.class_2_text)).setTypeface(regular);
        weightClass2Text = (TextView)view.findViewById(R.id.weight_class_2_text);
        weightClass2Text.setTypeface(regular);
        class2CheckBox = (CheckBox) view.findViewById(R.id.class_2_check_box);
        attachCheckListener(class2CheckBox);
        themeService.styleCheckBox(class2CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_2_layout), class2CheckBox);

        // class 3
        ((TextView) view.findViewById(R.id.class_3_text)).setTypeface(regular);
        weightClass3Text = (TextView)view.findViewById(R.id.weight_class_3_text);
        weightClass3Text.setTypeface(regular);
        class3CheckBox = (CheckBox) view.findViewById(R.id.class_3_check_box);
        attachCheckListener(class3CheckBox);
        themeService.styleCheckBox(class3CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_3_layout), class3CheckBox);

        // class 4
        ((TextView) view.findViewById(R.id.class_4_text)).setTypeface(regular);
        weightClass4Text = (TextView)view.findViewById(R.id.weight_class_4_text);
        weightClass4Text.setTypeface(regular);
        class4CheckBox = (CheckBox) view.findViewById(R.id.class_4_check_box);
        attachCheckListener(class4CheckBox);
        themeService.styleCheckBox(class4CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_4_layout), class4CheckBox);

        // class 5
        ((TextView) view.findViewById(R.id.class_5_text)).setTypeface(regular);
        weightClass5Text = (TextView)view.findViewById(R.id.weight_class_5_text);
        weightClass5Text.setTypeface(regular);
        class5CheckBox = (CheckBox) view.findViewById(R.id.class_5_check_box);
        attachCheckListener(class5CheckBox);
        themeService.styleCheckBox(class5CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_5_layout), class5CheckBox);

        // class 6
        ((TextView) view.findViewById(R.id.class_6_text)).setTypeface(regular);
        weightClass6Text = (TextView)view.findViewById(R.id.weight_class_6_text);
        weightClass6Text.setTypeface(regular);
        class6CheckBox = (CheckBox) view.findViewById(R.id.class_6_check_box);
        attachCheckListener(class6CheckBox);
        themeService.styleCheckBox(class6CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_6_layout), class6CheckBox);

        // class 7
        ((TextView) view.findViewById(R.id.class_7_text)).setTypeface(regular);
        weightClass7Text = (TextView)view.findViewById(R.id.weight_class_7_text);
        weightClass7Text.setTypeface(regular);
        class7CheckBox = (CheckBox) view.findViewById(R.id.class_7_check_box);
        attachCheckListener(class7CheckBox);
        themeService.styleCheckBox(class7CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_7_layout), class7CheckBox);

        // class 8
        ((TextView) view.findViewById(R.id.class_8_text)).setTypeface(regular);
        weightClass8Text = (TextView)view.findViewById(R.id.weight_class_8_text);
        weightClass8Text.setTypeface(regular);
        class8CheckBox = (CheckBox) view.findViewById(R.id.class_8_check_box);
        attachCheckListener(class8CheckBox);
        themeService.styleCheckBox(class8CheckBox);
        bindRowClick((RelativeLayout) view.findViewById(R.id.class_8_layout), class8CheckBox);

        // Started only after all nine boxes and labels are stored, because showVehicleClasses
        // writes to those fields when the result arrives.
        new LoadVehicleClassesTask().execute();
    }

    /**
     * If either the class list or the vehicle is null, nothing is shown and all boxes stay
     * unchecked with selectedCheckBox null.
     */
    private void showVehicleClasses(Pair<ArrayList<BWVehicleClass>, BWVehicle> pair) {
        List<BWVehicleClass> vehicleClasses = pair.first;
        BWVehicle vehicle = pair.second;
        if (vehicleClasses == null || vehicle == null)
            return;

        String vehicleClassId = vehicle.getVehicleClassId();
        // Each row is matched by its literal id. A class id missing from the list leaves that row
        // blank, and a vehicle class id matching no row leaves every box unchecked.
        for (BWVehicleClass bwvc : vehicleClasses) {
            if ("CLASS0".equals(bwvc.getId())){
                // selectCheckBox detaches the listener before checking, so this initial selection
                // does not reach the vehicle service as a user choice.
                if ("CLASS0".equals(vehicleClassId))
                    selectCheckBox(class0CheckBox);
                weightClass0Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS1".equals(bwvc.getId())) {
                if ("CLASS1".equals(vehicleClassId))
                    selectCheckBox(class1CheckBox);
                weightClass1Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS2".equals(bwvc.getId())) {
                if ("CLASS2".equals(vehicleClassId))
                    selectCheckBox(class2CheckBox);
                weightClass2Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS3".equals(bwvc.getId())) {
                if ("CLASS3".equals(vehicleClassId))
                    selectCheckBox(class3CheckBox);
                weightClass3Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS4".equals(bwvc.getId())) {
                if ("CLASS4".equals(vehicleClassId))
                    selectCheckBox(class4CheckBox);
                weightClass4Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS5".equals(bwvc.getId())) {
                if ("CLASS5".equals(vehicleClassId))
                    selectCheckBox(class5CheckBox);
                weightClass5Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS6".equals(bwvc.getId())) {
                if ("CLASS6".equals(vehicleClassId))
                    selectCheckBox(class6CheckBox);
                weightClass6Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS7".equals(bwvc.getId())) {
                if ("CLASS7".equals(vehicleClassId))
                    selectCheckBox(class7CheckBox);
                weightClass7Text.setText(formatWeightRange(bwvc));
            }

            if ("CLASS8".equals(bwvc.getId())) {
                if ("CLASS8".equals(vehicleClassId))
                    selectCheckBox(class8CheckBox);
                weightClass8Text.setText(formatWeightRange(bwvc));
            }
        }
    }

    /**
     * Builds a "min - max" string, formatting both limits through UnitFormatter with the hundred
     * rounding step and the current context.
     */
    private String formatWeightRange(BWVehicleClass bwvc) {
        Context context = getContext();
        return String.format("%s - %s",
                UnitFormatter.formatWeight(context, bwvc.getMinWeight(), UnitFormatter.RoundingStep.Hundred),
                UnitFormatter.formatWeight(context, bwvc.getMaxWeight(), UnitFormatter.RoundingStep.Hundred));
    }

    /**
     * Loads both the class list and the vehicle in one task, so showVehicleClasses receives them
     * together as a single pair.
     */
    private class LoadVehicleClassesTask extends BackgroundTask<ServiceFactory, Void, Pair<ArrayList<BWVehicleClass>, BWVehicle>> {
        @Override
        protected Pair<ArrayList<BWVehicleClass>, BWVehicle> load(ServiceFactory... serviceFactories) {
            DatabaseService databaseService = getDatabaseService();
            ArrayList<BWVehicleClass> vehicleClassList = databaseService.getVehicleClasses();
            BWVehicle vehicle = databaseService.getVehicle("onDutyVehicle");
            return new Pair<ArrayList<BWVehicleClass>, BWVehicle>(vehicleClassList, vehicle);
        }

        @Override
        protected void deliver(final Pair<ArrayList<BWVehicleClass>, BWVehicle> result) {
            // The result is posted through runOnUi because showVehicleClasses changes views.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showVehicleClasses(result);
                }
            });
        }
    }

    /**
     * A row tap only checks the box. If it is already checked, CompoundButton fires no change
     * event, so tapping the selected row does nothing.
     */
    private void bindRowClick(RelativeLayout layoutToBind, final CheckBox checkBox) {
        layoutToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(true);
            }
        });
    }

    /**
     * Moves the single checked state to newSelection and returns true, or returns false with
     * nothing changed when it is already selected. Each box has its listener removed around
     * setChecked and then reattached, so these programmatic changes do not call onCheckedChanged
     * again. Passing null clears the selection.
     */
    private boolean selectCheckBox(CheckBox newSelection) {
        if (selectedCheckBox != newSelection) {
            Log.d("SelectVehicleClassFrag", "select: " + getClassId(newSelection));
            if (selectedCheckBox != null) {
                selectedCheckBox.setOnCheckedChangeListener(null);
                selectedCheckBox.setChecked(false);
                attachCheckListener(selectedCheckBox);
            }

            if (newSelection != null) {
                newSelection.setOnCheckedChangeListener(null);
                newSelection.setChecked(true);
                attachCheckListener(newSelection);
            }
            selectedCheckBox = newSelection;
            return true;
        }
        return false;
    }

    /**
     * Undoes a change the user was not allowed to make. A box that is the current selection is
     * checked again; any other box is unchecked. Both happen with the listener detached. Returns
     * false only when both the box and the selection are null.
     */
    private boolean resetCheckBox(CheckBox checkBox) {
        if (selectedCheckBox == checkBox) {
            if (selectedCheckBox != null) {
                selectedCheckBox.setOnCheckedChangeListener(null);
                selectedCheckBox.setChecked(true);
                attachCheckListener(selectedCheckBox);
                return true;
            }
        } else {
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                attachCheckListener(checkBox);
                return true;
            }
        }
        return false;
    }

    /**
     * Shared handler for all nine boxes. Unchecking a box, or any change while a save is pending,
     * is reverted through resetCheckBox, so the user can never clear the selection or start a
     * second save. A new check goes to selectCheckBox, and only when that returns true is the
     * class sent to the vehicle service.
     */
    private void attachCheckListener(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked || selectionPending) {
                    resetCheckBox(checkBox);

                } else {
                    // The previous selection is captured before selectCheckBox replaces it, so
                    // onFailure can restore it. Example: with CLASS1 selected, checking CLASS3
                    // unchecks CLASS1, records CLASS3 as selected and sends "CLASS3".
                    final CheckBox currentSelection = selectedCheckBox;
                    if (selectCheckBox(checkBox)) {
                        // Set before the request is made, so a tap on another row while the
                        // request runs is reverted at once.
                        selectionPending = true;
                        getVehicleService().setVehicleClass(getClassId(checkBox), new VehicleService.VehicleCallback() {
                            @Override
                            public void onSuccess() {
                                // On success only the lock is cleared; the new box is already
                                // checked.
                                selectionPending = false;
                            }

                            @Override
                            public void onFailure(String message) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In the CLASS1 to CLASS3 example, this checks CLASS1
                                        // again and unchecks CLASS3. resetCheckBox then finds
                                        // CLASS3 is no longer the selection and unchecks it, which
                                        // leaves it unchecked. If the previous selection was null,
                                        // every box ends up unchecked.
                                        selectCheckBox(currentSelection);
                                        resetCheckBox(checkBox);
                                        selectionPending = false;
                                        showErrorDialog();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows a generic error alert using the error and something_went_wrong strings; called after a
     * failed class change.
     */
    public void showErrorDialog() {
        DialogHelper.showAlert(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.something_went_wrong), null);
    }

	/**
	 * Compares by reference against the stored boxes. Null or any other box falls through to
	 * "CLASS0", which also happens in the debug log when selectCheckBox is given null.
	 */
	public String getClassId(CheckBox checkBox) {
        if (checkBox == class0CheckBox)
			return "CLASS0";
        if (checkBox == class1CheckBox)
			return "CLASS1";
        if (checkBox == class2CheckBox)
			return "CLASS2";
        if (checkBox == class3CheckBox)
			return "CLASS3";
        if (checkBox == class4CheckBox)
			return "CLASS4";
        if (checkBox == class5CheckBox)
			return "CLASS5";
        if (checkBox == class6CheckBox)
			return "CLASS6";
        if (checkBox == class7CheckBox)
			return "CLASS7";
        if (checkBox == class8CheckBox)
			return "CLASS8";
		else return "CLASS0";
	}

    /**
     * Supplies the layout that holds the class rows and view ids looked up in onFragmentViewReady.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_select_vehicel_class;
    }
}
