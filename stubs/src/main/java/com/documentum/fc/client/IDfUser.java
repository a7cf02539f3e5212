/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfUser extends IDfPersistentObject {
    void setUserName(String name) throws DfException;

    void setUserOSName(String osName, String domain) throws DfException;

    void setUserDBName(String dbName) throws DfException;

    void setUserAddress(String address) throws DfException;
}
