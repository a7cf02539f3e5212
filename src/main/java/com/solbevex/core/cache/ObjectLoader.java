package com.solbevex.core.cache;

/**
 * An ObjectLoader is responsible to load those objects, that are not found in the cache and for
 * deciding whether a given value may be added to the cache.
 */
public interface ObjectLoader {
    /**
     * Determines whether the loaded object is cacheable.
     *
     * @param context      context object passed to the ObjectLoader
     * @param valueToCache value to be checked for caching
     * @return <code>true</code> if the object may be cached, <code>false</code> otherwise
     */
    boolean isCachable(Object context, Object valueToCache);

    /**
     * Loads objects from a data source. The ordering of the loaded objects must correspond to the
     * ordering of the given keys.
     *
     * @param keys    the keys requested
     * @param context context object passed to the cache
     * @param cache   some reference to the requesting cache
     * @return an array containing the loaded value for the keys given
     * @throws CacheException if an error occurred during the load operation
     */
    Object[] load(Object[] keys, Object context, Cache cache) throws CacheException;
}
