package com.solbevex.core.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Locale-sensitive comparison of display strings: strings are ordered by the collator of
 * the locale given (the server's locale when none is), and null sorts before any string.
 */
public class CLCollator implements Comparator {

    private final Collator collator;

    public CLCollator() {
        this(LocaleUtil.getLocale());
    }

    public CLCollator(Locale locale) {
        collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        // Tertiary strength keeps case and accent differences, so "a" and "A" compare unequal.
        collator.setStrength(Collator.TERTIARY);
    }

    public int compare(String s1, String s2) {
        if (s1 == null) return s2 == null ? 0 : -1;
        if (s2 == null) return 1;
        return collator.compare(s1, s2);
    }

    /**
     * Other objects compare by their toString text.
     */
    public int compare(Object o1, Object o2) {
        return compare(o1 == null ? null : o1.toString(), o2 == null ? null : o2.toString());
    }
}
