package com.solbevex.core.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.LRUMap;

/**
 * A Map bounded to <code>softLimit</code> key/value pairs with LRU eviction, whose values are
 * held through soft references. Entries whose values have been reclaimed by the garbage
 * collector are removed from the map whenever it is touched.
 * <p>
 * Implementation: Based on <code>COLLECTIONS.ORG LRUMap</code>, holding a
 * <code>SoftHandle</code> per key so that both LRU semantics and soft references work together.
 */

public class LRUPartialSoftMap implements Map {

    /**
     * LRU map from keys to their soft handles
     */
    private LRUMap softLRUMap;

    /**
     * limit on the number of key/value pairs
     */
    private int softRefLimit;

    /**
     * Queue used to detect handle expiration.
     */
    private ReferenceQueue softRefQueue;

    /**
     * How many SoftHandles were reclaimed by the garbage collector
     */
    private long softFlushCount = 0;

    /**
     * how many objects did I free up in order to satisfy the size limit
     */
    long sizeFlushCount = 0;

    /**
     * Create a SoftReference backed partial cache.
     *
     * @param softLimit the maximum number of elements contained in the cache.
     */
    public LRUPartialSoftMap(int softLimit) {
        softRefLimit = softLimit;
        // The subclass hook sees every entry the LRU map drops to stay within the limit, so those
        // handles are marked removed and counted as size flushes.
        softLRUMap = new LRUMap() {
            protected void processRemovedLRU(Object key, Object value) {
                if (value instanceof SoftHandle) {
                    ((SoftHandle) value).isRemovedFromMap = true;
                    sizeFlushCount++;
                }
            }
        };
        softLRUMap.setMaximumSize(softRefLimit);
        softRefQueue = new ReferenceQueue();
    }


    /**
     * @return the limit on the number of elements kept in the cache
     */
    public int getMaximumSize() {
        return softRefLimit;
    }

    /**
     * Set the maximum size of the cache, causing a remove if the cache is larger than the new
     * maximum.
     *
     * @param maximumSize the new maximum size
     */
    public void setMaximumSize(int maximumSize) {
        softRefLimit = maximumSize;
        softLRUMap.setMaximumSize(softRefLimit);
    }

    /**
     * Return the keys the internal SoftReference map currently contains.
     *
     * @return a description of the contained keys
     */
    public String toString() {
        processSoftQueue();
        return "Keys: " + softLRUMap.keySet();
    }

    /**
     * Return number of items in map.
     *
     * @return the size
     */
    public int size() {
        processSoftQueue();
        return softLRUMap.size();
    }

    /**
     * Return true if the cache is empty.
     *
     * @return true, if the cache is empty, false otherwise.
     */
    public boolean isEmpty() {
        processSoftQueue();
        return softLRUMap.isEmpty();
    }

    /**
     * Check if key is mapped to a value.
     */
    public boolean containsKey(Object key) {
        processSoftQueue();
        return softLRUMap.containsKey(key);
    }

