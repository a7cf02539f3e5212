package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, gone from the JDK: makes the JPEG encoder of
 * a stream.
 */
public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
