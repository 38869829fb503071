package com.calnovex.ashpazbashy.utils;

import android.util.Patterns;

/**
 * Checks email addresses and writes numbers with Persian digits. It also applies the Yekan font,
 * inherited from YekanFontApplier.
 */
public class EmailValidator extends YekanFontApplier {

    /**
     * True when the whole text is an email address. Static, so it can be called on the class or on
     * an instance.
     */
    public static boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The number in decimal with each digit 0-9 replaced by its Persian digit (U+06F0 to U+06F9),
     * to match the Persian words it is shown with. A minus sign is kept as it is.
     */
    public String formatNumber(int number) {
        String digits = String.valueOf(number);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c >= '0' && c <= '9') {
                result.append((char) ('\u06F0' + (c - '0')));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
