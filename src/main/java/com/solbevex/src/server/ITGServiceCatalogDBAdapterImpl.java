/*
 * Loads, saves and deletes service-catalog records through generic data-bean helpers, reached
 * through the single ME instance. Each entry point opens a ConnectionHolder, works on that
 * holder's connection and calls cleanup in a finally block; save and delete also commit before
 * returning. The bean class is looked up by name once and cached in a shared static field that
 * both loading and deleting use.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.src.bean.ITGServiceCatalog;
import com.solbevex.src.bean.ITGServiceCatalogDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DB adapter for ITGServiceCatalog, backed by ITGServiceCatalogDataBean.
 * 
 * @adapter.dependency.class name="com.solbevex.src.bean.ITGServiceCatalogDataBean"
 * 
 */
public class ITGServiceCatalogDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {

	public static final ITGServiceCatalogDBAdapterImpl ME = new ITGServiceCatalogDBAdapterImpl();
	/**
	 * Stays null until loadServiceCatalog or delete first needs it, then is reused for every later
	 * loader and deleter.
	 */
	static Class itgServiceCatalogDataBeanClass;

	private ITGServiceCatalogDBAdapterImpl() {
	}

	/**
	 * @adapter.bean ITGServiceCatalog
	 */
	protected BizObject load(Integer key, ServerConnectionImpl serverCon)
			throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		try {
			ITGServiceCatalog cat;
			c.setup(serverCon);
			cat = loadServiceCatalog(key, c.con);
			return cat;
		} finally {
			c.cleanup();
		}
	}

	/**
	 * @adapter.bean ITGServiceCatalog
	 */
	protected ITGServiceCatalog loadServiceCatalog(Integer key, Connection con)
			throws AppException {
		DataBeanLoader catLoader = new DataBeanLoader(con,
				itgServiceCatalogDataBeanClass == null ? (itgServiceCatalogDataBeanClass = loadClass("com.solbevex.src.bean.ITGServiceCatalogDataBean"))
						: itgServiceCatalogDataBeanClass, key);
		ITGServiceCatalogDataBean catBean = (ITGServiceCatalogDataBean) catLoader
				.fetchOne();
		// A missing row is an error, not a null return; the key's text is passed as the argument
		// of the CATALOG_NOT_FOUND message.
		if (catBean == null)
			throw new AppException("SRC_Messages", "CATALOG_NOT_FOUND",
					new String[] { key.toString() });
		return new ITGServiceCatalog(catBean);
	}

	/**
	 * @adapter.bean ITGServiceCatalog
	 */
	protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
			throws AppException {
		DataPacket rv;
		ITGServiceCatalog cat = (ITGServiceCatalog) obj;
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(serverCon, cat);

			rv = new DataPacket();
			saveServiceCatalog(cat, rv, c);

			// Commit runs even when saveServiceCatalog wrote nothing, and in that case the
			// returned packet stays empty.
			c.commit();

			return rv;
		} catch (AppException ae) {
			throw ae;
		} finally {
			c.cleanup();
		}
	}

	/**
	 * @adapter.bean ITGServiceCatalog
	 */
	protected void saveServiceCatalog(ITGServiceCatalog cat, DataPacket rv,
			ConnectionHolder c) throws AppException {
		DataBean bean;

		bean = cat.getDataBean();
		// A bean with no pending changes is skipped, so saving an unchanged catalog creates no
		// persister and adds nothing to rv.
		if (bean.requiresSaving()) {
			DataBeanPersister saver;

			saver = new DataBeanPersister();
			saver.setConnection(c.con);
			saver.setUserID(c.srv.getUserID());

			DataBeanReturnPacket d = saver.save(bean);

			rv.setDataBeanPacket(cat, d);
		}
	}

	/**
	 * @adapter.bean ITGServiceCatalog
	 */
	protected BizObject copy(Integer key, Object newInfo,
			ServerConnectionImpl serverCon) throws AppException {
		return null;
	}

	protected void delete(Integer[] keys, ServerConnectionImpl serverCon,
			TransactionContext txn) throws AppException {

		// Deleting needs an outer transaction with a pool id. Without one, the call fails at once
		// and nothing is deleted.
		if (txn == null || txn.getPoolId() == null)
			throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
		int len = keys.length;
		List l = new ArrayList(len);

		for (int i = 0; i < len; i++)
			l.add(keys[i]);
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(serverCon, txn);
			Iterator it = l.iterator();
			while (it.hasNext()) {
				Integer catID = (Integer) it.next();
				ITGServiceCatalog cat;

				// Each catalog is loaded through load, which opens its own ConnectionHolder on
				// serverCon instead of reusing c. A key with no catalog row throws
				// CATALOG_NOT_FOUND and stops the whole batch before the commit.
				cat = (ITGServiceCatalog) load(catID, serverCon);
				List topItems = cat.getTopLevelCategories(serverCon, null);
				// catalogs that still have top level categories are kept
				if (topItems != null)
					continue;

				DataBeanDeleter deleter = new DataBeanDeleter(
						itgServiceCatalogDataBeanClass == null ? (itgServiceCatalogDataBeanClass = loadClass("com.solbevex.src.bean.ITGServiceCatalogDataBean"))
								: itgServiceCatalogDataBeanClass);
				deleter.setConnection(c.con);
				deleter.setUserID(c.srv.getUserID());
				deleter.delete(catID);

			}

			// One commit covers every deletion in the batch; an exception on any key skips it and
			// goes straight to cleanup.
			c.commit();
		} finally {
			c.cleanup();
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline lazy
	 * lookups need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
