/*
 * Shows one job task as a row and lets the user edit its value, sending each change to the job
 * service. Each newInstance overload packs the ids, the task type's ordinal, title, description
 * and one typed value into the arguments. onFragmentViewReady unpacks them and binds the views.
 * Depending on the task type, it then wires either a toggle switch (boolean tasks) or a row tap
 * that opens a popup menu, a date picker or a text/number dialog. Every edit updates the field and
 * the label first, then calls the matching update method with the old and new values, and any
 * failure shows a toast. The public setters only refresh the display and need the views bound
 * first.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.service.JobService;
import com.talvolia.service.ServiceFactory;
import com.mivaren.context.JobTask;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobTaskTextFragment extends BaseFragment {
    /**
     * Argument keys. Every factory writes the shared ids, type, title and description, plus only
     * the one value key that matches its parameter type, so the other value keys fall back to the
     * field defaults when read.
     */
    private static final String KEY_JOB_ID = "KeyJobId";
    private static final String KEY_TASK_ID = "KeyTaskId";
    private static final String KEY_TEMP_TASK_ID = "KeyTempTaskId";
    private static final String KEY_TASK_TYPE = "KeyTaskType";
    private static final String KEY_TITLE = "KeyTitle";
    private static final String KEY_DESC = "KeyDesc";
    private static final String KEY_VALUE_STRING = "KeyValueString";
    private static final String KEY_VALUES_STRING = "KeyValuesString";
    private static final String KEY_VALUE_DATE = "KeyValueDate";
    private static final String KEY_VALUE_NUMBER = "KeyValueNumber";
    private static final String KEY_VALUE_BOOLEAN = "KeyValueBoolean";

    /**
     * -1 remains when an id is missing from the arguments. All three ids are passed unchanged to
     * every service update.
     */
    int jobId = -1;
    int taskId = -1;
    int tempTaskId = -1;
    /**
     * Only the value field that matches taskType is meaningful; the other value fields keep their
     * defaults.
     */
    JobTask.JobTaskType taskType = JobTask.JobTaskType._unknown_;
    String value;
    long dateValue = 0;
    double numberValue = 0;
    boolean booleanValue = false;
    /**
     * Options for text enum tasks. After onFragmentViewReady this is never null, because a missing
     * list is replaced by an empty one.
     */
    List<String> values;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView valueTextView;
    private ImageView pencilImageView;
    private ImageButton switchButton;
    private LinearLayout mainLayout;

    /**
     * Variant for text enum tasks, whose values become the popup menu's options. values must not
     * be null, since it is copied into a new ArrayList before being stored.
     */
    public static JobTaskTextFragment newInstance(int jobId, int taskId, int tempTaskId, JobTask.JobTaskType taskType, String title, String desc, String value, List<String> values) {
        JobTaskTextFragment fragment = new JobTaskTextFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_JOB_ID, jobId);
        args.putInt(KEY_TASK_ID, taskId);
        args.putInt(KEY_TEMP_TASK_ID, tempTaskId);
        args.putInt(KEY_TASK_TYPE, taskType.ordinal());
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESC, desc);
        args.putString(KEY_VALUE_STRING, value);
        args.putStringArrayList(KEY_VALUES_STRING, new ArrayList<>(values));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for string-valued tasks. No option list is stored here, so values ends up empty.
     */
    public static JobTaskTextFragment newInstance(int jobId, int taskId, int tempTaskId, JobTask.JobTaskType taskType, String title, String desc, String value) {
        JobTaskTextFragment fragment = new JobTaskTextFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_JOB_ID, jobId);
        args.putInt(KEY_TASK_ID, taskId);
        args.putInt(KEY_TEMP_TASK_ID, tempTaskId);
        args.putInt(KEY_TASK_TYPE, taskType.ordinal());
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESC, desc);
        args.putString(KEY_VALUE_STRING, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for date tasks. value is in epoch milliseconds, and 0 is later read as "no date
     * set".
     */
    public static JobTaskTextFragment newInstance(int jobId, int taskId, int tempTaskId, JobTask.JobTaskType taskType, String title, String desc, long value) {
        JobTaskTextFragment fragment = new JobTaskTextFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_JOB_ID, jobId);
        args.putInt(KEY_TASK_ID, taskId);
        args.putInt(KEY_TEMP_TASK_ID, tempTaskId);
        args.putInt(KEY_TASK_TYPE, taskType.ordinal());
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESC, desc);
        args.putLong(KEY_VALUE_DATE, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for number tasks; the value is later shown through String.valueOf.
     */
    public static JobTaskTextFragment newInstance(int jobId, int taskId, int tempTaskId, JobTask.JobTaskType taskType, String title, String desc, double value) {
        JobTaskTextFragment fragment = new JobTaskTextFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_JOB_ID, jobId);
        args.putInt(KEY_TASK_ID, taskId);
        args.putInt(KEY_TEMP_TASK_ID, tempTaskId);
        args.putInt(KEY_TASK_TYPE, taskType.ordinal());
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESC, desc);
        args.putDouble(KEY_VALUE_NUMBER, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for boolean tasks, whose value is shown only as the switch's selected state.
     */
    public static JobTaskTextFragment newInstance(int jobId, int taskId, int tempTaskId, JobTask.JobTaskType taskType, String title, String desc, boolean value) {
        JobTaskTextFragment fragment = new JobTaskTextFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_JOB_ID, jobId);
        args.putInt(KEY_TASK_ID, taskId);
        args.putInt(KEY_TEMP_TASK_ID, tempTaskId);
        args.putInt(KEY_TASK_TYPE, taskType.ordinal());
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESC, desc);
        args.putBoolean(KEY_VALUE_BOOLEAN, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_job_task_text;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        Bundle args = getArguments();

        // Without arguments the method returns before any view is bound. The fields then keep
        // their defaults, no listener is attached, and the setters below would meet null views.
        if (args == null) {
            return;
        }

        jobId = args.getInt(KEY_JOB_ID, jobId);
        taskId = args.getInt(KEY_TASK_ID, taskId);
        tempTaskId = args.getInt(KEY_TEMP_TASK_ID, tempTaskId);
        // The type travels as its ordinal, so the enum order must match between creating and
        // restoring the fragment. An ordinal outside values() throws
        // ArrayIndexOutOfBoundsException; for example, ordinal 0 maps back to whichever constant
        // is declared first.
        int taskTypeOrdinal = args.getInt(KEY_TASK_TYPE, taskType.ordinal());
        taskType = JobTask.JobTaskType.values()[taskTypeOrdinal];
        String title = args.getString(KEY_TITLE, "");
        String description = args.getString(KEY_DESC, "");
        // A missing string value becomes "", so the label and the text editor receive an empty
        // string rather than null.
        value = args.getString(KEY_VALUE_STRING, "");
        values = args.getStringArrayList(KEY_VALUES_STRING);
        // The empty-list fallback lets showValueMenu iterate without a null check.
        values = (values == null) ? new ArrayList<String>() : values;
        dateValue = args.getLong(KEY_VALUE_DATE, dateValue);
        numberValue = args.getDouble(KEY_VALUE_NUMBER, numberValue);
        booleanValue = args.getBoolean(KEY_VALUE_BOOLEAN, booleanValue);

        Typeface faceLatoRegular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface faceLatoBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        titleTextView.setTypeface(faceLatoBold);
        titleTextView.setText(title);

        descriptionTextView = (TextView) view.findViewById(R.id.description_text_view);
        descriptionTextView.setTypeface(faceLatoRegular);
        descriptionTextView.setText(description);
        // An empty description is set to GONE, so it takes up no space in the row.
        descriptionTextView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);

        valueTextView = (TextView) view.findViewById(R.id.value_text_view);
        valueTextView.setTypeface(faceLatoRegular);
        // The "..." hint appears whenever the value text is empty, for example a text task with no
        // stored value.
        valueTextView.setHint("...");

        pencilImageView = (ImageView) view.findViewById(R.id.pencil_image_view);
        switchButton = (ImageButton) view.findViewById(R.id.switch_image_button);
        getThemeService().styleToggleButton(switchButton);

        mainLayout = (LinearLayout) view.findViewById(R.id.main_linear_layout);

        // Fills the label according to the type. For boolean tasks only the switch state is set,
        // because the label is hidden below. Numbers go through String.valueOf, so 3 is shown as
        // "3.0".
        switch (taskType) {
            case _text_enum_:
                valueTextView.setText(value);
                break;
            case _date_:
                valueTextView.setText(BWJobTaskDate.getValueString(getActivity(), dateValue));
                break;
            case _number_:
                valueTextView.setText(String.valueOf(numberValue));
                break;
            case _text_:
                valueTextView.setText(value);
                break;
            case _boolean_:
                switchButton.setSelected(booleanValue);
                break;
            default:
                break;
        }

        // Boolean tasks are edited with the switch; all other types open an editor on tap
        if (taskType == JobTask.JobTaskType._boolean_) {
            valueTextView.setVisibility(View.GONE);
            pencilImageView.setVisibility(View.GONE);

            // Flips the local value and the switch at once, then reports both the old and new
            // values. On failure only the toast appears; booleanValue and the switch keep the
            // flipped state.
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean oldValue = booleanValue;
                    booleanValue = !booleanValue;
                    switchButton.setSelected(booleanValue);
                    getJobService().updateTaskBoolean(jobId, taskId, tempTaskId, oldValue, booleanValue, new JobService.TaskCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            showUpdateError();
                        }
                    });
                }
            });
        } else {
            switchButton.setVisibility(View.GONE);

            // The whole row is the tap target. _unknown_ or any other unlisted type falls to
            // default and does nothing.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("JobTaskTextFragment", "onClick");

                    switch (taskType) {
                        case _date_:
                            showDatePicker();
                            break;
                        case _number_:
                            showValueEditor(false);
                            break;
                        case _text_:
                            showValueEditor(true);
                            break;
                        case _text_enum_:
                            showValueMenu();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds a popup anchored at the value label, with one item per entry of values in list order.
     * Duplicate entries give duplicate items, and an empty list gives a popup with no items.
     */
    private void showValueMenu() {
        PopupMenu popup = new PopupMenu(getActivity(), valueTextView);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen item's title becomes the new value, so stored values are compared as
                // exact menu text. Returning true marks the click as handled.
                String oldValue = value;
                value = item.getTitle().toString();
                valueTextView.setText(value);
                getJobService().updateTaskText(jobId, taskId, tempTaskId, oldValue, value, new JobService.TaskCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        showUpdateError();
                    }
                });
                return true;
            }
        });

        for (String jobTaskValue : values) {
            popup.getMenu().add(jobTaskValue);
        }

        popup.show();
    }

    /**
     * Opens a date picker with its calendar view hidden, seeded with today or with dateValue when
     * it is non-zero.
     */
    public void showDatePicker() {
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.setCalendarViewShown(false);

        Calendar c = Calendar.getInstance();
        // 0 means no date has been chosen yet, so the picker starts at today rather than at the
        // epoch.
        if (dateValue != 0) {
            c.setTimeInMillis(dateValue);
        }
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        DialogHelper.showViewDialog(
                getActivity(),
                datePicker,
                getResources().getString(R.string.select_date),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the picked day as local midnight: any chosen day becomes
                        // 00:00:00.000 in the default time zone, whatever time the old dateValue
                        // held. Calendar and DatePicker both count months from 0, so getMonth
                        // passes straight through.
                        Calendar c = Calendar.getInstance();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                        c.set(Calendar.MILLISECOND, 0);

                        long oldValue = dateValue;
                        dateValue = c.getTimeInMillis();
                        valueTextView.setText(BWJobTaskDate.getValueString(getActivity(), dateValue));

                        getJobService().updateTaskDate(jobId, taskId, tempTaskId, oldValue, dateValue, new JobService.TaskCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                showUpdateError();
                            }
                        });
                    }
                },
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing, so the stored date and the label stay as they were.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Single editor dialog for text tasks (isText true) and number tasks. The dialog title is
     * copied from the title label.
     */
    public void showValueEditor(final boolean isText) {
        final EditText input = new EditText(getActivity());

        if (isText) {
            input.setText(value);
        } else {
            input.setText(String.valueOf(numberValue));
            // Switches the field to a decimal number keyboard; text tasks keep the default input
            // type.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        DialogHelper.showViewDialog(
                getActivity(),
                input,
                titleTextView.getText().toString(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isText) {
                            String oldValue = value;
                            // Text is accepted exactly as typed, including an empty string.
                            value = input.getText().toString();
                            valueTextView.setText(value);

                            getJobService().updateTaskText(jobId, taskId, tempTaskId, oldValue, value, new JobService.TaskCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    showUpdateError();
                                }
                            });
                        } else {
                            // parseDouble runs before numberValue is assigned. An entry such as ""
                            // or "." throws NumberFormatException, which is swallowed, leaving
                            // numberValue, the label and the service untouched. "12.5" becomes
                            // 12.5 and is shown as "12.5".
                            try {
                                double oldValue = numberValue;
                                numberValue = Double.parseDouble(input.getText().toString());
                                valueTextView.setText(String.valueOf(numberValue));
                                getJobService().updateTaskNumber(jobId, taskId, tempTaskId, oldValue, numberValue, new JobService.TaskCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        showUpdateError();
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }

                        // Runs after both branches, including a failed parse, so the keyboard is
                        // hidden whenever OK is pressed.
                        closeEditor();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeEditor();
                    }
                });

        focusAndShowKeyboard(input);
    }

    /**
     * When the field cannot take focus, the method returns without asking for the keyboard.
     */
    private void focusAndShowKeyboard(final EditText editText) {
        boolean result = editText.requestFocus();

        if (!result) {
            return;
        }

        // Delayed so the dialog is shown before the keyboard is requested
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();

                // The fragment may be detached during the 100 ms delay. getActivity then returns
                // null and the keyboard request is skipped.
                if (activity == null) {
                    return;
                }

                // SHOW_IMPLICIT asks for the keyboard as a soft request; the null check covers a
                // missing input method service.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    /**
     * Hides the keyboard 100 ms later through the host activity, after the same detached check as
     * above. The host must be a BaseFragmentActivity, or the cast throws ClassCastException.
     */
    private void closeEditor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();

                if (activity == null) {
                    return;
                }

                ((BaseFragmentActivity) activity).hideKeyboard();
            }
        }, 100);
    }

    /**
     * These setters change the field and the label only and send nothing to the job service. They
     * use the bound views, so call them only after onFragmentViewReady has run with arguments.
     * setValue and setValueString behave identically.
     */
    public void setValue(String value) {
        this.value = value;
        valueTextView.setText(this.value);
    }

    public void setValueString(String value) {
        this.value = value;
        valueTextView.setText(this.value);
    }

    /**
     * Formats through the same BWJobTaskDate helper as the initial display and the picker, so all
     * three show the date the same way.
     */
    public void setDateValue(long dateValue) {
        this.dateValue = dateValue;
        valueTextView.setText(BWJobTaskDate.getValueString(getActivity(), this.dateValue));
    }

    public void setNumberValue(double numberValue) {
        this.numberValue = numberValue;
        valueTextView.setText(String.valueOf(this.numberValue));
    }

    /**
     * For boolean tasks the label is hidden, so only the switch state reflects the change.
     */
    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
        switchButton.setSelected(this.booleanValue);
    }

    /**
     * Shared failure handler for every update callback. The toast is built inside runOnUi and is
     * offset 100 pixels vertically from the screen centre.
     */
    private void showUpdateError() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.error_update_task), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
            }
        });
    }
}
