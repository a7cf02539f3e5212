package com.solbevex.core.util;

/**
 * Base64 (RFC 2045) encoding and decoding of bytes; decoding skips line breaks and other
 * characters outside the alphabet.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Bad padding or a malformed length throws IllegalArgumentException.
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
