package com.solbevex.core.util;

import java.io.Serializable;

/**
 * The rules a new password must follow: its length between a minimum and a maximum, and at
 * least a number of digits and of special characters (neither letter, digit nor white space).
 * A maximum of 0 or less sets no upper bound; a minimum of 0 or less asks for nothing.
 */
public class PasswordConstraints implements Serializable {

    private int minLength;
    private int maxLength;
    private int minDigits;
    private int minSpecial;

    public PasswordConstraints(int minLength, int maxLength, int minDigits, int minSpecial) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.minDigits = minDigits;
        this.minSpecial = minSpecial;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinDigits() {
        return minDigits;
    }

    public int getMinSpecial() {
        return minSpecial;
    }

    /**
     * @return true when the password follows every rule; a null password follows none
     */
    public boolean checkPassword(String password) {
        if (password == null) return false;
        // Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts
        // as two, and each of its halves, being neither letter, digit nor white space, adds one to
        // the special count.
        int length = password.length();
        if (length < minLength) return false;
        if (maxLength > 0 && length > maxLength) return false;
        int digits = 0, special = 0;
        for (int i = 0; i < length; i++) {
            char c = password.charAt(i);
            // isDigit accepts any Unicode decimal digit, not only 0 to 9, so those count toward
            // minDigits as well.
            if (Character.isDigit(c)) digits++;
            else if (!Character.isLetter(c) && !Character.isWhitespace(c)) special++;
        }
        return digits >= minDigits && special >= minSpecial;
    }
}
