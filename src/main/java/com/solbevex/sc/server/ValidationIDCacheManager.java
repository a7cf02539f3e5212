package com.solbevex.sc.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;

/**
 * Caches the validation id of each component name (KNTA_VALIDATION_PROFILES). The cache holds at
 * most VALIDATION_ID_CACHE_SIZE names and is off when that is 0; an entry is reloaded after
 * VALIDATION_CACHE_TIMEOUT seconds.
 */
public class ValidationIDCacheManager extends BaseCacheManager {

    /**
     * Built when the class is initialised, so the size and timeout properties are read once, at
     * that point.
     */
    protected static ValidationIDCacheManager cacheInstance = new ValidationIDCacheManager();

    protected ValidationIDCacheManager() {
        limit = Server.getIntServerProperty("VALIDATION_ID_CACHE_SIZE");
        enabled = (limit > 0);
        // One hour is the default. It stays when the cache is off or when VALIDATION_CACHE_TIMEOUT
        // cannot be read.
        timeOutSec = 3600;
        if (enabled) {
            try {
                // Any failure reading the timeout is ignored, and the default of 3600 is kept.
                timeOutSec = Server.getIntServerProperty("VALIDATION_CACHE_TIMEOUT");
            } catch (Exception e) {
            }
        }
    }

    public static ValidationIDCacheManager getInstance() {
        return cacheInstance;
    }

    public String getName() {
        return "validationid";
    }

    public Integer getType() {
        return new Integer(CacheTypes.VALIDATION);
    }

    /** The validation id of the component name, or null when the component has none. */
    public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {
        return ValidationAgentImpl.ME.getValidationIDFromComponentNameDB(serverCon, (String) key);
    }
}
