/*
 * Issues UIDs under one fixed parent with consecutive values from the initial value; next is
 * synchronized, so concurrent callers cannot get the same value.
 */
package com.solbevex.core.db.pool;

class UIDFactory {
    private UID parentID;
    
    /**
     * Next id to assign
     */
    private long value;

    
    UIDFactory(UID parentID, long initValue) {
        this.parentID = parentID;
        this.value = initValue;
    }

    UIDFactory(UID parentID) {
        this(parentID, 0);
    }

    UIDFactory(long initValue) {
        this(null, initValue);
    }

    UIDFactory() {
        this(null, 0);
    }
    
    
    /**
     * Uses the current value, then increments it: starting from 1, calls yield 1, 2, 3.
     */
    synchronized UID next() {
        return new UID(parentID, value++);
    }
    
}
