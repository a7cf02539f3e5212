/*
 * Runs one document action inside a DMS transaction. Each static helper builds an anonymous
 * subclass whose operation calls a single DMSDocument method and then passes it to commit. commit
 * gets a transaction from the manager, runs operation on it and commits. A finally block then
 * releases the transaction, and connection and remote exceptions are rewrapped as AppException.
 */
package com.solbevex.dms.ui;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;

import java.io.InputStream;

public abstract class CommitFunctor {
    protected static Logger logger = LogManager.getLogger("com.solbevex.dms");

    /**
     * A private constructor lets only classes declared inside CommitFunctor subclass it, such as
     * the anonymous ones in the helpers below.
     */
    private CommitFunctor() throws AppException {

    }

    /**
     * Runs the operation in a transaction, commits it and always releases the transaction.
     */
    private void commit(DMSManagerI manager) throws com.solbevex.core.server.AppException {
        // Declared outside the try so the finally block can release it; if getTransaction throws,
        // releaseTransaction receives null.
        DMSTransaction dmsConnection = null;
        try {
            try {
                logger.log(LogLevel.DEBUG, "CommitFunctor getTransaction");
                dmsConnection = manager.getTransaction();
                logger.log(LogLevel.DEBUG, "CommitFunctor start operation");
                // If operation throws, dmsConnection.commit is skipped and the transaction is only
                // released.
                operation(dmsConnection);
                logger.log(LogLevel.DEBUG, "CommitFunctor commit");
                dmsConnection.commit();
                logger.log(LogLevel.DEBUG, "CommitFunctor done commit");
            } catch (com.solbevex.dms.DMSConnectionException e) {
                throw new com.solbevex.core.server.AppException(e);
            } catch (com.solbevex.rmi.RemoteException e) {
                throw new com.solbevex.core.server.AppException(e);
            }
        } finally {
            // An exception thrown while releasing replaces any exception already propagating from
            // the inner try.
            try {
                logger.log(LogLevel.DEBUG, "CommitFunctor releaseTransaction");
                manager.releaseTransaction(dmsConnection);
                logger.log(LogLevel.DEBUG, "CommitFunctor done releaseTransaction");
            } catch (DMSConnectionException e) {
                throw new com.solbevex.core.server.AppException(e);
            } catch (RemoteException e) {
                throw new com.solbevex.core.server.AppException(e);
            }
        }
    }

    /**
     * Receives an already open transaction, which commit commits and releases after this returns.
     */
    public abstract void operation(DMSTransaction dmsConnection) throws DMSDocumentException, DMSConnectionException;

    /**
     * The parameters are final so the anonymous subclass can capture them.
     */
    public static void checkIn(DMSManagerI dmsManager, final DMSDocument document, final String versionComment, final InputStream inputStream, final String filename) throws AppException {
        CommitFunctor cf = new CommitFunctor() {
            public void operation(DMSTransaction dmsConnection) throws DMSDocumentException, DMSConnectionException {
                document.checkIn(dmsConnection, versionComment, inputStream, filename);
                // Logged only after checkIn returns normally, so a failed check-in writes no
                // comment entry.
                logger.log(LogLevel.DEBUG, "check in comment: " + versionComment);
            }
        };
        // Calling the private commit is allowed because this code sits inside CommitFunctor
        // itself.
        cf.commit(dmsManager);
    }

    public static void checkOut(DMSManagerI dmsManager, final DMSDocument document) throws AppException {
        CommitFunctor cf = new CommitFunctor() {
            public void operation(DMSTransaction dmsConnection) throws DMSDocumentException, DMSConnectionException {
                document.checkOut(dmsConnection);
            }
        };
        cf.commit(dmsManager);
    }

    public static void saveMetaData(DMSManagerI dmsManager, final DMSDocument document) throws AppException {
        CommitFunctor cf = new CommitFunctor() {
            public void operation(DMSTransaction dmsConnection) throws DMSDocumentException, DMSConnectionException {
                document.saveMetaData(dmsConnection);
            }
        };
        cf.commit(dmsManager);
    }

    public static void cancelCheckOut(DMSManagerI dmsManager, final DMSDocument document) throws com.solbevex.core.server.AppException {
        CommitFunctor cf = new CommitFunctor() {
            public void operation(DMSTransaction dmsConnection) throws DMSDocumentException, DMSConnectionException {
                document.cancelCheckOut(dmsConnection);
            }
        };
        cf.commit(dmsManager);
    }
}
