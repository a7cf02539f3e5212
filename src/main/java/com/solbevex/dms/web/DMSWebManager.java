/*
 * Implements DMSManagerI for the web layer by forwarding each call to the driver from
 * DMSManager.getDriver(). The connection given at construction is supplied wherever the driver
 * call takes one. A transaction from getTransaction is expected to come back through
 * releaseTransaction, as VersionTransaction does in its finally block.
 */
package com.solbevex.dms.web;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.ui.DMSManagerI;
import com.solbevex.rmi.RemoteException;

/**
 * <pre>
 *
 *  DMS manager for the web layer; delegates to the DMS driver using the
 *  server connection passed in.
 * 
 * </pre>
 */
public class DMSWebManager implements DMSManagerI
{
    /**
     * Fixed at construction; every document lookup, creation and transaction request made here
     * runs under this connection.
     */
    private ServerConnectionImpl serverConnection;

    public DMSWebManager(ServerConnectionImpl serverConnection)
    {
        this.serverConnection = serverConnection;
    }

    public DMSTransaction getTransaction() throws DMSConnectionException, RemoteException
    {
        return DMSManager.getDriver().getTransaction(serverConnection);
    }

    public void releaseTransaction(DMSTransaction transaction) throws DMSConnectionException, RemoteException
    {
        // Only the transaction is passed on; the driver call needs no connection to release it.
        DMSManager.getDriver().releaseTransaction(transaction);
    }

    public DMSDocument getDMSDocument(String id) throws DMSConnectionException, RemoteException, DMSDocumentException
    {
        return DMSManager.getDriver().getDMSDocument(serverConnection, id);
    }

    public DMSDocument getNewDMSDocument() throws DMSConnectionException, RemoteException, DMSDocumentException
    {
        // This creates a new document through the driver, whereas getDMSDocument loads an existing
        // one by id.
        return DMSManager.getDriver().createDMSDocument(serverConnection);
    }

    public boolean hasVersionControl() throws DMSConnectionException, RemoteException
    {
        // The answer comes from the driver alone and does not involve this manager's connection.
        return DMSManager.getDriver().hasVersionControl();
    }
}
