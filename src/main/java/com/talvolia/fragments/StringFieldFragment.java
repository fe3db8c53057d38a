/*
 * Shows one text entry in the identity form, with a bullet icon that turns green or red as the
 * text passes or fails validation. Settings come from the arguments written by newInstance and are
 * read before the first bullet update, because validation depends on them. Each text change
 * re-runs isValid, which also records the last valid trimmed text in stringValue.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class StringFieldFragment extends IdentityField
{
  private EditText editText;
  private ImageView bulletView;

  private String pattern;
  private int minLength;
  private int maxLength;

  public static StringFieldFragment newInstance(int identifier, String name, String stringValue, boolean required, String pattern, int minLength, int maxLength)
  {
    StringFieldFragment fragment = new StringFieldFragment();
    Bundle args = new Bundle();
    args.putInt("KeyIdentifier", identifier);
    args.putString("KeyStringValue", stringValue);
    args.putString("KeyName", name);
    args.putBoolean("KeyRequired", required);
    args.putString("KeyRegex", pattern);
    args.putInt("KeyMinLength", minLength);
    args.putInt("KeyMaxLength", maxLength);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Needs editText, so it may only run after onFragmentViewReady has bound the views; on failure
   * stringValue keeps its previous value.
   */
  @Override
  public boolean isValid()
  {
    final String text = editText.getText().toString().trim();
    if (text.isEmpty() && !isRequired())
    {
      stringValue = text;
      return true;
    }
    if (text.isEmpty())
    {
      return false;
    }

    // For minLength 2 and maxLength 5, "a" fails here and "abcdef" fails the next check.
    if (text.length() < minLength)
    {
      return false;
    }
    // A maxLength of 0 means no upper limit.
    if (text.length() > maxLength && maxLength != 0)
    {
      return false;
    }

    // String.matches requires the whole trimmed text to match the pattern, not just a part of it.
    if (!text.matches(pattern))
    {
      return false;
    }

    stringValue = text;
    return true;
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
    stringValue = args.getString("KeyStringValue", "");
    name = args.getString("KeyName", "");
    required = args.getBoolean("KeyRequired", false);

    pattern = args.getString("KeyRegex", "");
    minLength = args.getInt("KeyMinLength", 0);
    maxLength = args.getInt("KeyMaxLength", 0);

    final Typeface tfRegular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
    final Typeface tfBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

    final TextView textView = (TextView) view.findViewById(R.id.id_text_view);
    textView.setTypeface(tfBold);
    textView.setText(name);

    bulletView = (ImageView) view.findViewById(R.id.id_image_view_bullet);
    editText = (EditText) view.findViewById(R.id.id_edit_text);
    editText.setTypeface(tfRegular);
    editText.setText(stringValue);

    // Sets the starting colour for the prefilled value; it must follow the reads of pattern and
    // the length limits above.
    updateBullet();

    editText.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
      {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
      {
      }

      @Override
      public void afterTextChanged(Editable editable)
      {
        updateBullet();
      }
    });

    // Tapping anywhere on the row moves focus into the edit text.
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        editText.requestFocus();
      }
    });
  }

  private void updateBullet()
  {
    // Green for valid, red otherwise, recomputed through isValid on each call.
    bulletView.setImageDrawable(getResources().getDrawable(((isValid()) ? R.drawable.bullet_green : R.drawable.bullet_red)));
    bulletView.requestLayout();
  }

  @Override
  public int getLayoutResId()
  {
    return R.layout.fragment_identity_field_string;
  }
}
