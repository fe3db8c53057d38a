/*
 * Input checks that return false for null instead of throwing.
 */
package com.talvolia.common2;

import android.util.Patterns;

public class Validator {
    public static boolean hasMinLength(String value, int minLength) {
        if (value == null) {
            return false;
        }
        // The trimmed length counts, so "  ab " has length 2 and fails a minimum of 3.
        return value.trim().length() >= minLength;
    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        // matches() requires the whole string to fit the pattern, so an address with surrounding
        // spaces fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    public static boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        return Patterns.PHONE.matcher(phone).matches();
    }
}
