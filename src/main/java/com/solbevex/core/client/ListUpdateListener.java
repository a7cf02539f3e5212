package com.solbevex.core.client;

import com.solbevex.core.util.CodeString;

/**
 * All users who need to reflect changes made to backend lists of items of some object type (eg. combo boxes or
 * dual-list boxes) should implement this interface, then register themselves with addListUpdateListener in ListManager.
 */
public interface ListUpdateListener {

    /**
     * Called when newItemCreated in ListManager announces an item; the cache itself is not
     * changed.
     */
    void newItemCreated(String properObjectType, CodeString newItem);

    /**
     * Called after any cache load or change for the given type.
     */
    void listUpdated(String properObjectType);

}
