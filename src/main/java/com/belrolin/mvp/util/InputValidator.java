/*
 * Checks user-entered amounts, emails, names, passwords and phone numbers. validateAmount returns
 * a string resource id for the first rule that fails, or 1 when the amount passes; the other
 * checks return booleans.
 */
package com.belrolin.mvp.util;

import com.belrolin.mvp.R;

import java.util.regex.Pattern;

public final class InputValidator {

    public static int validateAmount(String amount) {

        double value;
        // Any parse failure, including a null amount or text such as "abc", returns the
        // invalid-amount message.
        try {
            value = Double.parseDouble(amount);

            // Only characters before the dot are counted, so "12345678901.5" fails while
            // "1234567890.99" passes; without a dot the whole string, sign included, is counted.
            if(amount.contains(".")){
                if (amount.substring(0, amount.indexOf(".")).length() > 10) {
                    return R.string.msg_please_ensure_there_are_not_more_than_10_digits;
                }
            }else{
                if (amount.length() > 10) {
                    return R.string.msg_please_ensure_there_are_not_more_than_10_digits;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return R.string.msg_please_enter_a_valid_amount;
        }


        // Amounts below 1, such as "0.5", return the minimum-amount message.
        if (value < 1) {
            return R.string.msg_please_amount_can_not_be_less_than_inr_9;
        }else{
            return 1;
        }


    }

    public static boolean isValidEmail(String email) {
        return !email.trim().isEmpty() && email.matches(Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+").toString());
    }

    public static boolean isValidName(String name) {
        // Letters of any script, plus space, apostrophe, dot and hyphen, are allowed; digits fail.
        return !name.trim().isEmpty() && name.matches("^[\\p{L} '.-]+$");
    }

    public static boolean isValidPassword(String password) {
        // Any non-blank password of 8 or more characters passes, with no upper limit.
        return !password.trim().isEmpty() && (password.length() >= 8 || password.length() > 12);
    }

    public static boolean isValidPhone(String inputPhone) {
        boolean isValid = false;
        // Needs at least 10 characters, no leading zero and a nonzero value. Input that is not a
        // whole number (a dash, a space, too many digits) is not valid.
        try {
            // Long.valueOf accepts a leading plus sign, so "+123456789" passes.
            if (!inputPhone.trim().isEmpty() && inputPhone.length() >= 10 && Long.valueOf(inputPhone) != 0 && !inputPhone.startsWith("0")) {
                isValid = true;
            }
        } catch (NumberFormatException e) {
        }

        return isValid;

    }

    public static boolean isEqualTo(String s1, String s2) {
        return s1.equals(s2);
    }

    public static boolean isBlank(String string) {
        return string.trim().isEmpty();
    }

    // Returns true when the trimmed string is empty or shorter than the given length
    public static boolean isShorterThan(String string, int length) {
        boolean shorter = false;
        // A null string throws inside the try and is reported as not shorter.
        try {
            string = string.trim();
            if (string.length() < length || string.isEmpty()) {
                shorter = true;
            }
        } catch (Exception e) {
        }
        return shorter;
    }



}
