package com.solbevex.core.server;

import com.solbevex.core.util.ResourceUtil;

/**
 * Cache manager for the Autopopulate rules. A singleton instance is kept,
 * and rule packets are loaded through RulesAgent when they are not cached.
 */

public class RulesCacheManager extends BaseCacheManager {

    protected RulesCacheManager() {

        limit = Server.getIntServerProperty("RULES_CACHE_SIZE");
        // A zero or negative RULES_CACHE_SIZE disables the cache.
        enabled = (limit > 0);
        // Timeout stays 3600 seconds when the cache is disabled or reading RULES_CACHE_TIMEOUT
        // throws.
        timeOutSec = 3600; // default is 1 hour.
        if (enabled) {
            try {
                timeOutSec =
                    Server.getIntServerProperty("RULES_CACHE_TIMEOUT");
            }
            catch (Exception e) {
            }
        }
    }

    public String getName(){
        return ResourceUtil.getValue("KNTA_Resources","RULES_TAB.TXT");
    }

    public Integer getType(){
        return new Integer(4);
    }

    public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException{
        // Key must be a String; any other type throws ClassCastException.
        return RulesAgent.loadRulesFromDB(serverCon, (String)key);
    }

    public static RulesCacheManager getInstance() {
        return cacheInstance;
    }

    protected static RulesCacheManager cacheInstance = new RulesCacheManager();

}
