package com.solbevex.core.net.ssh2;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Writes the data types of the SSH2 protocol (RFC 4251, section 5), the counterpart of
 * {@link SSH2InputStream}.
 */
public class SSH2OutputStream extends FilterOutputStream {

    public SSH2OutputStream(OutputStream out) {
        super(out);
    }

    /**
     * FilterOutputStream would pass an array on one byte at a time; this hands the whole block to
     * the underlying stream in one call.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void writeByte(int value) throws IOException {
        out.write(value);
    }

    public void writeBoolean(boolean value) throws IOException {
        out.write(value ? 1 : 0);
    }

    /**
     * Big-endian, most significant byte first: 258 is written as 00 00 01 02.
     */
    public void writeInt(int value) throws IOException {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }

    /** A string of raw bytes. */
    public void writeByteArray(byte[] value) throws IOException {
        writeInt(value.length);
        out.write(value, 0, value.length);
    }

    /** A string of UTF-8 text. */
    public void writeUTF(String value) throws IOException {
        writeByteArray(value.getBytes("UTF-8"));
    }

    /** A string of US-ASCII text. */
    public void writeASCII(String value) throws IOException {
        writeByteArray(value.getBytes("US-ASCII"));
    }

    /** An mpint: zero is the empty string, others their shortest two's complement form. */
    public void writeBigInteger(BigInteger value) throws IOException {
        // Zero has no bytes after its length. toByteArray keeps a leading zero byte for positive
        // values with the top bit set, so 128 goes out as 00 00 00 02 00 80.
        if (value.signum() == 0) writeInt(0);
        else writeByteArray(value.toByteArray());
    }
}
