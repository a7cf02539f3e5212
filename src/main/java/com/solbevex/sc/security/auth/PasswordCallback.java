package com.solbevex.sc.security.auth;

/**
 * Holds the password a CallbackHandler sets on it; it stays null until setPassword is called.
 */
public class PasswordCallback implements Callback {
    // the plain-text password of a user
    protected String password;

    // Sets the password of a user
    public void setPassword(String password) {
        this.password = password;
    }

    // Gets the password of a user
    public String getPassword() {
        return password;
    }
}
