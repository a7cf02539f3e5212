package Acme.Crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Acme.Crypto.DesCipher of the ACME Java library (no package registry serves it):
 * DES on one 8-byte block at a time, with an 8-byte key, done by javax.crypto.
 */
public class DesCipher {

    private final Cipher encryptor;
    private final Cipher decryptor;

    public DesCipher(byte[] key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(key, 0, 8, "DES");
            encryptor = Cipher.getInstance("DES/ECB/NoPadding");
            encryptor.init(Cipher.ENCRYPT_MODE, spec);
            decryptor = Cipher.getInstance("DES/ECB/NoPadding");
            decryptor.init(Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES is not available: " + e);
        }
    }

    /** Encrypts the 8 bytes at clearOff into cipherText at cipherOff. */
    public void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff) {
        run(encryptor, clearText, clearOff, cipherText, cipherOff);
    }

    /** Decrypts the 8 bytes at cipherOff into clearText at clearOff. */
    public void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff) {
        run(decryptor, cipherText, cipherOff, clearText, clearOff);
    }

    private static void run(Cipher c, byte[] in, int inOff, byte[] out, int outOff) {
        try {
            c.doFinal(in, inOff, 8, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES failed: " + e);
        }
    }
}