    /**
     * Returns true if one of our values is 'value'.
     */
    public boolean containsValue(Object value) {
        processSoftQueue();
        Iterator i = softLRUMap.values().iterator();
        while (i.hasNext()) {
            SoftHandle sh = (SoftHandle) i.next();
            Object mappedValue = sh.get();
            // A cleared handle yields null, so searching for a null value also matches an entry
            // whose value was collected but not yet processed.
            if (mappedValue != null && mappedValue.equals(value) || mappedValue == null && value == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retreive the value for key, or null if key doesn't exist.
     */
    public Object get(Object key) {
        // process soft-reference queue
        processSoftQueue();

        // look up the handle for the key
        SoftHandle valueHandle = (SoftHandle) softLRUMap.get(key);
        // A handle can be cleared before the queue reports it, so a present key may still return
        // null here.
        Object value = (valueHandle != null ? valueHandle.get() : null);

        return value;
    }

    /**
     * Put a key/value pair into map.
     */
    public Object put(Object key, Object value) {
        // process soft-reference queue
        processSoftQueue();

        // create a new SoftHandle to store the key/value pair
        SoftHandle newHandle = new SoftHandle(key, value, softRefQueue);

        // store mapping and get the replaced handle, if any
        SoftHandle prevHandle = (SoftHandle) softLRUMap.put(key, newHandle);

        // Marking the old handle stops processSoftQueue from later removing the key, which now
        // maps to the new handle, when the old value is collected.
        if (prevHandle != null) {
            // Mark replaced handle as invalid
            prevHandle.isRemovedFromMap = true;
        }

        // return previous value
        return (prevHandle != null ? prevHandle.get() : null);
    }

    /**
     * Removes a key from the map and returns the previous value.
     */
    public Object remove(Object key) {

        // process soft-reference queue
        processSoftQueue();

        Object removedValue = removeSoft(key);

        return removedValue;
    }

    /**
     * Remove a value from the soft collection
     *
     * @param key the key of the item to remove
     * @return the object contailed in the cache, null if the cache does not contain the object
     */
    private Object removeSoft(Object key) {
        // Removal is by key, so callers must first make sure the key still maps to this handle;
        // processSoftQueue checks isRemovedFromMap for that reason.
        SoftHandle sh = (SoftHandle) softLRUMap.remove(key);
        if (sh != null) {

            // Mark handle as invalid
            sh.isRemovedFromMap = true;

            return sh.get();
        } else {
            return null;
        }
    }


    /**
     * Scan the soft-reference queue for collected references and remove their entries from the
     * map. Called at the beginning of any operation on the cache. No need to explicitly call this.
     */
    final void processSoftQueue() {
        // scan the soft-reference queue for dead handles
        SoftHandle sh = (SoftHandle) softRefQueue.poll();
        // A handle reaches the queue once its value is collected; every polled handle counts
        // toward softFlushCount, even one whose entry was already removed.
        while (sh != null) {
            softFlushCount++;
            // Skipping handles already replaced, removed or evicted avoids deleting a newer entry
            // stored under the same key.
            if (!sh.isRemovedFromMap) {
                // entry is still in the map, so expunge it
                removeSoft(sh.mapKey);
            }
            sh = (SoftHandle) softRefQueue.poll();
        }
    }

    /**
     * @return how many soft references were reclaimed by the garbage collector
     */
    public long getSoftFlushCount() {
        processSoftQueue();
        return softFlushCount;
    }

    public void clearSoftFlushCount() {
        processSoftQueue();
        softFlushCount = 0;
    }

    /**
     * @return how many entries were evicted by the LRU map to satisfy the size limit
     */
    public long getSizeFlushCount() {
        processSoftQueue();
        return sizeFlushCount;
    }

    public void clearSizeFlushCount() {
        processSoftQueue();
        sizeFlushCount = 0;
    }

    /**
     * add all mappings from another Map into this map.
     */
    public void putAll(Map m) {
        // process soft-reference queue
        processSoftQueue();

        // put all items from iterator into this cache
        Iterator i = m.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            put(e.getKey(), e.getValue());
        }
    }

    /**
     * Clear the cache by removing all items from the map.
     */
    public void clear() {

        // mark all handles as removed
        Iterator i = softLRUMap.values().iterator();
        while (i.hasNext()) {
            SoftHandle sh = (SoftHandle) i.next();
            sh.isRemovedFromMap = true;
        }
        // Handles cleared before this point may already be queued; they are drained below and not
        // counted as soft flushes.
        softLRUMap.clear();

        // flush soft-reference queue
        while (softRefQueue.poll() != null) {
            // drain
        }
    }

    /**
     * Create an unmodifiable copy of this map that holds hard references to the values whose
     * soft references have not yet been cleared.
     *
     * @return the hard copy
     */
    final Map copyToHardMap() {

        // process the soft-reference queue first so that we remove entries
        // that have been collected but have not been processed
        processSoftQueue();

        // construct an LRU map with the size of this map
        LRUMap myHardCopy = new LRUMap(size());

        for (Iterator i = softLRUMap.values().iterator(); i.hasNext();) {
            SoftHandle sh = (SoftHandle) i.next();
            Object value = sh.get();
            // Entries cleared after processSoftQueue ran are left out, so the copy can hold fewer
            // entries than size() reported.
            if (value != null) {
                myHardCopy.put(sh.mapKey, value);
            }
        }
        return Collections.unmodifiableMap(myHardCopy);
    }

    /**
     * Iteration runs over a hard copy, so values cannot vanish mid-loop and removing through the
     * iterator never changes this map.
     */
    public Set keySet() {
        return Collections.unmodifiableSet(new AbstractSet() {
            public int size() {
                return LRUPartialSoftMap.this.size();
            }

            public Iterator iterator() {
                LRUPartialSoftMap.this.processSoftQueue();
                return LRUPartialSoftMap.this.copyToHardMap().keySet().iterator();
            }
        });
    }    // keySet

    public Collection values() {
        return new AbstractCollection() {
            public int size() {
                return LRUPartialSoftMap.this.size();
            }

            public Iterator iterator() {
                return LRUPartialSoftMap.this.copyToHardMap().values().iterator();
            }
        };
    }        // values()    

    public Set entrySet() {
        return new AbstractSet() {
            public int size() {
                return LRUPartialSoftMap.this.size();
            }

            public Iterator iterator() {
                return LRUPartialSoftMap.this.copyToHardMap().entrySet().iterator();
            }
        };
    }    // entrySet()


    /**
     * Each handle records its key so a collected value can be traced back to the map entry it
     * belongs to.
     */
    static class SoftHandle extends SoftReference {
        private Object mapKey;
        boolean isRemovedFromMap;

        /**
         * Create handle for soft reference.
         *
         * @param key   the key under which handle is stored in this map.
         * @param obj   the object stored in the internal table.
         * @param queue the queue which can be queried to reap <code>SoftHandle</code> instances.
         */
        public SoftHandle(Object key, Object obj, ReferenceQueue queue) {
            super(obj, queue);
            mapKey = key;
            isRemovedFromMap = false;
        }

        public String toString() {
            return mapKey + ":" + get();
        }

    }

    public static void main(String[] args) throws Exception {

        int softLimit = 5;
        int hardLimit = 2;
        LRUPartialSoftMap map = new LRUPartialSoftMap(softLimit);
        System.out.println("1: " + map);
        map.put("1", new String[2000000]);
        System.out.println("\n\n2: " + map);
        map.put("2", new String[2000000]);
        map.put("3", new String[2000000]);

        System.out.println("\n\n3: " + map);
        map.put("4", new String[2000000]);

        System.out.println("\n\n4: " + map);
        map.put("1", new String[2000000]);
        map.put("4", new String[2000000]);

        System.out.println("\n\n5: " + map);

        // allocate memory until the garbage collector reclaims soft references
        for (int j = 0; j < 5; j++) {
            map.put(j + "5", new String[1000000]);
            map.put(j + "6", new String[1000000]);
            map.put(j + "7", new String[1000000]);
            map.put(j + "8", new String[1000000]);
            map.put(j + "9", new String[1000000]);
            map.put(j + "10", new String[1000000]);
            map.put(j + "11", new String[1000000]);
            List strings = new ArrayList(2000);
            System.out.println("size before: " + map.size());
            System.out.println("map before:  " + map);

            // Keeps allocating and holding memory until the collector clears enough soft
            // references to bring the map down to hardLimit entries.
            while (map.size() > hardLimit) {
                strings.add(new String[1000000]);
                map.get(j + "8");
                System.out.println("------- map size" + map.size());
                Thread.sleep(200);
            }
            System.out.println("size after:  " + map.size());
            System.out.println("map after:   " + map);
        }

    }
}
