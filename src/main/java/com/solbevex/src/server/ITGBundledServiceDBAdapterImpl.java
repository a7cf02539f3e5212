/*
 * Loads, saves and deletes bundled service records through the shared DBAdapter machinery, using
 * the single instance ME. Each entry point sets up a ConnectionHolder from the server connection,
 * does its work through a DataBean loader, persister or deleter, commits where it writes, and
 * cleans up in a finally block. The data bean class is resolved by name on first use and cached in
 * a static field shared by loading and deleting.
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
import com.solbevex.src.bean.ITGBundledService;
import com.solbevex.src.bean.ITGBundledServiceDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGBundledServiceDBAdapterImpl extends DBAdapter
  implements RemoteDBAdapter {
  /**
   * The private constructor leaves ME as the only instance.
   */
  public static final ITGBundledServiceDBAdapterImpl ME =
    new ITGBundledServiceDBAdapterImpl();

  private ITGBundledServiceDBAdapterImpl() {
  }

  protected BizObject load(Integer key,
                           ServerConnectionImpl serverCon) throws AppException {
    // cleanup runs in finally, so the connection is released even when the bean is missing and an
    // AppException leaves.
    ConnectionHolder c = new ConnectionHolder();
    try {
      c.setup(serverCon);
      ITGBundledService item = loadBundledService(key, c.con);
      return item;
    } finally {
      c.cleanup();
    }
  }

  protected ITGBundledService loadBundledService(Integer key,
                                                 Connection con) throws AppException {
    // The conditional both tests and fills itemBeanClass, so Class.forName runs only while the
    // cache is still null.
    DataBeanLoader itemLoader =
      new DataBeanLoader(con, (itemBeanClass == null) ?
                         itemBeanClass =
                         loadClass("com.solbevex.src.bean.ITGBundledServiceDataBean") :
                         itemBeanClass, key);
    ITGBundledServiceDataBean itemBean =
      (ITGBundledServiceDataBean) itemLoader.fetchOne();

    // A missing row raises an AppException carrying the key as its one message argument.
    if (itemBean == null) {
      throw new AppException("KDSH_Messages", "DSH_DISTRIBUTION_NOT_FOUND",
                             new String[] { key.toString() }, "");
    }
    return new ITGBundledService(itemBean);
  }

  protected DataPacket save(BizObject obj,
                            ServerConnectionImpl serverCon) throws AppException {
    ITGBundledService item = (ITGBundledService) obj;


    ConnectionHolder c = new ConnectionHolder();
    try {
      // Setup receives the item as well as the server connection; commit follows only a successful
      // save, so an exception skips it and goes straight to cleanup.
      c.setup(serverCon, item);
      DataPacket rv = new DataPacket();
      saveBundledService(item, rv, c);
      c.commit();
      return rv;
    } catch (AppException ae) {
      throw ae;
    } finally {
      c.cleanup();
    }
  }

  protected void saveBundledService(ITGBundledService item, DataPacket rv,
                                    ConnectionHolder c) throws AppException {
    DataBean bean = item.getDataBean();

    // A bean with nothing to save leaves rv without a packet for the item.
    if (bean.requiresSaving()) {
      DataBeanPersister saver = new DataBeanPersister();
      saver.setConnection(c.con);
      saver.setUserID(c.srv.getUserID());
      DataBeanReturnPacket d = saver.save(bean);
      rv.setDataBeanPacket(item, d);
    }
  }

  protected BizObject copy(Integer key, Object newInfo,
                           ServerConnectionImpl serverCon) throws AppException {
    // Always returns null without touching the database.
    return null;
  }

  protected void delete(Integer[] keys, ServerConnectionImpl serverCon,
                        TransactionContext txn) throws AppException {
    // Deletion requires a transaction with a pool id; without one nothing is deleted.
    if (txn == null || (txn.getPoolId() == null)) {
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
    } else {
      int len = keys.length;
      List l = new ArrayList(len);
      for (int i = 0; i < len; i++) {
        l.add(keys[i]);
      }
      ConnectionHolder c = new ConnectionHolder();
      try {
        c.setup(serverCon, txn);
        // Each key gets its own deleter, and a single commit follows the whole loop, so an
        // exception part way through skips the commit.
        for (Iterator it = l.iterator(); it.hasNext(); ) {

          Integer itemID = (Integer) it.next();
          DataBeanDeleter deleter =
            new DataBeanDeleter((itemBeanClass == null) ?
                                itemBeanClass =
                                loadClass("com.solbevex.src.bean.ITGBundledServiceDataBean") :
                                itemBeanClass);
          deleter.setConnection(c.con);
          deleter.setUserID(c.srv.getUserID());
          deleter.delete(itemID);
        }
        c.commit();
      } finally {
        c.cleanup();
      }
    }
  }

  static Class itemBeanClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
   * ClassNotFoundException handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
