/*
 * Read-only adapter for portlet pages. load fetches one PortletPageDataBean by key over a
 * connection set up from the server connection and wraps it in a PortletPage. save, copy and
 * delete always throw IllegalArgumentException.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.bean.PortletPage;
import com.solbevex.dsh.bean.PortletPageDataBean;
import com.solbevex.rmi.Remote;

public class PortletPageDBAdapterImpl extends DBAdapter implements Remote {
   public static final PortletPageDBAdapterImpl ME = new PortletPageDBAdapterImpl();

   protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
      ConnectionHolder holder = new ConnectionHolder();

      try {
         holder.setup(serverCon);
         // The bean class is resolved by name on first use and cached in the static field for
         // later loads.
         DataBeanLoader ppLoader = new DataBeanLoader(holder.con, portletPageDataBeanClass == null ? (portletPageDataBeanClass = classForName("com.solbevex.dsh.bean.PortletPageDataBean")) : portletPageDataBeanClass, key);
         PortletPageDataBean ppBean = (PortletPageDataBean) ppLoader.fetchOne();
         // A missing row gives null instead of an exception.
         if (ppBean == null) {
            return null;
         } else {
            return new PortletPage(ppBean);
         }
      } finally {
         // Runs even when the fetch throws, so the connection set up above is always cleaned up.
         holder.cleanup();
      }
   }

   protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
      throw new IllegalArgumentException("PortletPages cannot be saved.");
   }

   protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
      throw new IllegalArgumentException("PortletPages cannot be copied.");
   }

   protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
      throw new IllegalArgumentException("PortletPages cannot be deleted.");
   }

   // lazily resolved class of the loaded data bean
   static Class portletPageDataBeanClass;

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Turns the checked ClassNotFoundException into an Error, so callers of load need not
         // declare it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
