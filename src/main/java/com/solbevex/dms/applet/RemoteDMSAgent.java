package com.solbevex.dms.applet;

import com.solbevex.core.server.RemoteFileRecipient;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;

import java.io.InputStream;
import java.util.Collection;

/**
 * The document management calls the workbench makes on the server (DMSAgentImpl there, its
 * DMSAgentImpl_Stub here): documents and their versions travel as DMSRemoteDocument and
 * DMSRemoteDocumentVersion, work within a DMSTransaction, and content goes up through a
 * RemoteFileRecipient into a temporary file on the server.
 */
public interface RemoteDMSAgent extends com.solbevex.rmi.Remote {

    /**
     * Loads a document by id over a plain connection. The overload below does the same within an
     * open transaction.
     */
    DMSRemoteDocument getDMSDocument(RemoteServerConnection connection, String id)
        throws DMSConnectionException, DMSDocumentException, RemoteException;

    DMSRemoteDocument getDMSDocument(DMSTransaction transaction, String id)
        throws DMSConnectionException, DMSDocumentException, RemoteException;

    DMSRemoteDocument getNewDMSDocument(RemoteServerConnection connection)
        throws DMSConnectionException, DMSDocumentException, RemoteException;

    /**
     * Lets the workbench ask whether the server keeps versions before it offers version actions.
     */
    boolean hasVersionControl() throws RemoteException, DMSConnectionException;

    /**
     * A transaction obtained here is handed back through releaseTransaction when the work is done.
     */
    DMSTransaction getTransaction(RemoteServerConnection connection) throws DMSConnectionException, RemoteException;

    void releaseTransaction(DMSTransaction transaction) throws DMSConnectionException, RemoteException;

    /**
     * Returns the document in its state after the checkout.
     */
    DMSRemoteDocument checkOut(DMSRemoteDocument document, DMSTransaction transaction)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    /**
     * Returns the document in its state after the checkout is cancelled.
     */
    DMSRemoteDocument cancelCheckOut(DMSRemoteDocument document, DMSTransaction transaction)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    /**
     * Checks in the content of contentFile (a temporary file on the server, see getTempFileName)
     * as a new version named filename.
     */
    DMSRemoteDocument checkIn(DMSRemoteDocument document, DMSTransaction transaction, String versionComment,
                              String contentFile, String filename)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    /**
     * Writes metadata only. Content changes go through checkIn.
     */
    DMSRemoteDocument saveMetaData(DMSRemoteDocument document, DMSTransaction transaction)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    /**
     * The document's versions, as DMSRemoteDocumentVersion objects.
     */
    Collection getAllVersions(DMSRemoteDocument document, DMSTransaction transaction)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    DMSRemoteDocumentVersion getVersion(DMSRemoteDocument document, DMSTransaction transaction, Integer versionNumber)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    /**
     * Streams the content of one version of the document with id parentDocId.
     */
    InputStream getContent(RemoteServerConnection connection, String parentDocId, Integer versionNumber,
                           DMSTransaction transaction)
        throws DMSDocumentException, DMSConnectionException, RemoteException;

    /**
     * The server-side name of the temporary file that content for filename is uploaded into. This
     * name is what checkIn expects as contentFile.
     */
    String getTempFileName(RemoteServerConnection connection, String filename) throws RemoteException;

    /**
     * The server object that receives the uploaded bytes.
     */
    RemoteFileRecipient getRemoteFileRecipient(RemoteServerConnection connection) throws RemoteException;
}
