/*
 * Keeps named objects in a size-bounded map of per-key handles, where the synchronized map guards
 * the map's structure and each handle's own reentrant lock guards its contents. A read goes
 * through the array form of get, which finds or creates handles under the map lock and locks them
 * in hash order. It then unpacks values, runs an optional staleness check, loads misses through an
 * optional loader, stores packable results and clones what it returns. Writes, removals and clears
 * broadcast invalidation events through the manager when the cache is distributed. The
 * handleInvalidate methods apply such events locally, and maintenance drops entries past their
 * idle or age limits.
 */
package com.solbevex.core.cache;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CountingOutputStream;
import com.solbevex.core.util.DeepCloneable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Cache {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.cache");

    private String name;
    private String title;
    private CacheManager mgr;
    /**
     * Limits in milliseconds, compared in maintenance against differences of
     * System.currentTimeMillis; zero or less turns a limit off.
     */
    private long maxIdleTime = 0, maxAge = 0;
    private int maxSize = 1000;
    /**
     * distributed makes put, remove and removeAll broadcast invalidation events; cloning makes put
     * and get pass values through DeepCloneable.deepClone.
     */
    private boolean distributed = true, cloning = true;
    private ObjectLoader loader = null;
    private ObjectResolver resolver = null;
    private StalenessCheck stalenessCheck = null;
    /**
     * When positive, a handle's value is rechecked for staleness only if more than this many
     * milliseconds have passed since its last check; zero or less checks on every get.
     */
    private long stalenessCheckGraceInterval = 0L;
    private boolean enabled = true;
    /**
     * Soft flush count seen at the last maintenance run, so each run logs only the references
     * purged since then.
     */
    private long lastSoftFlushCount = 0;

    /**
     * map wraps lruMap with Collections.synchronizedMap, whose monitor is the wrapper itself;
     * direct lruMap calls are made inside synchronized (map) so they share that lock.
     */
    private LRUPartialSoftMap lruMap;
    private Map map;
    private java.util.Properties props = null;
    private CacheStatistics stats;

    // create simple in memory cache
    protected Cache(CacheManager mgr, String name, int _maxSize) {
        // Title, limits, loader and resolver stay at their field defaults here; enabled follows
        // the manager alone.
        this.mgr = mgr;
        this.name = name;
        enabled = mgr.isEnabled();
        this.lruMap = new LRUPartialSoftMap(_maxSize);
        map = Collections.synchronizedMap(lruMap);
        stats = new CacheStatistics(name);
    }

    /**
     * Reads every setting through CachePropertiesAccessor for this cache's name; the cache is
     * enabled only if both the manager and its own setting are.
     */
    Cache(CacheManager mgr, String name, java.util.Properties props) throws AppException {
        this.mgr = mgr;
        this.name = name;
        this.props = props;

        CachePropertiesAccessor access = new CachePropertiesAccessor(props, name);

        // This local shadows the field of the same name, so the configured size reaches only the
        // map, which is where getMaxSize reads it.
        int maxSize = access.getMaxSize();
        title = access.getTitle();
        maxAge = access.getMaxAge();
        maxIdleTime = access.getMaxIdleTime();
        enabled = mgr.isEnabled() && access.isEnabled();
        distributed = access.isDistributed();
        cloning = access.isCloning();

        loader = access.getLoader();
        stalenessCheck = access.getStalenessCheck();
        resolver = access.getResolver();

        stalenessCheckGraceInterval = access.getStalenessCheckGraceInterval();

        lruMap = new LRUPartialSoftMap(maxSize);
        map = Collections.synchronizedMap(lruMap);
        stats = new CacheStatistics(name);
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getMaxSize() {
        long maximumSize;
        // lruMap is called directly here, so the wrapper's monitor is held to exclude concurrent
        // map operations.
        synchronized (map) {
            maximumSize = lruMap.getMaximumSize();
        }

        return maximumSize;
    }

    public void setMaxSize(int size) {
        synchronized (map) {
            lruMap.setMaximumSize(size);
        }
    }

    public long getMaxIdleTime() {
        return maxIdleTime;
    }

    public void setMaxIdleTime(long maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public boolean isDistributed() {
        return distributed;
    }

    public void setDistributed(boolean distributed) {
        this.distributed = distributed;
    }

    public boolean isCloning() {
        return cloning;
    }

    public void setCloning(boolean cloning) {
        this.cloning = cloning;
    }

    public Object get(Object key) throws CacheException {
        return get(key, null);
    }

    /**
     * A non-null value must implement DeepCloneable while cloning is on, or the cast throws
     * ClassCastException.
     */
    private Object doCloning(Object obj) {
        if (cloning && obj != null)
            return ((DeepCloneable) obj).deepClone();
        else
            return obj;
    }

    /**
     * Turns a value into the form stored in a handle; doUnpack reverses it on read, and null
     * values or a missing resolver pass values through unchanged.
     */
    private Object doPack(Object obj) {
        if (resolver != null && obj != null)
            return resolver.pack(obj, this);
        else
            return obj;

    }

    private Object doUnpack(Object obj) {
        if (resolver != null && obj != null)
            return resolver.unpack(obj, this);
        else
            return obj;
    }

    public CacheStatistics getStats() {
        // The flush counters live in the map, so they are copied into stats under the map lock
        // before a copy of stats is returned instead of the live object.
        synchronized (map) {
            stats.setSoftFlushCount(lruMap.getSoftFlushCount());
            stats.setSizeFlushCount(lruMap.getSizeFlushCount());
        }
        return stats.copy();
    }

    /**
     * Also resets lastSoftFlushCount so the next maintenance run measures purges from the cleared
     * counter.
     */
    public void clearStats() {
        stats.clear();

        synchronized (map) {
            lruMap.clearSoftFlushCount();
            lruMap.clearSizeFlushCount();
            lastSoftFlushCount = 0;
        }
    }

    public long getObjectCount() {
        return map.size();
    }

    /**
     * Estimates the serialized size of the whole cache by serializing a random sample of stored
     * objects and scaling the average by the entry count; for example, 3 samples totalling 3000
     * bytes in a 500-entry cache give 1000 * 500 = 500000, and results of Integer.MAX_VALUE or
     * more are capped there.
     */
    public int getApproximateSize(int numSamples) throws IOException {
        try {
            CountingOutputStream cos = new CountingOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(cos);
            // The ObjectOutputStream constructor has already written its stream header, so the
            // counter is reset to keep that header out of the per-object average.
            cos.reset();
            Set entries = null;

            List subObjList;
            int len = 0;

            // quickly pull out the objects to sample in a synch
            synchronized (map) {
                entries = lruMap.entrySet();
                len = entries.size();

                // since we can't get random entries from the set,
                // put 'em in a list
                numSamples = Math.min(numSamples, len);
                // An empty cache or a request for zero samples returns 0 before any list is built.
                if (numSamples == 0) {
                    return 0;
                }
                ArrayList objList = new ArrayList(len);
                objList.addAll(entries);

                // shuffle the objects and grab a
                // sublist of numSamples
                Collections.shuffle(objList);
                // Shuffling and then taking a prefix gives a random sample without repeats; only
                // the sampling happens under the lock, and the serializing happens after it is
                // released.
                subObjList = objList.subList(0, numSamples);
            }

            // now weigh the objects without
            // keeping the cache locked:
            // but decrement numSamples if we find a null handle
            // (in case someone else removed the object while
            // we were not looking
            Iterator iter = subObjList.iterator();
            while (iter.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iter.next();
				// Serializes the stored form, which is the packed value when a resolver is set; an
				// object that is not serializable makes writeObject throw an IOException out of
				// this method.
				if(mapEntry != null)
					oos.writeObject(((Handle) (mapEntry.getValue())).obj);
				else
					numSamples--;
			}
            oos.close();
            if (numSamples == 0)
                return 0;
            // If every sample was skipped, the check above has already returned 0 rather than
            // dividing by zero.
            double avgSize = (double) cos.getCount() / numSamples;
            double cacheSize = avgSize * len;
            if (cacheSize >= Integer.MAX_VALUE)
                return Integer.MAX_VALUE;
            else
                return (int) cacheSize;
        } catch (RuntimeException e) {
            // Runtime failures are printed to standard output and then rethrown unchanged.
            e.printStackTrace(System.out);
            throw e;
        }
    }

    public void dump() {

        System.out.println("Cache dump [" + name + "]");

        // Remembers the handle locked in the current iteration so that the finally block can
        // release it if printing throws midway.
        Handle curLockedHandle = null;

        try {
            synchronized (map) {
                Iterator iter = map.entrySet().iterator();
                int count = 1;
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Handle h = (Handle) entry.getValue();
                    // Each handle is locked while its fields are read, so the dump waits for any
                    // get or put holding it, while still holding the map lock.
                    h.lock();
                    curLockedHandle = h;

                    System.out.println("[" + name + "." + count + "] " + entry.getKey() + " -> " + h.obj);
                    System.out.println("  creationTime: " + new Date(h.creationTime));
                    System.out.println("  lastAccessTime: " + new Date(h.lastAccessTime));
                    System.out.println("  lastStalenessCheckTime: " + new Date(h.lastStalenessCheckTime));
                    count++;
                    h.unlock();
                    curLockedHandle = null;
                }
            }
        } catch (Exception ex) {
            logger.log(LogLevel.ERROR, "Exception in cache.dump()", ex);
        } finally {
            if (curLockedHandle != null) {
                try {
                    curLockedHandle.unlock();
                } catch (Throwable t) {
                    logger.log(LogLevel.WARN, "Error unlocking handling: " + t);
                }
            }
        }

    }

    public Object get(Object key, Object context) throws CacheException {
        // Wraps the single key in an array so that one code path handles hits, staleness and
        // loading.
        return get(new Object[]{key}, context)[0];
    }

    /**
     * Returns values aligned by index with keys. An unknown key gets an empty handle inserted, so
     * concurrent callers for the same key queue on one handle and one load can fill it. All
     * handles are unlocked in finally, and any handle that is still empty is then removed from the
     * map.
     */
    public Object[] get(Object[] keys, Object context) throws CacheException {
        long now = System.currentTimeMillis();
        Object[] values = new Object[keys.length];
        Handle[] handles = new Handle[keys.length];

        try {

            // When the cache is disabled no handles are made, every key counts as a miss, and
            // loaded values are returned but not stored.
            if (enabled) {
                synchronized (map) {

                    // retrieve the handles for the keys;
                    // in a new entry in the cache:
                    for (int i = 0; i < keys.length; i++) {
                        Handle h = (Handle) map.get(keys[i]);
                        if (h == null) {
                            h = new Handle(keys[i], now);
                            map.put(keys[i], h);
                        }
                        handles[i] = h;
                    }
                }

                // lock the handles (in a known, predictable order to minimize deadlocks)
                lockInOrder(handles);

                // update last access time on all the handles
                // and keep track of which handles need a staleness check
                List checkItems = new ArrayList();
                // Updating lastAccessTime here is what keeps an entry from being dropped by the
                // idle limit in maintenance.
                for (int i = 0; i < values.length; i++) {
                    handles[i].lastAccessTime = now;

                    Object value = doUnpack(handles[i].obj);
                    values[i] = value;
                    if (value != null && stalenessCheck != null) {
                        // Example: with a grace interval of 60000 and the last check at t=0, a get
                        // at t=30000 skips the check, while one at t=70000 runs it and sets the
                        // check time to 70000.
                        if (stalenessCheckGraceInterval <= 0 || now - handles[i].lastStalenessCheckTime > stalenessCheckGraceInterval) {
                            checkItems.add(new Integer(i));
                            stats.stalenessCheck();
                            handles[i].lastStalenessCheckTime = now;
                        }
                    }

                }

                // if any handles qualify for a stale check, do it
                if (checkItems.size() > 0) {
                    // Copies only the values due for checking into a compact array; checkItems
                    // maps each position back to its index in values.
                    Object[] staleCheckItems = new Object[checkItems.size()];
                    for (int i = 0; i < staleCheckItems.length; i++)
                        staleCheckItems[i] = values[((Integer) checkItems.get(i)).intValue()];

                    // One flag is read per checked item, in the same order; a stale item becomes a
                    // miss, and its handle is emptied so it can be reloaded, or else removed in
                    // finally.
                    boolean[] stale = stalenessCheck.isStale(staleCheckItems, context);

                    for (int i = 0; i < stale.length; i++) {
                        if (stale[i]) {
                            values[((Integer) checkItems.get(i)).intValue()] = null;
                            handles[((Integer) checkItems.get(i)).intValue()].obj = null;
                        }
                    }
                }
            }

            // now, record stats on misses
            for (int i = 0; i < values.length; i++) {
                // Disabled lookups and stale items are counted as misses here as well.
                if (values[i] == null)
                    stats.miss();
                else
                    stats.hit();
            }

            // if there is a cache miss and there is a loader,
            // load uncached objects now:
            if (loader != null) {
                // All missing keys, in key order, go to the loader as one batch.
                List loadList = new ArrayList();
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        loadList.add(keys[i]);
                    }
                }
                if (loadList.size() > 0) {
                    long startedLoad = System.currentTimeMillis();
                    Object[] loadedValues = loader.load(loadList.toArray(), context, this);
                    long finishedLoad = System.currentTimeMillis();
                    stats.load(loadedValues.length, finishedLoad - startedLoad);
                    // now, merge the loaded values with the other values
                    // added to the cache:
                    int index = 0;
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] == null) {
                            Object value = loadedValues[index++];
                            if (value != null) {
                                if (enabled) {
                                    // isCachable lets the loader hand back a value without it
                                    // being stored; the handle then stays empty and is removed in
                                    // finally.
                                    if (loader == null || loader.isCachable(context, value)) // allow for override of caching in loader
                                        handles[i].obj = doPack(value);
                                }
                                values[i] = value;
                            }
                        }
                    }
                }
            }

            // make any clones for real:
            for (int i = 0; i < values.length; i++)
                values[i] = doCloning(values[i]);

            // The values are cloned only after merging, so both cached hits and freshly loaded
            // values are passed through doCloning.
            return values;

        } finally {

            // If an unlock throws, its handle is emptied so the loop below drops it from the map.
            for (int i = 0; i < handles.length; i++) {
                if (handles[i] != null) {
                    try {
                        handles[i].unlock();
                    } catch (Throwable e) {
                        logger.log(LogLevel.ERROR, "Exception in finally block of Cache.get()", e);
                        handles[i].obj = null;
                    }
                }
            }

            // Entries whose handle ended empty are removed: misses with no loaded value, stale
            // items, values the loader marked not cachable, or failed unlocks.
            for (int i = 0; i < handles.length; i++) {
                if (handles[i] != null && handles[i].obj == null) {
                    // TODO: also make sure that the handle object is the correct one
                    // and has not been replaced.
                    map.remove(handles[i].key);
                }
            }

        }

    }

    /**
     * A null value acts as remove. Values are cloned and then packed before storage. A new key
     * gets a populated handle at once, while an existing handle is updated under its lock, so the
     * update waits for any get in progress on that key. The broadcast depends only on distributed,
     * not on enabled.
     */
    public void put(Object key, Object value) throws CacheException {
        if (enabled) {
            if (value == null) {
                remove(key);
                return;
            }

            long time = System.currentTimeMillis();

            value = doCloning(value);
            if(resolver != null && value != null)
            	value = resolver.pack(value, this);
            
            boolean isNew = false;
            Handle h = null;
            synchronized (map) {
                h = (Handle) map.get(key);
                if (h == null) {
                    h = new Handle(key, value, time);
                    isNew = true;
                    map.put(key, h);
                }
            }
            if (!isNew) {
                h.lock();
                h.lastAccessTime = time;
                h.obj = value;
                h.unlock();
            }
        }

        if (distributed)
            mgr.broadcast(new InvalidateObjectEvent(name, key));
    }

    public void remove(Object key) {
        // Removes the entry locally first and then tells the other caches through the manager.
        map.remove(key);
        if (distributed)
            mgr.broadcast(new InvalidateObjectEvent(name, key));
    }

    public void removeAll() {
        map.clear();
        if (distributed)
            mgr.broadcast(new InvalidateCacheEvent(name));
    }

    /**
     * Offers each stored (packed) object to the filter and collects matching keys first, so no
     * entries are removed while the values view is being iterated. The filter itself travels in
     * the broadcast event whether or not the cache is distributed.
     */
    public void processByFilter(CacheFilter filter) {
        List list = new ArrayList();
        synchronized (map) {
            Iterator iter = map.values().iterator();
            while (iter.hasNext()) {
                Handle h = (Handle) iter.next();
                Object obj = h.obj;
                if (obj != null && filter.processItem(obj)) {
                    list.add(h.key);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                Handle h = (Handle) map.remove(list.get(i));
            }
        }
        mgr.broadcast(new InvalidateByFilterEvent(name, filter));
    }

    public void setObjectLoader(ObjectLoader loader) {
        this.loader = loader;
    }

    public ObjectLoader getObjectLoader() {
        return loader;
    }

    public void setObjectResolver(ObjectResolver resolver) {
        this.resolver = resolver;
    }

    public ObjectResolver getObjectResolver() {
        return resolver;
    }

    public void setStalenessCheck(StalenessCheck check) {
        stalenessCheck = check;
    }

    public StalenessCheck getStalenessCheck() {
        return stalenessCheck;
    }

    public void setStalenessCheckGraceInterval(long interval) {
        stalenessCheckGraceInterval = interval;
    }

    public long getStalenessCheckGraceInterval() {
        return stalenessCheckGraceInterval;
    }

    /**
     * Locks the handles in ascending hashCode order so that gets sharing keys take common handles
     * in the same sequence. A copy is sorted so that the caller's array keeps its alignment with
     * the keys. A key repeated in one call yields the same handle twice; the reentrant lock counts
     * both, and get unlocks each array slot once, which matches.
     */
    private static void lockInOrder(Handle[] handles) throws CacheException {
        if (handles == null || handles.length == 0)
            return;
        if (handles.length == 1) {
            if (handles[0] != null)
                handles[0].lock();
            return;
        }
        Handle[] orderedHandles = new Handle[handles.length];
        System.arraycopy(handles, 0, orderedHandles, 0, handles.length);
        Arrays.sort(orderedHandles, new Comparator() {

            public int compare(Object o1, Object o2) {
                // use the handles' hashcodes to determine the lock order
                int h1 = (o1 == null) ? -1 : o1.hashCode();
                int h2 = (o2 == null) ? -1 : o2.hashCode();
                // Compares instead of subtracting, since h1 - h2 can overflow for hash codes of
                // opposite sign.
                return (h1 == h2) ? 0 : (h1 < h2 ? -1 : 1);
            }
        });
        for (int i = 0; i < orderedHandles.length; i++) {
            if (orderedHandles[i] != null)
                orderedHandles[i].lock();
        }
    }

    /**
     * Logs newly purged soft references, then, if either limit is set, removes entries idle longer
     * than maxIdleTime or older than maxAge; for example, with maxIdleTime 600000, an entry last
     * read 700000 ms ago is removed. All of this runs under the map lock without taking handle
     * locks.
     */
    void maintenance() {
        long now = System.currentTimeMillis();

        synchronized (map) {
            // check for soft refs purged by the GC
            // this flush count is maintained by the LRUPartialSoftMap
            long softFlushCount = lruMap.getSoftFlushCount();
            if (softFlushCount > lastSoftFlushCount) {
                logger.log(LogLevel.DEBUG, softFlushCount - lastSoftFlushCount + " \tsoft references purged from cache: [" + getTitle() + "]");
            }
            // The baseline is updated before the early return, so the soft-purge log stays
            // accurate even when no limits are set.
            lastSoftFlushCount = softFlushCount;

            if (maxAge <= 0 && maxIdleTime <= 0)
                return;

            List keysToRemove = new ArrayList();
            Iterator iter = map.values().iterator();
            while (iter.hasNext()) {
                Handle h = (Handle) iter.next();
                // The idle limit is tested first, so an entry that is both idle and too old is
                // counted only as an idle flush.
                if (maxIdleTime > 0 && now - h.lastAccessTime > maxIdleTime) {
                    keysToRemove.add(h.key);
                    stats.idleFlush();
                } else {
                    if (maxAge > 0 && now - h.creationTime > maxAge) {
                        keysToRemove.add(h.key);
                        stats.ageFlush();
                    }
                }
            }
            for (int i = 0; i < keysToRemove.size(); i++) {
                Handle h = (Handle) map.remove(keysToRemove.get(i));
            }
        }
    }

    /**
     * Applies a received invalidation locally without broadcasting it again.
     */
    void handleInvalidateObjectEvent(Object key) {
        map.remove(key);
    }

    void handleInvalidateAllObjectsEvent() {
        map.clear();
    }

    /**
     * Unpacks each stored object with the resolver before offering it to the filter, collecting
     * keys first and then removing them under the same map lock.
     */
    void handleInvalidateByFilterEvent(CacheFilter filter) {
        synchronized (map) {
            List keysToRemove = new ArrayList();
            Iterator iter = map.values().iterator();
            while (iter.hasNext()) {
                Handle h = (Handle) iter.next();
                Object obj = h.obj;
                if (obj != null) {
                    if (resolver != null)
                        obj = resolver.unpack(obj, this);
                    if (filter.processItem(obj))
                        keysToRemove.add(h.key);
                }
            }

            for (int i = 0; i < keysToRemove.size(); i++) {
                Handle h = (Handle) map.remove(keysToRemove.get(i));
            }
        }
    }

    /**
     * Per-key slot holding the stored form of a value and its timestamps, with a reentrant lock
     * owned by one thread at a time; it stays in the map with a null obj while a get is loading
     * it.
     */
    private static class Handle {
        Object key;
        Object obj;
        long lastAccessTime;
        long creationTime;
        long lastStalenessCheckTime;
        /**
         * locked is the owning thread and lockCount its reentry depth; both change only under the
         * handle's own monitor.
         */
        private Thread locked = null;
        int lockCount = 0;

        /**
         * The staleness check time starts at creation, so with a grace interval the first value
         * loaded into a new handle is not checked until that interval has passed.
         */
        Handle(Object key, long time) {
            this.key = key;
            this.lastStalenessCheckTime = time;
            this.lastAccessTime = time;
            this.creationTime = time;
        }

        Handle(Object key, Object obj, long time) {
            this.key = key;
            this.obj = obj;
            this.lastStalenessCheckTime = time;
            this.lastAccessTime = time;
            this.creationTime = time;
        }

        /**
         * Waits on the handle's monitor until the lock is free or already owned by this thread,
         * then raises the depth; wait releases the monitor so the owner can unlock. An
         * interruption becomes a CacheException, and the lock is not taken.
         */
        void lock() throws CacheException {
            try {
                synchronized (this) {
                    while (locked != null && locked != Thread.currentThread())
                        wait();
                    locked = Thread.currentThread();
                    lockCount++;
                }
            } catch (InterruptedException ex) {
                throw new CacheException("interrupted", ex);
            }
        }

        /**
         * Unlock calls from a thread other than the owner are ignored; the owner's last unlock
         * frees the handle and wakes all waiters, and each waiter rechecks ownership in its loop.
         */
        void unlock() {
            synchronized (this) {
                if (locked == Thread.currentThread()) {
                    lockCount--;
                    if (lockCount == 0) {
                        locked = null;
                        notifyAll();
                    }
                }
            }
        }

        public String toString() {
            return getClass().getName() + "[lastAccessTime=" + new Date(lastAccessTime) + ",creationTime=" + new Date(creationTime) + ",lastStalenessCheckTime="
                    + new Date(lastStalenessCheckTime) + ",locked= " + locked + ",key=" + key + ",obj=" + obj;
        }
    }
}
