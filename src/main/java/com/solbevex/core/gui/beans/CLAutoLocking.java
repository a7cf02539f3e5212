package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;

/**
 * Implemented by elements that ask their registered
 * CLAutoLockingListeners to lock their data.
 */
public interface CLAutoLocking
{
    /**
     * Sets the autoLocking state.
     * In order for the lock requests to be passed on,
     * enabled should be true and listeners should
     * be added (via addAutoLockingListener()).
     * @param enabled   true to enable autoLocking, false to disable.
     */
    public void setAutoLockingEnabled(boolean enabled);


    /**
     * Gets the autoLocking state.
     */
    public boolean getAutoLockingEnabled();


    /**
     * Adds an CLAutoLockingListener to the list of listeners
     * for this auto locking.  The listener will only be added
     * if it is not already in the list.
     * @param listener Object which implements the CLAutoLockingListener interface.
     */
    public void addAutoLockingListener(CLAutoLockingListener listener);


    /**
     * Removes an CLAutoLockingListener from the list if it is on the list.
     * @param listener Object which implements the CLAutoLockingListener interface.
     */
    public void removeAutoLockingListener(CLAutoLockingListener listener);


    /**
     * Notifies all locking listeners to lock their data.
	 * @throws LockException if a lock exception occurs
     */
    public void fireLockRequest(Object source) throws LockException;
}
