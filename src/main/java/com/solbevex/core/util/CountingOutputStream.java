package com.solbevex.core.util;

import java.io.OutputStream;

/**
 * An output stream that keeps nothing and counts the bytes written to it, for example to
 * measure the serialized size of objects. reset() starts the count again from zero.
 */
public class CountingOutputStream extends OutputStream {

    private long count = 0;

    public void write(int b) {
        count++;
    }

    public void write(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || off + len > b.length) throw new IndexOutOfBoundsException();
        count += len;
    }

    public void reset() {
        count = 0;
    }

    public int getCount() {
        // The count is a long, so past Integer.MAX_VALUE bytes this reports Integer.MAX_VALUE
        // rather than a wrapped negative number.
        return count > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) count;
    }
}
