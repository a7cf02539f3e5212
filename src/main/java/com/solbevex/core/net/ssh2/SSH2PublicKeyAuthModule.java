/*
 * The constructor loads one unencrypted PKCS #1 RSA key from an armoured file. Each request then
 * signs the session identifier followed by the request's own fields, and sends those fields with
 * the signature. The key is read once and kept in the identity, so an unreadable or unsupported
 * file fails when the module is built, not during authentication.
 */
package com.solbevex.core.net.ssh2;

import com.solbevex.core.net.ssh2.rsa.SSH2RSAIdentityInfo;
import com.solbevex.core.util.ASCIIArmour;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The "publickey" method of user authentication (RFC 4252, section 7) with the private key of
 * an armoured key file (an unencrypted "RSA PRIVATE KEY"): the request carries the public key
 * and the signature of the session identifier and the request.
 */
public class SSH2PublicKeyAuthModule implements SSH2AuthModule {

    private final SSH2IdentityInfo identity;

    public SSH2PublicKeyAuthModule(String identityFile) throws IOException {
        InputStream in = new FileInputStream(identityFile);
        ASCIIArmour armour;
        try {
            armour = ASCIIArmour.read(in);
        } finally {
            in.close();
        }
        // A Proc-Type header containing ENCRYPTED marks a passphrase-protected key, which is
        // refused here rather than parsed.
        if (armour.getHeader("Proc-Type") != null && armour.getHeader("Proc-Type").indexOf("ENCRYPTED") >= 0) {
            throw new SSH2Exception("The private key of " + identityFile + " is encrypted: only plain keys can be used.");
        }
        if (!"RSA PRIVATE KEY".equals(armour.getType())) {
            throw new SSH2Exception("Unsupported key type in " + identityFile + ": " + armour.getType());
        }
        identity = new SSH2RSAIdentityInfo();
        identity.load(armour, armour.getData());
    }

    public void sendRequest(SSH2ShellSession session, String username, String service) throws IOException {
        byte[] publicKey = identity.getPublicKeyBlob();
        String algorithm = identity.getAlgorithmName();

        // The signed bytes are the session identifier as a string, then the same fields the packet
        // carries up to the public key. The server rebuilds them the same way, so their order and
        // the true flag must match the packet below exactly.
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        SSH2OutputStream sout = new SSH2OutputStream(signed);
        sout.writeByteArray(session.getSessionID());
        sout.writeByte(SSH2Authenticator.SSH_MSG_USERAUTH_REQUEST);
        sout.writeUTF(username);
        sout.writeASCII(service);
        sout.writeASCII("publickey");
        sout.writeBoolean(true);
        sout.writeASCII(algorithm);
        sout.writeByteArray(publicKey);
        sout.flush();

        OutgoingPacket op = new OutgoingPacket(SSH2Authenticator.SSH_MSG_USERAUTH_REQUEST);
        op.writeUTF(username);
        op.writeASCII(service);
        op.writeASCII("publickey");
        op.writeBoolean(true);
        op.writeASCII(algorithm);
        op.writeByteArray(publicKey);
        // The signature is appended last and is not itself part of the signed bytes.
        op.writeByteArray(identity.signData(signed.toByteArray()));
        session.write(op);
    }
}
