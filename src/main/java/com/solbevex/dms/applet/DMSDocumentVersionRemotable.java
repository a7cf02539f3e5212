package com.solbevex.dms.applet;

import com.solbevex.dms.DMSDocumentException;

/**
 * Defines methods so that a remote document version can be treated in the same fashion as a local document version.
 * 
 */

public interface DMSDocumentVersionRemotable
{
    /**
     * Returns a snapshot of this version that can be sent to the server in place of the local
     * object.
     */
    DMSRemoteDocumentVersion getRemoteVersion( ) throws DMSDocumentException;

    /**
     * Copies the version state returned by the server back into this version.
     */
    void mergeRemoteVersion( DMSRemoteDocumentVersion docVer ) throws DMSDocumentException;
}
