package com.solbevex.core.util;

/**
 * <br/><br/>
 * 
 * Following interface defines an abstract API for deep cloning mechanism.
 * <br/><br/>
 *
 * The requirement is if we try or plan to manipulate the original object parameters - makes a call
 * to method <code>deepClone()</code> first and perform the manipulations on the cloned object
 * instead. This would safe-guard the original object from being altered
 * 
 * <br/><br/>
 *
 */
public interface DeepCloneable
{
    /**
     * 
     * Purpose:
     * Method to perform deep clone of the object
     * 
     * @return Object 
     * 
     */
	public Object deepClone();

}
