/*
 * Loads, saves and deletes a cart as a tree: the cart row, its service items, and each item's
 * bundled items. Loading reads the cart and, if one is found, attaches its items through
 * ITGCartServiceItemDBAdapter. Saving writes the cart row, then hands the items to that adapter,
 * gathering results in one DataPacket. save commits on its own holder, while saveNoCommit works
 * inside the caller's TransactionContext; delete empties each cart, saves it, then deletes all
 * cart rows by key and commits.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizBeanCollection;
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
import com.solbevex.src.bean.ITGCart;
import com.solbevex.src.bean.ITGCartDataBean;

import java.util.ArrayList;
import java.util.List;

public class ITGCartDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {

  public static final ITGCartDBAdapterImpl ME = new ITGCartDBAdapterImpl();

  /**
   * Returns null when no cart row is found, without loading items; the holder is cleaned up in
   * finally either way.
   */
  protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    try  {
      c.setup(serverCon);
      ITGCart cart = loadCart(key, c);
      
      if (cart != null) {
        // Item loading reuses the holder c, so the cart and its items are read on the same
        // connection.
        BizBeanCollection items = 
          ITGCartServiceItemDBAdapter.ME.load(key, c);
        cart.setItems(items);        
      }
      
      return cart;
    }
    finally
    {
      c.cleanup();
    }

  }

  private ITGCart loadCart(Integer key, ConnectionHolder c) throws AppException 
  {
    
    // This loader is given only the bean class and the key, unlike the agent's loader, which takes
    // a SQL string and parameters.
    DataBeanLoader loader = 
      new DataBeanLoader(c.con,
                         itgCartDataBeanClass 
                            == null ? 
                                  (itgCartDataBeanClass = classForName("com.solbevex.src.bean.ITGCartDataBean")) : itgCartDataBeanClass,
                         key);
   
    ITGCartDataBean bean = (ITGCartDataBean)loader.fetchOne();
    
    if (bean != null) {
      return new ITGCart(bean);
    }
    return null;
  }

  protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    try
    {
      c.setup(serverCon, obj);
      DataPacket rv = justSave(obj, c);
      // The commit runs only after every write in justSave succeeds; if one throws, the commit is
      // skipped and cleanup still runs.
      c.commit();
      return rv;
    }
    finally
    {
      c.cleanup();
    }
  }

  protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon) throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    // No commit happens here; the writes stay part of txn until its owner commits.
    c.setup(serverCon, txn);
    return justSave(obj, c);
  }

  private DataPacket justSave(BizObject obj, ConnectionHolder c) throws AppException {
    ITGCart cart = (ITGCart) obj;
    DataPacket rv = new DataPacket();
    // The cart row is saved before its items, and both saves add their results to the same rv that
    // is returned.
    saveCart(cart, rv, c);
    
    ITGCartServiceItemDBAdapter.ME.save(cart.getItems(), rv, c);
    return rv;
  }

  private void saveCart(ITGCart cart, DataPacket rv, ConnectionHolder c) throws AppException 
  {
    DataBean bean = cart.getDataBean();
    // An unchanged bean is skipped, so no write is made and rv gets no packet for the cart.
    if (bean.requiresSaving())
    {
      DataBeanPersister saver = new DataBeanPersister();
      saver.setConnection(c.con);
      saver.setUserID(c.srv.getUserID());
      DataBeanReturnPacket d = saver.save(bean);
      rv.setDataBeanPacket(cart, d);
    }
  }

  protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
    return null;
  }

  protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {

    // Deletion requires a transaction with a pool id; a null txn or a null pool id throws
    // AppException before any work.
    if ((txn == null) || (txn.getPoolId() == null)){
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
    }
    ConnectionHolder c = new ConnectionHolder();
    List list = new ArrayList(keys.length);

    try{

      c.setup(serverCon, txn);
 
      // For keys {7, 9}, the list becomes [7, 9] and each cart is emptied and saved in turn; the
      // cart rows are then deleted in one call with that list.
      for (int i = 0; i < keys.length; i++) {
        list.add(keys[i]);
        // load sets up its own ConnectionHolder from serverCon, so each cart is read apart from c,
        // while the emptying writes go through c.
        ITGCart cart = (ITGCart) load(keys[i], serverCon);
        cart.removeAllItems();
        DataPacket rv = new DataPacket();
        saveCart(cart, rv, c);
        ITGCartServiceItemDBAdapter.ME.save(cart.getItems(), rv, c);
      }
      // The same lazily cached bean class as in loadCart, resolved by name on first use.
      DataBeanDeleter deleter = new DataBeanDeleter( itgCartDataBeanClass 
                                                          == null ? 
                                                                (itgCartDataBeanClass = classForName("com.solbevex.src.bean.ITGCartDataBean")) : itgCartDataBeanClass);

      deleter.setConnection(c.con);
      deleter.setUserID(c.srv.getUserID());
      deleter.delete(list);
      c.commit();
    }
    finally
    {
      c.cleanup();
    }
    
  }

  
  static Class itgCartDataBeanClass;
    
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the expressions
   * that fill itgCartDataBeanClass need no throws clause.
   */
  static Class classForName(String pClassName) {
    try {
      return Class.forName(pClassName);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
