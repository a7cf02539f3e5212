/*
 * Client-side TransactionContext that forwards locking, unlocking, pool-id and commit or rollback
 * calls to a RemoteTransactionContext obtained from the server connection. Each RemoteException is
 * rethrown as an AppException. The lock calls take the key, entity id, last-update date, updater
 * and user key from each bean. Commit and rollback set the remote handle to null, so after either
 * one the context must not be used for further remote calls.
 */
package com.solbevex.core.arch;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.LookupDataBean;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Client version of TransactionContext
 */
public class ClientTransactionContext implements TransactionContext, Serializable {

	protected RemoteServerConnection serverCon;
	protected RemoteTransactionContext txn;

    public ClientTransactionContext(RemoteServerConnection serverCon)
        throws AppException {
        super();
        try {
        	this.serverCon = serverCon;
            txn = serverCon.getTransactionContext();
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }


    /**
     * Passes poolId to the server when fetching the remote context.
     */
    public ClientTransactionContext(RemoteServerConnection serverCon, Integer poolId)
        throws AppException {
        super();
        try {
        	this.serverCon = serverCon;
            txn = serverCon.getTransactionContext(poolId);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public void lock(DataBean bean) throws LockException, AppException {
        lock(bean, -1);
    }

    public void lockShared(DataBean bean) throws LockException, AppException {
        lockShared(bean, -1);
    }

    /**
     * An entityId of -1 selects the descriptor's entity id, and any other value overrides it; for
     * example, lock(bean, 42) sends 42. The bean needs a Timestamp entityLastUpdateDate and an
     * Integer lastUpdatedBy, and a null lastUpdatedBy fails on unboxing. Concatenation turns a
     * null user key into "null".
     */
    public void lock(DataBean bean, int entityId)
        throws LockException, AppException {
        try {
            txn.lock(
                getPrimaryKey(bean),
                (entityId == -1) ? bean.getDescriptor().getEntityId() : entityId,
                (Timestamp)bean.getProperty("entityLastUpdateDate"),
                ((Integer)bean.getProperty("lastUpdatedBy")).intValue(),
                "" + bean.getUserKey());
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Unlike lock, this always sends bean.getKey().toString(), even for lookup beans. It also
     * passes lastUpdatedBy as an Integer without unboxing.
     */
    public void lockShared(DataBean bean, int entityId)
        throws LockException, AppException {
        try {
            txn.lockShared(
                bean.getKey().toString(),
                (entityId == -1) ? bean.getDescriptor().getEntityId() : entityId,
                (Timestamp)bean.getProperty("entityLastUpdateDate"),
                (Integer)bean.getProperty("lastUpdatedBy"),
                "" + bean.getUserKey());
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }    
    
    public void unlockAll() throws AppException {
        try {
            txn.unlockAll();
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public Integer getPoolId() throws AppException {
        try {
            return txn.getPoolId();
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public void reservePoolId() throws AppException {
        try {
            txn.reservePoolId();
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public void commitTransaction() throws AppException {
        try {
            txn.commitTransaction();
            // The handle is cleared only after a successful remote commit; a RemoteException
            // leaves it set.
            txn = null;
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public void rollbackTransaction() throws AppException {
        try {
            txn.rollbackTransaction();
            txn = null;
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Builds parallel arrays in which index i describes bos[i], then sends them in one remote
     * call. The entity id comes from the BizObject, not the descriptor. Objects are tied to this
     * context only after that call succeeds.
     */
    public void lock(BizObject[] bos) throws LockException, AppException {
        try {
	        String pks[] = new String[bos.length];
	        int eids[] = new int[bos.length];
	        Timestamp luds[] = new Timestamp[bos.length];
	        int lubs[] = new int[bos.length];
	        String uks[] = new String[bos.length];
	        // Suck out stuff to go to the remote side
	        for (int i = 0; i < bos.length; i++) {
	            DataBean bean = bos[i].getDataBean();
	            pks[i] = getPrimaryKey(bean);
	            eids[i] = bos[i].getBeanEntityId();
	            luds[i] = (Timestamp) bean.getProperty("entityLastUpdateDate");
	            lubs[i] = ((Integer) bean.getProperty("lastUpdatedBy")).intValue();
	            uks[i] = "" + bean.getUserKey();
	        }
	        txn.lock(pks, eids, luds, lubs, uks);
	        // Mark all beans as locked and assign this txn context to them.
	        for (int i = 0; i < bos.length; i++) {
	            bos[i].txn = this;
	        }
        } catch (RemoteException ex) {
        	throw new AppException(ex);
        }
    }

    /**
     * Every object is checked before anything is released, so one foreign object throws with no
     * locks changed. The remote unlockAll takes no arguments; bos only decides which local objects
     * get cleared.
     */
    public void unlockAll(BizObject[] bos) throws AppException {
    	try {
			for (int i = 0; i < bos.length; i++) {
				if (bos[i].txn != this) {
					throw new IllegalArgumentException("Attempted to unlock a BizObject that was not locked");
				}
			}
			// After a commit or rollback the handle is null, so the remote call is skipped but the
			// objects are still cleared.
			if (txn != null) {
				txn.unlockAll();
			}
			for (int i = 0; i < bos.length; i++) {
				bos[i].clearTransactionContext();
			}
        } catch (RemoteException ex) {
        	throw new AppException(ex);
        }
    }


	/**
	 * Lookup beans are identified by their lookup type instead of their key.
	 */
	private String getPrimaryKey(DataBean bean) {
        if (bean instanceof LookupDataBean) {
            // Lookups are the stranger of the family.  They do not operate by the usual rules
            return ((LookupDataBean)bean).getLookupType();
        } else {
            return bean.getKey().toString();
        }
	}


}
