/*
 * Loads, saves and deletes a module distribution together with its child collections over one
 * connection holder per call. load reads the main row, then asks each child adapter's shared
 * instance to load its collection under the same key. save writes the main bean first, then each
 * child collection into one DataPacket, and commits once at the end. delete reuses load, clears
 * the child collections of each NEW distribution, saves those now-empty collections and then
 * deletes the main row, with one commit for all keys. Each of these paths releases its holder in
 * finally.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.notif.server.NotifTxnParentDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.bean.ModuleDistribution;
import com.solbevex.dsh.bean.ModuleDistributionDataBean;
import com.solbevex.rmi.Remote;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleDistributionDBAdapterImpl extends DBAdapter implements
		Remote {
	/**
	 * Shared instance; the child adapters used below are also reached through their ME fields.
	 */
	public static final ModuleDistributionDBAdapterImpl ME = new ModuleDistributionDBAdapterImpl();

	protected BizObject load(Integer key, ServerConnectionImpl serverCon)
			throws AppException {
		// Every child load below receives this same holder, so all reads share one connection; no
		// commit is made because nothing is written.
		ConnectionHolder c = new ConnectionHolder();

		try {
			c.setup(serverCon);

			ModuleDistribution md = loadModuleDistribution(key, c.con);
			md.setDistPages(DistributionPageDBAdapter.ME
					.load(key, c));
			md.setDistPortlets(DistributionPortletDBAdapter.ME
					.load(key, c));
			md.setDistUsers(DistributionUserDBAdapter.ME
					.load(key, c));
			md.setDistOrgUnits(DistributionOrgUnitDBAdapter.ME
					.load(key, c));
			md.setDistSecurityGroups(DistributionSecurityGrpDBAdapter.ME
					.load(key, c));
			// Distribution errors are loaded here but are not written by save.
			md.setDistErrors(DistributionErrorDBAdapter.ME
					.load(key, c));
			md.setPublishedModuleUsers(PublishedModuleUserDBAdapter.ME
					.load(key, c));
			md.setNotifTxnParents(NotifTxnParentDBAdapter.ME
					.load(key, c));
			return md;
		} finally {
			c.cleanup();
		}
	}

	protected ModuleDistribution loadModuleDistribution(Integer key,
			Connection con) throws AppException {
		// The bean class is resolved by name on first use and cached in the static field; later
		// calls reuse the cached class.
		DataBeanLoader mdLoader = new DataBeanLoader(con,
				moduleDistributionDataBeanClass != null ? moduleDistributionDataBeanClass
						: (moduleDistributionDataBeanClass = classForName("com.solbevex.dsh.bean.ModuleDistributionDataBean")),
				key);
		ModuleDistributionDataBean mdBean = (ModuleDistributionDataBean) mdLoader
				.fetchOne();

		// A missing row is reported as an application error whose message argument is the key as
		// text, so key 42 gives the argument "42".
		if (mdBean == null) {
			throw new AppException("KDSH_Messages",
					"DSH_DISTRIBUTION_NOT_FOUND", new String[] { key.toString() },"");
		}

		return new ModuleDistribution(mdBean);
	}

	protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
			throws AppException {
		ModuleDistribution md = (ModuleDistribution) obj;
		ConnectionHolder c = new ConnectionHolder();

		try {
			// Unlike load, the holder is set up with the distribution itself as well as the server
			// connection.
			c.setup(serverCon, md);

			DataPacket rv = new DataPacket();

			// The main row is written before the children, and every write uses the holder's
			// connection and collects its return packet in rv.
			saveModuleDistribution(md, rv, c);
			DistributionPageDBAdapter.ME.save(md.getDistPages(), rv, c);
			DistributionPortletDBAdapter.ME.save(md.getDistPortlets(), rv, c);
			DistributionUserDBAdapter.ME.save(md.getDistUsers(), rv, c);
			DistributionOrgUnitDBAdapter.ME.save(md.getDistOrgUnits(), rv, c);
			DistributionSecurityGrpDBAdapter.ME.save(md
					.getDistSecurityGroups(), rv, c);
			PublishedModuleUserDBAdapter.ME.save(md.getPublishedModuleUsers(),
					rv, c);
			NotifTxnParentDBAdapter.ME.save(md.getNotifTxnParents(), rv, c);
			// Impacted users are saved here but are not loaded by load.
			DistributionImpactedUserDBAdapter.ME.save(md
					.getDistributionImpactedUsers(), rv, c);

			// The commit runs only after every collection is written; an AppException from any
			// step skips it, and cleanup still runs.
			c.commit();
			return rv;
		} catch (AppException ae) {
			throw ae;
		} finally {
			c.cleanup();
		}
	}

	protected void saveModuleDistribution(ModuleDistribution md, DataPacket rv,
			ConnectionHolder c) throws AppException {
		DataBean bean = md.getDataBean();

		// An unchanged bean is not written, so rv gets no packet for the distribution itself.
		if (bean.requiresSaving()) {
			DataBeanPersister saver = makeSaver(c);
			DataBeanReturnPacket d = saver.save(bean);

			rv.setDataBeanPacket(md, d);
		}
	}

	/**
	 * Builds a persister bound to the holder's connection and the server user's ID, so each write
	 * carries that user.
	 */
	static DataBeanPersister makeSaver(ConnectionHolder c) {
		DataBeanPersister saver = new DataBeanPersister();

		saver.setConnection(c.con);
		saver.setUserID(c.srv.getUserID());
		return saver;
	}

	protected BizObject copy(Integer key, Object newInfo,
			ServerConnectionImpl cmd) throws AppException {
		return null;
	}

	protected void delete(Integer[] keys, ServerConnectionImpl serverCon,
			TransactionContext txn) throws AppException {
		// Deletion needs a transaction that carries a pool ID; otherwise it fails before any
		// connection is set up.
		if ((txn == null) || ((txn.getPoolId() == null))) {
			throw new AppException("KNTA_Messages",
					"INTERNAL_ERROR_ON_DELETE");
		}

		serverCon.getUserID().intValue();
		int len = keys.length;
		// The keys are copied into a list and walked with an iterator; a zero-length array leads
		// straight to a commit with nothing deleted.
		List l = new ArrayList(len);

		for (int i = 0; i < len; i++) {
			l.add(keys[i]);
		}

		ConnectionHolder c = new ConnectionHolder();

		try {
			c.setup(serverCon, txn);

			Iterator it = l.iterator();

			while (it.hasNext()) {
				Integer modDistID = (Integer) it.next();
				// Each key is reloaded through load, which sets up its own holder from serverCon;
				// a missing distribution throws, so the commit below is never reached.
				ModuleDistribution md = (ModuleDistribution) load(modDistID,
						serverCon);

				// Only distributions still in NEW status are deleted
				if (md.getStatusCode().equals("NEW")) {
					if (md != null) {
						// The children are emptied in memory first; saving the emptied collections
						// through their adapters then writes the removals before the parent row is
						// deleted.
						md.getDistPages().removeAll();
						md.getDistPortlets().removeAll();
						md.getDistUsers().removeAll();
						md.getDistSecurityGroups().removeAll();
						md.getDistOrgUnits().removeAll();
						md.getPublishedModuleUsers().removeAll();
						md.getNotifTxnParents().removeAll();
						DataPacket rv = new DataPacket();
						DistributionPageDBAdapter.ME.save(md.getDistPages(),
								rv, c);
						DistributionPortletDBAdapter.ME.save(md
								.getDistPortlets(), rv, c);
						DistributionUserDBAdapter.ME.save(md.getDistUsers(),
								rv, c);
						DistributionOrgUnitDBAdapter.ME.save(md
								.getDistOrgUnits(), rv, c);
						DistributionSecurityGrpDBAdapter.ME.save(md
								.getDistSecurityGroups(), rv, c);
						PublishedModuleUserDBAdapter.ME.save(md
								.getPublishedModuleUsers(), rv, c);
						NotifTxnParentDBAdapter.ME.save(md.getNotifTxnParents(),
								rv, c);
					}

					// Only NEW distributions get here; with keys 10 (NEW) and 11 (any other
					// status), only 10 is deleted and 11 is left as it is.
					DataBeanDeleter deleter = new DataBeanDeleter(
							moduleDistributionDataBeanClass != null ? moduleDistributionDataBeanClass
									: (moduleDistributionDataBeanClass = classForName("com.solbevex.dsh.bean.ModuleDistributionDataBean")));
					deleter.setConnection(c.con);
					deleter.setUserID(c.srv.getUserID());
					deleter.delete(modDistID);
				}
			}

			// One commit covers every key, so the deletions are written together.
			c.commit();
		} finally {
			c.cleanup();
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no
	 * checked exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Null until loadModuleDistribution or delete first needs the bean class.
	 */
	static Class moduleDistributionDataBeanClass;
}
