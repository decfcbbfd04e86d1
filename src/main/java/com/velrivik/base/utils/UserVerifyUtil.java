/*
 * Checks user input against regular expressions for phone numbers and email addresses. A null
 * input is always rejected.
 */
package com.velrivik.base.utils;

import java.util.regex.Pattern;

public class UserVerifyUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNumber(String number) {
        // matches() requires the whole string to match, so surrounding spaces fail.
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
