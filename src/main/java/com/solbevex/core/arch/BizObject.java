package com.solbevex.core.arch;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * Adds client-side locking, caching and packing hooks to a biz bean. The lock state is held in the
 * transaction context field, txn.
 */
public abstract class BizObject extends BizBean
{

    /**
     * A non-null value means a lock is held or being acquired. isLocked relies on this alone.
     */
    protected ClientTransactionContext txn;

    // pack()
    /**
	 *  This method is a "placeholder" waiting for a real way
     * to marhsall back and forth between a "server-friendly"
	 * and "client-friendly" version of the BizObject.
	 * 
	 * @return 
	 */
    public BizObject pack()
    {
        return this;
    }


    // unpack()
    /**
	 *  Counterpart to {@link #pack()}; returns the object unchanged.
	 * 
	 * @param bizobj
	 * @return 
	 */
    public static BizObject unpack(BizObject bizobj)
    {
        return bizobj;
    }


    //  lockShared(RemoteServerConnection)
    /**
	 *  Tries to acquire a shared lock for this business object.
	 * 
	 * @param serverCon
	 */
    public void lockShared(RemoteServerConnection serverCon) throws LockException, AppException
    {
        lockShared(getDataBean(), serverCon);
    }


    //  lock(RemoteServerConnection)
    /**
	 *  Tries to acquire an exclusive lock for this business object.
	 * 
	 * @param serverCon
	 */
    public void lock(RemoteServerConnection serverCon) throws LockException, AppException
    {
        lock(getDataBean(), serverCon);
    }


    //  lock(DataBean, RemoteServerConnection)
    /**
	 *  Tries to acquire an exclusive lock for this business object.
	 * 
	 * @param dob
	 * @param serverCon
	 * @exception LockException is thrown if the lock cannot be established.
	 */
    protected void lock(DataBean dob, RemoteServerConnection serverCon) throws LockException, AppException
    {
        boolean successful = false;
        // State 0 is taken to mean a new instance. Such an instance is never locked, and any
        // existing context is discarded.
        if (getBeanState() == 0) {
            txn = null;
            // do nothing, we can't lock new object instances
            return;
        }
        boolean hadContext = txn != null;
        try {
            // Reuses an existing context, so several locks gather under one context and are
            // released together by unlock.
            if (txn == null) {
                txn = new ClientTransactionContext(serverCon);
            }
            txn.lock(dob, getBeanEntityId());
            successful = true;
        }
        finally {
            // On any failure a context created by this call is dropped; an existing context keeps
            // its earlier locks so that unlock can still release them.
            if (!successful && !hadContext) {
                txn = null;
            }
        }
    }


    //  lockShared(DataBean, RemoteServerConnection)
    /**
	 *  Tries to acquire a shared lock for this business object.
	 * 
	 * @param dob
	 * @param serverCon
	 * @exception LockException is thrown if the lock cannot be established.
	 */
    protected void lockShared(DataBean dob, RemoteServerConnection serverCon) throws LockException, AppException
    {
        // Unlike lock, there is no bean-state check, so a shared lock is attempted even on a new
        // instance.
        boolean successful = false;
        boolean hadContext = txn != null;
        try {
            if (txn == null) {
                txn = new ClientTransactionContext(serverCon);
            }
            txn.lockShared(dob, getBeanEntityId());
            successful = true;
        }
        finally {
            if (!successful && !hadContext) {
                txn = null;
            }
        }
    }


    //  unlock()
    /**
	 *  Releases all locks held by this object's transaction context.
	 */
    public void unlock() throws AppException
    {
        if (txn != null) {
            txn.unlockAll();
            // Cleared only after unlockAll returns. If it throws, the context stays and isLocked
            // still reports true.
            clearTransactionContext();
        }
    }


    //  isLocked()
    /**
	 *  Answers whether or not this BizEntity is locked or not.
	 * 
	 * @return 
	 */
    public boolean isLocked()
    {
        // This reports whether a context exists, not whether the server still holds the lock.
        if (txn == null) {
            return false;
        }
        return true;
    }


    //  getTransactionContext()
    /**
	 *  Returns the ClientTransactionContext object associated with this BizEntity, null if no context.
	 * 
	 * @return 
	 */
    public TransactionContext getTransactionContext()
    {
        return txn;
    }


    // clearTransactionContext()
    /**
	 *  Removes the TransactionContext for this BizObject. 
	 */
    public void clearTransactionContext()
    {
        txn = null;
    }


    //  prepareForSave()
    /**
	 *  Prepares for save on the server
	 */
    protected void prepareForSave(RemoteServerConnection serverCon) throws AppException {}


    //  prepareForCache()
    /**
	 *  Prepares this BizObject for caching on the server (performs a deep-copy).
	 * 
	 * @param serverCon
	 * @return 
	 */
    protected BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException
    {
        BizBean bo;
        // A deep copy is cached, so later changes to this instance do not alter the cached object.
        bo = (BizBean) deepClone();
        return bo;
    }


    //  restoreFromCache()
    /**
	 *  Preps this BizObject to be given to a client.
	 * 
	 * @param serverCon
	 * @return a deep copy of this object
	 */
    protected BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException
    {
        BizBean bo;
        // The client gets its own deep copy, so it cannot change the cached instance.
        bo = (BizBean) deepClone();
        return bo;
    }


    // getBeanEntityId()
    /**
	 *  Returns entity id of this BizObject (from its descriptor).
	 * 
	 * @return 
	 */
    public int getBeanEntityId()
    {
        return getDescriptor().getEntityId();
    }


    // lock(ServerConnectionImpl, Connection, Timestamp, int)
    /**
	 *  Tries to acquire a lock for this business object.
	 * 
	 * @param serverCon
	 * @param con
	 * @param origLastUDate the last update date of this BizEntity.
	 * @param origLastUBy the UserID of the person who last updated this BizEntity.
	 * @exception LockException is thrown if the lock cannot be established.
	 */
    public void lock(ServerConnectionImpl serverCon, Connection con, Timestamp origLastUDate, int origLastUBy) throws LockException, AppException
    {
        // Server-side locking takes the key as a string, with the current user key appended to an
        // empty string; a null user key becomes "null". A null primary key throws here.
        serverCon.lock(con, getPrimaryKey().toString(), getBeanEntityId(), origLastUDate, origLastUBy, "" + getUserKey());
    }
}
