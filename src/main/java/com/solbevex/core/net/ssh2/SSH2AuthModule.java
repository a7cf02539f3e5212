package com.solbevex.core.net.ssh2;

import java.io.IOException;

/**
 * One method of user authentication ("password", "publickey"): it sends its
 * SSH_MSG_USERAUTH_REQUEST for the user and service given; the authenticator reads the
 * server's answer.
 */
public interface SSH2AuthModule {

    /**
     * This only sends. The authenticator reads the reply, so reading here would take that reply
     * from it.
     */
    public void sendRequest(SSH2ShellSession session, String username, String service) throws IOException;
}
