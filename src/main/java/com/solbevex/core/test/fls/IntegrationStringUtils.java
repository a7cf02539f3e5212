package com.solbevex.core.test.fls;

/**
 * String helpers of the test data loaders.
 */
public class IntegrationStringUtils {

    /**
     * The string cut to at most maxLength characters; null stays null.
     */
    public static String safeTruncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength);
    }
}
