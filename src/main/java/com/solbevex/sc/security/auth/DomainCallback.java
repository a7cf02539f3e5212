package com.solbevex.sc.security.auth;

/**
 * For NT domain authentication.
 * 
 */
public class DomainCallback implements Callback {
    // the NT Domain user belongs to
    protected String domain;

    // Sets the domain of a user
    public void setDomain(String domain) {
        // A null or blank domain makes NTLMLoginModule fall back to its configured default.
        this.domain = domain;
    }

    // Gets the domain of a user
    public String getDomain() {
        return domain;
    }
}
