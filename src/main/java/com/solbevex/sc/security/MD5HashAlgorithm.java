/*
 * Produces salted MD5 digests as strings of the form "salt$hex". The salt is 4 random bytes shown
 * as 8 hex characters. The digest covers the text's bytes followed by the salt's bytes, and
 * getHexString renders both parts. Passing a salt taken from an earlier result to encrypt(text,
 * salt) reproduces that result for the same text.
 */
package com.solbevex.sc.security;

import cryptix.provider.md.MD5;

import java.security.SecureRandom;
import java.util.Random;

/**
 * This class generates a salted MD5 hash of a String you pass into it.
 */

public class MD5HashAlgorithm {

    private static Random randomGenerator = new SecureRandom();

    /**
     * creates a random 4-byte "salt" as a hex string.
     */
    protected static String createSalt() {
        byte[] randomBytes = new byte[4];
        randomGenerator.nextBytes(randomBytes);
        return getHexString(randomBytes);
    }

    /**
     * get a hex string from the byte array passed in
     */
    public static String getHexString(byte[] bytes) {
        String strValue = "";
        int[] hex = new int[2];

        for (int i = 0; i < bytes.length; i++) {
            // Masking maps the signed byte into 0 to 255; -81 becomes 175, whose nibbles 10 and 15
            // give "af".
            int intValue = bytes[i] & 0xFF;

            hex[0] = intValue / 16;
            hex[1] = intValue % 16;

            // High nibble first, lowercase letters for 10 to 15, so each byte adds exactly two
            // characters.
            for (int j = 0; j < 2; j++) {
                switch (hex[j]) {
                    case 10:
                        strValue += "a";
                        break;
                    case 11:
                        strValue += "b";
                        break;
                    case 12:
                        strValue += "c";
                        break;
                    case 13:
                        strValue += "d";
                        break;
                    case 14:
                        strValue += "e";
                        break;
                    case 15:
                        strValue += "f";
                        break;
                    default:
                        strValue += String.valueOf(hex[j]);
                        break;
                }
            }
        }
        return strValue;
    }

    /**
     * returns the MD5 digest of the plain text followed by the salt.
     */
    public static byte[] encryptToBytes(String plainText, String salt) {
        MD5 md5 = new MD5();
        // getBytes uses the platform default charset, so non-ASCII text can hash differently
        // across platforms.
        md5.update(plainText.getBytes());
        md5.update(salt.getBytes());
        byte[] cipherText = md5.digest();
        return cipherText;
    }

    public static String encrypt(String plainText) {
        // A fresh salt on each call means the same text gives a different result each time.
        String salt = createSalt();
        String cipherText = getHexString(encryptToBytes(plainText, salt));
        return salt + "$" + cipherText;
    }

    public static String encrypt(String plainText, String salt) {
        String cipherText = getHexString(encryptToBytes(plainText, salt));
        return salt + "$" + cipherText;
    }

    /**
     * Hashes the first argument with the second as salt when given, otherwise with a fresh one.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            String plainText = args[0];
            String salt = null;
            if (args.length > 1)
                salt = args[1];
            else
                salt = createSalt();
            encryptToBytes(args[0], salt);
        }
    }
}
