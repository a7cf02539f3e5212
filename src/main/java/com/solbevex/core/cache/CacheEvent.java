/*
 * Serializable cache change that is carried out by applying it to a CacheManager.
 */
package com.solbevex.core.cache;

import java.io.Serializable;

public interface CacheEvent extends Serializable {

    void apply(CacheManager mgr);
}
