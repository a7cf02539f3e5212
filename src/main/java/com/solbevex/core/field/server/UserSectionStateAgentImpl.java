/*
 * Serves per-user section state collections keyed by user id, page name and parent primary key,
 * held in the "usersectionstate-list" cache region. The single-collection load asks the cache. The
 * batch load(keys, context, cache) is this class's ObjectLoader method: it decodes each string key
 * and reads from the database through one connection. save writes through
 * UserSectionStateDBAdapter, applies the return packet, evicts the cache entry and then commits. A
 * separate query lists the parent keys that have stored states for a user and page.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.cache.ObjectLoader;
import com.solbevex.core.field.bean.UserSectionState;
import com.solbevex.core.field.bean.UserSectionStateCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.ResourceUtil;

import java.util.List;
import java.util.StringTokenizer;

public class UserSectionStateAgentImpl implements RemoteUserSectionStateAgent, ObjectLoader {
    public static final UserSectionStateAgentImpl ME = new UserSectionStateAgentImpl();

    /**
     * The parameters bind in order: user_id first, then page_name.
     */
    protected final static String CUSTOMIZED_REQUEST_TYPES = "select distinct parent_primary_key " +
                                                             "  from knta_user_section_states " +
                                                             " where user_id = ? " +
                                                             "   and page_name = ? ";

    /**
     * Every loaded value, including an empty collection, may be cached.
     */
    public boolean isCachable(Object context, Object valueToCache) {
        return true;
    }

    public UserSectionStateCollection load(RemoteServerConnection serverCon,
                                           Integer userId,
                                           String pageName,
                                           Integer parentPrimaryKey) throws AppException {
        try {
            // Throws AppException if the cache region is not configured.
            Cache cache = getUserSectionStateCache();
            UserSectionStateCollection collection =
                    (UserSectionStateCollection) cache.get(constructCacheKey(userId, pageName, parentPrimaryKey),
                                                           serverCon);
            // The requested identity is set on the collection each time it is handed out, whatever
            // the cache held.
            collection.setUserId(userId);
            collection.setPageName(pageName);
            collection.setParentPrimaryKey(parentPrimaryKey);
            return collection;
        } catch (CacheException ce) {
            throw new AppException(ce);
        }
    }

    /**
     * The result array parallels keys. All keys share one connection, which is cleaned up in
     * finally even on failure. Any AppException is rewrapped as a CacheException, and nothing is
     * committed.
     */
    public Object[] load(Object[] keys, Object context, Cache cache) throws CacheException {
        Object[] sectionStateList = new Object[keys.length];
        ServerConnectionImpl serverCon = (ServerConnectionImpl) context;
        UserSectionStateDBAdapter sectionStateDBAdapter = new UserSectionStateDBAdapter();
        ConnectionHolder connectionHolder = new ConnectionHolder();
        try {
            try {
                connectionHolder.setup(serverCon);
                for (int i = 0; i < keys.length; i++) {
                    // For example, the key "42-home-null" becomes [Integer 42, "home", null]
                    // before being passed to the adapter.
                    sectionStateList[i] = sectionStateDBAdapter.load(deconstructCacheKey((String) keys[i]),
                                                                     connectionHolder);
                }
            } finally {
                connectionHolder.cleanup();
            }
        } catch (AppException ae) {
            throw new CacheException("Error loading UserSectionStateCollection", ae);
        }

        return sectionStateList;
    }

    /**
     * The steps run in this order: database write, apply the returned ids, evict the cache entry,
     * commit. If the write throws, there is no commit, no eviction, and cleanup still runs.
     */
    public void save(RemoteServerConnection serverCon, UserSectionStateCollection userSectionStates) throws AppException {
        UserSectionStateDBAdapter sectionStateDBAdapter = new UserSectionStateDBAdapter();

        ConnectionHolder connectionHolder = new ConnectionHolder();
        try {
            connectionHolder.setup(serverCon);
            DataPacket returnPacket = new DataPacket();
            sectionStateDBAdapter.save(userSectionStates, returnPacket, connectionHolder);
            userSectionStates.applyReturnPacket(returnPacket);
            // Needs at least one state in the collection, because the key is read from element 0.
            String cacheKey = constructCacheKey(userSectionStates);
            getUserSectionStateCache().remove(cacheKey);
            connectionHolder.commit();
        } finally {
            connectionHolder.cleanup();
        }

    }

    public List getRequestTypesWithCustomizedSections(RemoteServerConnection serverCon,
                                                      int userId,
                                                      String pageName) throws AppException {
        // The user id is bound as its decimal string.
        String[] keys = new String[] { new Integer(userId).toString(), pageName };
        List requestTypeIds =
                AgentUtils.runPSQuery((ServerConnectionImpl) serverCon, CUSTOMIZED_REQUEST_TYPES, keys,
                        AgentUtils.getIntegerConstructor());
        return requestTypeIds;
    }

    protected static String constructCacheKey(UserSectionStateCollection userSectionStates) {
        // The first state supplies all three key parts, so every state in the collection is taken
        // to share the same user, page and parent.
        UserSectionState userSectionState = (UserSectionState) userSectionStates.get(0);
        Integer userId = userSectionState.getUserId();
        String pageName = userSectionState.getPageName();
        Integer parentPrimaryKey = userSectionState.getParentPrimaryKey();

        return constructCacheKey(userId, pageName, parentPrimaryKey);
    }

    protected static String constructCacheKey(Integer userId, String pageName, Integer parentPrimaryKey) {
        // For example, 42, "home" and null give "42-home-null"; a null parent key is written as
        // the text "null".
        return "" + userId + "-" + pageName + "-" + parentPrimaryKey;
    }

    protected static Object[] deconstructCacheKey(String cacheKey) {
        Object[] keys = new Object[3];
        // Splits on every hyphen, so the round trip holds only while the page name contains none
        // and the user id is not negative.
        StringTokenizer tokenizer = new StringTokenizer(cacheKey, "-");
        keys[0] = new Integer(tokenizer.nextToken());
        keys[1] = tokenizer.nextToken();
        String parentPrimaryKeyToken = tokenizer.nextToken();
        // The literal token "null" maps back to a null parent key, which mirrors
        // constructCacheKey.
        if (parentPrimaryKeyToken.equals("null") == false)
            keys[2] = new Integer(parentPrimaryKeyToken);
        return keys;
    }

    private static Cache getUserSectionStateCache() throws AppException {
        // This region name must match the one named in the error below.
        Cache cache = CacheManager.getDefault().getCache("usersectionstate-list");
        if (cache == null)
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"),
                                   new String[] { "usersectionstate-list" });
        return cache;
    }
}
