/*
 * Wraps one EditText whose hint, optional starting text and input type come from the arguments.
 * The factories differ only in which keys they fill; the overloads without the flag default
 * isRawInputType to true. In raw mode, phone input gets live formatting with a 14-character cap
 * and plain text gets word capitalisation; otherwise the type is applied with setInputType. Any
 * edit clears an error shown by validate. validate and getText read the field back through
 * getView, so both need the view to exist.
 */
package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.common2.Validator;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class TextEditFragment extends BaseFragment
{
    /**
     * Mandatory default ctor
     */
    public TextEditFragment()
    {
    }

    public static TextEditFragment newInstance(String hintText, int rawInputType, boolean isRawInputType)
    {
        TextEditFragment fragment = new TextEditFragment();
        // The initial capacity matches the three entries stored.
        Bundle args = new Bundle(3);
        args.putString("keyHintText", hintText);
        args.putInt("keyRawInputType", rawInputType);
        args.putBoolean("keyIsRawInputType", isRawInputType);
        fragment.setArguments(args);
        return fragment;
    }

    public static TextEditFragment newInstance(String hintText, int rawInputType)
    {
        return newInstance(hintText, rawInputType, true);
    }

    public static TextEditFragment newInstance(String hintText, String preFillText, int rawInputType)
    {
        return newInstance(hintText, preFillText, rawInputType, true);
    }

    public static TextEditFragment newInstance(String hintText, String preFillText, int rawInputType, boolean isRawInputType)
    {
        TextEditFragment fragment = new TextEditFragment();
        Bundle args = new Bundle(4);
        args.putString("keyHintText", hintText);
        args.putString("keyPreFillText", preFillText);
        args.putInt("keyRawInputType", rawInputType);
        args.putBoolean("keyIsRawInputType", isRawInputType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View viewLayout)
    {
        final EditText editText = (EditText) (viewLayout.findViewById(R.id.edit_text_view));

        Typeface light = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        editText.setTypeface(light);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15_sp));
        int rawInputType = getArguments().getInt("keyRawInputType");
        // A missing flag is treated as raw, which matches the default of the shorter factories.
        boolean isRawInputType = getArguments().getBoolean("keyIsRawInputType", true);
        if (isRawInputType) {
            // These exact comparisons only match a bare class value; TYPE_CLASS_TEXT combined with
            // a variation flag, for example, skips the added capitalisation.
            if (InputType.TYPE_CLASS_PHONE == rawInputType) {
                applyPhoneFormatting(editText);
            } else if (InputType.TYPE_CLASS_TEXT == rawInputType) {
                rawInputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            }
            // setRawInputType changes only the content type, without setInputType's other
            // adjustments to the view such as its key listener.
            editText.setRawInputType(rawInputType);
        } else {
            editText.setInputType(rawInputType);
        }

        editText.setHint(getArguments().getString("keyHintText"));

        String preFillText = getArguments().getString("keyPreFillText");
        // Null or empty pre-fill text leaves the field empty, so the hint shows.
        if (preFillText != null && !preFillText.isEmpty())
        {
            editText.setText(preFillText);
        }

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // A message set by validate is cleared as soon as the user starts editing.
                editText.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    /**
     * Validates the input.
     * @param errorMsg error message to be displayed in case the edit text fails validation
     * @param minLength the minimum input length accepted
     * @return True is the text entered is considered valid.
     */
    public boolean validate(String errorMsg, int minLength)
    {
        EditText editText = (EditText) (getView().findViewById(R.id.edit_text_view));
        // Text that is null or fails Validator.hasMinLength for minLength puts errorMsg on the
        // field and returns false.
        if (editText.getText() != null)
        {
            if(Validator.hasMinLength(editText.getText().toString(), minLength))
            {
                return true;
            }
        }
        //otherwise validation fails
        editText.setError(errorMsg);
        return false;
    }

    public String getText()
    {
        EditText editText = (EditText) (getView().findViewById(R.id.edit_text_view));
        return editText.getText().toString();
    }

    private void applyPhoneFormatting(EditText phone)
    {
        //Mask phone number
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // setFilters replaces any existing filters, so the 14-character length filter is the only
        // one on a phone field.
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_text_edit;
    }

}
