package com.melsaro.itg.util.cmlanalyzer;

/**
 * One schema the analyzer connects to: the JDBC URL and the user and password to log in with,
 * taken from the matching positions of the configuration's comma-separated lists.
 */
public class ConnectionInfo {

    private final String jdbcUrl;

    private final String user;

    private final String password;

    /**
     * The values are kept as given and nothing is checked, so any of them may be null or empty.
     */
    public ConnectionInfo(String jdbcUrl, String user, String password) {
        this.jdbcUrl = jdbcUrl;
        this.user = user;
        this.password = password;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
