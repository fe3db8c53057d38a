/*
 * Builds the account creation screen. It applies the theme logo and Lato fonts, and when the
 * register button is clicked it validates six input fields. If all pass and a network is
 * available, it calls the account service's register with a callback. The callback switches to the
 * UI thread and hides the progress indicator. It then either records the sign-up with analytics
 * and restarts LauncherActivity, or logs the error and shows an alert. The agreement text below
 * the form gets clickable spans that open the terms of use and privacy screens, and the sign-in
 * link hands control back to the host activity through a BooleanListener.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.PrivacyActivity;
import com.talvolia.activities.TermsOfUseActivity;
import com.talvolia.common2.BooleanListener;
import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.NetworkHelper;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;
import com.zeekgps.bw.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpFragment extends BaseFragment {


    /**
     * Host activity, cast as a BooleanListener in onAttach; null when the host does not implement
     * it, in which case clicking the sign-in link does nothing.
     */
    private BooleanListener mListener;

    /**
     * The arguments bundle is empty and the fragment reads nothing from it, so this factory only
     * gives callers one uniform way to create the fragment.
     */
    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is caught rather than thrown, so any activity can host this fragment;
            // every use of mListener must check for null.
            mListener = (BooleanListener) context;
        } catch (ClassCastException e) {
            mListener = null;
        }
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        final ThemeManager themeManager = getThemeService();
        Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView logo = view.findViewById(R.id.logo_signup);
        logo.setImageDrawable(themeManager.getLogoDrawable());

        TextView headerText = view.findViewById(R.id.create_account_text);
        headerText.setTypeface(bold);

        final EditText firstNameEditText = view.findViewById(R.id.edit_text_signup_firstname);
        firstNameEditText.setTypeface(regular);
        firstNameEditText.clearFocus();

        final EditText lastNameEditText = view.findViewById(R.id.edit_text_signup_lastname);
        lastNameEditText.setTypeface(regular);
        lastNameEditText.clearFocus();

        final EditText phoneEditText = view.findViewById(R.id.edit_text_signup_phone);
        phoneEditText.setTypeface(regular);
        phoneEditText.clearFocus();

        final EditText emailEditText = view.findViewById(R.id.email_edit_text);
        emailEditText.setTypeface(regular);
        emailEditText.clearFocus();

        final EditText passwordEditText = view.findViewById(R.id.password_edit_text);
        passwordEditText.setTypeface(regular);
        passwordEditText.clearFocus();

        final EditText confirmPasswordEditText = view.findViewById(R.id.confirm_password_edit_text);
        confirmPasswordEditText.setTypeface(regular);
        confirmPasswordEditText.clearFocus();

        Button registerButton = view.findViewById(R.id.signup_button);
        registerButton.setTypeface(regular);
        themeManager.styleButton(registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Names, phone and email are trimmed before validation and registration, so " Ann
                // " is checked and sent as "Ann".
                String firstName = firstNameEditText.getText().toString().trim();
                String lastName = lastNameEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                final String email = emailEditText.getText().toString().trim();
                // Passwords are read untrimmed, so leading or trailing spaces count toward the
                // length check and the match test.
                String password = passwordEditText.getText().toString();
                String passwordConfirm = confirmPasswordEditText.getText().toString();

                // All seven checks run before any error is shown, so a single tap marks every
                // invalid field at once instead of stopping at the first.
                boolean isFirstNameValid = AccountService.isValidFirstName(firstName);
                boolean isLastNameValid = AccountService.isValidLastName(lastName);
                boolean isPhoneValid = AccountService.isValidPhoneNumber(phone);
                boolean isEmailValid = AccountService.isValidUsername(email);
                boolean isPasswordValid = AccountService.isValidPassword(password);
                // The confirmation is length-checked on its own as well, so a short confirmation
                // gets the length error even before the two entries are compared.
                boolean isPasswordConfirmValid = AccountService.isValidPassword(passwordConfirm);
                boolean isPasswordEntriesSame = passwordConfirm.equals(password);

                // Cleared by any failed check; registration starts only when it is still true
                // after every check.
                boolean shouldRegister = true;
                if (!isFirstNameValid) {
                    firstNameEditText.setError(getActivity().getResources().getString(com.zeekgps.bw.R.string.can_not_be_shorter_than_2));
                    shouldRegister = false;
                }
                if (!isLastNameValid) {
                    lastNameEditText.setError(getActivity().getResources().getString(com.zeekgps.bw.R.string.can_not_be_shorter_than_2));
                    shouldRegister = false;
                }
                if (!isPhoneValid) {
                    phoneEditText.setError(getActivity().getResources().getString(com.zeekgps.bw.R.string.phonenumber_not_valid));
                    shouldRegister = false;
                }
                if (!isEmailValid) {
                    emailEditText.setError(getActivity().getResources().getString(com.zeekgps.bw.R.string.email_not_valid));
                    shouldRegister = false;
                }
                if (!isPasswordValid) {
                    passwordEditText.setError(getActivity().getResources().getString(com.zeekgps.bw.R.string.can_not_be_shorter_than_6));
                    shouldRegister = false;
                }
                if (!isPasswordConfirmValid) {
                    confirmPasswordEditText.setError(getActivity().getResources().getString(com.zeekgps.bw.R.string.can_not_be_shorter_than_6));
                    shouldRegister = false;
                }
                // Runs after the length check on the same field, so its message replaces the
                // earlier one: password "abc" with confirmation "abd" first gets the too-short
                // error, then shows only the mismatch error.
                if (!isPasswordEntriesSame) {
                    confirmPasswordEditText.setError(getResources().getString(R.string.password_entries_does_not_match));
                    shouldRegister = false;
                }
                if (!shouldRegister) {
                    return;
                }

                // Only the true branch starts the request; when this returns false, the else
                // branch shows the network error dialog and no registration is attempted.
                if (NetworkHelper.isConnectedOrNotify(getActivity(), false)) {

                    // Show waiting...
                    android.support.v4.app.FragmentActivity activity = getActivity();
                    // Hiding the keyboard needs a BaseFragmentActivity host; other hosts skip it
                    // and only show the progress indicator.
                    if (activity instanceof BaseFragmentActivity) {
                        BaseFragmentActivity baseTalvoLiaFragmentActivity = (BaseFragmentActivity) activity;
                        baseTalvoLiaFragmentActivity.hideKeyboard();
                    }
                    showProgress();

                    // Both callback paths wrap their work in runOnUi, so the view and activity
                    // calls happen on the UI thread whatever thread the account service reports
                    // on; each path hides the progress indicator shown just above.
                    AccountService.RegisterCallback callback = new AccountService.RegisterCallback() {
                        @Override
                        public void onSuccess() {
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();

                                    Activity activity = getActivity();
                                    // The consumer ID is read back from shared preferences as an
                                    // int and turned into a string, then sent to analytics
                                    // together with the trimmed email.
                                    String consumerID = String.valueOf(SharedPreferenceStore.getInstance(activity).getInt("keyConsumerID"));
                                    getAnalyticsService().onSignUp(consumerID, email);

                                    Intent intent = new Intent(activity, LauncherActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP means that if a LauncherActivity
                                    // is already in the task, the activities above it are removed
                                    // and that instance receives the intent instead of a new one
                                    // being created.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    // Both transitions use the stay animation so the switch does
                                    // not slide, and finish removes this screen so Back does not
                                    // return to the sign-up form.
                                    activity.overridePendingTransition(com.zeekgps.bw.R.anim.stay, com.zeekgps.bw.R.anim.stay);
                                    activity.finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(final TTErrorContainer errorContainer) {
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    // The debug string goes to the log wrapped in a
                                    // RuntimeException, while the user sees the plain toString of
                                    // the same error in the alert.
                                    Diag.e("TTSignUpFragment", "register error: ", new RuntimeException(errorContainer.toDebugString()));
                                    DialogHelper.showAlert(getActivity(), getResources().getString(com.zeekgps.bw.R.string.something_went_wrong), errorContainer.toString(), null);
                                }
                            });
                        }
                    };

                    // Sends the trimmed names, phone and email with the raw password; the
                    // confirmation is used only for the local comparison.
                    getAccountService().register(firstName, lastName, phone, email, password, callback);
                } else {
                    DialogHelper.showNetworkError(getActivity());
                }
            }
        });
        TextView agreeToPrivacyText = view.findViewById(R.id.agree_to_privacy_text);
        agreeToPrivacyText.setTypeface(regular);

        /* Get our template text from string resources (in case it is translated) */
        String template_text = getResources().getString(R.string.sign_up_msg);

        /* Create SpannableStringBuilder with our text string */
        SpannableStringBuilder linkedText = new SpannableStringBuilder(template_text);

        /* Create a pattern to find the Terms of Use link */
        Pattern termsOfUsePattern = Pattern.compile(getResources().getString(R.string.terms_of_use), Pattern.CASE_INSENSITIVE);

        /* Match the pattern to our text and create a Matcher */
        Matcher termsOfUseMatcher = termsOfUsePattern.matcher(template_text);

        /* Create a click span for the Terms of Use. `ClickableSpan` is an abstract class used for attaching something to a section
           of text which can register click events. */
        ClickableSpan termsOfUseClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), TermsOfUseActivity.class);
                startActivity(intent);
            }

            // Only the underline is set and super is not called, so the span keeps the surrounding
            // text color instead of taking the link color.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        // The terms-of-use resource string is compiled as a case-insensitive regular expression,
        // so its occurrence in the template is found regardless of case; if the template has no
        // match, that phrase stays plain text.
        while (termsOfUseMatcher.find()) {
            int mStart = termsOfUseMatcher.start();
            int mEnd = termsOfUseMatcher.end();
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge
            // of the matched range.
            linkedText.setSpan(termsOfUseClickSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* Create a pattern to find the Privacy Policy link */
        Pattern privacyPolicyPattern = Pattern.compile(getResources().getString(R.string.privacy_policy), Pattern.CASE_INSENSITIVE);

        /* Match the pattern to our text and create a Matcher */
        Matcher privacyPolicyMatcher = privacyPolicyPattern.matcher(template_text);

        /* Create a click span for the Privacy Policy. `ClickableSpan` is an abstract class used for attaching something to a section
           of text which can register click events. */
        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        /* Loop through the Privacy Policy matches and attach an ClickSpan to make the link clickable. */
        while (privacyPolicyMatcher.find()) {
            // Get the current location of the match within the text
            int mStart = privacyPolicyMatcher.start();
            int mEnd = privacyPolicyMatcher.end();

            // Set the span
            linkedText.setSpan(privacyPolicyClickSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* Now set our text to the TextView and set the MovementMethod to enable links to be clickable... */
        agreeToPrivacyText.setText(linkedText);
        agreeToPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView signInButton = view.findViewById(R.id.already_have_an_account);
        signInButton.setTypeface(regular);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true, the same value WelcomeFragment's sign-in button sends; its
                // get-started button sends false.
                if (mListener != null) {
                    mListener.onToggled(true);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return com.zeekgps.bw.R.layout.tt_fragment_signup;
    }

}
