package com.solbevex.rsc.server;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rsc.util.MappedOrgTree;
import com.solbevex.rsc.util.OrgUnitNode;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OrgTreeCacheManager {

    /**
     * The list is shared by all callers and stores the ids of trees as Integer values.
     */
    static ArrayList cacheList = null;   // ids of the trees held in the cache, also stored under CACHE_LIST

    public static final Object CACHE_LIST = new Object();

    public static String getName() {
        return "orgtree";
    }

    /**
     * This method deletes Tree objects of particular nodes from memory cache.
     * @param ID
     * @param entity
     * @throws AppException
     */
    public static synchronized void flushOrgTree(Integer ID, int entity) throws AppException {
        // get the orgTreeId for the input ID.  We're using the findTreeNoLoad() method
        // to assure we're only getting objects we know are already in the cache and
        // not causing it to do a lousy database lookup where none is needed
        Integer orgTreeId = null;
        if (ID == null)
            return;
        // A tree is found only if it is already cached, so nothing is loaded just to be thrown
        // away.
        MappedOrgTree t = findTreeNoLoad(ID, entity);
        if (t != null)
            orgTreeId = t.getOrgTreeId();
        if (orgTreeId != null) {
            getOrgTreeCache().remove(orgTreeId);
            // cacheList is not null here because findTreeNoLoad has just assigned it; only the
            // cache entry for the tree and its id are dropped, and CACHE_LIST is not stored again.
            cacheList.remove(orgTreeId);
        }
    }

    /**
     * This method deletes all elements from memory cache.
     * @throws AppException
     */
    public static synchronized void flushOrgTree() throws AppException {
        // removeAll clears the CACHE_LIST entry as well; the static list may still be null if no
        // lookup has run yet.
        getOrgTreeCache().removeAll();
        if (cacheList != null)
            cacheList.clear();
    }

    /**
     * A convenience method to get the orgTree cache region directly
     * rather than spelling the name of the region every time
     * throughout the source.
     */
    private static Cache getOrgTreeCache() throws AppException {

        // The lookup fails with an AppException naming the region when the region is not
        // configured.
        Cache c = CacheManager.getDefault().getCache(getName());
        if (c == null)
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"),
                    new String[] { getName() });
        return c;
    }

    public static MappedOrgTree findTree(ServerConnectionImpl serverCon, Integer id, int entity) throws AppException {
        // The session is released in finally, so it is returned even when the lookup throws.
        DBSession dbs = serverCon.getNewDBSession();
        try {
            return findTree(dbs.getConnection(), id, entity);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

    }

    /**
     * This method takes an Integer ID for a ResourcePool or OrgUnit and returns a MappedOrgTree
     * Object.
     * @param conn
     * @param id
     * @param entity
     * @throws AppException
     */
    public static MappedOrgTree findTree(Connection conn, Integer id, int entity) throws AppException {

        MappedOrgTree orgTree = null;
        MappedOrgTree cacheHit = findTreeNoLoad(id, entity);

        if (cacheHit == null) {
            // not in cache, so do a new load and add to cache list
            // 313 is the entity type id of an org unit; anything else is a resource pool
            if (entity == 313) {
                orgTree = OrgUnitAgentImpl.ME.loadByOrgUnitId(conn, id.intValue());
            } else {
                orgTree = OrgUnitAgentImpl.ME.loadByResPoolId(conn, id.intValue());
            }
            // the root pool of the tree is NULL - which means this particular resourcePool has
            // no tree...
            if (orgTree == null || orgTree.getTreeRoot() == null)
                return null;
            // add the member to the cache
            synchronized (OrgTreeCacheManager.class) {
                try {
                    // The tree is stored under its org tree id, the same key that cacheList records.
                    getOrgTreeCache().put(orgTree.getOrgTreeId(), orgTree);
                    cacheList.add(orgTree.getOrgTreeId());
                    // The list is removed and put again so the cache holds the list with the new tree
                    // id; other lookups read the list back from there.
                    getOrgTreeCache().remove(CACHE_LIST);
                    getOrgTreeCache().put(CACHE_LIST, cacheList);
                } catch (CacheException ce) {
                    throw new AppException(ce);
                }
            }
            // have a loaded, cached orgTree, return same
            return orgTree;
        }
        return cacheHit;
    }

    private static synchronized MappedOrgTree findTreeNoLoad(Integer id, int entity) throws AppException {

        boolean found = false;
        MappedOrgTree orgTree = null;
        ArrayList stale = new ArrayList();

        // now populate program variable
        try {
            // The static list is replaced on every lookup by the copy stored in the cache under
            // CACHE_LIST, so the cache copy governs which trees get searched, not whatever this
            // field held before.
            cacheList = (ArrayList) getOrgTreeCache().get(CACHE_LIST);
        } catch (CacheException ce) {
            throw new AppException(ce);
        }
        if (cacheList == null)
            cacheList = new ArrayList();

        for (int i = 0; i < cacheList.size(); i++) {
            Integer orgTreeId = (Integer) cacheList.get(i);
            try {
                orgTree = (MappedOrgTree) getOrgTreeCache().get(orgTreeId);
                if (orgTree != null) {
                    // check to see if the pool we're looking at for this tree is there
                    if (orgTree.treeContainsEntity(id, entity) != null) {
                        found = true;
                        break;
                    }
                } else {
                    // hmmm, cacheList is pointing to something that no longer exists, simply remove
                    // it from the cacheList
                    stale.add(orgTreeId); // store up stale elements, cannot process list while iterating
                                          // over list
                }
            } catch (CacheException ce) {
                throw new AppException(ce);
            }
        }
        // Stale ids are removed after the scan so the loop above is not run over a list that is
        // shrinking; the list is stored back in the cache after each removal.
        for (int i = 0; i < stale.size(); i++) {
            cacheList.remove(stale.get(i));
            try {
                getOrgTreeCache().remove(CACHE_LIST);
                getOrgTreeCache().put(CACHE_LIST, cacheList);
            } catch (CacheException ce) {
                throw new AppException(ce);
            }
        }

        // are we done yet?
        if (!found)
            return null;

        // orgTree holds the last tree fetched in the loop, which may not contain the entity, so it
        // is returned only when found was set by a match.
        return orgTree;
    }

    /**
     * This method takes an Integer ID for an OrgUnitNode and returns a List
     * of OrgUnitNodes that loads all of its parents to the root.
     * @param serverCon
     * @param ID
     * @param entity
     * @throws AppException
     */
    public static List getParents(ServerConnectionImpl serverCon, Integer ID, int entity) throws AppException {
        DBSession dbs = serverCon.getNewDBSession();
        try {
            return getParents(dbs.getConnection(), ID, entity);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

    }

    /**
     * This method takes an Integer ID for an OrgUnitNode and returns a List
     * of OrgUnitNodes that loads all of its parents to the root.
     * @param conn
     * @param ID
     * @param entity
     * @throws AppException
     */
    public static List getParents(Connection conn, Integer ID, int entity) throws AppException {

        ArrayList parents = new ArrayList();
        MappedOrgTree orgTree = findTree(conn, ID, entity);
        // A null result means the entity has no tree, which is different from the empty list
        // returned for a root.
        if (orgTree == null) {
            return null;
        }
        OrgUnitNode node = orgTree.treeContainsEntity(ID, entity);

        // Ancestors are added nearest first, so the root is last; the node itself is never added,
        // and a root node gives an empty list.
        while (node.getParent() != null) {
            node = node.getParent();
            parents.add(node);
        }
        return parents;
    }

    public static List getChildren(ServerConnectionImpl serverCon, Integer ID, int entity) throws AppException {
        DBSession dbs = serverCon.getNewDBSession();
        try {
            return getChildren(dbs.getConnection(), ID, entity);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    public static List getChildren(Connection conn, Integer ID, int entity) throws AppException {

        MappedOrgTree orgTree = findTree(conn, ID, entity);
        if (orgTree == null) {
            return null;
        }
        OrgUnitNode node = orgTree.treeContainsEntity(ID, entity);
        // The children come from the node's subtree, taken from the tree the entity was found in.
        return node.getSubtree();
    }

    public static List findRelationship(ServerConnectionImpl serverCon, List IDs, int entity) throws AppException {
        DBSession dbs = serverCon.getNewDBSession();
        try {
            return findRelationship(dbs.getConnection(), IDs, entity);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

    }

    public static List findRelationship(Connection conn, List IDs, int entity) throws AppException {

        HashMap memberMap = new HashMap();
        // IDs with no tree are skipped; a duplicate ID is added to its tree's list twice.
        for (int i = 0; i < IDs.size(); i++) {
            Integer currentID = (Integer) IDs.get(i);
            MappedOrgTree orgTree = findTree(conn, currentID, entity);
            if (orgTree != null) {
                // Members are grouped by MappedOrgTree key equality, so IDs whose lookups give the
                // same tree end up in one list.
                List currentList = (List) memberMap.get(orgTree);
                if (currentList == null) {
                    currentList = new ArrayList();
                    memberMap.put(orgTree, currentList);
                }
                currentList.add(currentID);
            }
        }
        // a tree with a single member has no relationship to discover
        // among its members, so it is skipped

        List resultList = new ArrayList();
        Set s = memberMap.keySet();
        Iterator j = s.iterator();

        while (j.hasNext()) {
            MappedOrgTree orgTree = (MappedOrgTree) j.next();
            List currentList = (List) memberMap.get(orgTree);
            // Every list holds at least one ID, so this keeps only trees with two or more members.
            if (currentList != null && currentList.size() != 1) {
                // there are two or more members which might have relationships among them
                resultList.addAll(orgTree.findEntityRelationship(currentList, entity));
            }
        }
        return resultList;
    }
}
