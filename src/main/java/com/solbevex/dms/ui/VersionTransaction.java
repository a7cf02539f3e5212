/*
 * Fetches every version of a document inside a transaction borrowed from the manager and returns
 * an iterator over the result. The transaction is released in the finally block whether or not the
 * fetch succeeds, and connection or remote errors from either step become AppException. The
 * private constructor keeps the class static-only.
 */
package com.solbevex.dms.ui;

import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;

import java.util.Iterator;

public class VersionTransaction
{
    private VersionTransaction()
    {
    }

    public static Iterator getVersionIterator(DMSManagerI manager, DMSDocument document) throws AppException
    {
        DMSTransaction dmsTransaction = null;
        try
        {
            dmsTransaction = manager.getTransaction();
            return document.getAllVersions(dmsTransaction).iterator();
        }
        catch (DMSConnectionException e)
        {
            throw new AppException(e);
        }
        catch (RemoteException e)
        {
            throw new AppException(e);
        }
        finally
        {
            try
            {
                // This also runs when getTransaction itself threw; dmsTransaction is then still
                // null and is passed to the manager as it is.
                manager.releaseTransaction(dmsTransaction);
            }
            catch (DMSConnectionException e)
            {
                throw new AppException(e);
            }
            catch (RemoteException e)
            {
                throw new AppException(e);
            }
        }
    }
}
