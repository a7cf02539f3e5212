/*
 * Stub loader and staleness check for a cache configured from test.conf. load builds "VALUE OF
 * <key>" for each key but leaves null for "BOGUS". isStale flags any value whose upper-cased text
 * starts with "VALUE OF S". main runs single and batch gets against this, then prints the cache
 * statistics.
 */
package com.solbevex.core.cache;

public class Test implements ObjectLoader, StalenessCheck {
    public boolean isCachable(Object context, Object valueToCache) {
        return true;
    }

    public Object[] load(Object[] keys, Object context, Cache cache) throws CacheException {
        Object[] array = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            System.out.println("*** loading: " + keys[i] + ", " + (i + 1) + " of " + keys.length);
            // A null key throws a NullPointerException here. "BOGUS" keeps its array slot null, so
            // the result stays aligned with keys.
            if (!keys[i].equals("BOGUS")) {
                array[i] = "VALUE OF " + keys[i];
            }
        }
        return array;
    }

    public boolean[] isStale(Object[] objects, Object context) throws CacheException {
        boolean[] stale = new boolean[objects.length];
        for (int i = 0; i < stale.length; i++) {
            System.out.println("*** stale check: " + objects[i] + ", " + (i + 1) + " of " + objects.length);
            // For example, "VALUE OF simple" upper-cases to "VALUE OF SIMPLE" and is stale, while
            // "VALUE OF foo" becomes "VALUE OF FOO" and is not.
            stale[i] = objects[i].toString().toUpperCase().startsWith("VALUE OF S");
        }
        return stale;
    }

    public static void main(String[] args) throws Exception {
        CacheManager m = CacheManager.loadFromFile("test.conf", true, "Test Cluster");
        Cache cache = m.getCache("test");
        cache.get("one", null);
        cache.get("simple", null);
        cache.put("foo", "VALUE OF foo");

        // The same three-key batch is requested three times. The printed load and stale-check
        // lines show which keys reach the loader on each repeat.
        cache.get(new Object[]{"simple", "other", "BOGUS"}, null);
        cache.get(new Object[]{"simple", "other", "BOGUS"}, null);
        cache.get(new Object[]{"simple", "other", "BOGUS"}, null);
        for (int i = 0; i < 100; i++) {
            cache.get("foo");
        }
        System.out.println(cache.getStats());
        // Ends the JVM explicitly once the statistics are printed.
        System.exit(0);
    }
}
