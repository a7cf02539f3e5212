/*
 * Splits a string into tokens at any of a set of delimiter characters, keeping a read position
 * that nextToken moves past each token and the delimiter that ends it. Optional quote characters
 * make delimiters inside a quoted stretch part of the token. trimQuotes strips one leading and one
 * trailing quote, and mergeDelims treats a run of delimiters as one. An empty token is returned as
 * null. countTokens and getTokens both scan ahead with nextToken: countTokens puts the position
 * back afterwards, while getTokens uses up the remaining tokens.
 */
package com.solbevex.core.util;

public class CLStringTokenizer {
    private String str;
    private char[] delims;
    private int currpos;
    private int maxpos;

    private boolean useQuotes = false;
    private char[] quoteChars;
    private boolean trimQuotes = false;
    private boolean mergeDelims = false;

    public CLStringTokenizer(String s, char d) {
        // The single char becomes a one-character delimiter string.
        this(s, new StringBuffer().append(d).append("").toString());
    }

    public CLStringTokenizer(String s, String d) {
        str = s;

        delims = new char[d.length()];
        for (int i = 0; i < d.length(); i++) {
            delims[i] = d.charAt(i);
        }
        currpos = 0;
        // A null string gives maxpos 0, so hasMoreTokens is false and nextToken returns null
        // without reading str.
        if (s == null) {
            maxpos = 0;
        } else {
            maxpos = s.length();
        }
    }

    public CLStringTokenizer(String s, String d, char q) {
        this(s, d);
        setQuoteChars(new Character(q).toString());
    }

    public CLStringTokenizer(String s, char d, char q) {
        this(s, new Character(d).toString(), q);
    }

    public CLStringTokenizer(String s, char d, char q, boolean trimQuotes) {
        this(s, new Character(d).toString(), q, trimQuotes);
    }

    public CLStringTokenizer(String s, String d, char q, boolean trimQuotes) {
        this(s, d, q);
        this.trimQuotes = trimQuotes;
    }

    public int countTokens() {
        // returns number of tokens based upon current position to end position
        int old_currpos = this.currpos;
        int count = 0;

        // Every token counts, including empty ones that nextToken returns as null; for "a,,b"
        // split on ',' this gives 3.
        while (currpos < maxpos) {
            nextToken();
            count++;
        }
        this.currpos = old_currpos;

        return count;
    }

    private boolean isDelim(char c) {
        for (int i = delims.length - 1; i >= 0; i--) {
            if (c == delims[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only reached once quote handling is on, since quoteChars stays null until setQuoteChars gets
     * a non-empty string.
     */
    private boolean isQuoteChar(char c) {
        for (int i = quoteChars.length - 1; i >= 0; i--) {
            if (c == quoteChars[i]) {
                return true;
            }
        }
        return false;
    }

    public void setQuoteChars(String q) {
        // Null or empty turns quote handling off; the previous quoteChars array is left in place.
        if (q == null || q.length() == 0) {
            useQuotes = false;
            return;
        }
        int len = q.length();
        quoteChars = new char[len];
        q.getChars(0, len, quoteChars, 0);
        useQuotes = true;
    }

    public String nextTokenTrimQuotes() {
        String nextToken = nextToken();

        // Unlike nextToken, an empty token comes back as "" rather than null.
        if (nextToken == null) {
            return "";
        }

        // Each quote char is tried in turn, and the first one whose trimming changes the token's
        // length wins, so at most one quote char is trimmed; a null result from StringUtils gives
        // "".
        if (useQuotes) {
            for (int i = 0; i < quoteChars.length; i++) {
                String trimmedToken =
                    StringUtils.trimString(nextToken, new Character(quoteChars[i]).toString());
                if (trimmedToken == null) {
                    return "";
                }

                if (trimmedToken.length() != nextToken.length()) {
                    return trimmedToken;
                }
            }
        }

        return nextToken;
    }

    public String nextTokenTrim() {
        String token = nextToken();
        return token == null ? null : token.trim();
    }

    public String nextToken() {
        //escaped quotes are not handled
        int start = currpos;
        boolean insideQuotes = false;
        boolean foundQuotes = false;
        int mergeCount = 0;

        while (currpos < maxpos) {
            //quote handling: toggle the inside-quotes state on each quote char
            char c = str.charAt(currpos);

            if (useQuotes) {
                // Any of the quote chars opens or closes a quoted stretch, so with quote chars "
                // and ' the text "a' is one quoted run. An unclosed quote swallows the rest of the
                // string.
                if (isQuoteChar(c)) {
                    foundQuotes = true;
                    if (insideQuotes) {
                        insideQuotes = false;
                    } else {
                        insideQuotes = true;
                    }
                }

                if (insideQuotes) {
                    currpos++;
                    continue;
                }
            }

            //quotes are now handled.
            //begin normal tokenizing
            if (isDelim(c)) {
                // With merging, a delimiter followed by another delimiter is consumed and counted
                // in mergeCount, so the scan stops on the last delimiter of the run; mergeCount is
                // later subtracted so the run stays out of the token.
                if (mergeDelims && currpos != maxpos - 1) {
                    if (isDelim(str.charAt(currpos + 1))) {
                        mergeCount++;
                        currpos++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                currpos++;
            }
        }
        // Steps past the delimiter that ended the token, or to maxpos + 1 when the string ran out,
        // so currpos - 1 - mergeCount is where the token ends.
        currpos++;

        // A delimiter right at start, before the end of the string, is an empty token. A delimiter
        // as the last character ends the scan, so "a," yields only "a".
        if (currpos < maxpos && currpos - start == 1) {
            return null;
        } else {
            int offset = 1;
            // With quote '"' and delimiter ',', the text "a,b",c ends its first scan with currpos
            // 6; the leading quote moves start to 1 and the quote at index 4 raises offset to 2,
            // so end is 4 and the token is a,b.
            if (foundQuotes && trimQuotes) {
                if (isQuoteChar(str.charAt(start))) {
                    start++;
                }
                if (isQuoteChar(str.charAt(currpos - 2 - mergeCount))) {
                    offset++;
                }
            }
            int end = currpos - offset - mergeCount;
            // Reached for an empty token after a merged run of leading delimiters, or for a token
            // made only of quotes that were trimmed.
            if (end <= start) {
                return null;
            }
            return str.substring(start, end);
        }
    }

    /**
     * Reads from the current position to the end, so it returns only the remaining tokens and
     * leaves hasMoreTokens false. No tokens gives null rather than an empty array, and empty
     * tokens appear as null elements.
     */
    public String[] getTokens() {
        int count = countTokens();
        if (count > 0) {
            String[] sa = new String[count];
            for (int i = 0; i < count; i++) {
                sa[i] = nextToken();
            }
            return sa;
        } else {
            return null;
        }
    }

    public boolean hasMoreTokens() {
        return currpos < maxpos;
    }

    public void setTrimQuotes(boolean trimQuotes) {
        this.trimQuotes = trimQuotes;
    }

    public void setMergeDelimiters(boolean mergeDelimiters) {
        this.mergeDelims = mergeDelimiters;
    }
}
