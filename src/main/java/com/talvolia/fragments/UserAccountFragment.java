/*
 * Lets the user edit their account profile: first and last name, phone, email and a password with
 * confirmation, each prefilled from AccountService. A text watcher on each edit recolors the
 * field's bullet green or red using the AccountService validators. The OK button picks one of
 * three paths. If nothing differs from the stored values, it returns to the activity's views. If
 * every field is valid, it asks for the current password in a dialog and then submits the update.
 * Otherwise it shows a validation alert. The update runs asynchronously, and its callbacks return
 * to the UI thread to hide progress and either navigate or alert.
 */
package com.talvolia.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.zeekgps.bw.R;

public class UserAccountFragment extends BaseFragment
{
    /**
     * Reads the edit's current text; like the other getters, it is valid only after
     * onFragmentViewReady has assigned the edits, and submitUpdate uses them to build the request.
     */
    private final String getFirstName()
    {
        String result = firstNameEdit.getText().toString();
        return result;
    }

    private final String getLastName()
    {
        String result = lastNameEdit.getText().toString();
        return result;
    }

    private final String getPhone()
    {
        String result = phoneEdit.getText().toString();
        return result;
    }

    private final String getEmail()
    {
        String result = emailEdit.getText().toString();
        return result;
    }

    private final String getPassword()
    {
        String result = passwordEdit.getText().toString();
        return result;
    }

    /**
     * True only when every edit equals its stored value. The email edit is compared with the
     * stored username, since that is what it was prefilled from. Confirm is compared with the
     * stored password, so editing only the confirm field counts as a change; that change then
     * fails the match check in isUpdateValid and produces the validation alert.
     */
    private final boolean isProfileUnchanged()
    {
        AccountService accountService = getAccountService();

        boolean firstNameOK = firstNameEdit.getText().toString().equals(accountService.getFirstName());
        boolean lastNameOK = lastNameEdit.getText().toString().equals(accountService.getLastName());
        boolean phoneOK = phoneEdit.getText().toString().equals(accountService.getPhoneNumber());

        boolean emailOK = emailEdit.getText().toString().equals(accountService.getUsername());

        boolean passwordOK = passwordEdit.getText().toString().equals(accountService.getPassword());
        boolean confirmOK = confirmEdit.getText().toString().equals(accountService.getPassword());

        boolean state = firstNameOK && lastNameOK && phoneOK && emailOK && passwordOK && confirmOK;
        return state;
    }

    /**
     * Runs each field through its AccountService validator. Confirm must itself pass the password
     * rule and also equal the password, so confirm "abc1234" against password "abc12345" fails
     * even though both may be individually valid.
     */
    private final boolean isUpdateValid()
    {
        AccountService accountService = getAccountService();

        boolean firstNameOK = AccountService.isValidFirstName(firstNameEdit.getText().toString());
        boolean lastNameOK = AccountService.isValidLastName(lastNameEdit.getText().toString());
        boolean phoneOK = AccountService.isValidPhoneNumber(phoneEdit.getText().toString());

        boolean emailOK = AccountService.isValidUsername(emailEdit.getText().toString());

        String password = passwordEdit.getText().toString();
        boolean passwordOK = AccountService.isValidPassword(password);

        String confirm = confirmEdit.getText().toString();
        boolean confirmOK = AccountService.isValidPassword(confirm);
        boolean confirmMatchOK = password.equals(confirm);

        boolean state = firstNameOK && lastNameOK && phoneOK && emailOK && passwordOK && confirmOK && confirmMatchOK;
        return state;
    }

    /**
     * Each profile field has a bold label, an editable value and a bullet image whose color shows
     * whether the value currently passes validation.
     */
    private TextView firstNameLabel;
    private EditText firstNameEdit;
    private ImageView firstNameBullet;

    private TextView lastNameLabel;
    private EditText lastNameEdit;
    private ImageView lastNameBullet;

    private TextView phoneLabel;
    private EditText phoneEdit;
    private ImageView phoneBullet;

