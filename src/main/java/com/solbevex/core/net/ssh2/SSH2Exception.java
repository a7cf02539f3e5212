package com.solbevex.core.net.ssh2;

import java.io.IOException;

/**
 * An error of the SSH2 client: a key that cannot be read or used, or an authentication that
 * the server refuses.
 */
public class SSH2Exception extends IOException {

    /**
     * Because this is an IOException, it passes through methods that declare only IOException.
     */
    public SSH2Exception(String message) {
        super(message);
    }
}
