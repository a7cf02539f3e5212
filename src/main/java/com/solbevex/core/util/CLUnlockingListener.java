/*
 * Reports whether a lock is held and releases it for a given source.
 */
package com.solbevex.core.util;

public interface CLUnlockingListener {

    public boolean isLocked();

    public void releaseLock(Object source);

}
