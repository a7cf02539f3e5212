/*
 * Provides an abstract least-recently-used cache whose subclasses supply loadFromSource, getName
 * and getType, while callers go through retrieveData or retrievePartialData. A lookup reads the
 * cache Hashtable of CacheElement wrappers, decides by timeout, periodic staleness checks or
 * partial loading whether to reload, and stores fresh values through addCacheElement. Structural
 * changes to the Hashtable and to lruList, the list of keys in recency order, are made under the
 * shared lock object, and the key at the tail of lruList is evicted when the entry count reaches
 * the limit. Hit, miss and swap counters feed getReport, which also sizes the cache by serializing
 * its entries. updateMultiServerCache broadcasts a flush event to other servers, while
 * updateCacheArea only drops the local entry.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.pool.LinkedList;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.CountingOutputStream;
import com.solbevex.core.util.Report;
import com.solbevex.core.util.Reporter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BaseCacheManager implements Reporter {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.cache");

    protected boolean enabled = true;
    
    /**
     * Maximum number of entries; once the cache holds this many, adding a key not yet present
     * first evicts the least recently used one.
     */
    protected int limit = 20;
    
    /**
     * Entry lifetime in seconds; zero or less turns off timeouts in timedOut.
     */
    protected int timeOutSec = 0;
    
    /**
     * Seconds between staleness checks of one entry; zero or less turns the checks off in
     * shouldReloadElement.
     */
    protected int staleCheckInterval = 0;

    /**
     * Guards changes to cache and lruList together so that the two stay in step; plain lookups
     * read the Hashtable without taking it.
     */
    protected Object lock = new Object();
    
    protected Hashtable cache = new Hashtable();
    
    /**
     * Keys in recency order: updateLRUList moves a touched key to the front, and addCacheElement
     * evicts from the back.
     */
    protected LinkedList lruList = new LinkedList();
    
    protected int hits = 0;
    
    protected int misses = 0;
    
    /**
     * Counts evictions forced by the size limit; shown in the report next to hits and misses.
     */
    protected int swaps = 0;
    
    public static class CacheTypes {
    	public static final int UNDEFINED = 0;
    	public static final int MENU = 1;
    	public static final int PROJECT_SETUP = 2;
    	public static final int PROJECTTASK = 3;
    	public static final int RULES = 4;
    	public static final int SCORING_KEYS = 5;
    	public static final int FIELD = 6;
    	public static final int VALIDATION = 7;
    	public static final int LDAP = 8;
    	public static final int TIME_PERIOD = 9;
    }

    public Hashtable getCache() {
        return cache;
    }

    public int getCacheSizeLimit() {
        return limit;
    }

    public long getTimeOutSec() {
        return timeOutSec;
    }

    /**
     * Returns milliseconds, for example 60 seconds gives 60000, to compare against differences of
     * System.currentTimeMillis in shouldReloadElement.
     */
    public long getStaleCheckInterval() {
        return staleCheckInterval * 1000;
    }

    public int getHitCount() {
        return hits;
    }

    public void setHitCount(int num) {
        hits = num;
    }

    public int getMissCount() {
        return misses;
    }

    public void setMissCount(int num) {
        misses = num;
    }

    public int getSwapCount() {
        return swaps;
    }

    public void setSwapCount(int num) {
        swaps = num;
    }

    public boolean useCache() {
        return enabled;
    }

    /**
     *  Determines if the data being returned is stale.  This method will
     *  be called with the programmed interval to check the staleness of all
     *  elements cached.
     */
    public boolean isStale(ServerConnectionImpl serverCon, Object key, CacheElement obj) {
        // The default never reports staleness, so with a check interval set, only timeouts force
        // reloads until this is overridden.
        return false;
    }

    /**
     *   Updates all local cache areas to ensure that stale data is not
     *   used.  Firing out the event to forward it out to other servers
     *   was not done.
     */
    public void updateCacheArea(Object key) {
        // remove object from cache
        removeItem(key);
    }

    /**
     *   Update all local cache areas, as well as broadcasting this update
     *   to all servers connected to this system.
     */
    public void updateMultiServerCache(Object key) {
        try {
            // A send failure is logged at INFO and swallowed, so the caller continues; the local
            // cache is not touched here.
            Server.fireMultiServerEvent(new FlushCacheEvent(getName(), key));
        } catch (Exception ex) {
        	logger.log(LogLevel.INFO, ex);
        }
    }

    public boolean isItemCached(Object key) {
        // Goes through getCacheItem, so a positive check also marks the key as recently used.
        return (getCacheItem(key) != null);
    }

    public abstract Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException;

    public abstract String getName();

    public abstract Integer getType();

    /**
     * This is the method to use for getting all data.  If the object is found
     * in the cache, it is returned.  If it is not, the passed data is
     * used to retrieve this object and it is entered into the cache.
     */
    public Object retrieveData(ServerConnectionImpl serverCon, Object key) throws AppException {
        // Reloads when the key is absent, when shouldReloadElement reports a timeout or staleness,
        // or when the cached item is a partially loaded PartialCacheElement; otherwise the cached
        // item is returned and counted as a hit unless checkAndReloadChild reports a reload.
        CacheElement obj = null;
        Object oldTarget = null;
        Object target = null;

        if (useCache()) {
            obj = (CacheElement) getCache().get(key);
            if (obj != null) {
                updateLRUList(key);
                target = obj.getItem();
            }
        }

        if ((obj == null) ||
                shouldReloadElement(serverCon, key, obj) ||
                isPartiallyLoaded(target)) {
            // Only an absent key counts as a miss; reloads of present but expired or partial
            // entries count as neither hit nor miss.
            if (obj == null && useCache()) {
                setMissCount(1 + getMissCount());
            }
            oldTarget = target;
            target = loadFromSource(serverCon, key);
            // if the old target was partially loaded
            if (isPartiallyLoaded(oldTarget)) {
                setUnchangedPartialInfo(
                        (PartialCacheElement)oldTarget,
                        (PartialCacheElement)target);
            }

            if (useCache()) {
                // Replaces any existing entry for the key with a new wrapper around the fresh
                // target and refreshes its LRU position.
                addCacheElement(key, target);
            }
        } else {
            if (!checkAndReloadChild(serverCon, target)) {
                setHitCount(1 + getHitCount());
            }
        }

        return target;
    }

    protected boolean checkAndReloadChild(ServerConnectionImpl serverCon, Object cachedItem) throws AppException {
        return false; // return true if obj was reloaded
    }

    protected Object getCacheItem(Object key) {
        // Touches the LRU order but leaves the hit and miss counters alone.
        Object obj = (CacheElement) getCache().get(key);
        if (obj == null) {
            return null;
        }

        updateLRUList(key);

        return ((CacheElement) obj).getItem();
    }

    protected void updateLRUList(Object key) {
        // check to see if the key is present.  If so, mark it as
        // used most recently.  If not, create the LinkedList element and
        // insert the item.
        synchronized (lock) {
            // The membership test and the move or insert happen under lock, so two threads cannot
            // insert the same key twice.
            if (lruList.contains(key)) {
                lruList.moveToFront(key);
            } else {
                lruList.insertElement(key);
            }
        }
    }

    public void flush() {
        synchronized (lock) {
        	
        	logger.log(LogLevel.INFO,getName()+" cache flushed.");
            // Cleared together with lruList under lock, so no key stays listed for an absent
            // entry; the counters are kept.
            getCache().clear();
            lruList.removeAllElements();
        }
    }

    protected void update(Object key, Object item) {
        // Replaces any earlier wrapper for the key with a new CacheElement, then marks the key as
        // most recent.
        getCache().put(key, new CacheElement(item));
        updateLRUList(key);
    }

    protected void removeItem(Object key) {
        // Java monitors are reentrant, so addCacheElement can call this while it already holds
        // lock.
        synchronized (lock) {
            getCache().remove(key);
            lruList.removeElement(key);
        }
    }

    protected boolean timedOut(Object key, CacheElement obj) {
        // The local name shadows the field and holds milliseconds: a timeOutSec of 30 gives 30000,
        // and an entry loaded 31000 ms ago has timed out.
        long timeOutSec = getTimeOutSec() * 1000;
        if (timeOutSec <= 0) {
            return false;
        }
        long stamp = obj.getLoadTime();
        long current = System.currentTimeMillis();
        return (current - stamp) > timeOutSec;
    }

    protected boolean shouldReloadElement(ServerConnectionImpl serverCon, Object key, CacheElement obj) {
        // reload it if it has timed out
        if (timedOut(key, obj)) {
            return true;
        }

        // Staleness is tested at most once per interval for each entry, and the entry's check time
        // is updated before isStale runs: with a 60000 ms interval, a last check 61000 ms ago
        // triggers isStale, while one 59000 ms ago keeps the entry.
        long checkInterval = getStaleCheckInterval();
        if (checkInterval <= 0) {
            return false;
        }

        long lastCheck = obj.getLastStaleCheckTime();
        long current = System.currentTimeMillis();
        if ((current - lastCheck) > checkInterval) {
            obj.updateStaleCheckTime();
            return isStale(serverCon, key, obj);
        } else {
            return false;
        }
    }

    protected int getCurrentCacheSize() {
        return getCache().size();
    }

    protected void addCacheElement(Object key, Object item) {
        synchronized (lock) {
            // Eviction applies only to new keys, so replacing an existing key never shrinks the
            // cache; with a limit of 20 and 20 entries, adding a 21st key first drops the lruList
            // tail and adds one to swaps.
            if (!getCache().containsKey(key)) {
                if (getCache().size() >= getCacheSizeLimit()) {
                    // cache is full, remove least recently used item
                    Object keyToRemove = lruList.removeLastElement();
                    removeItem(keyToRemove);
                    swaps++;
                }
            }
            // A null item is not stored, though the eviction above may already have run.
            if (item == null) return;
            update(key, item);
        }
    }

    protected int getCacheMemorySize() {
        // Serialize
        int size = 0;
        // Measures the cache as the byte count of serializing every CacheElement into a counting
        // stream; the reset after the ObjectOutputStream is built drops its header bytes from the
        // count, and on IOException the count reached so far is returned.
        CountingOutputStream counter = new CountingOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(counter);
            counter.reset();
            for (Enumeration e = getCache().elements(); e.hasMoreElements();) {
                out.writeObject(e.nextElement());
            }
        } catch (IOException ex) {
            logger.log(LogLevel.ERROR,"Unable to serialize " + getName() + " cache", ex);
        }
        size = counter.getCount();
        return size;
    }

    public Report getReport(String name) {
        Report rep = new Report();
        String row[] = new String[8];
        int ratio;
        int size = getCacheMemorySize();

        int hitCount = getHitCount();
        int missCount = getMissCount();
        int totalCount = hitCount + missCount;

        // The ratio is the miss percentage, truncated: 3 hits and 1 miss give 25; zero lookups
        // give 0 instead of dividing by zero.
        if (totalCount == 0) {
            ratio = 0;
        } else {
            ratio = (int) (100.0 * missCount / totalCount);
        }

        row[0] = getName();
        row[1] = (new Integer(getCacheSizeLimit())).toString();
        // Free slots: the limit minus the current number of entries.
        row[2] = (new Integer(getCacheSizeLimit() - getCache().size())).toString();
        row[3] = (new Integer(ratio)).toString() + "%";
        row[4] = (new Integer(hitCount)).toString();
        row[5] = (new Integer(missCount)).toString();
        row[6] = (new Integer(getSwapCount())).toString();
        // Above 1 MiB the size is rounded to the nearest megabyte by adding half a MiB before
        // dividing; otherwise it is rounded up to whole kilobytes, so 1500 bytes gives 2K and 0
        // bytes gives 0K.
        if (size > (1 << 20)) {
            row[7] = (new Integer((size + (1 << 19)) / (1 << 20))).toString() + 'M';
        } else {
            row[7] = (new Integer((size + (1 << 10) - 1) / (1 << 10))).toString() + 'K';
        }
        
        rep.addLine(row);
        
        return rep;
    }

    protected void addPartialCacheElement(Object key, Object item, Object partialInfo) {
        // Merges one partial piece into the cached PartialCacheElement for the key, or into a new
        // one, then stores it again through addCacheElement so that its LRU position is refreshed
        // and a new key can evict.
        CacheElement obj = (CacheElement) getCache().get(key);
        PartialCacheElement elem = null;
        
        if (obj != null) {
            // existing cache
            elem = (PartialCacheElement) obj.getItem();
        } else {
            // new entry in cache
            elem = createEmptyPartialCacheElement();
        }
        elem.setPartialInfo(partialInfo, item);
        
        addCacheElement(key, elem);
    }
    
    protected PartialCacheElement createEmptyPartialCacheElement() {
        return (PartialCacheElement) new Object();
    }

    /**
     * load partial object from source
     */
    public Object loadPartialFromSource(ServerConnectionImpl serverCon, Object key, Object partialInfo) throws AppException {
        return null;
    }
    
    public Timestamp loadEntityLastUpdateDateFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {
        return null;
    }

    /**
     * A null partialInfo falls back to a full retrieveData. Otherwise a cached, non-expired
     * element answers when that piece is already loaded; if not, the entity's last update date and
     * the piece are loaded, merged into the cached element, and the date is recorded on it.
     */
    public Object retrievePartialData(ServerConnectionImpl serverCon, Object key, Object partialInfo) throws AppException {
        if (partialInfo == null)
            return retrieveData(serverCon, key);
            
        CacheElement obj = null;
        PartialCacheElement elem = null;
        Object target = null;
        Timestamp entityLastUpdateDate = null;
        boolean shouldLoadFromDB = false;

        if (useCache()) {
            obj = (CacheElement) getCache().get(key);
            if (obj != null) {
                elem = (PartialCacheElement) obj.getItem();
            }
        }

        if ((obj != null) && !shouldReloadElement(serverCon, key, obj)) {
            if (elem.isPartialInfoLoaded(partialInfo)) {
                target = elem.getPartialInfo(partialInfo);
            } else {
                shouldLoadFromDB = true;
            }
        } else {
            if (obj == null && useCache()) {
                setMissCount(1 + getMissCount());
            }
            shouldLoadFromDB = true;
        }

        if (shouldLoadFromDB) {
            setMissCount(1 + getMissCount());
            entityLastUpdateDate = loadEntityLastUpdateDateFromSource(serverCon, key);
            target = loadPartialFromSource(serverCon, key, partialInfo);

            if (useCache()) {
                addPartialCacheElement(key, target, partialInfo);
            }
            // Read again so that the update date goes onto the element that is now stored.
            obj = (CacheElement) getCache().get(key);
            // nothing is cached when the cache is disabled
            if (obj != null) {
                elem = (PartialCacheElement) obj.getItem();
                elem.setEntityLastUpdateDate(entityLastUpdateDate);
            }
        } else {
            setHitCount(1 + getHitCount());
        }

        // Touches the key on every path, whether it was a hit or a load.
        updateLRUList(key);
        return target;
        
    }

    /**
    *   Update all local cache areas, as well as broadcasting this update
    *   to all servers connected to this system.
    */
    public void updateMultiServerPartialCache(Object key, Object partialInfo) {
        try {
            // As with the full flush, an error is logged at INFO and not rethrown.
            Server.fireMultiServerEvent(new FlushCacheEvent(getName(), key, partialInfo));
        } catch (Exception ex) {
        	logger.log(LogLevel.INFO,ex);
        }
    }
    
    /**
     * Clears one piece from a cached partial element and stores it again, which also refreshes its
     * LRU position; keys that are not cached are ignored.
     */
    public void updatePartialCacheArea(Object key, Object partialInfo) {
        CacheElement obj = (CacheElement) getCache().get(key);
        if (obj == null)
            return;
            
        PartialCacheElement elem = (PartialCacheElement) obj.getItem();
        elem.clearPartialInfo(partialInfo);
        addCacheElement(key, elem);
    }

    /**
     * Null and non-partial items count as fully loaded, so they never force a reload in
     * retrieveData.
     */
    protected boolean isPartiallyLoaded(Object cachedItem) {
        if (cachedItem == null)
            return false;
        if (cachedItem instanceof PartialCacheElement)
            return ((PartialCacheElement)cachedItem).isPartiallyLoaded();
        return false;
    }
 
    protected void setUnchangedPartialInfo(PartialCacheElement oldItem, PartialCacheElement newItem) {
        newItem.setUnchangedPartialInfo(oldItem);
    }
    
}
