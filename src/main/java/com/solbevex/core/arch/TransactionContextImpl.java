/*
 * Tracks one server-side database session, identified by poolId, from locking through to the final
 * commit or rollback. Each lock call passes the current poolId, null at first, to the server
 * connection and keeps the id it returns, so later locks and the commit share one session.
 * reservePoolId can instead open that session up front. commitTransaction and rollbackTransaction
 * reject a null poolId, so a lock or a reservation must come first. The shared flag records
 * whether the shared-lock path was used, so that unlockAll releases the matching way.
 */
package com.solbevex.core.arch;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

import java.sql.SQLException;
import java.sql.Timestamp;

public class TransactionContextImpl implements RemoteTransactionContext, TransactionContext
{
    protected ServerConnectionImpl serverCon;
    protected Integer poolId;
    protected boolean shared;

    public TransactionContextImpl(ServerConnectionImpl serverCon)
    {
        this.serverCon = serverCon;
    }

    public TransactionContextImpl(ServerConnectionImpl serverCon, Integer poolId)
    {
        this.serverCon = serverCon;
        this.poolId = poolId;
    }

    public void lock(String primaryKey, int entityId, Timestamp lastUpdateDate, int lastUpdatedBy, String userKey) throws LockException, AppException
    {
        // The returned id replaces the stored one, whether or not one was already held.
        poolId = serverCon.lock(poolId, primaryKey, entityId, lastUpdateDate, lastUpdatedBy, userKey);
    }

    public void lock(String[] primaryKeys, int[] entityIds, Timestamp[] lastUpdateDates, int[] lastUpdatedBys, String userKeys[])
            throws LockException, AppException
    {
        // The arrays are read in step by index; locking stops at the first exception, after the
        // earlier keys have already been passed to lock.
        for (int i = 0; i < primaryKeys.length; i++)
        {
            lock(primaryKeys[i], entityIds[i], lastUpdateDates[i], lastUpdatedBys[i], userKeys[i]);
        }
    }

    public void lockShared(String primaryKey, int entityId, Timestamp lastUpdateDate, Integer lastUpdatedBy, String userKey)
            throws LockException, AppException
    {
        poolId = serverCon.lockShared(poolId, primaryKey, entityId, lastUpdateDate, lastUpdatedBy, userKey);
        // Once set, shared is never cleared, so unlockAll uses unlockShared even if exclusive
        // locks were also taken.
        shared = true;
    }

    public void unlockAll()
    {
        if (shared)
        {
            serverCon.unlockShared(poolId);
        }
        else
        {
            serverCon.unlock(poolId.intValue());
        }
    }

    public void reservePoolId() throws AppException
    {
        // Only one reservation is allowed per context, and none once a lock has set poolId.
        if (poolId != null)
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "There is already a reserved Database PoolId");
        }

        DBSession dbs = null;

        try
        {
            dbs = serverCon.getNewDBSession();
            dbs.setLockPoint();
            poolId = new Integer(dbs.getPoolID());
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
    }

    public Integer getPoolId()
    {
        return poolId;
    }

    public void commitTransaction() throws AppException
    {
        DBSession dbs = null;

        try
        {
            if (poolId == null)
            {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "commit called on transaction with no locking");
            }

            // The connection is committed and then closed, and the session is released in finally
            // even when the commit fails.
            dbs = serverCon.getDBSession(poolId);
            dbs.getConnection().commit();
            dbs.getConnection().close();
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
        finally
        {
            serverCon.releaseDBSession(dbs);
        }
    }

    public void rollbackTransaction() throws AppException
    {
        DBSession dbs = null;

        try
        {
            if (poolId == null)
            {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "rollback called on transaction with no locking");
            }

            // Mirrors commitTransaction, but discards the work instead of committing it.
            dbs = serverCon.getDBSession(poolId);
            dbs.getConnection().rollback();
            dbs.getConnection().close();
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
        finally
        {
            serverCon.releaseDBSession(dbs);
        }
    }
}
