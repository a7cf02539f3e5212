/*
 * Holds one CLUnlockingListener and forwards lock releases to it only when the lock was not held
 * at initialization and no data has been applied. initInitiallyLocked records listener.isLocked()
 * at the moment it runs, so calling it before setUnlockingListener records false.
 */
package com.solbevex.core.util;

public class CLUnlockingSupport implements CLUnlocking {

    private boolean initiallyLocked = false;
    private  boolean dataApplied = false;

    private CLUnlockingListener listener;

    public void setUnlockingListener(CLUnlockingListener l) {
        listener = l;
    }

    public void removeUnlockingListener() {
        listener = null;
    }

    public synchronized void fireLockRelease(Object source) {
        if (listener != null && !initiallyLocked && !dataApplied) {
            listener.releaseLock(source);
        }
    }

    public void initInitiallyLocked() {
        if (listener != null) {
            initiallyLocked = listener.isLocked();
        } else {
            initiallyLocked = false;
        }
    }

    public boolean isInitiallyLocked() {
        return initiallyLocked;
    }

    public void setDataApplied(boolean b) {
        dataApplied = b;
    }

    public boolean isDataApplied() {
        return dataApplied;
    }
}
