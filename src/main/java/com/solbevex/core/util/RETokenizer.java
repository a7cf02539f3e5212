/*
 * Splits a text into tokens by a regular expression, one token ahead of the caller: the
 * constructor and each next() call advance() to find the following match and, with returnDelims,
 * the text between it and the previous one. The only state carried between calls is where the last
 * token ended and the pending delimiter and match.
 */
package com.solbevex.core.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Iterates over the tokens of a text, a token being each match of a regular expression
 * (java.util.regex syntax). With returnDelims set, the non-empty text between two matches is
 * returned too, in its place.
 */
public class RETokenizer implements Iterator {

    private final CharSequence input;
    private final Matcher matcher;
    private final boolean returnDelims;
    private int lastEnd = 0;
    private String pendingDelim;
    private String pendingMatch;

    public RETokenizer(CharSequence input, String pattern, boolean returnDelims) {
        this(input, Pattern.compile(pattern), returnDelims);
    }

    public RETokenizer(CharSequence input, Pattern pattern, boolean returnDelims) {
        this.input = input == null ? "" : input;
        this.matcher = pattern.matcher(this.input);
        this.returnDelims = returnDelims;
        // Loads the first token now so hasNext() is correct before next() is ever called.
        advance();
    }

    private void advance() {
        pendingDelim = null;
        pendingMatch = null;
        while (matcher.find()) {
            // An empty match that starts where the previous token ended, other than at the very
            // start, is skipped: with a* on "aab", the empty match at 2 after "aa" gives no empty
            // token.
            if (matcher.end() == matcher.start() && matcher.start() == lastEnd && lastEnd != 0) continue;
            if (returnDelims && matcher.start() > lastEnd) {
                pendingDelim = input.subSequence(lastEnd, matcher.start()).toString();
            }
            pendingMatch = matcher.group();
            lastEnd = matcher.end();
            return;
        }
        // No match is left, so any text after the last match becomes the final delimiter.
        if (returnDelims && lastEnd < input.length()) {
            pendingDelim = input.subSequence(lastEnd, input.length()).toString();
            lastEnd = input.length();
        }
    }

    public boolean hasNext() {
        return pendingDelim != null || pendingMatch != null;
    }

    /**
     * A pending delimiter is returned first and leaves the match in place; advance() runs only
     * once the match itself is handed out.
     */
    public Object next() {
        if (pendingDelim != null) {
            String d = pendingDelim;
            pendingDelim = null;
            return d;
        }
        if (pendingMatch == null) throw new NoSuchElementException();
        String m = pendingMatch;
        advance();
        return m;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
