package com.solbevex.sc.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

/**
 * Caches the validation id of each validation name (KNTA_VALIDATIONS), with the size and timeout
 * of ValidationIDCacheManager. A saved validation flushes its name on every server through
 * updateMultiServerCache.
 */
public class ValidationIDCacheManagerExtension extends ValidationIDCacheManager {

    /**
     * A separate instance from ValidationIDCacheManager's. This getInstance hides the parent's, so
     * call it on this class to get this cache.
     */
    protected static ValidationIDCacheManagerExtension extensionInstance = new ValidationIDCacheManagerExtension();

    protected ValidationIDCacheManagerExtension() {
        super();
    }

    public static ValidationIDCacheManagerExtension getInstance() {
        return extensionInstance;
    }

    /**
     * A distinct name keeps these entries apart from "validationid". getType is inherited, so both
     * caches report the VALIDATION type.
     */
    public String getName() {
        return "validationidext";
    }

    /** The validation id of the validation name, or null when no validation has that name. */
    public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {
        return ValidationAgentImpl.ME.getValidationIDFromValidationNameDB(serverCon, (String) key);
    }
}
