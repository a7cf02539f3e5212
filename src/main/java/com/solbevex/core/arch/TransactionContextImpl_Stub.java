/*
 * Forwards each RemoteTransactionContext call through the inherited invoke, passing a
 * method-signature string and the arguments packed into an Object array. Primitive ints are boxed
 * as Integer, arrays are passed as they are, and getPoolId casts the value invoke returns. Each
 * method rethrows its own declared checked exceptions and any RuntimeException unchanged. Every
 * other Throwable is wrapped in UnexpectedException, keeping its message and the original as
 * cause.
 */
package com.solbevex.core.arch;

public class TransactionContextImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.core.arch.RemoteTransactionContext
{
    private static final long serialVersionUID = 1L;

    public void reservePoolId() throws
        com.solbevex.core.server.AppException,
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // An empty array stands for a call with no arguments.
            invoke("reservePoolId()V", new Object[]
            {
            });
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            // Unchecked exceptions reach the caller with their own type rather than wrapped.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            // Any remaining Throwable is one this method does not declare, so it is wrapped before
            // being thrown.
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    public void unlockAll() throws
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // Only RemoteException is declared here, so any other checked exception ends in the
            // UnexpectedException branch.
            invoke("unlockAll()V", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    public void lockShared(java.lang.String primaryKey, int entityId, java.sql.Timestamp lastUpdateDate, java.lang.Integer lastUpdatedBy, java.lang.String userKey) throws
        com.solbevex.core.db.LockException,
        com.solbevex.core.server.AppException,
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // entityId is boxed, while lastUpdatedBy is already an Integer here and may be null,
            // unlike the int taken by lock.
            invoke("lockShared(Ljava.lang.String;ILjava.sql.Timestamp;Ljava.lang.Integer;&0;)V", new Object[]
            {
                primaryKey, new java.lang.Integer(entityId), lastUpdateDate, lastUpdatedBy, userKey
            });
        }
        catch (com.solbevex.core.db.LockException e)
        {
            // Each declared checked exception is rethrown as it is, before the catch-all is
            // reached.
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    public void commitTransaction() throws
        com.solbevex.core.server.AppException,
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // Like reservePoolId, this takes no arguments, so an empty array is sent.
            invoke("commitTransaction()V", new Object[]
            {
            });
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    public void lock(java.lang.String[] primaryKeys, int[] entityIds, java.sql.Timestamp[] lastUpdateDates, int[] lastUpdatedBys, java.lang.String[] userKeys) throws
        com.solbevex.core.db.LockException,
        com.solbevex.core.server.AppException,
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // Each array goes in as a single argument and is not spread into separate entries.
            invoke("lock([Ljava.lang.String;[I[Ljava.sql.Timestamp;[I&0;)V", new Object[]
            {
                primaryKeys, entityIds, lastUpdateDates, lastUpdatedBys, userKeys
            });
        }
        catch (com.solbevex.core.db.LockException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    public void rollbackTransaction() throws
        com.solbevex.core.server.AppException,
        com.solbevex.rmi.RemoteException
    {
        try
        {
            invoke("rollbackTransaction()V", new Object[]
            {
            });
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Declares only RemoteException, while TransactionContext.getPoolId declares AppException.
     */
    public java.lang.Integer getPoolId() throws
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // If invoke returns anything other than an Integer or null, the cast throws
            // ClassCastException, which the RuntimeException branch rethrows unchanged.
            return (java.lang.Integer) invoke("getPoolId()Ljava.lang.Integer;", new Object[]
            {
            });
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    public void lock(java.lang.String primaryKey, int entityId, java.sql.Timestamp lastUpdateDate, int lastUpdatedBy, java.lang.String userKey) throws
        com.solbevex.core.db.LockException,
        com.solbevex.core.server.AppException,
        com.solbevex.rmi.RemoteException
    {
        try
        {
            // Both int arguments are boxed to Integer before being packed into the array.
            invoke("lock(Ljava.lang.String;ILjava.sql.Timestamp;I&0;)V", new Object[]
            {
                primaryKey, new java.lang.Integer(entityId), lastUpdateDate, new java.lang.Integer(lastUpdatedBy), userKey
            });
        }
        catch (com.solbevex.core.db.LockException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }

            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
}
