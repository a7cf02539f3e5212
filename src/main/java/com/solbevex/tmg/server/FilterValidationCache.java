/*
 * Holds a fixed set of validation IDs, filled once in a static block, and answers whether a given
 * ID is among them.
 */
package com.solbevex.tmg.server;

import java.util.Hashtable;

/*------------------------------------------------------------------------------
**
** Contains the IDs of all filter validations.
**
------------------------------------------------------------------------------*/
public class FilterValidationCache {


    public static Hashtable filterValidationCache = new Hashtable();

    static {
        filterValidationCache.put("810","810");
        filterValidationCache.put("826","826");
    }

    /**
     * Matching is by exact string key; a null ID makes Hashtable throw NullPointerException.
     */
    public static boolean isFilterValidation(String validationID){

            return (filterValidationCache.containsKey(validationID));

    }

}
