/*
 * Exercises ElGamal key handling. A pair generated at a supported bit length is written to two
 * files in a temporary folder and read back through the file constructors. The pair is checked for
 * y = g^x mod p and then used to encrypt and decrypt a password. The other tests check that a
 * wrong or truncated file, a missing value, or an unsupported length is refused with a fixed
 * message.
 */
package com.solbevex.sc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Key generation, the key files and an encrypt/decrypt round trip.
 */
public class ElGamalKeysTest {

    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so the
     * key files of one test never meet those of another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One job: a generated pair, written and read back, encrypts and decrypts a password. */
    @Test
    public void generatedKeysWrittenAndReadBackRoundTripAPassword() throws Exception {
        ElGamalKeyPair pair = new ElGamalKeyPairGenerator(600).generateElGamalKeyPair();
        File pub = new File(tmp.getRoot(), "public_key.txt");
        File priv = new File(tmp.getRoot(), "private_key.txt");
        pair.getPublicKey().writeToFile(pub.getPath());
        pair.getPrivateKey().writeToFile(priv.getPath());

        ElGamalPublicKey publicKey = new ElGamalPublicKey(pub.getPath());
        ElGamalPrivateKey privateKey = new ElGamalPrivateKey(priv.getPath());
        // The bit length given to the generator must survive the write and read of the public key
        // file.
        assertEquals(600, publicKey.getBitLength());
        // y = g^x mod p ties the two files together
        assertEquals(publicKey.getY(), privateKey.getG().modPow(privateKey.getX(), privateKey.getP()));

        String cipherText = ElGamalAlgorithm.encrypt2("s3cret-Passw0rd", publicKey);
        // Only a leading part of the password is searched for, to show that the cipher text does
        // not carry it through as is.
        assertFalse(cipherText.indexOf("s3cret") >= 0);
        assertEquals("s3cret-Passw0rd", ElGamalAlgorithm.decrypt2(cipherText, privateKey));
    }

    @Test
    public void aPublicKeyFileMustHoldAPublicKey() throws Exception {
        ElGamalKeyPair pair = new ElGamalKeyPairGenerator(512).generateElGamalKeyPair();
        File priv = new File(tmp.getRoot(), "private_key.txt");
        pair.getPrivateKey().writeToFile(priv.getPath());
        try {
            // A file written by a private key must not be accepted as a public key file.
            new ElGamalPublicKey(priv.getPath());
            fail("a private key file is no public key");
        } catch (IOException expected) {
            assertEquals("invalid format", expected.getMessage());
        }
        File truncated = tmp.newFile("short.txt");
        java.io.FileWriter w = new java.io.FileWriter(truncated);
        // Only a header and one number are written, with none of the key values after them, so the
        // reader runs out of lines.
        w.write("ElGamal Public Key\n600\n");
        w.close();
        try {
            new ElGamalPublicKey(truncated.getPath());
            fail("a truncated key file is refused");
        } catch (IOException expected) {
            assertEquals("invalid format", expected.getMessage());
        }
    }

    @Test
    public void aKeyNeedsAllItsValues() {
        try {
            new ElGamalPublicKey(512, BigInteger.TEN, BigInteger.ONE, null);
            fail("y is required");
        } catch (IllegalArgumentException expected) {
            assertEquals("y cannot be null", expected.getMessage());
        }
        try {
            // 700 is not among the supported lengths, while the 512 and 600 used above are; the
            // constructor refuses it before any key is generated.
            new ElGamalKeyPairGenerator(700);
            fail("only the precomputed lengths are supported");
        } catch (RuntimeException expected) {
            assertEquals("bitlength 700 not supported", expected.getMessage());
        }
    }
}
