/*
 * Requires each implementing object to supply a string cache key.
 */
package com.solbevex.core.util;

public interface Cacheable {

    public String getCacheKey();
}
