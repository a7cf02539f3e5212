package com.solbevex.core.entity;

/**
 *Interface ReturnDataListener is to be implemented by classes which wants
 * to get call back value set notification. Any class implementing the interface ReturnDataListener,
 * can be passed into a window call as a returnDataListener.
 */
public interface ReturnDataListener {
    /**
     * Identifies which entity the data being returned belongs to.
     */
    public int getEntityID();

    /**
     * Called with the data that a window sends back.
     */
    public void applyReturnData(Object returnData);
}
