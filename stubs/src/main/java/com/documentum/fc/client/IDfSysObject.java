/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

import java.io.ByteArrayInputStream;

public interface IDfSysObject extends IDfPersistentObject {
    void setObjectName(String name) throws DfException;

    String getObjectName() throws DfException;

    /** Links the object to a folder, given by id or path. */
    void link(String folderSpec) throws DfException;

    void setContentType(String format) throws DfException;

    /** Takes the content from a file (read when the object is saved or checked in). */
    void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException;

    ByteArrayInputStream getContent() throws DfException;

    long getContentSize() throws DfException;

    void saveLock() throws DfException;

    void checkout() throws DfException;

    IDfId checkin(boolean keepLock, String versionLabels) throws DfException;

    void cancelCheckout() throws DfException;

    boolean isCheckedOut() throws DfException;

    boolean isCheckedOutBy(String userName) throws DfException;

    IDfTime getLockDate() throws DfException;

    IDfTime getCreationDate() throws DfException;

    String getImplicitVersionLabel() throws DfException;

    /** One row a version of the object, with the listed attributes (comma separated). */
    IDfCollection getVersions(String attrNames) throws DfException;

    void destroyAllVersions() throws DfException;

    IDfId saveAsNew(boolean shareContent) throws DfException;
}
