package com.solbevex.core.net.ssh2;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads the data types of the SSH2 protocol (RFC 4251, section 5): byte, boolean, uint32,
 * string (a uint32 length and that many bytes, read as raw bytes, UTF-8 text or US-ASCII
 * text) and mpint (a string holding a two's complement big-endian number).
 */
public class SSH2InputStream extends FilterInputStream {

    public SSH2InputStream(InputStream in) {
        super(in);
    }

    public void readFully(byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            // A read may return fewer bytes than asked, so this loops. An end of stream in the
            // middle of a field throws EOFException.
            int n = in.read(b, off, b.length - off);
            if (n < 0) throw new EOFException();
            off += n;
        }
    }

    public byte readByte() throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException();
        return (byte) b;
    }

    /** Any byte other than 0 is true. */
    public boolean readBoolean() throws IOException {
        return readByte() != 0;
    }

    public int readInt() throws IOException {
        int b0 = readByte() & 0xff, b1 = readByte() & 0xff, b2 = readByte() & 0xff, b3 = readByte() & 0xff;
        // Big-endian. Values above 2^31 - 1 come out negative, and readByteArray rejects those as
        // lengths.
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    /** A string as raw bytes. */
    public byte[] readByteArray() throws IOException {
        int length = readInt();
        if (length < 0) throw new IOException("bad string length: " + length);
        byte[] b = new byte[length];
        readFully(b);
        return b;
    }

    /** A string as UTF-8 text. */
    public String readUTF() throws IOException {
        return new String(readByteArray(), "UTF-8");
    }

    /** A string as US-ASCII text (names, name-lists). */
    public String readASCII() throws IOException {
        return new String(readByteArray(), "US-ASCII");
    }

    /** An mpint; the empty string is zero. */
    public BigInteger readBigInteger() throws IOException {
        byte[] b = readByteArray();
        // The number is two's complement: 00 80 is 128, while 80 alone is -128.
        return b.length == 0 ? BigInteger.ZERO : new BigInteger(b);
    }
}
