package com.solbevex.core.arch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

/**
 * Saves and deletes several BizObjects in one database transaction. The objects are added,
 * {@link #setup(RemoteServerConnection)} opens the transaction, each object is then saved with
 * Home.save(obj, batch) (or deleted with Home.delete(class, ids, batch)), and {@link #commit()}
 * commits them all, applies the saves' return packets and unlocks the added objects, as a
 * single Home.save does; {@link #cleanup()} rolls back what was not committed and releases the
 * batch transaction's locks.
 */
public class BatchTransaction {

    /**
     * These objects are locked in setup and unlocked after a successful commit.
     */
    private final List objects = new ArrayList();

    private final List pendingSaves = new ArrayList();

    private RemoteServerConnection serverCon;

    private ClientTransactionContext txn;

    private RemoteBatchTransaction batchImpl;

    /**
     * Decides whether cleanup rolls back. It is set only after the server commit returns.
     */
    private boolean committed;

    public void add(BizObject obj) {
        objects.add(obj);
    }

    public void add(List objs) {
        objects.addAll(objs);
    }

    /**
     * Opens the batch's transaction on the server and locks each added object in it.
     */
    public void setup(RemoteServerConnection serverCon) throws AppException, LockException {
        setup(serverCon, null);
    }

    /**
     * As {@link #setup(RemoteServerConnection)}, in the transaction that holds the given pool id
     * where there is one.
     */
    public void setup(RemoteServerConnection serverCon, Integer poolId) throws AppException, LockException {
        this.serverCon = serverCon;
        // Reset so that if a batch is set up again after a commit and then fails, cleanup rolls it
        // back.
        this.committed = false;
        // Without a pool id the context reserves its own database session; with one it joins the
        // session that holds that id.
        if (poolId == null) {
            txn = new ClientTransactionContext(serverCon);
            txn.reservePoolId();
        } else {
            txn = new ClientTransactionContext(serverCon, poolId);
        }
        // new objects (state 0) are not stored yet: there is nothing to lock
        List stored = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            BizObject obj = (BizObject) it.next();
            if (obj.getBeanState() != 0) {
                stored.add(obj);
            }
        }
        // Locks are taken before the server batch is created, so a LockException leaves no new
        // server batch to roll back.
        txn.lock((BizObject[]) stored.toArray(new BizObject[stored.size()]));
        try {
            batchImpl = serverCon.makeBatchTransaction(txn.txn);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public RemoteServerConnection getRSC() {
        return serverCon;
    }

    public RemoteBatchTransaction getBatchImpl() {
        return batchImpl;
    }

    public TransactionContext getTransactionContext() {
        return txn;
    }

    /**
     * The pool id of the database session that the batch's transaction holds.
     */
    public Integer getBatchTransactionPoolId() throws AppException {
        return txn.getPoolId();
    }

    /**
     * Keeps a save's return packet until the batch commits.
     */
    public void addPendingSave(BizObject obj, DataPacket packet) {
        pendingSaves.add(new Object[] {obj, packet});
    }

    /**
     * Commits every save and delete of the batch, then applies the saves' return packets.
     */
    public void commit() throws AppException {
        try {
            // If the server commit throws, committed stays false and cleanup rolls back.
            batchImpl.commit();
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
        committed = true;
        // Return packets are applied only after the commit, so no object shows a save that could
        // still be rolled back.
        for (Iterator it = pendingSaves.iterator(); it.hasNext();) {
            Object[] save = (Object[]) it.next();
            ((BizObject) save[0]).applyReturnPacket((DataPacket) save[1]);
        }
        pendingSaves.clear();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ((BizObject) it.next()).unlock();
        }
    }

    /**
     * Rolls back what was not committed and releases the batch's locks.
     */
    public void cleanup() throws AppException {
        try {
            if (!committed && batchImpl != null) {
                try {
                    batchImpl.rollback();
                } catch (RemoteException ex) {
                    throw new AppException(ex);
                }
            }
        } finally {
            // Runs in finally, so packets are dropped and locks released even when the rollback
            // throws.
            pendingSaves.clear();
            if (txn != null && txn.txn != null) {
                txn.unlockAll();
            }
        }
    }
}
