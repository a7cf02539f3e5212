/*
 * Lets an object be given a CLUnlockingListener or have it removed.
 */
package com.solbevex.core.util;

public interface CLUnlockingParent {

    public void setUnlockingListener(CLUnlockingListener l);

    public void removeUnlockingListener();
}
