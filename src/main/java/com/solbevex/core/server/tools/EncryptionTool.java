/*
 * Encrypts a short command-line text and prints it. It uses El Gamal when a public key file can be
 * loaded and DES otherwise, with optional Base64 encoding of the result. Leading option pairs are
 * removed from the argument array before the plain text is read from args[0].
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.util.PasswordManager;
import com.solbevex.sc.security.ElGamalAlgorithm;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.FileNotFoundException;
import java.io.IOException;

import java.util.Base64;

public class EncryptionTool {

    private static final String ARG_ENCODE = "-base64";

    /**
     * Only a missing file gives null; any other IOException from reading the key reaches main's
     * caller.
     */
    public static ElGamalPublicKey loadPublicKey(String path) throws IOException {
        try {
            return new ElGamalPublicKey(path);
        } catch (FileNotFoundException ex) {
            // no key file: the caller falls back to DES
            return null;
        }
    }

    /**
     * Encrypt a text string passed in from the command line. If the public key can't be found, DES is used instead.
     */
    public static void main(String[] args) throws IOException {
        String source = "com.solbevex.core.server.EncryptionTool";
        String publicKeyFile = "./security/public_key.txt";
        boolean encode = false;

        // Options are removed only in the order -source then -key: "-key k.txt -source x pw"
        // removes -key alone and leaves "-source" as the plain text.
        if (args.length >= 2 && args[0].equals("-source")) {
            source = args[1];
            String[] tmp = new String[args.length - 2];
            System.arraycopy(args, 2, tmp, 0, tmp.length);
            args = tmp;
        }

        if (args.length >= 2 && args[0].equals("-key")) {
            publicKeyFile = args[1];
            String[] tmp = new String[args.length - 2];
            System.arraycopy(args, 2, tmp, 0, tmp.length);
            args = tmp;
        }

        // -base64 is accepted at any position, so "pw -base64" encrypts "pw" with encoding; if it
        // comes first, it becomes the plain text itself.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(ARG_ENCODE)) {
                encode = true;
            }
        }

        // Checked after the options are removed, so "-key k.txt" alone leaves no text and exits
        // with status 1.
        if (args.length < 1) {
            System.err.println("Usage: " + source + " [-key <path>] <plaintext> <" + ARG_ENCODE + ">");
            System.exit(1);
        }

        ElGamalPublicKey publicKey = loadPublicKey(publicKeyFile);

        // args[0] is the plain text
        String plainText = args[0];

        // max password length is 16
        if (plainText.length() > 16) {
            // A text that is too long exits with status 2, which tells it apart from the usage
            // exit status of 1.
            System.out.println("Error: Text must not exceeded 16 characters.");
            System.exit(2);
        }

        System.out.println();
        System.out.println("--- Algorithm --------------------------------------------------------------");
        if (publicKey == null) {
            System.out.println("DES");
        } else {
            System.out.println("El Gamal (public key file: " + publicKeyFile + ")");
        }

        System.out.println();
        System.out.println("--- Plain text -------------------------------------------------------------");
        System.out.println(plainText);

        String cipherText = null;
        if (publicKey == null) {
            cipherText = PasswordManager.encryptDES(args[0]);
        } else {
            cipherText = ElGamalAlgorithm.encrypt2(plainText, publicKey);
        }

        if (encode) {
            // getBytes uses the platform default charset, so the Base64 output depends on that
            // charset for any non-ASCII cipher text.
            cipherText = Base64.getEncoder().encodeToString(cipherText.getBytes());
        }

        System.out.println();
        System.out.println("--- Encrypted text ---------------------------------------------------------");
        System.out.println("#!#" + cipherText + "#!#");
    }
}
