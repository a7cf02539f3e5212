/*
 * Singleton cache manager whose entries are table entries loaded through TableEntryAgent. Each
 * entry is keyed by a string that MultiUtils splits into two ids. The size and timeout come from
 * server properties, read once when the class loads.
 */
package com.solbevex.crt.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;

public class TableEntryCacheManager extends BaseCacheManager
{
    private static TableEntryCacheManager cacheInstance =
            new TableEntryCacheManager();


    protected TableEntryCacheManager()
    {
        // Any exception in this block is swallowed. If reading the size fails, caching stays off.
        // If only the timeout read fails, caching is on with the one-hour default.
        enabled = false;
        try {
            limit = Server.getIntServerProperty("TABLE_ENTRY_CACHE_SIZE");
            enabled = (limit > 0);
            timeOutSec = 60 * 60;  // an hour
            if (enabled) {
                timeOutSec = Server.getIntServerProperty("TABLE_ENTRY_CACHE_TIMEOUT");
            }
        }
        catch (Exception e) {
        }

    }

    public static TableEntryCacheManager getInstance()
    {
        return cacheInstance;
    }

    public String getName()
    {
        return ResourceUtil.getValue("KNTA_Resources",
                              "TABLE_FIELD_ENTRIES.TXT");
    }

    public Integer getType()
    {
        return new Integer(6);
    }

    public Object loadFromSource(ServerConnectionImpl serverCon, Object key)
            throws AppException
    {
        // The key's string form must parse to at least two ids, and ids[0] and ids[1] are passed
        // in that order.
        String []ids = MultiUtils.parse(key.toString());
        return TableEntryAgent.loadTableEntries(serverCon, ids[0], ids[1]);
    }


}
