/*
 * Carries a filter-based invalidation for one named cache. apply looks the cache up in the given
 * manager and hands it the filter, doing nothing if no cache has that name.
 */
package com.solbevex.core.cache;

public class InvalidateByFilterEvent implements CacheEvent
{
  String cacheName;

  CacheFilter filter;

  public InvalidateByFilterEvent(String cacheName, CacheFilter filter)
  {
    this.cacheName = cacheName;
    this.filter = filter;
  }

  public void apply(CacheManager mgr)
  {
    Cache c = mgr.getCache(cacheName);
    if (c != null)
    {
      c.handleInvalidateByFilterEvent(filter);
    }
  }

  public String toString()
  {
    return getClass().getName() + "[name=" + cacheName + ",filter=" + filter + "]";
  }

}
