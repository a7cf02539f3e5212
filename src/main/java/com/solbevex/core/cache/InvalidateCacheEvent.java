/*
 * Asks the named cache in a given manager to invalidate all its objects. A missing cache is
 * skipped, and any Exception from the lookup or the invalidation is caught and dropped.
 */
package com.solbevex.core.cache;

public class InvalidateCacheEvent implements CacheEvent {
  
    String cacheName;

    public InvalidateCacheEvent(String cacheName) {
        this.cacheName = cacheName;
    }

    public void apply(CacheManager mgr) {
        try {
          Cache c = mgr.getCache(cacheName);
          if (c != null) {
              c.handleInvalidateAllObjectsEvent();
          }
        } catch (Exception ex) {
        }
    }

    public String getCacheName() {
        return this.cacheName;
    }
    
    public String toString() {
        return getClass().getName() + "[name=" + cacheName + "]";
    }
}
