/*
 * Caches parameter-field packets loaded through SessionManager.sysPlugin, plus per-table context
 * component ids and context columns, in static Hashtables shared by all callers. getItem maps a
 * Cacheable's key to a context key and then to a packet, tracking context keys in
 * most-recently-used order in keys and evicting the least recently used packet once all CACHE_SIZE
 * slots are taken. preloadCriticalDPComponents seeds these tables, and clearCache empties them.
 */
package com.solbevex.core.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.PreloadedDPPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;
import java.util.List;

public class DPCacheManager {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.cache");

    /**
     * Context key to DPParamFieldsPacket; also the lock that getItem and clearCache synchronize
     * on.
     */
    protected static Hashtable cache;
    /**
     * Cacheable cache key to context key; getItem never removes entries, so a known key whose
     * packet was evicted is reloaded through it.
     */
    protected static Hashtable contextCache;

    /**
     * Table name to context component id, with the string "null" recorded for tables that have
     * none.
     */
    protected static Hashtable idCache;
    /**
     * Table name to context column, with the string "null" recorded for tables that have none.
     */
    protected static Hashtable columnCache;

    /**
     * Context keys in most-recently-used order, newest at index 0; null slots have not been filled
     * yet.
     */
    protected static String keys[];
    /**
     * Capacity of keys and so the number of packets getItem keeps before evicting.
     */
    protected static int CACHE_SIZE = 20;

    static {
        cache = new Hashtable(CACHE_SIZE);
        keys = new String[CACHE_SIZE];
        idCache = new Hashtable();
        contextCache = new Hashtable();
        columnCache = new Hashtable();
    }

    /*
     * Two-level cache: contextCache maps the cache key of a Cacheable to a
     * context key ("<contextId>-<sectionId>"), and cache maps the context key
     * to the loaded packet. keys holds the context keys in most recently used
     * order; the least recently used entry is dropped when a new one is added.
     */
    public static DPParamFieldsPacket getItem(Cacheable obj) throws RemoteException,
            AppException {
        String key = obj.getCacheKey();
        DPParamFieldsPacket item = null;

        synchronized (cache) {
            String tmpkey = null;

            // A known key skips loading; an unknown one loads the packet now and records its
            // context key, so item is non-null only after this branch.
            if (contextCache.containsKey(key)) {
                tmpkey = (String) contextCache.get(key);
            } else {
                item = getNonCachedItem(obj);
                tmpkey = new StringBuffer().append(item.getContextID().toString()).append("-").append(
                        item.getSectionId()).toString();
                contextCache.put(key,tmpkey);
            }


            if (cache.containsKey(tmpkey)) {
                // On a hit the key moves to the front by shifting the entries before it down one
                // slot, e.g. a key at index 3 goes to 0 and indices 0 to 2 move to 1 to 3.
                for (int i = 0; i < CACHE_SIZE; i++) {

                    if (!keys[i].equals(tmpkey)) {
                        continue;
                    }
                    for (int j = i; j > 0; j--)
                        keys[j] = keys[j - 1];
                    keys[0] = tmpkey;
                    break;
                }

                item = (DPParamFieldsPacket) cache.get(tmpkey);
            } else {
                // The context key was known but its packet is no longer cached, so reload it
                if (item == null)
                {
                    item = getNonCachedItem(obj);
                    tmpkey = new StringBuffer().append(item.getContextID().toString()).append("-").append(
                            item.getSectionId()).toString();
                    contextCache.put(key,tmpkey);
                }

                // Inserting at the front shifts every key down and drops the last slot, whose
                // packet is removed only if that slot held a key; e.g. the 21st distinct context
                // key evicts the least recently used one.
                Object deletedKey = keys[CACHE_SIZE - 1];
                for (int j = CACHE_SIZE - 1; j > 0; j--)
                    keys[j] = keys[j - 1];
                keys[0] = tmpkey;
                cache.put(tmpkey, item);
                if (deletedKey != null) cache.remove(deletedKey);
            }

        }

        return item;
    }

    public static DPParamFieldsPacket getNonCachedItem(Cacheable obj) throws RemoteException,
            AppException {

			// The Cacheable must be a DPContextPacket or the cast throws ClassCastException;
			// RemoteException and AppException from the plugin propagate.
			DPParamFieldsPacket pfc = SessionManager.sysPlugin.loadDPComponents((DPContextPacket) obj);

        return pfc;
    }

    // clears all caches
    public static void clearCache() {
        synchronized (cache) {
            // cache and keys are replaced with fresh objects rather than cleared.
            cache = new Hashtable(CACHE_SIZE);
            keys = new String[CACHE_SIZE];
            contextCache.clear();
        }
        synchronized (idCache) {
            idCache.clear();
        }
        synchronized (columnCache) {
            columnCache.clear();
        }
    }

    public static String getContextComponentIdForTable(String tableName)
            throws RemoteException, AppException {
        // Unlike getContextColumnForTable, a missing id is returned as the string "null", not
        // null; caching the marker means the plugin is asked only once per table.
        synchronized (idCache) {
            if (idCache.containsKey(tableName)) {
                return (String) idCache.get(tableName);
            } else {
                String compId = SessionManager.sysPlugin.loadContextComponentId(tableName);
                if (compId == null)
                    compId = "null";
                idCache.put(tableName, compId);
                return compId;
            }
        }
    }


    public static String getContextColumnForTable(String tableName)
            throws RemoteException, AppException {
        String column = null;

        synchronized (columnCache) {
            if (columnCache.containsKey(tableName)) {
                column = (String) columnCache.get(tableName);
            } else {
                column = SessionManager.sysPlugin.loadContextColumn(tableName);
                if (column == null)
                    column = "null";
                columnCache.put(tableName, column);
            }

            // Turns the "null" marker back into a real null for callers.
            if (column.equals("null"))
                return null;
            else
                return column;
        }
    }

    public static void clearContextComponentIdForTable(String tableName) {
        synchronized (idCache) {
            // Hashtable.remove throws NullPointerException on a null key, so null names are
            // ignored.
            if (tableName != null) {
                idCache.remove(tableName);
            }
        }
    }

    public static void preloadCriticalDPComponents() {
        try {
            // Each preloaded packet is stored under its context key, its context packet's cache
            // key is mapped to that context key, and keys is filled by list position from index 0.
            List returnData = SessionManager.sysPlugin.preloadCriticalDPComponents();
            PreloadedDPPacket pdpp = null;
            for (int i = 0; i < returnData.size(); i++) {
                pdpp = (PreloadedDPPacket) returnData.get(i);
                DPParamFieldsPacket pfp = pdpp.getParamFieldsPacket();
                String contextKey = new StringBuffer().append(pfp.getContextID().toString()).append("-").append(
                        pfp.getSectionId()).toString();
                String key = pdpp.getContextPacket().getCacheKey();
                cache.put(contextKey, pfp);
                contextCache.put(key,contextKey);
                keys[i] = contextKey;
            }

            // idCache is replaced by the table the plugin returns rather than merged with it.
            idCache = SessionManager.sysPlugin.preloadContextComponentIds();
        } catch (Exception e) {
            // Any failure, including one part-way through the loop, is logged, and the entries
            // already stored stay in place.
            logger.log(LogLevel.ERROR, e);
        }
    }


}
