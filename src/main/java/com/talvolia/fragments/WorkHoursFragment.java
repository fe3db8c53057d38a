/*
 * Shows a weekly work-hours form, one row per day with an active checkbox and start and end time
 * fields, filled from a BWSchedule passed in the fragment arguments. Checkbox changes and times
 * picked in a dialog are written into that schedule's entries. When the schedule is not suggested
 * they are saved through the organization service and reported to the host activity if it
 * implements ScheduleListener. onFragmentViewReady must look up every view before showSchedule
 * binds data, since binding, enabling and colouring all go through the view fields. A suggested
 * schedule is shown greyed and disabled and is never saved.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.ScheduleListener;
import com.talvolia.common2.TimeFormatter;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;
import com.talvolia.parcel.ScheduleParcelable;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

import java.util.Map;

/**
 * Every row view is kept in a field so showSchedule, setFormEnabled and updateEntry can reach it
 * by day.
 */
public class WorkHoursFragment extends BaseFragment{

    /**
     * The schedule on screen, set by showSchedule and read by the time dialog and saveSchedule;
     * its entries are edited in place.
     */
    private BWSchedule schedule;
    private TextView daysTxt;
    private TextView fromTxt;
    private TextView toTxt;
    private TextView monTxt;
    private TextView monStartTime;
    private TextView monEndTime;
    private TextView tuesTxt;
    private TextView tuesStartTime;
    private TextView tuesEndTime;
    private TextView wedTxt;
    private TextView wedStartTime;
    private TextView wedEndTime;
    private TextView thursTxt;
    private TextView thursStartTime;
    private TextView thursEndTime;
    private TextView friTxt;
    private TextView friStartTime;
    private TextView friEndTime;
    private TextView satTxt;
    private TextView satStartTime;
    private TextView satEndTime;
    private TextView sunTxt;
    private TextView sunStartTime;
    private TextView sunEndTime;
    private CheckBox monCheckBox;
    private CheckBox tuesCheckBox;
    private CheckBox wedCheckBox;
    private CheckBox thursCheckBox;
    private CheckBox friCheckBox;
    private CheckBox satCheckBox;
    private CheckBox sunCheckBox;
    private View line1View;
    private View line2View;
    private View line3View;
    private View line4View;
    private View line5View;
    private View line6View;
    private View line7View;
    /**
     * Root layout whose background marks the form as editable, white, or not, light gray.
     */
    private LinearLayout layoutMain;
    /**
     * The host activity when it implements ScheduleListener, otherwise null; set in onAttach.
     */
    private ScheduleListener scheduleListener;

