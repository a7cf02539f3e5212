package com.solbevex.sc.security.auth;

import java.io.Serializable;

/**
 * The user that a single sign-on found signed on: the user name that the server logs on.
 */
public class Subject implements Serializable {
    /**
     * The name is fixed at construction and kept exactly as given.
     */
    private final String name;

    public Subject(String name) {
        this.name = name;
    }

    /** The user name of the signed-on user. */
    public String getName() {
        return name;
    }
}
