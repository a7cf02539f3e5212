/*
 * Generates a key pair, writes the public half to a temporary file and runs EncryptionTool.main
 * with it and a password, capturing standard output. The last printed line must be a value wrapped
 * in #!#. Stripping the markers and decoding the Base64 gives cipher text that the private key
 * decrypts back to the password.
 */
package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.sc.security.ElGamalAlgorithm;
import com.solbevex.sc.security.ElGamalKeyPair;
import com.solbevex.sc.security.ElGamalKeyPairGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The EncryptionTool, which encrypts a server.conf password with the public key of the
 * installation and needs no server or database.
 */
public class EncryptionToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One job: the printed #!#...#!# value decrypts, after Base64, to the given password. */
    @Test
    public void encryptsWithThePublicKeyAndEncodesInBase64() throws Exception {
        ElGamalKeyPair pair = new ElGamalKeyPairGenerator(600).generateElGamalKeyPair();
        File pub = new File(tmp.getRoot(), "public_key.txt");
        pair.getPublicKey().writeToFile(pub.getPath());

        PrintStream oldOut = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured in memory, and standard output is restored in finally so that a
        // failing main does not leave it redirected.
        System.setOut(new PrintStream(buf, true));
        try {
            EncryptionTool.main(new String[] { "-key", pub.getPath(), "db-Passw0rd", "-base64" });
        } finally {
            System.setOut(oldOut);
        }
        String[] lines = buf.toString().trim().split("\\r?\\n");
        // The value is the last line after trimming; the split handles both \n and \r\n line ends.
        String last = lines[lines.length - 1].trim();
        assertTrue(last, last.startsWith("#!#") && last.endsWith("#!#"));
        String cipherText = new String(Base64.getDecoder().decode(last.substring(3, last.length() - 3)));
        assertEquals("db-Passw0rd", ElGamalAlgorithm.decrypt2(cipherText, pair.getPrivateKey()));
    }
}
