/*
 * Serializable test choosing which cached objects to remove; it travels inside broadcast events.
 */
package com.solbevex.core.cache;

import java.io.Serializable;

public interface CacheFilter extends Serializable {

    boolean processItem(Object obj);

}
