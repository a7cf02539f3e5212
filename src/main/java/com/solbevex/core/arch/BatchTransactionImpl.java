package com.solbevex.core.arch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

/**
 * The server side of a BatchTransaction. The adapters save and delete within its transaction
 * without committing and record what they did; {@link #commit()} commits the transaction and
 * then drops the saved and deleted objects from the adapters' caches, {@link #rollback()} rolls
 * it back and forgets them.
 */
public class BatchTransactionImpl implements RemoteBatchTransaction {

    private final RemoteTransactionContext txn;

    /** BizObject class to the keys saved or deleted in this batch. */
    private final Map pendingKeys = new HashMap();

    private final List pendingSaves = new ArrayList();

    public BatchTransactionImpl(RemoteTransactionContext txn) {
        this.txn = txn;
    }

    /**
     * The transaction that the batch's saves and deletes run in.
     */
    public TransactionContext getTxn() throws AppException {
        // A local context is used directly. Otherwise a context is built on its pool id, so the
        // adapters work in the same database session.
        if (txn instanceof TransactionContext) {
            return (TransactionContext) txn;
        }
        try {
            return new SimpleTransactionContext(txn.getPoolId());
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public synchronized void addPendingSave(BizObject obj, DataPacket packet) {
        pendingSaves.add(new Object[] {obj, packet});
        addPendingKey(obj.getClass(), obj.getKey());
    }

    public synchronized void addPendingDelete(Class klass, Integer key) {
        addPendingKey(klass, key);
    }

    private void addPendingKey(Class klass, Integer key) {
        // Nulls are skipped, so a save whose object has no key yet flushes nothing for it.
        if (klass == null || key == null) {
            return;
        }
        List keys = (List) pendingKeys.get(klass);
        if (keys == null) {
            keys = new ArrayList();
            pendingKeys.put(klass, keys);
        }
        keys.add(key);
    }

    public void commit() throws RemoteException, AppException {
        // Committed before the lock is taken. If this throws, the pending keys are kept.
        txn.commitTransaction();
        Map done;
        synchronized (this) {
            // Copied and cleared under the lock, then flushed outside it, so adapter calls do not
            // hold this object's monitor.
            done = new HashMap(pendingKeys);
            pendingKeys.clear();
            pendingSaves.clear();
        }
        // the cached copies of what the batch changed are out of date now
        for (Iterator it = done.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List keys = (List) entry.getValue();
            Home.getAdapter((Class) entry.getKey()).flushCache((Integer[]) keys.toArray(new Integer[keys.size()]));
        }
    }

    public void rollback() throws RemoteException, AppException {
        synchronized (this) {
            // Forgotten before the rollback, so nothing is flushed later even if the rollback
            // throws.
            pendingKeys.clear();
            pendingSaves.clear();
        }
        txn.rollbackTransaction();
    }
}
