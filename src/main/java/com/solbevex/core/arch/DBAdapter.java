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

/**
 * A server-side adapter between a bean and a database.
 * This is a singleton.
 */
public abstract class DBAdapter implements RemoteDBAdapter, ObjectLoader, Singleton {

	
	// Lazily derived name of the cache region for this adapter.
	private String cacheName = null;

	/**
	 * This is the load method that provides all the functionality for
	 * loading a bean.
	 * @param key The key of the object to be loaded
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The loaded bean or <code>null</code> if no such bean exists
	 */
	protected abstract BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException;

	/**
	 * This is the save method that provides all the functionality for
	 * saving a bean.
	 * @param bean The BizObject to be saved
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The return packet from the save (will be an ExceptionPacket in the case of save errors)
	 */
	protected abstract DataPacket save(BizObject bean, ServerConnectionImpl serverCon) throws AppException;

	/**
	 * This is the copy method that provides all the functionality for
	 * copying a bean.
	 * @param src The key of the BizObject to be copied
	 * @param newInfo Some optional information (typically name or some such) about the new bean
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The newly created BizObject
	 */
	protected abstract BizObject copy(Integer src, Object newInfo, ServerConnectionImpl serverCon) throws AppException;

	/**
	 * This is the delete method that provides all the functionality for
	 * deleting a bean.
	 * @param keys An array of keys to be deleted
	 * @param serverCon A ServerConnection that is suited to doing so
	 */
	protected abstract void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException;
	
	
	/////////////////////////////////////////
	//             Cache Support           //
	/////////////////////////////////////////

	public boolean isCachable(Object context, Object valueToCache) {
		return true;
	}
	
	/**
	 * This is the interface that is required to hook into the caching framework.  The
	 * ServerConnectionImpl is passed in and an array of values is returned.
	 */
	public Object []load(Object []keys, Object context, Cache invokingCache) throws CacheException {
		try {
			Object[] objects=new Object[keys.length];
			for(int i=0;i<keys.length;i++){
				// context must be a ServerConnectionImpl and every key must be an Integer. The
				// result is index-aligned with keys, with null where no bean exists.
				objects[i]=load((Integer)keys[i],(ServerConnectionImpl)context);
			}
			return objects;
		} catch (AppException ex) {
			throw new CacheException("Load failed",ex);
		}
	}


	/**
	 * This wrapper method provides all the overhead required of the
	 * DBAdapter in all load methods.
	 * @param keys The keys of the objects to be loaded
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The loaded beans, with <code>null</code> where no such bean exists
	 */
	public final BizObject[] loadWrapper(Integer[] keys, RemoteServerConnection serverCon) throws AppException {
        try {
			Cache cache = getCache();
			// With no cache name configured, every call loads straight from the database.
			if(cache==null){
				BizObject[] rv=new BizObject[keys.length];
				for(int i=0;i<rv.length;i++){
					rv[i]=load(keys[i],(ServerConnectionImpl)serverCon);
				}
				return rv;
			}
			Object[] orv=cache.get(keys,serverCon);
			BizObject[] rv=new BizObject[orv.length];
			for(int i=0;i<rv.length;i++){
				// Cached objects are never handed out directly. Each one is restored for this
				// connection, and null entries stay null.
				if(orv[i]==null)continue;
				BizObject b=(BizObject)orv[i];
				rv[i]=(BizObject)b.restoreFromCache(serverCon);
			}
			return rv;
        } catch (CacheException ce) {
            throw unwrapCacheException(ce);
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException(ex);
        }
    }


	/**
	 * This wrapper method provides all the overhead required of the
	 * DBAdapter in all save methods.
	 * @param obj The BizObject to be saved
	 * @param batch The batch to add the save to, or <code>null</code>
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The return packet from the save
	 */
	public final DataPacket saveWrapper(BizObject obj, RemoteBatchTransaction batch, RemoteServerConnection serverCon) throws AppException {
		// Handle batch saves.
		if (batch != null) {
			// A batched save runs without commit inside the batch's transaction and is recorded as
			// pending. The cache is not touched here.
			BatchTransactionImpl bImpl = (BatchTransactionImpl) batch;
			DataPacket rp = saveNoCommit(obj, bImpl.getTxn(), (ServerConnectionImpl)serverCon);
        	bImpl.addPendingSave(obj, rp);
        	return rp;
		} else {
			try {	
				DataPacket retPacket=save(obj,(ServerConnectionImpl)serverCon);
				// The cache is updated only after save returns. Any failure, including one during
				// the cache update, evicts the key so no stale copy is left.
				updateCacheForSavedObject(obj, retPacket, serverCon);
				return retPacket;
			} catch (Throwable ex) {
				throw flushCacheForFailure(obj, ex);
			} 
        } 
	}

