/*
 * Shows one date entry in a form: a bold label plus the chosen date, and a tap on the row opens a
 * date-picker dialog. Settings arrive in the argument bundle built by newInstance and are copied
 * into the inherited fields once the view is ready. The nested dialog fragment reaches this
 * fragment through its target-fragment link. It seeds the picker from the stored timestamp and
 * hands the picked day back through setDate, which updates the label, the timestamp and the
 * dateSet flag that isValid reads.
 */
package com.talvolia.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DateFieldFragment extends IdentityField
{
  private TextView valueView;
  private boolean dateSet = false;

  /**
   * Packs the field settings into fragment arguments; timestampValue must be non-null because
   * putLong unboxes it, and 0 stands for no date.
   */
  public static DateFieldFragment newInstance(int identifier, String name, Long timestampValue, boolean required)
  {
    DateFieldFragment fragment = new DateFieldFragment();
    Bundle args = new Bundle();
    args.putInt("KeyIdentifier", identifier);
    args.putLong("KeyTimestampValue", timestampValue);
    args.putString("KeyName", name);
    args.putBoolean("KeyRequired", required);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public boolean isValid()
  {
    // A non-zero stored timestamp counts as a date. dateSet becomes true after a date is
    // picked in this fragment.
    return (dateSet || timestampValue != 0 || !required);
  }

  @Override
  public void onFragmentViewReady(ServiceFactory sl, View view)
  {
    final Bundle args = getArguments();
    if (args == null)
    {
      return;
    }
    identifier = args.getInt("KeyIdentifier", 0);
    timestampValue = args.getLong("KeyTimestampValue", 0);
    name = args.getString("KeyName", "");
    required = args.getBoolean("KeyRequired", false);

    final Typeface tfRegular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
    final Typeface tfBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

    final TextView textView = (TextView) view.findViewById(R.id.id_text_view);
    textView.setTypeface(tfBold);
    textView.setText(name);

    valueView = (TextView) view.findViewById(R.id.id_text_view_value);
    valueView.setTypeface(tfRegular);

    // Zero means no stored date, so the value view keeps its layout text until a date is picked.
    if (timestampValue != 0)
    {
      final String dateText = formatDate(timestampValue);
      valueView.setText(dateText);
    }

    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
          final DatePickerFragment fragment = new DatePickerFragment();
          // The target link is how the dialog reads this field's timestamp and later calls setDate
          // back on it.
          fragment.setTargetFragment(DateFieldFragment.this, 0);
          fragment.show(getActivity().getSupportFragmentManager(), "datePicker");
      }
    });
  }

  public void setDate(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    // Parse the date and set it
    final Calendar cal = Calendar.getInstance();
    cal.setTimeZone(TimeZone.getDefault());
    cal.set(Calendar.YEAR, year);
    // monthOfYear is zero-based in both DatePicker and Calendar, so it passes through unchanged;
    // March arrives as 2.
    cal.set(Calendar.MONTH, monthOfYear);
    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    // Calendar.getInstance starts at the current moment and only year, month and day are replaced,
    // so milis keeps the time of day at which the pick happened.
    final long milis = cal.getTimeInMillis();
    final String dateText = formatDate(milis);

    valueView.setText(dateText);

    // Setting dateSet lets isValid pass for a required field, and timestampValue becomes the value
    // ExtraFieldsFragment submits.
    dateSet = true;
    timestampValue = milis;
  }

  private String formatDate(long timestamp)
  {
    // Shows day, abbreviated month and year in the device locale's order, with no time.
    return DateUtils.formatDateTime(getContext(), timestamp, DateUtils.FORMAT_SHOW_DATE
        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
  }

  /**
   * Dialog host for the picker; it keeps no field state of its own and reaches the owning
   * DateFieldFragment only through getTargetFragment.
   */
  public static class DatePickerFragment extends DialogFragment
      implements DatePickerDialog.OnDateSetListener
  {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      // Use the current date as the default date in the picker
      final DateFieldFragment dateField = (DateFieldFragment) getTargetFragment();
      final Calendar c = Calendar.getInstance();
      c.setTimeZone(TimeZone.getDefault());
      if (dateField != null)
      {
        final long milis = dateField.getTimestampValue();
        // Only positive timestamps seed the picker; zero or earlier instants fall back to today's
        // date.
        if (milis > 0)
        {
          c.setTimeInMillis(milis);
        }
      }

      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int day = c.get(Calendar.DAY_OF_MONTH);

      DatePickerDialog picker = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, this, year, month, day);
      return picker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
      final DateFieldFragment dateField = (DateFieldFragment) getTargetFragment();
      // With no target fragment attached, the picked date is discarded.
      if (dateField != null)
      {
        dateField.setDate(view, year, month, day);
      }
    }
  }

  @Override
  public int getLayoutResId()
  {
    return R.layout.fragment_identity_field_date;
  }
}
