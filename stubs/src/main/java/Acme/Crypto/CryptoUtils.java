package Acme.Crypto;

/**
 * Stand-in for Acme.Crypto.CryptoUtils of the ACME Java library (no package registry serves it):
 * byte block helpers.
 */
public class CryptoUtils {

    /** Sets all bytes of the block to 0. */
    public static void zeroBlock(byte[] block) {
        java.util.Arrays.fill(block, (byte) 0);
    }

    /** dst[dstOff + i] = a[aOff + i] ^ b[bOff + i] for i below len. */
    public static void xorBlock(byte[] a, int aOff, byte[] b, int bOff, byte[] dst, int dstOff, int len) {
        for (int i = 0; i < len; i++) {
            dst[dstOff + i] = (byte) (a[aOff + i] ^ b[bOff + i]);
        }
    }
}
