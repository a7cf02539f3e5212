/*
 * Sends one SSH_MSG_USERAUTH_REQUEST for the "password" method; the authenticator reads the
 * server's reply.
 */
package com.solbevex.core.net.ssh2;

import java.io.IOException;

/**
 * The "password" method of user authentication (RFC 4252, section 8).
 */
public class SSH2PasswordAuthModule implements SSH2AuthModule {

    private final String password;

    public SSH2PasswordAuthModule(String password) {
        // Null becomes the empty string, so writeUTF always gets a value.
        this.password = password == null ? "" : password;
    }

    public void sendRequest(SSH2ShellSession session, String username, String service) throws IOException {
        OutgoingPacket op = new OutgoingPacket(SSH2Authenticator.SSH_MSG_USERAUTH_REQUEST);
        op.writeUTF(username);
        op.writeASCII(service);
        op.writeASCII("password");
        // False marks a plain login, not a password change, so no new password follows.
        op.writeBoolean(false);
        op.writeUTF(password);
        session.write(op);
    }
}
