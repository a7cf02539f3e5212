/*
 * Encrypts and decrypts text with ElGamal using the keys' p, g, y and x. encrypt turns the string
 * into UTF-8 style bytes padded to whole blocks. It encrypts each block with a fresh random k into
 * a pair (a, b), written in radix 85 as "a,b", and joins the blocks with ';'. decrypt splits on
 * ';' and ',', rebuilds each block to exactly the block length, concatenates them, strips the
 * padding and decodes the characters, so both sides must derive the same block length from the
 * key's bit length. encrypt2 and decrypt2 add and remove a random prefix, and main runs a
 * round-trip self-test.
 */
package com.solbevex.sc.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

public class ElGamalAlgorithm {

    /**
     * Shared source for the k values, the prefix characters and the test strings.
     */
    private static Random rng = new SecureRandom();

    private static BigInteger ONE = new BigInteger("1");

    /**
     * Alphabet for random prefixes and test strings; it holds no space, so decode can take the
     * first space as the end of the prefix.
     */
    private static String charSet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~_-+";

    /**
     * The 85 digit symbols, where a symbol's index is its digit value; ',' and ';' are not among
     * them, so the block and pair separators never occur inside a number.
     */
    private static String radixMap = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`~@$^&*()_+=-{}|:<>./? ";

    /**
     * Linear search of radixMap for the digit value of c; any character outside it throws.
     */
    private static int lookupRadix(char c) {
        for (int i = 0; i < radixMap.length(); i++)
            if (c == radixMap.charAt(i))
                return i;
        throw new RuntimeException("character out of scope");
    }

    /**
     * Divides by 85 repeatedly and prepends each remainder's symbol, so digits come out most
     * significant first; for example 170 = 2*85 + 0 gives "20". Zero gives the empty string, which
     * convertRadix85ToBigInteger reads back as 0.
     */
    private static String convertBigIntegerToRadix85(BigInteger b) {
        BigInteger radix = new BigInteger("" + radixMap.length());
        StringBuffer buf = new StringBuffer();
        while (b.bitLength() != 0) {
            BigInteger x[] = b.divideAndRemainder(radix);
            int d = x[1].intValue();
            buf.insert(0, radixMap.charAt(d));
            b = x[0];
        }
        return buf.toString();
    }

    /**
     * Horner's rule over radixMap indices: "20" gives 2*85 + 0 = 170; any character not in
     * radixMap throws.
     */
    private static BigInteger convertRadix85ToBigInteger(String s) {
        BigInteger b = new BigInteger("0");
        BigInteger eightyNine = new BigInteger("85");
        for (int i = 0; i < s.length(); i++) {
            int n = radixMap.indexOf(s.charAt(i));
            if (n < 0) {
                throw new RuntimeException("not a radix85 character: " + s.charAt(i));
            }
            BigInteger x = new BigInteger(String.valueOf(n));
            b = b.multiply(eightyNine).add(x);
        }
        return b;
    }

    /**
     * p - 1 is even, so an even k would share the factor 2 with it; setting bit 0 removes that
     * case and the loop redraws until gcd(k, p-1) is 1.
     */
    private static BigInteger findK(BigInteger p) {
        BigInteger k;
        BigInteger pMinusOne = p.subtract(ONE);
        do {
            k = new BigInteger(p.bitLength() - 1, rng);
            if (!k.testBit(0))
                k = k.setBit(0);
        } while (!k.gcd(pMinusOne).equals(ONE));
        return k;
    }

    public static String encryptBlock(byte[] plainBytes, int offset, int length, ElGamalPublicKey pubKey) {
        byte[] block = new byte[length];
        System.arraycopy(plainBytes, offset, block, 0, length);

        // Signum 1 reads the block as an unsigned big-endian number, so a leading 0x80 byte does
        // not make t negative.
        BigInteger t = new BigInteger(1, block);

        BigInteger k = findK(pubKey.getP());
        // a = g^k mod p and b = y^k * t mod p, with a new k for every block.
        BigInteger a = pubKey.getG().modPow(k, pubKey.getP());
        BigInteger b = pubKey.getY().modPow(k, pubKey.getP()).multiply(t).mod(pubKey.getP());

        return convertBigIntegerToRadix85(a) + "," + convertBigIntegerToRadix85(b);
    }

    public static byte[] decryptBlock(String cipherText, int length, ElGamalPrivateKey privKey) {
        try {
            StringTokenizer tokens = new StringTokenizer(cipherText, ",");
            BigInteger a = convertRadix85ToBigInteger(tokens.nextToken());
            BigInteger b = convertRadix85ToBigInteger(tokens.nextToken());

            BigInteger x = privKey.getX();
            BigInteger p = privKey.getP();

            // a^x = g^(kx) = y^k, so multiplying b by its inverse mod p leaves t.
            BigInteger d = b.multiply(a.modPow(x, p).modInverse(p)).mod(p);

            // toByteArray gives the minimal two's-complement form: one byte longer when the top
            // bit of t is set, shorter when the block began with zero bytes.
            byte[] bytes = d.toByteArray();
            byte[] block = new byte[length];
            // Longer case, e.g. 76 bytes for length 75: the first byte is only the sign byte, so
            // the trailing length bytes are kept.
            if (bytes.length > length) {
                System.arraycopy(bytes, bytes.length - block.length, block, 0, length);
            }
            else {
                // Shorter case: the lost leading zero bytes are restored on the left.
                int offset = block.length - bytes.length;
                for (int i = 0; i < offset; i++)
                    block[i] = 0;
                System.arraycopy(bytes, 0, block, offset, length - offset);
            }
            return block;
        }
        catch (NoSuchElementException ex) {
            // Raised when the pair lacks a comma-separated second part.
            throw new RuntimeException("bad cipher text");
        }
    }

    public static String encrypt(String plainText, ElGamalPublicKey pubKey) {
        if (plainText == null || plainText.length() == 0)
            return "";

        StringBuffer buf = new StringBuffer();
        // Block length is the key size in bytes capped at 127; a 600-bit key gives 75. Staying
        // under 256 keeps the padding count recoverable from one checksum byte.
        int blockLen = Math.min(0x7f, pubKey.getBitLength() / 8);
        byte[] plainBytes = convertStringToUTF8(plainText, blockLen);
        // plainBytes always has a length that is a whole multiple of blockLen, so every block is
        // full.
        for (int i = 0; i < plainBytes.length; i += blockLen) {
            if (i != 0)
                buf.append(";");
            buf.append(encryptBlock(plainBytes, i, blockLen, pubKey));
        }
        return buf.toString();
    }

    public static String decrypt(String cipherText, ElGamalPrivateKey privKey) {
        if (cipherText == null || cipherText.length() == 0)
            return "";
        try {
            // Must match the block length encrypt used, or blocks are rebuilt to the wrong size.
            int blockLen = Math.min(0x7f, privKey.getBitLength() / 8);
            StringTokenizer tokens = new StringTokenizer(cipherText, ";");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (tokens.hasMoreTokens()) {
                byte[] block = decryptBlock(tokens.nextToken(), blockLen, privKey);
                bos.write(block);
            }
            return convertUTF8ToString(bos.toByteArray());
        }
        catch (IOException ex) {
            throw new RuntimeException("uhhhh... " + ex.getMessage());
        }
    }

    private static String convertUTF8ToString(byte[] bytes) {
        StringBuffer buf = new StringBuffer();

        try {
            // first, calculate the padding
            int padding = bytes[bytes.length - 1];
            // Undoes the checksum from convertStringToUTF8 by subtracting every earlier byte from
            // the last one mod 256; the zero pad bytes change nothing. For "ab" with 75-byte
            // blocks the last byte is 12, and the loop ends at -183, which becomes 73.
            for (int i = 0; i < bytes.length - 1; i++)
                padding = (padding - bytes[i] - 256) % 256;
            if (padding < 0)
                padding += 256;
            // The stream ends before the padding, so the zero bytes and the checksum byte are
            // never read as characters.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes, 0, bytes.length - padding));
            while (in.available() > 0) {
                int c = in.readUnsignedByte();
                if (c < 0)
                    break;

                // The high four bits pick the sequence: 0 to 7 one byte, 12 or 13 two bytes, 14
                // three bytes; continuation bytes must match 10xxxxxx.
                switch (c >> 4) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // 0xxxxxxx
                        buf.append((char) c);
                        break;

                    case 12:
                    case 13: {
                        // 110x xxxx   10xx xxxx

                        int char2 = in.readUnsignedByte();

                        if ((char2 & 0xC0) != 0x80)
                            throw new RuntimeException("bad UTF");

                        buf.append((char) (((c & 0x1F) << 6) | ((char2 & 0x3F) << 0)));
                        break;
                    }

                    case 14: {
                        // 1110 xxxx  10xx xxxx  10xx xxxx

                        int char2 = in.readUnsignedByte();
                        int char3 = in.readUnsignedByte();

                        if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                            throw new RuntimeException("bad UTF");

                        buf.append((char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
                        break;
                    }

                    default:
                        // 10xx xxxx,  1111 xxxx
                        throw new RuntimeException("bad UTF");
                }
            }
        }
        catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        return buf.toString();
    }

    private static byte[] convertStringToUTF8(String s, int blockLen) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only 1 to 0x7F take one byte; char 0 falls to the two-byte branch as C0 80, and each
            // surrogate half gets its own three bytes.
            if ((c >= 0x0001) && (c <= 0x007f))
                bos.write((int) c);
            else if (c > 0x07ff) {
                bos.write(0xE0 | ((c >> 12) & 0x0F));
                bos.write(0x80 | ((c >> 6) & 0x3F));
                bos.write(0x80 | ((c >> 0) & 0x3F));
            }
            else {
                bos.write(0xC0 | ((c >> 6) & 0x1F));
                bos.write(0x80 | ((c >> 0) & 0x3F));
            }
        }

        byte[] b = bos.toByteArray();

        // pad up to a whole number of blocks; the last byte holds the padding length plus a checksum of the data
        int padding = blockLen - (b.length % blockLen);
        if (padding == 0)
            padding = blockLen;

        // Padding runs from 1 to blockLen and counts the final byte; two data bytes with blockLen
        // 75 give padding 73 and a 75-byte array.
        byte[] bytes = new byte[b.length + padding];
        System.arraycopy(b, 0, bytes, 0, b.length);
        // Checksum of the padding count plus every data byte mod 256, with 256 added so negative
        // bytes stay in range: 73 + 97 = 170, then 170 + 98 = 268, which is 12.
        for (int i = 0; i < b.length; i++)
            padding = (padding + b[i] + 256) % 256;
        bytes[bytes.length - 1] = (byte) padding;
        return bytes;
    }

    private static int nextPositiveRandom(int modulus) {
        return Math.abs(rng.nextInt()) % modulus;
    }

    /**
     * prefixes the text with 4 or 5 random characters followed by a space.
     */
    private static String encode(String text) {

        // Yields a prefix of 4 or 5 characters.
        int prefixLen = nextPositiveRandom(2) + 4;

        // generate the prefix
        StringBuffer buf = new StringBuffer(prefixLen);
        for (int i = 0; i < prefixLen; i++) {
            buf.append(charSet.charAt(nextPositiveRandom(charSet.length())));
        }

        return buf.toString() + " " + text;
    }

    private static String decode(String text) {

        // Any space in the text itself comes after the prefix's separator, so only the prefix is
        // cut.
        int index = text.indexOf(' ');
        if (index < 0)
            throw new RuntimeException("Text doesn't appear to be encoded or there is an encryption key mismatch.");

        return text.substring(index + 1);
    }

    public static String encrypt2(String plainText, ElGamalPublicKey pubKey) {
        if (plainText == null || plainText.length() == 0)
            return "";
        return encrypt(encode(plainText), pubKey);
    }

    public static String decrypt2(String cipherText, ElGamalPrivateKey privKey) {
        if (cipherText == null || cipherText.length() == 0)
            return "";
        return decode(decrypt(cipherText, privKey));
    }

    public static String generateTestString(int maxLength) {
        // Length is between 0 and maxLength inclusive.
        int length = nextPositiveRandom(maxLength + 1);

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++)
            buf.append(charSet.charAt(nextPositiveRandom(charSet.length())));

        return buf.toString();
    }

    public static void checkStrings(String x, String y) {
        if (!x.equals(y)) {
            throw new RuntimeException("test failed for '" + x + "'");
        }
    }

    /**
     * Up to 50 characters plus a 6-character prefix and one padding byte fit one 75-byte block. a
     * and b are each below 2^600 and need at most 94 radix-85 digits, so the ciphertext is at most
     * 189 characters.
     */
    public static void main(String[] args) throws Exception {
        ElGamalKeyPairGenerator keyGen = new ElGamalKeyPairGenerator(600);
        ElGamalKeyPair keyPair = keyGen.generateElGamalKeyPair();

        for (int i = 0; i < 100; i++) {
            String plainText = generateTestString(50);
            String cipherText = encrypt2(plainText, keyPair.getPublicKey());

            if (cipherText.length() > 200)
                throw new RuntimeException("cipher text too long: " + cipherText.length());

            String decryptedText = decrypt2(cipherText, keyPair.getPrivateKey());

            checkStrings(plainText, decryptedText);
        }
    }
}
