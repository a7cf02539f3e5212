package com.solbevex.core.net.ssh2;

import java.io.OutputStream;

/**
 * An output stream that throws away what is written to it; it ends a chain of filter streams
 * whose work is done on the way (a digest, for example).
 */
public class NullOutputStream extends OutputStream {

    /**
     * Both writes drop their bytes and never throw.
     */
    public void write(int b) {
    }

    public void write(byte[] b, int off, int len) {
    }
}
