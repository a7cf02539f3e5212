/*
 * Generates one ElGamal key pair for the class and hands both halves to PasswordManager, then
 * checks the default round trip, the DES round trip with its marker check, that MD5 output cannot
 * be decrypted and that an unknown cipher name is refused.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solbevex.sc.security.ElGamalKeyPair;
import com.solbevex.sc.security.ElGamalKeyPairGenerator;

/** The encryption round trip behind the Encryptor tool. */
public class PasswordManagerTest {

    /**
     * PasswordManager takes the keys through static setters, so this one setup serves every test;
     * encrypt and decrypt without a cipher name use these keys.
     */
    @BeforeClass
    public static void keys() {
        ElGamalKeyPair pair = new ElGamalKeyPairGenerator(600).generateElGamalKeyPair();
        PasswordManager.setPublicKey(pair.getPublicKey());
        PasswordManager.setPrivateKey(pair.getPrivateKey());
    }

    @Test
    public void elGamalRoundTrip() {
        // The plain text holds a non-ASCII character, so the round trip also checks that it is
        // encoded and decoded consistently.
        String cipher = PasswordManager.encrypt("s3cret pässword");
        assertFalse(cipher.contains("s3cret"));
        assertEquals("s3cret pässword", PasswordManager.decrypt(cipher));
        assertEquals("", PasswordManager.decrypt(""));
    }

    @Test
    public void desRoundTrip() {
        String cipher = PasswordManager.encrypt("admin", PasswordManager.DES_CIPHER);
        assertEquals("admin", PasswordManager.decrypt(cipher, PasswordManager.DES_CIPHER));
        assertTrue(PasswordManager.isDESEncrypted(cipher));
    }

    @Test
    public void hashesCannotBeDecryptedAndUnknownCiphersAreRefused() {
        String hash = PasswordManager.encrypt("admin", PasswordManager.MD5_CIPHER);
        assertTrue(hash, PasswordManager.isMD5Hash(hash));
        try {
            PasswordManager.decrypt(hash, PasswordManager.MD5_CIPHER);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            PasswordManager.encrypt("x", "ROT13");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
