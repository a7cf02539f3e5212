/*
 * Asks the named cache in a given manager to invalidate the entry for one key. A missing cache is
 * skipped, and any Exception raised along the way is caught and not propagated.
 */
package com.solbevex.core.cache;

public class InvalidateObjectEvent implements CacheEvent {
  
    String cacheName;
    Object key;

    public InvalidateObjectEvent(String cacheName, Object key) {
        this.cacheName = cacheName;
        this.key = key;
    }

    public void apply(CacheManager mgr) {
        try {
          Cache c = mgr.getCache(cacheName);
          if (c != null) {
              c.handleInvalidateObjectEvent(key);
          }
        } catch (Exception ex) {
        }
    }

    public String toString() {
        return getClass().getName() + "[name=" + cacheName + ",key=" + key + "]";
    }
}
