/*
 * Collects a Vinli email and password, checks them locally with the AccountService validators, and
 * then calls VinliService.login. While the request runs, a progress indicator is shown. The result
 * is passed back on the UI thread to the host activity, if it implements LoginListener. On failure
 * the user also sees an alert with the error text.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.VinliService;
import com.zeekgps.bw.R;

public class VinliLoginFragment extends BaseFragment
{
    /**
     * Implemented by the host activity to learn the login outcome; both methods are called on the
     * UI thread after progress is hidden.
     */
    public interface LoginListener
    {
        void onLoginSucceeded();
        void onLoginFailed(TTErrorContainer error);
    }

    private LoginListener listener;
    private EditText emailEdit;
    private EditText passwordEdit;

    public VinliLoginFragment()
    { super(); }

    public static VinliLoginFragment newInstance()
    {
        VinliLoginFragment instance = new VinliLoginFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    @Override
    public void onAttach(Context c)
    {
        super.onAttach(c);

        try {
            // A host that does not implement LoginListener leaves listener null, and the callbacks
            // are then skipped rather than failing.
            listener = (LoginListener) c;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory factory, View view)
    {
        VinliService vinliService = getVinliService();
        ThemeManager themeManager = getThemeService();

        Typeface boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        TextView tv = (TextView)view.findViewById(R.id.vinli_login_text);
        tv.setTypeface(boldTypeface);

        emailEdit = (EditText)view.findViewById(R.id.vinli_email_edit_text);
        emailEdit.setTypeface(regularTypeface);
        emailEdit.clearFocus();

        passwordEdit = (EditText)view.findViewById(R.id.vinli_password_edit_text);
        passwordEdit.setTypeface(regularTypeface);
        passwordEdit.clearFocus();

        // Set up the sign in button.
        Button signInButton = (Button) view.findViewById(R.id.vinli_sign_in_button);
        signInButton.setTypeface(regularTypeface);
        themeManager.styleButton(signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });


    }

    private void attemptLogin()
    {
        // The email is trimmed before validation, but the password is used exactly as typed.
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        // Both checks run before returning, so a form with a bad email and a bad password shows
        // errors on both fields at once.
        boolean cancel = false;

        boolean emailValid =  AccountService.isValidUsername(email);
        boolean passwordValid =  AccountService.isValidPassword(password);

        if (!emailValid) {
            emailEdit.setError(getActivity().getResources().getString(R.string.email_not_valid));
            cancel = true;
        }

        if (!passwordValid) {
            passwordEdit.setError(getActivity().getResources().getString(R.string.can_not_be_shorter_than_6));
            cancel = true;
        }


        if (cancel) {
            return;
        }

        // Progress is shown only after local validation passes, so invalid input never reaches the
        // service.
        showProgress();

        VinliService vinliService = getVinliService();
        vinliService.login(email, password, new VinliService.TokenCallback()
        {

            public void onSuccess()
            {
                runOnUi(new Runnable() { public void run()
                {
                    hideProgress();
                    if (listener != null)
                    {
                        listener.onLoginSucceeded();
                    }
                }});
            } // end onSuccess

            @Override
            public void onFailure(final TTErrorContainer container)
            {
                runOnUi(new Runnable() { public void run()
                {
                    hideProgress();

                    // The alert text is the container's string form, and the alert has no click
                    // listener.
                    String message = container.toString();
                    DialogHelper.showAlert(getActivity(), getResources().getString(R.string.error), message, null);

                    if (listener != null)
                    {
                        listener.onLoginFailed(container);
                    }
                }});
            }
        });

    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_login_vinli;
    }
}
