/*
 * Defines the document-management calls the UI layer relies on: getting and releasing a
 * transaction, loading a document by id or creating a new one, and asking whether version control
 * is supported.
 */
package com.solbevex.dms.ui;

import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;

public interface DMSManagerI 
{
    DMSTransaction getTransaction()
    throws DMSConnectionException, RemoteException;
    
    void releaseTransaction(DMSTransaction dmsTransaction)
    throws DMSConnectionException, RemoteException;
    
    DMSDocument getDMSDocument(java.lang.String id) 
        throws DMSConnectionException, RemoteException, DMSDocumentException;
        
    DMSDocument getNewDMSDocument()
        throws DMSConnectionException, DMSDocumentException, RemoteException;
        
    /**
     * DMSInterfaceUtil.useVersionControl calls this and rethrows a null manager or any failure as
     * AppException.
     */
    boolean hasVersionControl()
        throws DMSConnectionException, RemoteException;
}