	/**
	 * Update the cache to reflect the successful completion of a save operation for the specified
	 * object.  <code>retPacket</code> is the <code>DataPacket</code> referring to the object as
	 * saved. 
	 * 
	 * @param obj the object that was saved
	 * @param retPacket the previously generated data packet containing the change information
	 * 		from the save operation execution
	 * @param serverCon the current server connection
	 * 
	 * @throws AppException if there is a failure flushing the cache in the event of an exception
	 */	
	protected void updateCacheForSavedObject(BizObject obj, DataPacket retPacket, RemoteServerConnection serverCon) throws AppException {
		try {
			Cache cache = getCache();
			boolean isNew = obj.isNew();
			// If the object is new and we are not caching on create, make sure not to
			// cache.
			if ((cache != null) && (!isNew || cacheOnCreate())) {
				if(cacheOnSave()) {
					// Clear out all the transaction stuff *before* it is copied into 
					// the cache.
					obj = (BizObject)obj.prepareForCache(serverCon);
					obj.clearTransactionContext();
					obj.applyReturnPacket(retPacket);	
					// The bean state must be 1 after applying the return packet. Otherwise this
					// throws, and the catch below evicts the key.
					if (obj.getBeanState() != 1) {
						throw new IllegalArgumentException("Tried to cache an unclean bean");
					}
					cache.put(obj.getKey(), obj);
				} else {
					// When cacheOnSave() is false, the key is evicted so the next load reads from
					// the database.
					cache.remove(obj.getKey());
				}
	        }
        } catch (Throwable ex) {
        	throw flushCacheForFailure(obj, ex);
        } 
	}

	
	/**
	 * Flush the cache in the event that an exception occurs during cache manager.  
	 * The invariant here is that if the cache gets into a bad state, we purge the value at 
	 * the key out of the cache.  The next request will ensure that the object is stored in
	 * a known state.
	 * 
	 * @param obj the object that failed to save
	 * @param ex the exception that caused this to occur
	 * @return an unwrapped AppException that can be thrown to the caller
	 * @throws AppException if the cache cannot be obtained
	 */
	private AppException flushCacheForFailure(BizObject obj, Throwable ex) throws AppException {
		// The key is evicted before the exception is converted. If getCache itself throws, that
		// exception replaces ex.
		Cache cache = getCache();
		if (cache != null)
			cache.remove(obj.getKey());
		
		if (ex instanceof CacheException) {
			return unwrapCacheException((CacheException)ex);
		} else if (ex instanceof AppException) {
			return (AppException)ex;
		} else {
			return new AppException(ex);
		}
	}

	/**
	 * This wrapper method provides all of the overhead required of the DBAdapter in save 
	 * methods.  Unlike saveWrapper, this does not commit and simply does the requested operation.  
	 * @param bean The BizObject to be saved
	 * @param txn The transaction context to save within
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The return packet from the save
	 * @exception AppException If used, the subclass must override and provide an implementation. 
	 */
	protected DataPacket saveNoCommit(BizObject bean, TransactionContext txn, ServerConnectionImpl serverCon) throws AppException {
		// By default this refuses. Subclasses that support batch saves must override it.
		throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Your sub-class must specifically override this method in order to support non-committing saving interface.");
	}

	/**
	 * This wrapper method provides all of the overhead required of the DBAdapter in non-committing 
	 * delete scenarios.
	 * @param keys An array of objects to be deleted
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @param tx The transaction context to delete within
	 * @exception AppException If used, the subclass must override and provide an implementation. 
	 */
	protected void deleteNoCommit(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
		throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Your sub-class must specifically override this method in order to support non-committing delete interface.");
	}

	/**
	 * This wrapper method provides all of the overhead required of the
	 * DBAdapter in all copy methods.
	 * @param src The BizObject to be copied
	 * @param newInfo Some optional information (typically name or some such) about the new bean
	 * @param serverCon A ServerConnection that is suited to doing so
	 * @return The newly created BizObject
	 */
	public final BizObject copyWrapper(Integer src, Object newInfo, RemoteServerConnection serverCon) throws AppException {
        try {
            return copy(src,newInfo,(ServerConnectionImpl)serverCon);
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException(ex);
        } 
    }