    private TextView emailLabel;
    private EditText emailEdit;
    private ImageView emailBullet;

    private TextView passwordLabel;
    private EditText passwordEdit;
    private ImageView passwordBullet;

    private TextView confirmLabel;
    private EditText confirmEdit;
    private ImageView confirmBullet;

    public UserAccountFragment()
    { super(); }

    /**
     * Arguments are an empty bundle; all data comes from AccountService when the view is ready.
     */
    public static UserAccountFragment newInstance()
    {
        UserAccountFragment instance = new UserAccountFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    @Override
    public void onAttach(Context c)
    {
        super.onAttach(c);
    }

    /**
     * Sets up every field in the same order: read the stored value, style the label, fill the
     * edit, attach its watcher, then look up the bullet.
     */
    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view)
    {
        ThemeManager themeManager = getThemeService();
        AccountService accountService = getAccountService();

        Typeface typefaceBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        //|-------------------|
        //| first_name        |
        //|-------------------|
        String firstName = accountService.getFirstName();

        firstNameLabel = (TextView)view.findViewById(R.id.id_text_view_first_name);
        firstNameLabel.setTypeface(typefaceBold);

        firstNameEdit = (EditText)view.findViewById(R.id.id_edit_text_first_name);
        firstNameEdit.setTypeface(typeface);
        // The text is set before the watcher is attached, so this initial fill does not run
        // updateFirstNameBullet while firstNameBullet is still unassigned; the other fields follow
        // the same order.
        firstNameEdit.setText(firstName);
        firstNameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void afterTextChanged(Editable s)
            { updateFirstNameBullet();}});
        // clearFocus keeps the form from opening with a field focused; the other fields do the
        // same.
        firstNameEdit.clearFocus();

        firstNameBullet = (ImageView)view.findViewById(R.id.id_image_view_bullet_first_name);

        //|-------------------|
        //| last_name         |
        //|-------------------|
        String lastName = accountService.getLastName();

        lastNameLabel = (TextView)view.findViewById(R.id.id_text_view_last_name);
        lastNameLabel.setTypeface(typefaceBold);

        lastNameEdit = (EditText)view.findViewById(R.id.id_edit_text_last_name);
        lastNameEdit.setTypeface(typeface);
        lastNameEdit.setText(lastName);
        lastNameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void afterTextChanged(Editable s)
            { updateLastNameBullet();}});
        lastNameEdit.clearFocus();

        lastNameBullet = (ImageView)view.findViewById(R.id.id_image_view_bullet_last_name);

        //|-------------------|
        //| phone             |
        //|-------------------|
        String phone = accountService.getPhoneNumber();

        phoneLabel = (TextView)view.findViewById(R.id.id_text_view_phone);
        phoneLabel.setTypeface(typefaceBold);

        phoneEdit = (EditText)view.findViewById(R.id.id_edit_text_phone);
        phoneEdit.setTypeface(typeface);
        phoneEdit.setText(phone);
        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void afterTextChanged(Editable s)
            { updatePhoneBullet();}});
        phoneEdit.clearFocus();

        phoneBullet = (ImageView)view.findViewById(R.id.id_image_view_bullet_phone);


        //|-------------------|
        //| email             |
        //|-------------------|
        String email = accountService.getUsername();

        emailLabel = (TextView)view.findViewById(R.id.id_text_view_email);
        emailLabel.setTypeface(typefaceBold);

        emailEdit = (EditText)view.findViewById(R.id.id_edit_text_email);
        emailEdit.setTypeface(typeface);
        emailEdit.setText(email);
        emailEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void afterTextChanged(Editable s)
            { updateEmailBullet(); }});
        emailEdit.clearFocus();

        emailBullet = (ImageView)view.findViewById(R.id.id_image_view_bullet_email);

        //|-------------------|
        //| password          |
        //|-------------------|
        String password = accountService.getPassword();

        passwordLabel = (TextView)view.findViewById(R.id.id_text_view_password);
        passwordLabel.setTypeface(typefaceBold);

        passwordEdit = (EditText)view.findViewById(R.id.id_edit_text_password);
        passwordEdit.setTypeface(typeface);
        // The stored password is shown in the edit, so an untouched form compares equal in
        // isProfileUnchanged.
        passwordEdit.setText(password);
        passwordEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void afterTextChanged(Editable s)
            { updatePasswordBullets(); }});
        passwordEdit.clearFocus();

        passwordBullet = (ImageView)view.findViewById(R.id.id_image_view_bullet_password);

        //|-------------------|
        //| password confirm  |
        //|-------------------|
        confirmLabel = (TextView)view.findViewById(R.id.id_text_view_password_confirm);
        confirmLabel.setTypeface(typefaceBold);

        confirmEdit = (EditText)view.findViewById(R.id.id_edit_text_password_confirm);
        confirmEdit.setTypeface(typeface);
        // Confirm is prefilled with the same stored password, so an untouched form passes the
        // match check and counts as unchanged.
        confirmEdit.setText(password);
        confirmEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void afterTextChanged(Editable s)
            { updatePasswordBullets();}});
        confirmEdit.clearFocus();

        confirmBullet = (ImageView)view.findViewById(R.id.id_image_view_bullet_password_confirm);

        //|-------------------|
        //| ok button         |
        //|-------------------|
        Button okButton = (Button)view.findViewById(R.id.id_button_ok);
        themeManager.styleButton(okButton);
        okButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
        {
            // The unchanged check runs first, so pressing OK on an untouched form simply returns
            // without asking for the password or calling the service.
            boolean isUnchanged = isProfileUnchanged();
            if (isUnchanged)
            {
                ((BaseFragmentActivity)getActivity()).setUpViews();
            }
            else if (isUpdateValid())
            {
                // The update is sent only after the current password is re-entered correctly in
                // the prompt.
                showPasswordPrompt();
            }
            else
            {
                DialogHelper.showAlert(getActivity(), getResources().getString(R.string.error),
                                       getResources().getString(R.string.error_update_user_account_validation),
                                       new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();}});
            }
        }});

        // The initial setText calls did not trigger any watcher, so all bullets are colored once
        // here, after every bullet view has been found.
        refreshBullets();
    }

    private void refreshBullets()
    {
        updateFirstNameBullet();
        updateLastNameBullet();
        updatePhoneBullet();
        updateEmailBullet();
        updatePasswordBullets();
    }

    private void updateFirstNameBullet()
    {
        //|-------------------|
        //| first_name        |
        //|-------------------|
        boolean isOK = AccountService.isValidFirstName(firstNameEdit.getText().toString());
        // The drawable is chosen from the validity result: green for valid, red for invalid.
        firstNameBullet.setImageDrawable(getResources().getDrawable(isOK ? R.drawable.bullet_green : R.drawable.bullet_red));
        // Layout is requested after swapping the drawable so the new image is measured and
        // redrawn; each bullet update ends this way.
        firstNameBullet.requestLayout();
    }

    private void updateLastNameBullet()
    {
        //|-------------------|
        //| last_name         |
        //|-------------------|
        boolean isOK = AccountService.isValidLastName(lastNameEdit.getText().toString());
        lastNameBullet.setImageDrawable(getResources().getDrawable(isOK ? R.drawable.bullet_green : R.drawable.bullet_red));
        lastNameBullet.requestLayout();
    }

    private void updatePhoneBullet()
    {
        //|-------------------|
        //| phone             |
        //|-------------------|
        boolean isOK = AccountService.isValidPhoneNumber(phoneEdit.getText().toString());
        phoneBullet.setImageDrawable(getResources().getDrawable(isOK ? R.drawable.bullet_green : R.drawable.bullet_red));
        phoneBullet.requestLayout();
    }

    private void updateEmailBullet()
    {
        //|-------------------|
        //| email             |
        //|-------------------|
        boolean isOK = AccountService.isValidUsername(emailEdit.getText().toString());
        emailBullet.setImageDrawable(getResources().getDrawable(isOK ? R.drawable.bullet_green : R.drawable.bullet_red));
        emailBullet.requestLayout();
    }

    private void updatePasswordBullets()
    {
        //|-------------------|
        //| password          |
        //|-------------------|

        boolean isOK;

        String password = passwordEdit.getText().toString();

        isOK = AccountService.isValidPassword(password);
        // The password bullet reflects only the password rule.
        passwordBullet.setImageDrawable(getResources().getDrawable(isOK ? R.drawable.bullet_green : R.drawable.bullet_red));
        passwordBullet.requestLayout();

        //|-------------------|
        //| password confirm  |
        //|-------------------|
        String confirmPassword = confirmEdit.getText().toString();

        isOK = AccountService.isValidPassword(confirmPassword); // check if confirm is valid
        // Confirm is green only when it passes the password rule and also matches the password.
        // For example, password "secret12" with confirm "secret1" shows red.
        isOK = isOK && password.equals(confirmPassword); // check if confirm matches password

        confirmBullet.setImageDrawable(getResources().getDrawable(isOK ? R.drawable.bullet_green : R.drawable.bullet_red));
        confirmBullet.requestLayout();
    }

    private void showPasswordPrompt()
    {
        // Inflated with no parent because the dialog hosts the view.
        final View promptView = getActivity().getLayoutInflater().inflate(R.layout.fragment_enter_password, null);

        final AlertDialog dialog = DialogHelper.createViewDialog(getActivity(), promptView, getResources().getString(R.string.password_required_title),
                                                                 null, null);

        // The buttons are fetched in the show listener because AlertDialog creates them when it is
        // shown. Replacing the positive button's click handler keeps the dialog open while the
        // entered password is blank or wrong.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() { public void onShow(final DialogInterface di)
        {
            // Custom OK listener that handles validation
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

                EditText edit = (EditText)promptView.findViewById(R.id.id_edit_text_enter_password);
                String password = edit.getText().toString();

                // A blank entry and a mismatch with the stored password each set an error on the
                // field and leave the dialog open. Only a correct entry dismisses it and submits.
                if (password.isEmpty())
                {
                    edit.setError(getResources().getString(R.string.can_not_be_blank));
                }
                else if (!password.equals(getAccountService().getPassword()))
                {
                    edit.setError(getResources().getString(R.string.password_does_not_match_records));
                }
                else
                {
                    dialog.dismiss();
                    submitUpdate();
                }
            }});

            // Cancel just closes the dialog
            Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
            { dialog.dismiss(); }});

        }});

        dialog.show();
    }

    private void submitUpdate()
    {
        // Sends the edited values together with the stored username and stored password as the old
        // credentials. The password from the edit becomes the new password, which may equal the
        // old one if only other fields changed.
        AccountService accountService = getAccountService();

        String first = getFirstName();
        String last  = getLastName();
        String phone = getPhone();
        String email = getEmail();
        String password = getPassword();

        String username = accountService.getUsername();
        String oldPassword = accountService.getPassword();

        // Progress is shown before the asynchronous call, and both callbacks hide it.
        showProgress();
        accountService.updateAccount(first, last, phone, username, email, oldPassword, password,
        new AccountService.UpdateCallback()
        {
            @Override
            public void onSuccess()
            {
                // Callback work is posted through runOnUi before touching views or the activity.
                runOnUi(new Runnable() { public void run()
                {
                    hideProgress();
                    ((BaseFragmentActivity)getActivity()).setUpViews();
                }});
            }

            @Override
            public void onFailure(TTErrorContainer container)
            {
                runOnUi(new Runnable() { public void run()
                {
                    hideProgress();
                    // The failure handler ignores the error container and shows a generic
                    // try-again message.
                    DialogHelper.showAlert(getActivity(), getResources().getString(R.string.error),
                                           getResources().getString(R.string.plz_try_again_later), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which)
                                           { dialog.dismiss(); }});
                }});
            }
        });
    }

    @Override
    public int getLayoutResId()
    { return R.layout.fragment_user_account; }
}
