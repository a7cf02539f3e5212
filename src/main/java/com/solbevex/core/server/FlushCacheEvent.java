/*
 * A serializable message naming a cache to flush, with an optional key and optional extra data.
 * The fields are set only by the constructors and read through the getters.
 */
package com.solbevex.core.server;

import java.io.Serializable;

public class FlushCacheEvent implements Serializable {
    private String cacheName;
    private Object key;
    private Object partialInfo;

    public FlushCacheEvent(String name, Object key) {
        cacheName = name;
        this.key = key;
    }

    public FlushCacheEvent(String name, Object key, Object partialInfo) {
        cacheName = name;
        this.key = key;
        this.partialInfo = partialInfo;
    }

    /**
     * Leaves the key null, so the event names only the cache.
     */
    public FlushCacheEvent(String name) {
        this(name, null);
    }

    public String getCacheName() {
        return cacheName;
    }

    public Object getKey() {
        return key;
    }

    public Object getPartialInfo() {
        return partialInfo;
    }

    /**
     * Leaves out partialInfo, so two events that differ only in that value print the same.
     */
    public String toString() {
        return getClass().getName() + "[name=" + cacheName + ",key=" + key + "]";
    }
}
