/*
 * Client-side proxy for the transaction. Commit and rollback are forwarded through the inherited
 * invoke call, using a method signature string and an empty argument array. Exceptions are sorted
 * so that callers see only the declared checked types or runtime exceptions.
 */
package com.solbevex.dms.filesys;

import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class DMSFileSystemConnection_Stub extends RemoteStub implements DMSTransaction
{

    private static final long serialVersionUID = 1L;

    public void commit() throws DMSConnectionException, RemoteException
    {
        try
        {
            invoke("commit()V", new Object[0]);
        }
        catch (DMSConnectionException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            // A runtime exception passes through unchanged. Any other Throwable is not declared by
            // this method, so it is wrapped in UnexpectedException with its message and cause
            // kept.
            if (ex instanceof RuntimeException)
            {
                throw (RuntimeException) ex;
            }
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    public void rollback() throws DMSConnectionException, RemoteException
    {
        try
        {
            invoke("rollback()V", new Object[0]);
        }
        catch (DMSConnectionException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            if (ex instanceof RuntimeException)
            {
                throw (RuntimeException) ex;
            }
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }
}
