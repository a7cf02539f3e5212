package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;

/**
 * This interface should be implemented by classes or
 * methods that respond to when an object wants the current
 * data to be locked.  The method should lock the
 * data and throw a LockException if it fails.
 */
public interface CLAutoLockingListener
{
    /**
     * Implementations throw LockException when the data cannot be locked; CLAutoLockingSupport
     * stops notifying further listeners at that point.
     */
    public void requestLock(Object source) throws LockException;
}
