package com.solbevex.core.server;

import com.solbevex.core.util.ResourceUtil;

/**
 * Caches the parsed global menu; MENU_CACHE_SIZE sets the limit and a value of 0 or less turns the
 * cache off.
 */
public class MenuCacheManager extends BaseCacheManager
{
    /**
     * Cache Manager for prebuilt menus. Application MENU_CACHE_SIZE is used for
     * the limit.
     */
    protected static MenuCacheManager cacheInstance = new MenuCacheManager();

    protected MenuCacheManager()
    {
        super();
        try
        {
            limit = Server.getIntServerProperty("MENU_CACHE_SIZE");
            //yes, this could be zero - it is legal to have the
            //menu cache disabled
            enabled = limit > 0;
            // A timeout of 0 is set on both paths, so entries are not expired by age here.
            timeOutSec = 0;
        } catch (Exception ex)
        {
            //fall back to defaults so the cache still works
            limit = 10;
            enabled = true;
            timeOutSec = 0;
        }
    }

    public String getName()
    {
        return ResourceUtil.getValue("KNTA_Resources", "MENU_CACHE.TXT");
    }

    /**
     * One menu cache for all users.
     *
     * @return A static value of 1
     */
    public Integer getType()
    {
        return new Integer(1);
    }

    /**
     * The key is ignored; every user gets the same global menu, matching the single type from
     * getType.
     */
    public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException
    {
        return MenuAgent.parseGlobalMenu(serverCon);
    }

    /**
     * Returns the cacheInstance of this class.
     *
     * @return The cacheInstance value
     */
    public static MenuCacheManager getInstance()
    {
        return cacheInstance;
    }
}
