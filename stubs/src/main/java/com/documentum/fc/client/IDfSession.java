/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfSession {
    String getServerVersion() throws DfException;

    String getDocbaseName() throws DfException;

    String getLoginUserName() throws DfException;

    boolean isConnected();

    IDfUser getUser(String userName) throws DfException;

    String getLoginTicketForUser(String userName) throws DfException;

    IDfPersistentObject newObject(String typeName) throws DfException;

    IDfPersistentObject newObjectWithType(String typeName, String className) throws DfException;

    IDfPersistentObject getObject(IDfId id) throws DfException;

    /** The current version of the object at folder path + "/" + object name, or null. */
    IDfPersistentObject getObjectByPath(String path) throws DfException;

    IDfFolder getFolderByPath(String path) throws DfException;
}
