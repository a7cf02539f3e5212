package com.melsaro.btointeg.datamodel;

/**
 * Where the asset manager is (its base URL) and the account to call it with.
 */
public class MamCredentials {

    private final String url;
    private final String user;
    private final String password;

    /**
     * Nothing is checked here. call adds a trailing "/" to the URL and sends a null password as
     * empty.
     */
    public MamCredentials(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
