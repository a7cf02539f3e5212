package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.ui.DMSManagerI;
import com.solbevex.rmi.RemoteException;

/**
 * Client-side DMS manager that delegates to the remote DMS agent.
 */
public class DMSClientManager implements DMSManagerI
{
    /**
     * Singleton guarded by MUTEX; close() clears it so the next getInstance() builds a new agent.
     */
    private static DMSClientManager ME;
    /**
     * A string literal is interned, so any other code locking the same literal shares this lock.
     */
    private static String MUTEX = "MUTEX";

    private RemoteDMSAgent agent;
    private Boolean hasVersionControl = null;

    /**
     * Obtains the remote agent once; a failure here leaves no instance behind.
     */
    private DMSClientManager() throws AppException, RemoteException
    {
        this.agent = (RemoteDMSAgent) SessionManager.server.getAgent("com.solbevex.dms.DMSAgentImpl");
    }

    /**
     * Returns the single instance, creating it if necessary
     *
     * @return   the single instance of <code>DMSClientManager</code>
     */
    public static DMSClientManager getInstance() throws DMSDocumentException, RemoteException
    {
        synchronized (MUTEX)
        {
            try
            {
                if (ME == null)
                {
                    ME = new DMSClientManager();
                }
            }
            catch (AppException e)
            {
                e.printStackTrace();
                ME = null;
                // The initialization failure is reported as a document exception carrying the
                // original cause.
                throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "DMS_CANNOT_INITIALIZE").getMessage(),
                                               e);
            }
            return ME;
        }
    }

    /**
     * Closes this instance of <code>DMSClientManager</code> and readies it
     * to be recreated
     */
    public static void close()
    {
        synchronized (MUTEX)
        {
            ME = null;
        }
    }

    protected RemoteDMSAgent getAgent()
    {
        return this.agent;
    }

    /**
     * Uses the session's current server connection rather than a transaction.
     */
    public DMSDocument getDMSDocument(String documentKey) throws DMSConnectionException, DMSDocumentException, RemoteException
    {
        return getAgent().getDMSDocument(SessionManager.serverCon, documentKey);
    }

    /**
     * Obtains a document within the given transaction
     *
     * @param transaction the transaction to use
     * @param documentKey the key of the document
     * @return the document
     */
    public DMSDocument getDMSDocument(DMSTransaction transaction, String documentKey) throws DMSConnectionException, DMSDocumentException, RemoteException
    {
        return getAgent().getDMSDocument(transaction, documentKey);
    }

    /**
     * Gets an instance of a DMSDocument ready to be populated
     *
     * @return a new instance of <code>DMSDocument</code>
     */
    public DMSDocument getNewDMSDocument() throws DMSConnectionException, DMSDocumentException, RemoteException
    {
        return getAgent().getNewDMSDocument(SessionManager.serverCon);
    }

    /**
     * Returns <code>true</code> if this DMS system uses versioning
     *
     * @return <code>true</code> if this DMS system uses versioning
     */
    public synchronized boolean hasVersionControl() throws DMSConnectionException
    {
        try
        {
            if (hasVersionControl == null)
            {
                hasVersionControl = this.getAgent().hasVersionControl();
            }
            return hasVersionControl.booleanValue();
        }
        catch (RemoteException e)
        {
            throw new DMSConnectionException("RMI connection error", e);
        }

    }

    public DMSTransaction getTransaction() throws DMSConnectionException, RemoteException
    {
        return this.getAgent().getTransaction(SessionManager.serverCon);
    }

    /**
     * Releases a transaction
     *
     * @param	transaction	The transaction to release
     * @see		DMSTransaction
     */
    public void releaseTransaction(DMSTransaction transaction) throws DMSConnectionException, RemoteException
    {
        this.getAgent().releaseTransaction(transaction);
    }
}
