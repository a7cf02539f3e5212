package com.solbevex.core.util;

/**
 * This interface enforces the methods on a <i>Delegate object</i> 
 * Delegate object really is an instance of CLDelegate.java  
 */
public interface UserDataImplementer 
{
    /** All <i>UserData</i> is of this byte-length */
    public static final int USER_DATA_BLOCK_LENGTH = 41;

 
    /**
	 * In the case we have a holder GUI Control object
	 * that is representing the MessageBus *item*, this method is 
	 * implemented to return its *Capsule Fields*
	 * 
	 * @return Object[] as an array of objects as required to update
	 * or display an instance of MessageBus or one of it's children.
	 */
    public Object[] getCapsuleFields();


    /**
     * These holder objects each define their starting index of block values
     * in UserData capsule fields.  For example if <code>getUserDataOffset()</code>
     * returns 0, then we know that block of UserData starts as the first block
     * in all UserData tables for instances of this object.  
     *
     * @return value defining the offset of this implementating object's UserData
     * values in the UserData tables it occupies.  
     */
    public int getUserDataOffset();
}
