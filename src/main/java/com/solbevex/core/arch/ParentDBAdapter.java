package com.solbevex.core.arch;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.cache.ObjectLoader;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Singleton;

import java.util.Map;

/**
 * Abstract base class for parent biz beans.
 */
public abstract class ParentDBAdapter extends ManagedDBAdapter implements RemoteParentDBAdapter, ObjectLoader, Singleton {
    /**
     * Cached entries must hold the whole object, so an object loaded with a partial child profile
     * is never cached. A context that is not a LoaderContext is always cachable.
     */
    public boolean isCachable(Object context, Object o) {
        // Only cache when no profile is given or the profile loads everything.
        if (context instanceof LoaderContext) {
            LoaderContext lcontext = (LoaderContext) context;
            ChildLoadProfile profile = lcontext.getProfile();
            return (profile == null || profile.isLoadAll());
        } else
            return true;
    }

    /**
     * Cache loader callback: loads all keys over one shared connection, which is released even
     * when a load fails. The result array matches the keys by index; a null entry means no row was
     * found.
     */
    public Object[] load(Object[] keys, Object context, Cache cache) throws CacheException {
        try {
            Object[] objects = new Object[keys.length];

            // The context is expected to be a LoaderContext and each key an Integer; anything else
            // fails with ClassCastException.
            LoaderContext lcontext = (LoaderContext) context;

            ConnectionHolder c = new ConnectionHolder();
            try {
                c.setup(lcontext.getServerCon());
                for (int i = 0; i < keys.length; i++) {
                    objects[i] = load((Integer) keys[i], lcontext, c);
                }
            } finally {
                c.cleanup();
            }

            return objects;
        } catch (AppException ex) {
            // The AppException is kept as the detail, so unwrapCacheException can hand the
            // original back to callers.
            throw new CacheException("Load failed", ex);
        }
    }

    protected abstract BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException;

    protected abstract void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException;

    /**
     * Loads the biz beans for the given keys, transparently bypassing the
     * cache if none is configured in the {@link CacheManager} for this biz
     * bean.
     * 
     * @return The loaded biz beans.
     */
    public final BizObject[] loadWrapper(Integer[] key, RemoteServerConnection serverCon) throws AppException {
        // A fresh ChildLoadProfile is passed in, so the cache decides through isCachable whether
        // this load is stored.
        return loadWrapper(key, new LoaderContext(serverCon, new ChildLoadProfile()));
    }

