/*
 * Supplies, for a cache key that is an LDAP URL string, a new LDAPObject that is already
 * connected, with naming failures rewrapped as AppException; the single instance is reached
 * through getInstance.
 */
package com.solbevex.core.server;

import com.solbevex.core.util.ResourceUtil;

import javax.naming.NamingException;

public class LDAPObjectCacheManager extends BaseCacheManager {
    /**
     * The single LDAP object cache manager.
     */
    protected static LDAPObjectCacheManager cacheInstance = new LDAPObjectCacheManager();

    public String getName() {
        return ResourceUtil.getValue("KNTA_Resources", "LDAP_OBJECT_NAME.TXT");
    }

    public Integer getType() {
        return new Integer(8);
    }

    public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {
        try {
            LDAPObject ld = new LDAPObject((String) key);
            // Connecting straight after construction means the returned object holds a live
            // context; the flag picks whether to bind with the configured account, though
            // connectLDAPServer still skips binding when the stored password decrypts to empty.
            ld.connectLDAPServer(Server.getBooleanServerProperty("LDAP_REFERRAL_SERVER_AUTHENTICATE"));
            return ld;
        } catch (javax.naming.NamingException ne) {
            throw new AppException(ne);
        }
    }

    /**
     * Returns the single instance of LDAPObjectCacheManager.
     * @return LDAPObjectCacheManager
     */
    public static LDAPObjectCacheManager getInstance() {
        return cacheInstance;
    }

}
