package com.solbevex.core.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered input stream whose buffer (buf, with the bytes read so far up to count and the
 * next byte at pos) and fill() are open to subclasses, so that they can read more than one
 * byte of the buffer at a time.
 */
public class KBufferedInputStream extends FilterInputStream {

    protected static final int DEFAULT_BUFFER_SIZE = 2048;

    protected byte[] buf;
    protected int count;
    protected int pos;

    public KBufferedInputStream(InputStream in) {
        this(in, DEFAULT_BUFFER_SIZE);
    }

    public KBufferedInputStream(InputStream in, int size) {
        super(in);
        if (size <= 0) throw new IllegalArgumentException("Buffer size <= 0");
        buf = new byte[size];
    }

    /**
     * Keeps the unread bytes at the start of the buffer and reads more after them (at most
     * one read of the underlying stream).
     */
    protected void fill() throws IOException {
        // With pos 2000 and count 2048, the 48 unread bytes move to the front, count becomes 48,
        // and up to 2000 new bytes can be read.
        if (pos > 0) {
            System.arraycopy(buf, pos, buf, 0, count - pos);
            count -= pos;
            pos = 0;
        }
        int n = in.read(buf, count, buf.length - count);
        if (n > 0) count += n;
    }

    public synchronized int read() throws IOException {
        if (pos >= count) {
            fill();
            if (pos >= count) return -1;
        }
        return buf[pos++] & 0xff;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (off < 0 || len < 0 || off + len > b.length) throw new IndexOutOfBoundsException();
        if (len == 0) return 0;
        if (pos >= count) {
            fill();
            if (pos >= count) return -1;
        }
        // Returns only what is buffered, which may be fewer than len bytes; the underlying stream
        // is read only when the buffer is empty.
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    public synchronized long skip(long n) throws IOException {
        if (n <= 0) return 0;
        int avail = count - pos;
        // With nothing buffered, the skip goes to the underlying stream; otherwise only buffered
        // bytes are skipped, so fewer than n may be skipped.
        if (avail <= 0) return in.skip(n);
        long skipped = Math.min(avail, n);
        pos += (int) skipped;
        return skipped;
    }

    public synchronized int available() throws IOException {
        return (count - pos) + in.available();
    }

    /**
     * Mark and reset are not offered, since fill discards bytes already read.
     */
    public boolean markSupported() {
        return false;
    }
}
