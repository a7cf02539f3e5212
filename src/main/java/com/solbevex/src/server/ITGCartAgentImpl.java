/*
 * Looks up a user's cart for a catalog with one parameterized query, turning the single fetched
 * row into an ITGCart or returning null when no bean comes back. The shared ME instance is the
 * only one, since the constructor is private.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.bean.ITGCart;
import com.solbevex.src.bean.ITGCartDataBean;

public class ITGCartAgentImpl implements RemoteITGCartAgent {

    public static final ITGCartAgentImpl ME = new ITGCartAgentImpl();

    /**
     * catalog_id is matched with LIKE, so SQL wildcards in catalogId widen the match; created_by
     * must equal requestedById.
     */
    private static String SELECT_CART = 
        "SELECT * \n" + 
        "FROM itg_carts \n" + 
        "WHERE catalog_id LIKE ? \n" + 
        "  AND created_by = ? \n";
    
    private ITGCartAgentImpl() {}

    public ITGCart getCart(RemoteServerConnection rsc, String catalogId, Integer requestedById) throws AppException, RemoteException {
        // The cast requires the server-side connection class; any other RemoteServerConnection
        // fails with ClassCastException.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        ConnectionHolder c = new ConnectionHolder();
        ITGCart cart = null;
        try {
          c.setup(serverCon);
          // The bean class is resolved by name on first use and then reused from the static field.
          DataBeanLoader itemLoader =  
            new DataBeanLoader(c.con, 
                               itgCartDataBeanClass 
                                 == null ? 
                                       (itgCartDataBeanClass = classForName("com.solbevex.src.bean.ITGCartDataBean")) : itgCartDataBeanClass, 
                               SELECT_CART,
                               new Object[] {catalogId, requestedById});
          
          ITGCartDataBean dataBean = (ITGCartDataBean) itemLoader.fetchOne();
          if (dataBean != null)
            cart = new ITGCart(dataBean);
        }
        finally
        {
            // Runs on success and on failure, so the holder set up above is always released.
            c.cleanup();
        }
        
        return cart;
    }
    static Class itgCartDataBeanClass;

    static Class classForName(String pClassName) {
      try {
        return Class.forName(pClassName);
      }
      catch (ClassNotFoundException ex) {
        // Becomes an unchecked error, so the lazy field initializer needs no throws clause.
        throw new NoClassDefFoundError(ex.getMessage());
      }
  }

}
