/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.common;

public interface IDfLoginInfo {
    void setUser(String user);

    void setPassword(String password);

    void setDomain(String domain);

    String getUser();

    String getPassword();
}