    /**
     * Returns null instead of a fragment for a null schedule, so callers must check. The schedule
     * travels as a ScheduleParcelable under KeySchedule, the key onFragmentViewReady reads back.
     */
    public static WorkHoursFragment newInstance(BWSchedule schedule) {
        WorkHoursFragment fragment = new WorkHoursFragment();
        Bundle args = new Bundle();
        if(schedule == null)
            return null;
        args.putParcelable("KeySchedule", new ScheduleParcelable(schedule));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() { return R.layout.fragment_set_work_hours; }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceLocator, View view) {
        final ThemeManager themeManager = getThemeService();

        // Loaded once here and shared by all fourteen time fields.
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        // The first matching state set wins: disabled views match the first entry and every other
        // view matches the empty set. Both map to dark gray, so labels keep one colour when
        // setFormEnabled disables them. updateEntry later replaces this with black or red on a
        // row's time fields.
        final ColorStateList csl = new ColorStateList(
                new int[][] {
                        new int[] {-android.R.attr.state_enabled},
                        new int[] {}
                },
                new int[] {
                        getResources().getColor(R.color.dark_gray),
                        getResources().getColor(R.color.dark_gray)
                }
        );

        layoutMain = (LinearLayout)view.findViewById(R.id.layout_main);

        daysTxt = (TextView)view.findViewById(R.id.days_txt);
        daysTxt.setTextColor(csl);

        fromTxt = (TextView)view.findViewById(R.id.from_txt);
        fromTxt.setTextColor(csl);

        toTxt = (TextView)view.findViewById(R.id.to_txt);
        toTxt.setTextColor(csl);

        // Divider lines, which setFormEnabled colours black whatever the enabled state.
        line1View = view.findViewById(R.id.line_1);
        line2View = view.findViewById(R.id.line_2);
        line3View = view.findViewById(R.id.line_3);
        line4View = view.findViewById(R.id.line_4);
        line5View = view.findViewById(R.id.line_5);
        line6View = view.findViewById(R.id.line_6);
        line7View = view.findViewById(R.id.line_7);

        //Mon
        monCheckBox = (CheckBox)view.findViewById(R.id.mon_check_box);
        themeManager.styleCheckBox(monCheckBox);
        monTxt = (TextView)view.findViewById(R.id.mon_txt);
        monStartTime = (TextView)view.findViewById(R.id.mon_start_time);
        monEndTime = (TextView)view.findViewById(R.id.mon_end_time);
        monStartTime.setTypeface(typeface);
        monEndTime.setTypeface(typeface);
        monTxt.setTextColor(csl);
        monStartTime.setTextColor(csl);
        monEndTime.setTextColor(csl);
        LinearLayout monCheckBoxLayout = (LinearLayout)view.findViewById(R.id.mon_check_box_layout);
        // Lets a tap anywhere on the row layout toggle the checkbox.
        addTouchDelegate(monCheckBox, monCheckBoxLayout);
        // The day id is passed to schedule.getScheduleEntry when a time is picked, and updateEntry
        // maps the entry's own day id back to a row with the same strings, so the two sets must
        // agree. The flag selects start or end time.
        setTimeClickListener("M", monStartTime, true);
        setTimeClickListener("M", monEndTime, false);

        //Tues
        tuesCheckBox = (CheckBox)view.findViewById(R.id.tues_check_box);
        // Same wiring as Monday with the TU id; each day block differs only in its views and id.
        themeManager.styleCheckBox(tuesCheckBox);
        tuesTxt = (TextView)view.findViewById(R.id.tues_txt);
        tuesStartTime = (TextView)view.findViewById(R.id.tues_start_time);
        tuesEndTime = (TextView)view.findViewById(R.id.tues_end_time);
        tuesStartTime.setTypeface(typeface);
        tuesEndTime.setTypeface(typeface);
        tuesTxt.setTextColor(csl);
        tuesStartTime.setTextColor(csl);
        tuesEndTime.setTextColor(csl);
        LinearLayout tuesCheckBoxLayout = (LinearLayout)view.findViewById(R.id.tues_check_box_layout);
        addTouchDelegate(tuesCheckBox, tuesCheckBoxLayout);
        setTimeClickListener("TU", tuesStartTime, true);
        setTimeClickListener("TU", tuesEndTime, false);

        //Wed
        wedCheckBox = (CheckBox)view.findViewById(R.id.wed_check_box);
        themeManager.styleCheckBox(wedCheckBox);
        wedTxt = (TextView)view.findViewById(R.id.wed_txt);
        wedStartTime = (TextView)view.findViewById(R.id.wed_start_time);
        wedEndTime = (TextView)view.findViewById(R.id.wed_end_time);
        wedStartTime.setTypeface(typeface);
        wedEndTime.setTypeface(typeface);
        wedTxt.setTextColor(csl);
        wedStartTime.setTextColor(csl);
        wedEndTime.setTextColor(csl);
        LinearLayout wedCheckBoxLayout = (LinearLayout)view.findViewById(R.id.wed_check_box_layout);
        addTouchDelegate(wedCheckBox, wedCheckBoxLayout);
        setTimeClickListener("W", wedStartTime, true);
        setTimeClickListener("W", wedEndTime, false);

        //Thurs
        thursCheckBox = (CheckBox)view.findViewById(R.id.thurs_check_box);
        themeManager.styleCheckBox(thursCheckBox);
        thursTxt = (TextView)view.findViewById(R.id.thurs_txt);
        thursStartTime = (TextView)view.findViewById(R.id.thurs_start_time);
        thursEndTime = (TextView)view.findViewById(R.id.thurs_end_time);
        thursStartTime.setTypeface(typeface);
        thursEndTime.setTypeface(typeface);
        thursTxt.setTextColor(csl);
        thursStartTime.setTextColor(csl);
        thursEndTime.setTextColor(csl);
        LinearLayout thursCheckBoxLayout = (LinearLayout)view.findViewById(R.id.thurs_check_box_layout);
        addTouchDelegate(thursCheckBox, thursCheckBoxLayout);
        setTimeClickListener("TH", thursStartTime, true);
        setTimeClickListener("TH", thursEndTime, false);

        //Fri
        friCheckBox = (CheckBox)view.findViewById(R.id.fri_check_box);
        themeManager.styleCheckBox(friCheckBox);
        friTxt = (TextView)view.findViewById(R.id.fri_txt);
        friStartTime = (TextView)view.findViewById(R.id.fri_start_time);
        friEndTime = (TextView)view.findViewById(R.id.fri_end_time);
        friStartTime.setTypeface(typeface);
        friEndTime.setTypeface(typeface);
        friTxt.setTextColor(csl);
        friStartTime.setTextColor(csl);
        friEndTime.setTextColor(csl);
        LinearLayout friCheckBoxLayout = (LinearLayout)view.findViewById(R.id.fri_check_box_layout);
        addTouchDelegate(friCheckBox, friCheckBoxLayout);
        setTimeClickListener("F", friStartTime, true);
        setTimeClickListener("F", friEndTime, false);

        //Sat
        satCheckBox = (CheckBox)view.findViewById(R.id.sat_check_box);
        themeManager.styleCheckBox(satCheckBox);
        satTxt = (TextView)view.findViewById(R.id.sat_txt);
        satStartTime = (TextView)view.findViewById(R.id.sat_start_time);
        satEndTime = (TextView)view.findViewById(R.id.sat_end_time);
        satStartTime.setTypeface(typeface);
        satEndTime.setTypeface(typeface);
        satTxt.setTextColor(csl);
        satStartTime.setTextColor(csl);
        satEndTime.setTextColor(csl);
        LinearLayout satCheckBoxLayout = (LinearLayout)view.findViewById(R.id.sat_check_box_layout);
        addTouchDelegate(satCheckBox, satCheckBoxLayout);
        setTimeClickListener("SA", satStartTime, true);
        setTimeClickListener("SA", satEndTime, false);

        //Sun
        sunCheckBox = (CheckBox)view.findViewById(R.id.sun_check_box);
        themeManager.styleCheckBox(sunCheckBox);
        sunTxt = (TextView)view.findViewById(R.id.sun_txt);
        sunStartTime = (TextView)view.findViewById(R.id.sun_start_time);
        sunEndTime = (TextView)view.findViewById(R.id.sun_end_time);
        sunStartTime.setTypeface(typeface);
        sunEndTime.setTypeface(typeface);
        sunTxt.setTextColor(csl);
        sunStartTime.setTextColor(csl);
        sunEndTime.setTextColor(csl);
        LinearLayout sunCheckBoxLayout = (LinearLayout)view.findViewById(R.id.sun_check_box_layout);
        addTouchDelegate(sunCheckBox, sunCheckBoxLayout);
        setTimeClickListener("SU", sunStartTime, true);
        setTimeClickListener("SU", sunEndTime, false);

        //init view
        ScheduleParcelable scheduleParcelable = (ScheduleParcelable)getArguments().getParcelable("KeySchedule");
        if(scheduleParcelable == null) return;
        BWSchedule schedule = scheduleParcelable.getValue();
        if(schedule == null) return;
        showSchedule(schedule);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ScheduleListener leaves the listener null, and saves
            // then go only to the organization service.
            scheduleListener = (ScheduleListener)activity;
        } catch (ClassCastException e) {
            scheduleListener = null;
        }
    }

    /**
     * Check listeners are attached before bindEntry calls setChecked. The listener fires then, but
     * entry.isActive() already equals isChecked, so binding saves nothing. Each listener holds its
     * own entry, so calling this again with another schedule rebinds them to the new entries.
     */
    public void showSchedule(BWSchedule schedule) {
        this.schedule = schedule;
        setCheckListener(schedule.getMonday(), monCheckBox);
        setCheckListener(schedule.getTuesday(), tuesCheckBox);
        setCheckListener(schedule.getWednesday(), wedCheckBox);
        setCheckListener(schedule.getThursday(), thursCheckBox);
        setCheckListener(schedule.getFriday(), friCheckBox);
        setCheckListener(schedule.getSaturday(), satCheckBox);
        setCheckListener(schedule.getSunday(), sunCheckBox);
        bindEntry(schedule.getMonday(), monStartTime, monEndTime, monCheckBox);
        bindEntry(schedule.getTuesday(), tuesStartTime, tuesEndTime, tuesCheckBox);
        bindEntry(schedule.getWednesday(), wedStartTime, wedEndTime, wedCheckBox);
        bindEntry(schedule.getThursday(), thursStartTime, thursEndTime, thursCheckBox);
        bindEntry(schedule.getFriday(), friStartTime, friEndTime, friCheckBox);
        bindEntry(schedule.getSaturday(), satStartTime, satEndTime, satCheckBox);
        bindEntry(schedule.getSunday(), sunStartTime, sunEndTime, sunCheckBox);
        setFormEnabled(!schedule.getSuggested());
    }

    /**
     * Only enables or disables controls and picks the background; text colours stay as set
     * elsewhere. Disabled checkboxes and time fields take no clicks, which together with the check
     * in saveSchedule keeps a suggested schedule from being changed here.
     */
    private void setFormEnabled(boolean isEnabled) {
        int colorBlack = getResources().getColor(R.color.black);
        int colorWhite = getResources().getColor(R.color.white);
        int colorGrayLight = getResources().getColor(R.color.light_gray);

        int colorBackground = isEnabled
                ? colorWhite
                : colorGrayLight;

        layoutMain.setBackgroundColor(colorBackground);
        daysTxt.setEnabled(isEnabled);
        fromTxt.setEnabled(isEnabled);
        toTxt.setEnabled(isEnabled);
        line1View.setBackgroundColor(colorBlack);
        line2View.setBackgroundColor(colorBlack);
        line3View.setBackgroundColor(colorBlack);
        line4View.setBackgroundColor(colorBlack);
        line5View.setBackgroundColor(colorBlack);
        line6View.setBackgroundColor(colorBlack);
        line7View.setBackgroundColor(colorBlack);
        monCheckBox.setEnabled(isEnabled);
        monTxt.setEnabled(isEnabled);
        monStartTime.setEnabled(isEnabled);
        monEndTime.setEnabled(isEnabled);
        tuesCheckBox.setEnabled(isEnabled);
        tuesTxt.setEnabled(isEnabled);
        tuesStartTime.setEnabled(isEnabled);
        tuesEndTime.setEnabled(isEnabled);
        wedCheckBox.setEnabled(isEnabled);
        wedTxt.setEnabled(isEnabled);
        wedStartTime.setEnabled(isEnabled);
        wedEndTime.setEnabled(isEnabled);
        thursCheckBox.setEnabled(isEnabled);
        thursTxt.setEnabled(isEnabled);
        thursStartTime.setEnabled(isEnabled);
        thursEndTime.setEnabled(isEnabled);
        friCheckBox.setEnabled(isEnabled);
        friTxt.setEnabled(isEnabled);
        friStartTime.setEnabled(isEnabled);
        friEndTime.setEnabled(isEnabled);
        satCheckBox.setEnabled(isEnabled);
        satTxt.setEnabled(isEnabled);
        satStartTime.setEnabled(isEnabled);
        satEndTime.setEnabled(isEnabled);
        sunCheckBox.setEnabled(isEnabled);
        sunTxt.setEnabled(isEnabled);
        sunStartTime.setEnabled(isEnabled);
        sunEndTime.setEnabled(isEnabled);
    }

    /**
     * Shows the entry's stored start and end formatted for this context and ticks the box from its
     * active flag.
     */
    private void bindEntry(BWScheduleEntry scheduleEntry, TextView startTimeTxt, TextView endTimeTxt, CheckBox checkBox) {
        startTimeTxt.setText(
                TimeFormatter.formatTime(scheduleEntry.getStart(), getContext())
        );
        endTimeTxt.setText(
                TimeFormatter.formatTime(scheduleEntry.getEnd(), getContext())
        );
        checkBox.setChecked(scheduleEntry.isActive());
    }

    /**
     * Posted so it runs after layout, when the row has its real size; before the first layout the
     * width and height would be zero. The bounds cover the whole layout in its own coordinates and
     * forward touches inside them to the checkbox.
     */
    public void addTouchDelegate(final CheckBox checkBox, final View view) {
        view.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                bounds.set(0, 0, view.getWidth(), view.getHeight());
                view.setTouchDelegate(new TouchDelegate(bounds, checkBox));
            }
        });
    }

    /**
     * dayId and isStart are captured so one dialog flow serves every time field.
     */
    private void setTimeClickListener(final String dayId, final TextView view, final boolean isStart) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(dayId, view, isStart);
            }
        });
    }

    private void setCheckListener(final BWScheduleEntry entry, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real change updates the entry's active flag and saves, which also ignores
                // the setChecked calls from bindEntry.
                if (entry.isActive() != isChecked) {
                    entry.update(isChecked);
                    saveSchedule();
                }
            }
        });
    }

    /**
     * The picker starts from the time now shown in the field, parsed into hour and minute keys,
     * and follows the device's 12 or 24 hour setting. Cancel only dismisses, leaving field and
     * entry unchanged.
     */
    public void showTimePicker(final String dayId, final TextView view, final boolean isStart) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_time_picker, null);
        final TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        Map<String, Integer> parsedTime = TimeFormatter.parseTime(view.getText().toString());
        timePicker.setCurrentHour(parsedTime.get("hour"));
        timePicker.setCurrentMinute(parsedTime.get("minute"));
        String title = getResources().getString(R.string.select_time);
        DialogHelper.showViewDialog(
                getActivity(),
                dialogView,
                title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String timeStr = TimeFormatter.formatTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), getContext());
                        // The field shows the new time at once, before the entry is checked.
                        view.setText(timeStr);
                        // Looked up by day id in the current schedule field, so OK edits whatever
                        // schedule is shown at that moment.
                        BWScheduleEntry entry = schedule.getScheduleEntry(dayId);
                        // Only the edited end changes: picking 17:00 for Monday's end keeps
                        // Monday's stored start and pairs it with 17:00.
                        String startTime = isStart ? timeStr : entry.getStart();
                        String endTime = isStart ? entry.getEnd() : timeStr;
                        updateEntry(entry, startTime, endTime);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * entry.update decides validity; only a valid pair is saved. An invalid pair leaves the picked
     * text in red until a later valid pick turns both fields black again. The result is returned,
     * but the dialog does not use it.
     */
    private boolean updateEntry(BWScheduleEntry entry, String startTime, String endTime) {
        boolean valid = entry.update(startTime, endTime);
        TextView startTimeTxt = null;
        TextView endTimeTxt = null;
        String dayOfWeekId = entry.getDayOfWeekId();
        // unknown day ids fall back to the Sunday row
        switch (dayOfWeekId) {
            case "M":
                startTimeTxt = monStartTime;
                endTimeTxt = monEndTime;
                break;
            case "TU":
                startTimeTxt = tuesStartTime;
                endTimeTxt = tuesEndTime;
                break;
            case "W":
                startTimeTxt = wedStartTime;
                endTimeTxt = wedEndTime;
                break;
            case "TH":
                startTimeTxt = thursStartTime;
                endTimeTxt = thursEndTime;
                break;
            case "F":
                startTimeTxt = friStartTime;
                endTimeTxt = friEndTime;
                break;
            case "SA":
                startTimeTxt = satStartTime;
                endTimeTxt = satEndTime;
                break;
            case "SU":
            default:
                startTimeTxt = sunStartTime;
                endTimeTxt = sunEndTime;
                break;
        }
        // Both fields of the row are recoloured because entry.update judges start and end
        // together.
        if (valid) {
            startTimeTxt.setTextColor(getResources().getColor(R.color.black));
            endTimeTxt.setTextColor(getResources().getColor(R.color.black));
            saveSchedule();
        } else {
            startTimeTxt.setTextColor(getResources().getColor(R.color.red));
            endTimeTxt.setTextColor(getResources().getColor(R.color.red));
        }
        return valid;
    }

    /**
     * Shared by the checkbox and time paths; it stores the whole schedule rather than the changed
     * entry, then notifies the host when one is attached.
     */
    private void saveSchedule() {
        if(!schedule.getSuggested()) {
            getOrganizationService().setSchedule(schedule);
            if(scheduleListener != null)
                scheduleListener.onScheduleSelected(schedule);
        }
    }
}
