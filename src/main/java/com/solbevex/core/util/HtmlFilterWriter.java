package com.solbevex.core.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

// The <code>HtmlFilterWriter</code> class converts all special characters
// that are used by HTML to render any text inside a web page into the
// equivalent escape sequences.
// The filter can be deactivated and activated to avoid converting some
// parts a text.
public final class HtmlFilterWriter extends FilterWriter {

    // access to special characters:
    // use a hashtable with a char as key and also the escape-sequence as the
    // value.
    private static char[] specialChars;

    private static int convTableSize = 0;

    /**
     * Maps each special Character to its full escape sequence, so '<' maps to "&lt;".
     */
    private static Hashtable conversionTable = new Hashtable();

    static {
        // add all characters and their corresponding HTML escape-sequences
        // into the conversion table
        addChar('&', "amp");
        addChar('<', "lt");
        addChar('>', "gt");

        // Must run after every addChar call. specialChars copies the keys in hash table order,
        // which does not matter because each character matches at most one entry.
        convTableSize = conversionTable.size();
        specialChars = new char[convTableSize];
        Enumeration e = conversionTable.keys();
        for (int i = 0; i < convTableSize; i++) {
            specialChars[i] = ((Character) e.nextElement()).charValue();
        }
    }

    // flag indicating whether the fitler is active or not
    private boolean filter;
    /**
     * Output is staged here and reaches the underlying writer only when a chunk would not fit, or
     * on flush and close.
     */
    private char[] lineBuffer = new char[512];
    private int lineBufferLen = 0;

    private static void addChar(char c, String code) {
        conversionTable.put(new Character(c), "&" + code + ";"); //NOTRAN
    }

    // initializes a HtmlFilterWriter by calling its parent's (FilterWriter)
    // constructor
    public HtmlFilterWriter(Writer out) {
        this(out, false);
    }

    public HtmlFilterWriter(Writer out, boolean filter) {
        super(out);
        this.filter = filter;
    }

    private void flushBuffer() throws IOException {
        if (lineBufferLen > 0) {
            out.write(lineBuffer, 0, lineBufferLen);
            lineBufferLen = 0;
        }
    }

    private void writeChunk(char[] cbuf, int off, int len) throws IOException {
        // A chunk at least as long as the buffer goes straight to the underlying writer, after the
        // staged characters, which keeps the output in order.
        if (len >= lineBuffer.length) {
            flushBuffer();
            out.write(cbuf, off, len);
        } else {
            // Flushes when the chunk would fill the buffer, so the buffer is never left full; with
            // 500 chars staged, a 12-char chunk flushes first.
            if (len >= lineBuffer.length - lineBufferLen)
                flushBuffer();
            System.arraycopy(cbuf, off, lineBuffer, lineBufferLen, len);
            lineBufferLen += len;
        }
    }

    private void writeChunk(String s) throws IOException {
        int len = s.length();
        if (len >= lineBuffer.length) {
            flushBuffer();
            char[] cb = new char[len];
            s.getChars(0, len, cb, 0);
            out.write(cb, 0, len);
        } else {
            if (len >= lineBuffer.length - lineBufferLen)
                flushBuffer();
            s.getChars(0, len, lineBuffer, lineBufferLen);
            lineBufferLen += len;
        }
    }

    // This function decides whether special characters should be changed
    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    // This function writes special HTML-characters as escape sequences and
    // other characters unchanged. If the filter-mode is deactivated, all
    // characters will be written unchanged and without any lookups.
    public void write(char[] cbuf, int off, int len) throws IOException {
        synchronized (lock) {
            // For example, "a<b" is written as "a&lt;b". A special character at the start of a run
            // gives a zero-length chunk, which changes nothing.
            int start = off;

            // if filter is activated, lookup the conversion table and replace
            // every special character (found in the conversion table) by its
            // escape sequence
            if (filter) {
                // for every character (loop runs from offset to offset+length)
                for (int i = off; i < off + len; i++) {
                    // compare with all the characters in the conversion table
                    for (int j = 0; j < convTableSize; j++) {
                        // did we found a match ?
                        if (cbuf[i] == specialChars[j]) {
                            // write the unchanged characters before the match
                            writeChunk(cbuf, start, i - start);
                            writeChunk((String) conversionTable.get(new Character(cbuf[i])));
                            // continue right after the replaced character
                            start = i + 1;
                        }
                    }
                }
            }

            // write the rest of the string (or the whole if filter was deactivated)
            if (start < off + len)
                writeChunk(cbuf, start, off + len - start);
        }
    }

    // This function writes special HTML-characters as escape sequences and
    // other characters unchanged. If the filter-mode is deactivated, all
    // characters will be written unchanged and without any lookups.
    public void write(String str, int off, int len) throws IOException {
        char[] cbuf = new char[len];
        str.getChars(off, off + len, cbuf, 0);
        write(cbuf, 0, len);
    }

    // This function writes a single character and applies the filter mechanism
    // to it.
    private static char[] tmpChar = new char[1];

    public void write(int c) throws IOException {
        // The one-char array is static and shared by all writers, so it is locked to keep
        // concurrent single-character writes from overwriting each other.
        synchronized (tmpChar) {
            tmpChar[0] = (char) c;
            // and call the function which filters any character(arrays)
            write(tmpChar, 0, 1);
        }
    }

    public void flush() throws IOException {
        synchronized (lock) {
            flushBuffer();
            out.flush();
        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            // Staged characters are written before closing; otherwise up to 511 of them would be
            // lost.
            flushBuffer();
            out.close();
        }
    }
}