    /**
     * Same as above, but takes the loader context, whose profile decides
     * which children get loaded.
     */
    public final BizObject[] loadWrapper(Integer[] key, LoaderContext context) throws AppException {
        try {
            RemoteServerConnection serverCon = context.getServerCon();

            Cache cache = getCache();

            // With no cache region each key gets its own connection, set up and cleaned up per
            // key.
            if (cache == null) {
                BizObject[] rv = new BizObject[key.length];

                for (int i = 0; i < rv.length; i++) {
                    ConnectionHolder c = new ConnectionHolder();
                    try {
                        c.setup(context.getServerCon());
                        rv[i] = load(key[i], context, c);
                    } finally {
                        c.cleanup();
                    }
                }
                return rv;
            } else {
                // The cache calls back into load(Object[], Object, Cache) for keys it does not
                // hold.
                Object[] orv = cache.get(key, context);

                BizObject[] rv = new BizObject[orv.length];

                for (int i = 0; i < rv.length; i++) {
                    // A key with no row stays null in the result rather than failing the call.
                    if (orv[i] != null) {
                        BizObject b = (BizObject) orv[i];

                        // Cached beans are shared, so each caller gets a copy restored for its own
                        // connection instead of the cached instance.
                        rv[i] = (BizObject) b.restoreFromCache(serverCon);
                    }
                }
                return rv;
            }
        } catch (CacheException ce) {
            // Loader failures come back as the AppException they started as, not as a wrapped
            // cache error.
            throw unwrapCacheException(ce);
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    protected Class cachedDbClass;

    /**
     * The DataBean class is read from the descriptor on the first call only, then reused for every
     * later key. The check is not synchronized, but each racing thread writes the same class.
     */
    protected DataBeanLoader createLoader(Integer key, ConnectionHolder c, BizBeanDescriptor desc) throws AppException {
        // Remember the DataBean class once; only the Class needs to be kept.
        if (cachedDbClass == null) {
            cachedDbClass = desc.getDataBeanDescriptor().getBeanClass();
        }

        return new DataBeanLoader(c.con, cachedDbClass, key);
    }

    public BizObject load(Integer key, LoaderContext context, ConnectionHolder c) throws AppException {
        // Get information about this business object.
        BizBeanDescriptor desc = getBizBeanDescriptor(getBeanName());
        BizObject bizObj = null;

        // Objects already present in the context are reused and only their children are loaded,
        // which skips the row fetch.
        Map cachedObjects = context.getCachedObjects();

        if (cachedObjects != null) {
            bizObj = (BizObject) cachedObjects.get(key);
            if (bizObj != null) {
                loadChildren(bizObj, desc, context, c);
                return bizObj;
            }
        }
        // Create the loader to fetch and populate one row from the table.

        DataBeanLoader loader = createLoader(key, c, desc);

        DataBean bean = loader.fetchOne();
        bizObj = (BizObject) createBizBean(desc, key, bean);

        // Populate child business objects.
        if (bizObj != null) {
            // createBizBean may return null, for example when no row was fetched; children are
            // then not loaded.
            loadChildren(bizObj, desc, context, c);
        }
        return bizObj;
    }

    public DataPacket save(ConnectionHolder c, BizObject obj, BizBeanDescriptor desc) throws AppException {

        DataPacket rv = new DataPacket();

        // The parent row is saved before its children, so the children can see the parent's values
        // in the same packet.
        saveObject(c, obj, desc, rv);

        // Save any child objects not saved in the above step.
        saveChildren(c, obj, desc, rv);

        return rv;
    }

    protected ConnectionHolder setupConnection(BizObject obj, RemoteBatchTransaction batch, RemoteServerConnection serverCon) throws AppException {
        // Create the save context, which will contain the connection
        // and transaction for both parent and children.

        ConnectionHolder c = new ConnectionHolder();

        // Inside a batch the connection joins the batch transaction; otherwise it opens a
        // transaction for this object alone.
        if (batch != null) {
            c.setup(serverCon, ((BatchTransactionImpl) batch).getTxn());
        } else {
            c.setup(serverCon, obj);
        }
        return c;
    }

    protected void preSaveHeaderAction(ConnectionHolder c, BizObject obj) throws AppException {
        // do nothing
    }

    protected void postCommitSaveAction(ConnectionHolder c, BizObject obj, DataPacket rv) throws AppException {
        // do nothing. Override in subclass if needed.
    }

    /**
     * Saves the biz bean, transparently bypassing the cache if none is
     * configured in the {@link CacheManager} for this biz bean. Within a batch
     * the save is deferred until the batch is executed.
     * 
     * @return The return packet after a Save operation
     */
    public final DataPacket saveWrapper(BizObject obj, RemoteBatchTransaction batch, RemoteServerConnection serverCon) throws AppException {
        // Get the descriptor for the bean.
        BizBeanDescriptor desc = obj.getDescriptor();
        DataPacket rp = null;

        if (batch != null) {
            BatchTransactionImpl bImpl = (BatchTransactionImpl) batch;

            // All the saves are deferred till
            // BatchTransactionImpl.executeBatch gets called.

            ConnectionHolder c = setupConnection(obj, batch, serverCon);

            // Inside a batch nothing is committed and the cache is not touched here; the batch
            // records the save so it can handle it when executed.
            preSaveHeaderAction(c, obj);

            rp = save(c, obj, desc);

            // this is the time to add deferred operations.
            bImpl.addPendingSave(obj, rp);
            return rp;
        } else {
            try {
                // The connection is set up inside the try, so it stays null when setup fails and
                // cleanup is skipped.
                ConnectionHolder c = null;
                try {

                    c = setupConnection(obj, batch, serverCon);

                    preSaveHeaderAction(c, obj);

                    rp = save(c, obj, desc);

                    // Commit the transaction to the database.
                    c.commit();

                    // This hook runs after commit, so a failure in it still leads to the cache
                    // entry being flushed, though the data is already committed.
                    postCommitSaveAction(c, obj, rp);
                } finally {
                    if (c != null)
                        c.cleanup();
                }
                // The cache is updated only after commit and cleanup, so it never holds values
                // from a rolled-back transaction.
                updateCacheForSavedObject(obj, rp, serverCon);
                return rp;
            } catch (Throwable ex) {
                // Any failure drops the cache entry for this key, so a stale copy is never served
                // afterwards.
                throw flushCacheForFailure(obj, ex);
            }
        }
    }

    protected void updateCacheForSavedObject(BizObject obj, DataPacket retPacket, RemoteServerConnection serverCon) throws AppException {
        try {
            Cache cache = getCache();
            boolean isNew = obj.isNew();

            // New objects are cached only when cacheOnCreate allows it; otherwise the cache is
            // left alone for them.
            if (cache != null && (!isNew || cacheOnCreate())) {
                if (cacheOnSave()) {
                    // Prep the object for caching.
                    obj = (BizObject) obj.prepareForCache(serverCon);

                    // Then take this non-mutable object and apply the return
                    // packet,
                    // which has the effect of updating it with the persisted
                    // values.

                    obj.clearTransactionContext();
                    // Applying the return packet puts the persisted values onto the copy that goes
                    // into the cache.
                    obj.applyReturnPacket(retPacket);

                    // 1 is the clean bean state.
                    if (obj.getBeanState() != 1)
                        throw new IllegalArgumentException("Tried to cache an unclean bean");

                    // Store the new object in the cache.
                    cache.put(obj.getKey(), obj);

                } else {
                    // When objects are not cached on save, the old entry is still removed, so the
                    // next read loads fresh data.
                    cache.remove(obj.getKey());
                }
            }
        } catch (Throwable ex) {
            throw flushCacheForFailure(obj, ex);
        }
    }

    /**
     * Returns the exception rather than throwing it, so callers can write "throw
     * flushCacheForFailure(...)". An AppException found inside a CacheException comes back
     * unchanged.
     */
    private AppException flushCacheForFailure(BizObject obj, Throwable ex) throws AppException {
        // Remove the cache entry if such exists.
        Cache cache = getCache();
        if (cache != null) {
            cache.remove(obj.getKey());
        }
        if (ex instanceof CacheException) {
            ex = unwrapCacheException((CacheException) ex);
        }
        if (ex instanceof AppException) {
            return (AppException) ex;
        }

        return new AppException(ex);
    }

    /**
     * Non committing delete interface. Default implementation throws an
     * exception; subclasses that support deleting within a batch must
     * override it.
     * 
     * @param keys
     *            Array of keys to delete in one pass
     * @param serverCon
     *            Parent Connection
     * @param tx
     *            The transaction holder.
     */
    protected void deleteNoCommit(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
        // The default refuses the call, so a batch delete fails on subclasses that do not override
        // this method.
        throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Your sub-class must specifically override this method in order to support non-committing delete interface.");
    }

    /**
     * Copies the biz bean by a simple copy() call and returns the result.
     * 
     * @return The copied biz bean
     */
    public final BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection serverCon) throws AppException {
        try {
            return copy(key, newInfo, (ServerConnectionImpl) serverCon);
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Deletes the biz beans with the given keys. Within a batch the delete is
     * done without commit and recorded as pending; otherwise the objects are
     * deleted and removed from the cache.
     */
    public final void deleteWrapper(Class klass, Integer[] keys, RemoteServerConnection serverCon, TransactionContext tx, RemoteBatchTransaction batch) throws AppException {
        if (batch != null) {
            BatchTransactionImpl bImpl = (BatchTransactionImpl) batch;

            try {
                // Inside a batch rows are deleted without commit in the batch transaction, and the
                // cache keys are recorded as pending. The cache is not changed here.
                deleteNoCommit(keys, (ServerConnectionImpl) serverCon, bImpl.getTxn());
            } catch (AppException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new AppException(ex);
            }

            // Each key is recorded one by one; duplicate keys are recorded twice.
            for (int i = 0; i < keys.length; i++) {
                bImpl.addPendingDelete(klass, keys[i]);
            }
        } else {
            try {
                // The finally block below clears the cache entries even when the delete fails.
                delete(keys, (ServerConnectionImpl) serverCon, tx);
            } catch (AppException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new AppException(ex);
            } finally {
                // Remove any entries for the deleted objects.
                updateCacheForDeletedObjects(keys);
            }
        }
    }

    protected void updateCacheForDeletedObjects(Integer[] keys) throws AppException {
        // Remove any entries for the deleted objects.
        Cache cache = getCache();
        if (cache != null) {
            for (int i = 0; i < keys.length; i++)
                cache.remove(keys[i]);
        }
    }

    public void flushCache(Integer[] keys) throws AppException {
        Cache cache = getCache();

        if (cache == null)
            return;

        // A null key array clears the whole region; an empty array removes nothing.
        if (keys == null) {
            cache.removeAll();
        } else {
            for (int i = 0; i < keys.length; i++) {
                cache.remove(keys[i]);
            }
        }
    }

    protected boolean cacheOnCreate() {
        return true;
    }

    protected boolean cacheOnSave() {
        return true;
    }

    /**
     * Null means this bean has no cache region. A name with no region configured is an error
     * rather than a silent bypass.
     */
    public final Cache getCache() throws AppException {
        String name = getCacheName();

        if (name == null)
            return null;

        Cache rv = CacheManager.getDefault().getCache(name);
        if (rv == null) {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"), new String[] { name });
        }
        return rv;
    }

    /**
     * Double-checked lazy initialisation. Example: FooDBAdapterImpl gives the region "foo". The
     * class name must end in "DBAdapterImpl", or the substring call throws or cuts off the wrong
     * part.
     */
    protected String getCacheName() {
        if (cacheName == null) {
            synchronized (this) {
                if (cacheName == null) {
                    // Compute the default name of the cache from the class name.

                    String dbaClass = getClass().getName();

                    // Strip the package prefix and suffix.
                    String dbaName = dbaClass.substring(dbaClass.lastIndexOf('.') + 1);
                    String beanName = dbaName.substring(0, dbaName.length() - "DBAdapterImpl".length());

                    cacheName = beanName.toLowerCase();
                }
            }
        }
        return cacheName;
    }

    /**
     * Example: a.b.server.FooDBAdapterImpl gives a.b.bean.Foo. If ".server." is missing from the
     * name, lastIndexOf returns -1 and the result is wrong or an exception is thrown.
     */
    protected String getBeanName() {
        if (beanName == null) {
            synchronized (this) {
                if (beanName == null) {
                    // Compute the bean class name from the adapter class name.

                    String dbaClass = getClass().getName();

                    // Strip the package prefix and suffix.
                    String dbaBase = dbaClass.substring(dbaClass.lastIndexOf(".server.") + ".server.".length());

                    String serverPak = dbaClass.substring(0, dbaClass.length() - dbaBase.length());

                    String beanPak = serverPak.substring(0, serverPak.length() - ".server.".length()) + ".bean.";

                    String bbBase = dbaBase.substring(0, dbaBase.length() - "DBAdapterImpl".length());

                    beanName = beanPak + bbBase;
                }
            }
        }
        return beanName;
    }

    /**
     * The cause of the cache error is passed on when there is one; without one the CacheException
     * itself is wrapped.
     */
    private AppException unwrapCacheException(CacheException ce) {
        Throwable t = ce.getDetail();

        if (t == null) {
            return new AppException(ce);
        }

        if (t instanceof AppException) {
            return (AppException) t;
        }
        return new AppException(t);
    }

    private String cacheName = null;
    private String beanName = null;
}
