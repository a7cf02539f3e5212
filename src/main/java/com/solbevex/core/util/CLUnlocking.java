package com.solbevex.core.util;

/**
 * Tracks lock state and notifies a listener when a lock should be released.
 *
 */
public interface CLUnlocking {


    /**
     * At most one listener is kept.
     */
    public void setUnlockingListener(CLUnlockingListener l);

    public void removeUnlockingListener();

    /**
     * Asks the listener to release the lock.
     */
    public void fireLockRelease(Object source);

    /**
     * Records whether the listener held the lock at the time of this call.
     */
    public void initInitiallyLocked();

    public boolean isInitiallyLocked();

    public void setDataApplied(boolean b);

    public boolean isDataApplied();
}