	/**
	 * This wrapper method provides all of the overhead required of the
	 * DBAdapter in all deletion methods.
	 * @param keys An array of objects to be deleted
	 * @param serverCon A ServerConnection that is suited to doing so
	 */
	public final void deleteWrapper(Class klass, Integer[] keys, RemoteServerConnection serverCon, TransactionContext tx, RemoteBatchTransaction batch) throws AppException {
		// Handle batch deletes.
		if (batch != null) {
			BatchTransactionImpl bImpl = (BatchTransactionImpl) batch;
			try {
				// A batched delete does not update the cache. Each key is recorded as pending on
				// the batch, but only after deleteNoCommit succeeds.
				deleteNoCommit(keys,(ServerConnectionImpl)serverCon, bImpl.getTxn());
			} catch (AppException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new AppException(ex);
			}
			for (int i = 0; i< keys.length; i++) {
    			bImpl.addPendingDelete(klass, keys[i]);
    		}
		} else {
			try {
				delete(keys,(ServerConnectionImpl)serverCon, tx);
			} catch (AppException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new AppException(ex);
			} finally {
				// The keys are evicted in finally, so they leave the cache even when the delete
				// fails.
				updateCacheForDeletedObjects(keys);
			}
        } 
    }
    
    /**
     * Remove the given keys from the cache, if there is one.
     */ 
    protected void updateCacheForDeletedObjects(Integer[] keys) throws AppException {
        Cache cache = getCache();
        if (cache != null) {
            for (int i = 0; i < keys.length; i++) {
                cache.remove(keys[i]);
            }
        }
    }

	/**
	 * Tells a DBAdapter that the data on the external tier is
	 * somehow out of synch with the data in the cache manager.
	 * 
	 * @param keys the list of the object keys to flush from the cache, or <code>null</code> to flush all.
	 */
	public void flushCache(Integer[] keys) throws AppException {
		Cache cache = getCache();
		if(cache==null)return;
		// A null keys array flushes the whole region. An empty array flushes nothing.
		if(keys==null){
			cache.removeAll();
		}else{
			for(int i=0;i<keys.length;i++){
				cache.remove(keys[i]);
			}
		}
	}
	
	/**
	 * Should an object be cached automatically as part of creation?
	 * 
	 * @return <code>true</code> if an object should be cached automatically after creation.
	 */
	protected boolean cacheOnCreate() {
		return true;
	}

	/**
	 * Should an object be cached automatically as part of a save?
	 * 
	 * @return <code>true</code> if an object should be cached automatically after a save.
	 */
	protected boolean cacheOnSave() {
		return true;
	}
	
	
	/////////////////////////////////////////////
	// Internal Implementation
	/////////////////////////////////////////////
	
	
	
	public final Cache getCache()throws AppException{
		String name=getCacheName();
		// A null name means this adapter does not cache. A name with no configured region throws
		// instead of silently skipping the cache.
		if(name==null) return null;
		Cache rv=CacheManager.getDefault().getCache(name);
		if(rv==null){
				throw new AppException(
			ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"),
					new String[]{name});
		}
		return rv;
	}
	
	
	
	/**
	 * Returns the name of the cache that has been configured.
	 * 
	 * @return the lower-cased class name with the "DBAdapterImpl" suffix removed
	 */
	protected String getCacheName() {
		if (cacheName == null) {
			// The name is computed under the lock only while it is unset. Concurrent callers
			// derive the same value.
			synchronized(this) {
				if (cacheName == null) {
					// Strip the package and the "DBAdapterImpl" suffix from the class name.
					String dbaClass = this.getClass().getName();
					String dbaName = dbaClass.substring(dbaClass.lastIndexOf('.') + 1);
					// For example, "com.x.FooDBAdapterImpl" becomes "Foo" and then "foo". A simple
					// class name shorter than the 13-character suffix throws
					// StringIndexOutOfBoundsException unless a subclass overrides this method.
					String beanName = dbaName.substring(0, dbaName.length() - "DBAdapterImpl".length());
					cacheName = beanName.toLowerCase();
				}
			}
		}
		return cacheName;
	}

	
	/**
	 * Extract the AppException wrapped by a CacheException, wrapping it if needed.
	 */ 
	private AppException unwrapCacheException(CacheException ce) {
		Throwable t = ce.getDetail();
		// With no detail, the CacheException itself is wrapped so that the failure is not lost.
		if (t == null) {
			return new AppException(ce); 
		} else if (t instanceof AppException) {
			return (AppException)t;
		} else {
			return new AppException(t);
		}

	}
	
	
}
