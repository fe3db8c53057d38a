/*
 * Runs the sign-in screen. It validates the email and password, checks the network, signs in
 * through AccountService, and on success opens LauncherActivity and finishes the current activity.
 * The sign-in message gets clickable links to the terms and privacy screens. Cached accounts are
 * listed as child ProfileRowFragment rows, and a tapped row reports its index back through
 * onIndexSelected to fill in the email. A password reset dialog posts the address through
 * IdentityService. When the relogin flag is set, the engine is stopped before each attempt and the
 * terms and sign-up entries are hidden.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.PrivacyActivity;
import com.talvolia.activities.TermsOfUseActivity;
import com.talvolia.common2.BooleanListener;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.IndexListener;
import com.talvolia.common2.NetworkHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.debug.profile.ProfileRowFragment;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.storage.SharedPreferenceStore;
import com.talvolia.storage.PreferenceStore;
import com.zeekgps.bw.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IndexListener so the cached-account rows can report which entry was tapped.
 */
public class LoginFragment extends BaseFragment implements IndexListener {
    /**
     * Null when the host context does not implement BooleanListener. Sign-up taps are then
     * ignored.
     */
    private BooleanListener listener;
    private EditText emailEdit;
    private EditText passwordEdit;



    public static LoginFragment newInstance(boolean relogin) {
        LoginFragment fragment = new LoginFragment();
        Bundle b = new Bundle();
        b.putBoolean("KeyRelogin", relogin);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The try/catch turns a host that is not a BooleanListener into a null listener
            // instead of a crash on attach.
            listener = (BooleanListener)context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tt_fragment_login;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View contentView) {
        // Without arguments the method returns before any view is configured, so the fragment
        // should be created through newInstance.
        final boolean relogin;
        Bundle b = getArguments();
        if(b != null){
            relogin = b.getBoolean("KeyRelogin");
        }else {return;}

        ThemeManager themeService = getThemeService();

        Typeface boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView logoLogin = (ImageView) contentView.findViewById(R.id.logo_login);
        logoLogin.setImageDrawable(themeService.getLandingLogoDrawable());

        TextView loginText = (TextView) contentView.findViewById(R.id.login_text);
        loginText.setTypeface(boldTypeface);

        emailEdit = (EditText) contentView.findViewById(R.id.email_edit_text);
        emailEdit.setTypeface(regularTypeface);
        emailEdit.clearFocus();

        passwordEdit = (EditText) contentView.findViewById(R.id.password_edit_text);
        passwordEdit.setTypeface(regularTypeface);
        passwordEdit.clearFocus();

        Button signInButton = (Button) contentView.findViewById(R.id.sign_in_button);
        signInButton.setTypeface(regularTypeface);
        themeService.styleButton(signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In relogin mode the engine is stopped before validation, so it stops even when
                // attemptLogin rejects the input.
                if(relogin) {
                    getBWApplication().stopEngine();
                    attemptLogin();
                }
                else {
                    attemptLogin();
                }
            }
        });

        TextView agreeToTerms = (TextView) contentView.findViewById(R.id.agree_to_privacy_text);
        agreeToTerms.setTypeface(regularTypeface);
        String signInMsg = getResources().getString(R.string.sign_in_msg);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(signInMsg);


        /* Terms of use - clickable link */
        Matcher matcher = Pattern.compile(
                getResources().getString(R.string.terms_of_use), Pattern.CASE_INSENSITIVE).matcher(signInMsg);
        // Matches the terms-of-use string in the sign-in message, ignoring case, and links the
        // matched range to TermsOfUseActivity. For example, "terms of use" matches "Terms of Use"
        // in the message. If the phrase is missing, no link is added.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(getActivity(), TermsOfUseActivity.class);
                startActivity(i);
            }
            // Leaves out the super call, so the span only adds an underline and the text keeps its
            // own color instead of the default link color.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        while (matcher.find()) {
            spannableBuilder.setSpan(clickableSpan1,  matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Hidden in relogin mode. The spans are still built and set on it below.
        agreeToTerms.setVisibility(relogin ? View.GONE : View.VISIBLE);

        /* Privacy policy - clickable span */
        Matcher matcher2 = Pattern.compile(
                getResources().getString(R.string.privacy_policy), Pattern.CASE_INSENSITIVE).matcher(signInMsg);
        // Same matching as the terms link, using the privacy-policy string and opening
        // PrivacyActivity.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(i);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        while (matcher2.find()) {
            spannableBuilder.setSpan(clickableSpan2,  matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreeToTerms.setText(spannableBuilder);
        // ClickableSpan taps are delivered only with LinkMovementMethod. The transparent highlight
        // hides the colored flash on the tapped range.
        agreeToTerms.setMovementMethod(LinkMovementMethod.getInstance());
        agreeToTerms.setHighlightColor(Color.TRANSPARENT);

        TextView forgotPassword = (TextView) contentView.findViewById(R.id.forgot_password);
        forgotPassword.setTypeface(regularTypeface);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordResetDialog();
            }
        });
        TextView signUp = (TextView) contentView.findViewById(R.id.sign_up);
        signUp.setTypeface(regularTypeface);

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the host to switch away from sign-in by passing false.
                if(listener != null) {
                    listener.onToggled(false);
                }
            }
        });
        signUp.setVisibility(relogin ? View.GONE : View.VISIBLE);

        /* pick account text view */
        TextView pickAccountTextView = (TextView) contentView.findViewById(R.id.pick_account_text_view);
        pickAccountTextView.setTypeface(boldTypeface);

        LinearLayout layout = (LinearLayout)contentView.findViewById(R.id.pick_layout);
        AccountService accountService = getAccountService();
        List<String> cachedAccounts = accountService.getCachedAccounts();
        // An empty cache hides the whole pick section.
        if(cachedAccounts.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // Each cached account adds a divider followed by a clickable row, and row i carries
            // index i for onIndexSelected. For two accounts the list reads divider, row 0,
            // divider, row 1.
            for(int i = 0; i < cachedAccounts.size(); i++) {
                DividerFragment divider = new DividerFragment();
                getChildFragmentManager().beginTransaction().add(R.id.accounts_list_view, divider).commit();
                ProfileRowFragment profileFragment = ProfileRowFragment.createClickable(i, cachedAccounts.get(i), 16);
                getChildFragmentManager().beginTransaction().add(R.id.accounts_list_view, profileFragment).commit();
                // Runs the queued adds at once, so the rows are in the layout before this method
                // returns.
                getChildFragmentManager().executePendingTransactions();
                profileFragment.setListener(this);
            }
        }
    }
    /**
     * Returns quietly when no activity is attached.
     */
    public void showPasswordResetDialog() {
        final Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.tt_reset_passowrd_dialog, null);
        final EditText emailAddressEdit = ((EditText)view.findViewById(R.id.email_address));
        final AlertDialog dialog = DialogHelper.createViewDialog(
                activity,
                view,
                getResources().getString(R.string.password_reset),
                null,
                null);
        // The buttons exist only once the dialog is shown, so their listeners are set in onShow.
        // Replacing the positive button's listener keeps the dialog open while the input is
        // invalid, since only the valid path dismisses it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface iDialog) {
                Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The address is trimmed. An empty value and an invalid username each show
                        // a field error instead of sending a request.
                        final String email = emailAddressEdit.getText().toString().trim();
                        if(email.isEmpty()) {
                            emailAddressEdit.setError(getResources().getString(R.string.can_not_be_blank));
                        } else if (!AccountService.isValidUsername(email)) {
                            emailAddressEdit.setError(getResources().getString(R.string.invalid_email));
                        } else {
                            dialog.dismiss();
                            showProgress();
                            RestCallback<Object> callback = new RestCallback<Object>() {
                                @Override
                                public void onSuccess(Object response) {
                                    // The callback may arrive off the UI thread, so hiding the
                                    // progress and showing the alert go through runOnUi. The alert
                                    // uses the activity captured when the dialog opened.
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            DialogHelper.showAlert(
                                                    activity,
                                                    getResources().getString(R.string.password_reset),
                                                    getResources().getString(R.string.password_reset_req_sent) + email,
                                                    null);
                                        }
                                    });
                                }
                                @Override
                                public void onError(final TTErrorContainer throwable) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            DialogHelper.showAlert(
                                                    activity,
                                                    getResources().getString(R.string.password_reset),
                                                    getResources().getString(R.string.failed_to_send_pswd_reset_req) + email,
                                                    null);
                                        }
                                    });
                                }
                            };
                            getIdentityService().forgotPassword(email, callback);
                        }
                    }
                });
                Button cancelItem = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private void attemptLogin() {
        // Only the username is trimmed. Spaces in the password count toward its validity.
        String username = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        boolean validUsername = AccountService.isValidUsername(username);
        boolean validPassword = AccountService.isValidPassword(password);
        boolean isValid = true;

        // Both checks run before returning, so both field errors can show at once.
        if (!validUsername) {
            emailEdit.setError(getResources().getString(R.string.email_not_valid));
            isValid = false;
        }
        if(!validPassword) {
            passwordEdit.setError(getActivity().getResources().getString(R.string.can_not_be_shorter_than_6));
            isValid = false;
        }

        if(!isValid) { return; }

        // Without a connection it shows the network error dialog and never calls signIn.
        if(!NetworkHelper.isConnectedOrNotify(getActivity(), false)){
            DialogHelper.showNetworkError(getActivity());
        } else {
            /* validation passes and network small_available */
            final Activity activity = getActivity();
            if(activity == null) return;
            if(activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity)activity).hideKeyboard();
            }
            showProgress();
            AccountService.SignInCallback callback = new AccountService.SignInCallback() {
                @Override
                public void onSuccess() {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            PreferenceStore sharedPreferenceStore =
                                    SharedPreferenceStore.getInstance(activity);
                            // Reads the consumer id from shared preferences after sign-in and
                            // passes it to analytics as a decimal string.
                            int consumerId = sharedPreferenceStore.getInt("keyConsumerID");
                            getAnalyticsService().onSignIn(String.valueOf(consumerId));

                            Intent i = new Intent(activity, LauncherActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses a LauncherActivity already in the
                            // task and clears the activities above it. The current activity then
                            // finishes with the stay animations.
                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                            activity.finish();
                        }
                    });
                }
                @Override
                public void onFailure(final TTErrorContainer error) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // The failure text shown to the user is the error container's
                            // toString().
                            String err = error.toString();
                            DialogHelper.showAlert(
                                    activity,
                                    getResources().getString(R.string.error),
                                    err, null);
                        }
                    });
                }
            };
            getAccountService().signIn(username, password, callback);
        }
    }

    /**
     * Reloads the cached list and fills the email field with the chosen entry. An index at or past
     * the list size is ignored.
     */
    @Override
    public void onIndexSelected(int index) {
        AccountService accountService = getAccountService();
        List<String> cachedAccounts = accountService.getCachedAccounts();
        if(index < cachedAccounts.size()){
            String account = cachedAccounts.get(index);
            emailEdit.setText(account);
        }
    }
}
