package com.solbevex.core.cache;

/**
 * A StalenessCheck interface supplies a method for determining whether cached content may be
 * out-dated.
 */
public interface StalenessCheck {
    /**
     * Checks, whether the given objects are stale.
     *
     * @param objects objects to check
     * @param context context object passed from the caller
     * @return for each object, <code>true</code> if it is stale, <code>false</code> otherwise
     * @throws CacheException if an error occurred during the staleness check
     */
    boolean[] isStale(Object[] objects, Object context) throws CacheException;
}
