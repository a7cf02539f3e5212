package com.solbevex.dms.applet;

import com.solbevex.dms.DMSDocumentException;

/**
 * Defines methods so that a remote document can be treated in the same fashion as a local document.
 * 
 */

public interface DMSDocumentRemotable
{

    /**
     * Returns a snapshot of this document that can be sent to the server in place of the local
     * object.
     */
    public DMSRemoteDocument getRemoteDocument( ) throws DMSDocumentException;

    /**
     * Copies the state returned by the server back into this document after a remote operation.
     */
    public void mergeRemoteDocument( DMSRemoteDocument doc ) throws DMSDocumentException;
}
