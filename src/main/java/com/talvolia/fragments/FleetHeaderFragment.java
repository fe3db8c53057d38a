/*
 * Lets the user type a token and hands the trimmed text to the host activity when the join button
 * is pressed. The host is captured in onAttach as a StringListener. The button stays disabled
 * until the field holds non-blank text, and a press clears focus and hides the keyboard when the
 * host is a BaseFragmentActivity before delivering the text.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.StringListener;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class FleetHeaderFragment extends BaseFragment
{
  private StringListener listener = null;

  public static FleetHeaderFragment newInstance()
  {
    return new FleetHeaderFragment();
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // A host that does not implement StringListener leaves listener null, and button presses then
    // do nothing.
    try
    {
      listener = (StringListener) context;
    }
    catch (ClassCastException e)
    {
      listener = null;
    }
  }

  @Override
  public void onFragmentViewReady(ServiceFactory sl, View view)
  {
    ThemeManager themeManager = getThemeService();
    Typeface tfRegular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

    final EditText joinGroupEditField = (EditText) view.findViewById(R.id.edit_text_token);
    joinGroupEditField.setInputType(InputType.TYPE_CLASS_TEXT);
    joinGroupEditField.setTypeface(tfRegular);
    joinGroupEditField.clearFocus();

    final Button joinGroupButton = (Button) view.findViewById(R.id.join_group_button);
    joinGroupButton.setTypeface(tfRegular);
    themeManager.styleButton(joinGroupButton);
    // Disabled at start because the field begins empty; afterTextChanged enables it once trimmed
    // text appears.
    joinGroupButton.setEnabled(false);
    joinGroupButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        final String enteredText = joinGroupEditField.getText().toString().trim();
        joinGroupEditField.clearFocus();
        if (listener != null)
        {
          // Keyboard hiding is optional: a listener that is not a BaseFragmentActivity throws
          // ClassCastException here, which is caught so the text is still delivered.
          try
          {
            ((BaseFragmentActivity) listener).hideKeyboard();
          }
          catch (ClassCastException e)
          {
            // Nothing
          }
          listener.onResult(enteredText);
        }
      }
    });

    joinGroupEditField.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Do Nothing
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
        // Do Nothing
      }

      @Override
      public void afterTextChanged(Editable s)
      {
        final String enteredText = joinGroupEditField.getText().toString().trim();
        // Trimming keeps the button disabled for whitespace-only input, matching the trimmed text
        // sent on click.
        joinGroupButton.setEnabled((enteredText.length() > 0));
      }
    });
  }

  @Override
  public int getLayoutResId()
  {
    return R.layout.fragment_group_join_with_token;
  }
}
