/*
 * Offers static load, save, copy, delete and cache-flush calls for business object classes. Each
 * call forwards to a remote database adapter and wraps RemoteException in AppException. Adapters
 * come from a single shared server and are cached per class in a static map that cleanup empties,
 * so setServer must be called before the first adapter lookup. Objects returned by adapters pass
 * through unpack, which calls the class's own static unpack method by reflection to turn them into
 * real business objects.
 */
package com.solbevex.core.arch;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Home
{
	protected Class klass;
	protected RemoteDBAdapter adapter; // for single (non-static) instance
	protected static RemoteISIntegrityServer server;
	/**
	 * Class-to-adapter cache shared by every caller; entries stay until cleanup runs.
	 */
	protected static Map adapters = new HashMap();

	public static void setServer(RemoteISIntegrityServer s)
	{
		server = s;
	}

	public static RemoteISIntegrityServer getServer()
	{
		return server;
	}

	// ========================================================================
	// Converts the wrapped objects returned from the real server
	// into real BizObjects
	// ========================================================================
	protected static BizObject unpack(Class c, BizObject o) throws AppException
	{
		// Null passes through, so batch loads keep null slots as null.
		if (o == null)
			return null;
		else
			try {
				// Requires a public static unpack(BizObject) on the target class; invoke passes
				// null as the receiver, so an instance method would fail here.
				Method m = c.getMethod("unpack", (bizObjectClass==null?(bizObjectClass = loadClass("com.solbevex.core.arch.BizObject")):bizObjectClass));
				return(BizObject)m.invoke(null, o);
			}
			catch (Exception ex) {
				if (ex instanceof AppException) {
					throw(AppException)ex;
				} else {
					throw new AppException(ex);
				}
			}
	}

	// ========================================================================
	// Gets the DB adapter for the given class from the server,
	// caching it per class
	// ========================================================================
	protected static RemoteDBAdapter getAdapter(Class klass) throws AppException
	{
		// A cache hit avoids a remote round trip. On a miss, the adapter implementation name is
		// derived from the class name and requested from the server.
		RemoteDBAdapter rdba = (RemoteDBAdapter) adapters.get(klass);
		if(rdba == null)
		{
			try
			{
				// Throws NullPointerException if setServer has not been called.
				rdba = server.getDBAdapter(BizBeanDescriptor.getAdapterImplName(klass.getName()));
			}
			catch (RemoteException ex)
			{
				throw new AppException(ex);
			}

			adapters.put(klass, rdba);
		}

		return rdba;
	}

	// ========================================================================
	// Basic load. Wraps result
	// ========================================================================
	public static BizObject load(Class klass, Integer id, RemoteServerConnection serverCon) throws AppException
	{
		BizObject o;
		try
		{
			o = getAdapter(klass).loadWrapper(new Integer[] { id }, serverCon)[0];
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
		return unpack(klass, o);
	}

	public static BizObject load(Class klass, Integer id, RemoteServerConnection serverCon, ChildLoadProfile profile)
			throws AppException
	{
		BizObject o;
		try
		{
			// Profile loads need a parent adapter; the cast throws ClassCastException for any
			// other adapter type.
			o = ((RemoteParentDBAdapter) getAdapter(klass)).loadWrapper(new Integer[] { id }, new LoaderContext(
					serverCon, profile))[0];
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
		return unpack(klass, o);
	}

	// ========================================================================
	// Batch load. Wraps result
	// ========================================================================
	public static BizObject[] load(Class klass, Integer[] ids, RemoteServerConnection serverCon) throws AppException
	{
		BizObject[] objs;
		try
		{
			objs = getAdapter(klass).loadWrapper(ids, serverCon);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}

		// Unpacks in place, so the returned array is the same one the adapter returned.
		for (int i = 0; i < objs.length; i++)
			objs[i] = unpack(klass, objs[i]);

		return objs;
	}

	// ========================================================================
	// Batch load with a child load profile. Wraps result
	// ========================================================================
	public static BizObject[] load(Class klass, Integer[] ids, RemoteServerConnection serverCon, ChildLoadProfile profile) throws AppException
	{
		BizObject[] objs;
		try
		{
			objs = ((RemoteParentDBAdapter) getAdapter(klass)).loadWrapper(ids, new LoaderContext(serverCon, profile));
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}

		for (int i = 0; i < objs.length; i++)
			objs[i] = unpack(klass, objs[i]);

		return objs;
	}



	// ========================================================================
	// Basic save. Does unlocking
	// ========================================================================
	public static DataPacket save(BizObject o, RemoteServerConnection serverCon) throws AppException
	{
		DataPacket retPacket;
		try
		{
			// Order matters: prepare, pack, send, unlock, then apply the returned packet to the
			// object.
			o.prepareForSave(serverCon);
			retPacket = getAdapter(o.getClass()).saveWrapper(o.pack(), null, serverCon);
			o.unlock(); // make sure to do this after the save packet is generated
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}

		// Runs outside the try, so a RemoteException from saveWrapper skips both unlock and this
		// step.
		o.applyReturnPacket(retPacket);
		return retPacket;
	}

	public static void save(BizObject o, BatchTransaction batch) throws AppException
	{
		try
		{
			RemoteServerConnection serverCon = batch.getRSC();
			RemoteBatchTransaction rbt = batch.getBatchImpl();
			o.prepareForSave(serverCon);
			// Unlike the direct save, nothing is unlocked or applied here; the return packet is
			// handed to the batch as a pending save.
			DataPacket retPacket = getAdapter(o.getClass()).saveWrapper(o.pack(), rbt, serverCon);
			batch.addPendingSave(o, retPacket);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	// ========================================================================
	// Basic copy
	// ========================================================================
	public static BizObject copy(BizObject o, Object newInfo, RemoteServerConnection serverCon) throws AppException
	{
		// Copies by the object's key, so only its class and key are used.
		return copy(o.getClass(), o.getKey(), newInfo, serverCon);
	}

	public static BizObject copy(Class c, Integer id, Object newInfo, RemoteServerConnection serverCon) throws AppException
	{
		BizObject newobj;

		try
		{
			newobj = getAdapter(c).copyWrapper(id, newInfo, serverCon);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}

		return unpack(c, newobj);
	}

	// ========================================================================
	// Basic delete. Requires the object to have already been loaded
	// However if there are no children then all we need is the ID
	// ========================================================================
	public static void delete(BizObject o, RemoteServerConnection serverCon) throws AppException
	{
		// Deletes by key within the object's transaction context, without locking it first.
		delete(o.getClass(), new Integer[] { o.getKey() }, o.getTransactionContext(), serverCon);
	}

	public static void delete(Class klass, Integer key, TransactionContext tx, RemoteServerConnection serverCon) throws AppException {
		delete(klass, new Integer[] { key }, tx, serverCon);
	}
	
	public static void delete(Class klass, Integer[] keys, TransactionContext tx, RemoteServerConnection serverCon) throws AppException
	{
		try
		{
			// The direct form passes no class and no batch; the batch overload below passes the
			// class and the batch implementation, with no transaction context.
			getAdapter(klass).deleteWrapper(null, keys, serverCon, tx, null);
		}
		catch (RemoteException ex)
		{ 
			throw new AppException(ex);
		}
	}

	public static void delete(Class klass, BizObject o, RemoteServerConnection serverCon) throws AppException
	{
		try
		{
			// Locks before deleting, and the finally block unlocks even when locking or the delete
			// fails.
			o.lock(serverCon);
			// Uses getPrimaryKey rather than getKey, unlike the other object-based delete.
			getAdapter(klass).deleteWrapper(null, new Integer[] { o.getPrimaryKey() },
					serverCon, o.getTransactionContext(), null);
		}
		catch (LockException le)
		{
			throw new AppException(le);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			o.unlock();
		}
	}

	// Batch delete
	public static void delete(Class klass, Integer[] ids, BatchTransaction batch) throws AppException
	{
		try
		{
			getAdapter(klass).deleteWrapper(klass, ids, batch.getRSC(), null, batch.getBatchImpl());
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static void cleanup()
	{
		// Forces every class to fetch its adapter from the server again on its next call.
		adapters.clear();
	}

	// ========================================================================
	// Flushes the cache. If no keys are given then the whole cache is flushed
	// ========================================================================
	public static void flushCache(Class klass) throws AppException
	{
		try
		{
			getAdapter(klass).flushCache(null);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static void flushCache(Class klass, Integer key) throws AppException
	{
		try
		{
			// Flushes only the given key, wrapped as a one-element array.
			getAdapter(klass).flushCache( new Integer[] { key } );
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}
	
	public static void flushCache(Class klass, Integer[] keys) throws AppException
   {
       try
       {
           getAdapter(klass).flushCache(keys );
       }
       catch (RemoteException ex)
       {
           throw new AppException(ex);
       }
   }

	static Class bizObjectClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error that the catch of Exception in
	 * unpack does not intercept.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
