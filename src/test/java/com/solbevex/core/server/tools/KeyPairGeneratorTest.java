package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.sc.security.ElGamalAlgorithm;
import com.solbevex.sc.security.ElGamalKeyPair;
import com.solbevex.sc.security.ElGamalKeyPairGenerator;

import java.util.Properties;

import org.junit.Test;

/**
 * The KeyPairGenerator tool, which re-encrypts the stored passwords under a new key pair.
 */
public class KeyPairGeneratorTest {

    /** A stored value that the old key cannot read stops the run instead of being kept as it was. */
    @Test
    public void aValueTheOldKeyCannotReadStopsTheRun() throws Exception {
        ElGamalKeyPair oldPair = new ElGamalKeyPairGenerator(600).generateElGamalKeyPair();
        ElGamalKeyPair newPair = new ElGamalKeyPairGenerator(600).generateElGamalKeyPair();
        // Empty properties are enough for convertPassword.
        KeyPairGenerator gen = new KeyPairGenerator(new Properties());

        // A value encrypted with the old public key comes back readable with the new private key.
        String converted = gen.convertPassword("jdoe", ElGamalAlgorithm.encrypt2("secret", oldPair.getPublicKey()),
                                               oldPair, newPair);
        assertEquals("secret", ElGamalAlgorithm.decrypt2(converted, newPair.getPrivateKey()));

        try {
            // "secret" is plain text, not a cipher text of the old key. Converting it must throw
            // rather than return it unchanged.
            gen.convertPassword("jdoe", "secret", oldPair, newPair);
            fail("the value was kept, readable only with the old key");
        } catch (RuntimeException expected) {
        }
    }
}
