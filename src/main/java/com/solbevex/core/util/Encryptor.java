package com.solbevex.core.util;

import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.sc.security.ElGamalPublicKey;

/**
 * This class is simply so that you can generate the encrypted text of a password that can be used to store the
 * password in the properties file. The text will have the #!# marker in front of it so that the "decrypt" method can
 * quickly determine that the text has been encrypted.
 * 
 * To get the encrypted text of a password, enter on the command line
 * 
 * >java Encryptor <plain_text_to_be_encrypted>
 * 
 * The method will print three lines of output:
 * 
 * 1 - your original text 2 - the encrypted text, wrapped in #!# markers 3 - a sanity test
 * of decryption
 * 
 * Copy the encrypted text from line 2 into your properties file.
 * 
 * 
 */

public class Encryptor {
    /**
     * @param argv the text of a password that should be printed to produce an encrypted version.
     */
    public static void main(String argv[]) {

        // Any exception from key loading, encryption or decryption is printed and the process
        // exits with status 1.
        try {
            // A wrong argument count prints the usage line and still ends with status 0.
            if (argv.length != 1) {
                System.out.println("usage: java Encryptor [plain_text_password]");
            } else {
                // The keys are the server's: security/public_key.txt and private_key.txt of its home directory.
                if (PasswordManager.getPublicKey() == null) {
                    PasswordManager.setPublicKey(new ElGamalPublicKey(ServerConfigAgent.getAbsoluteFilePath("security/public_key.txt")));
                    PasswordManager.setPrivateKey(new ElGamalPrivateKey(ServerConfigAgent.getAbsoluteFilePath("security/private_key.txt")));
                }
                System.out.println("plain text = " + argv[0]);
                // The #!# markers are added here around the encrypt result, so this line can be
                // pasted into the properties file as is.
                System.out.println("encrypted text = #!#" + PasswordManager.encrypt(argv[0]) + "#!#");
                // This encrypts a second time rather than reusing the printed value, and prints
                // the decrypted text without markers.
                System.out.println("sanity check = " + PasswordManager.decrypt(PasswordManager.encrypt(argv[0])));
            }
        } catch (Exception e) {
            System.out.println("Caught exception " + e);
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

}
