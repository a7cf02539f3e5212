/*
 * Server-side persistence for Module business objects: it loads a module's data bean with the IDs
 * of its user page tabs in tab order, and saves the bean only when it is marked as needing it. It
 * also copies a module with all its tabs under a new name, and deletes modules after first
 * deleting their tabs and those tabs' portlets. Each operation sets up a ConnectionHolder from the
 * caller's server connection or transaction and runs its queries on it; load, save and delete
 * release the holder in a finally block. save commits itself, while saveNoCommit leaves committing
 * to the caller. Class objects used for loading and deleting are resolved by name on first use and
 * cached in static fields shared by every call.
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
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.bean.Module;
import com.solbevex.dsh.bean.ModuleDataBean;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.rmi.Remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleDBAdapterImpl extends DBAdapter implements Remote, RemoteDBAdapter {
  /**
   * Single shared instance of the adapter.
   */
  public static final ModuleDBAdapterImpl ME = new ModuleDBAdapterImpl();
  protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

  // reflection caching

  static Class moduleDataBeanClass;

  /**
   * Like moduleDataBeanClass, each stays null until the first method that needs it assigns the
   * result of classForName, and later calls reuse it.
   */
  static Class moduleClass;
  static Class userPageTabClass;
  static Class portletClass;

  /**
   * @param key
   *          the key to the Module
   * @return BizObject
   */
  protected BizObject load( Integer key, ServerConnectionImpl serverCon ) throws AppException {
    // The holder is cleaned up in the finally block on every path, including the early null
    // return.
    ConnectionHolder c = new ConnectionHolder();
    QueryResult res = null;
    try {
      c.setup( serverCon );

      // Fetches the one module row for key, resolving and caching the ModuleDataBean class on
      // first use.
      DataBeanLoader mLoader = new DataBeanLoader( c.con, ( moduleDataBeanClass == null ) ? ( moduleDataBeanClass = classForName( "com.solbevex.dsh.bean.ModuleDataBean" ) ) : moduleDataBeanClass, key );
      ModuleDataBean mBean = (ModuleDataBean)mLoader.fetchOne();

      // A key with no row gives null rather than an exception; copy turns that null into an
      // INVALID_MODULE error.
      if ( mBean == null ) {
        return null;
      }
      Module m = new Module( mBean );
      // The parent type is written into the SQL as a literal, and the module key is bound as the
      // only parameter; ordering by tab_seq keeps the tab IDs in display order.
      QueryRequest req = new QueryRequest();
      req.addSQL( "SELECT user_page_tab_id FROM knta_user_page_tabs" );
      req.addSQL( " WHERE parent_type_code = '" );
      req.addSQL( "MODULE_ID" );
      req.addSQL( "'" );
      req.addSQL( "   AND parent_id = ?" );
      req.addSQL( " ORDER BY tab_seq" );
      req.addParameter( key );
      res = QueryAgent.executeQuery( c.con, req );

      // The loop runs over rows and takes column 0 of each, so a module with 3 tabs gets a list of
      // 3 tab IDs in tab_seq order.
      int len = res.getRowCount();
      List rv = new ArrayList( len );
      for ( int i = 0; i < len; i++ ) {
        rv.add( res.getValue( 0, i ) );
      }
      m.setUserPageTabs( rv );
      return m;
    } finally {
      c.cleanup();
    }
  }

  /**
   * The commit runs only if justSave returns normally; an exception skips it, and cleanup still
   * runs.
   */
  protected DataPacket save( BizObject obj, ServerConnectionImpl serverCon ) throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    try {
      c.setup( serverCon, obj );

      DataPacket rv = justSave( obj, c );
      c.commit();
      return rv;
    } finally {
      c.cleanup();
    }
  }

  /**
   * Runs inside the caller's transaction and does not commit, leaving the outcome to whoever owns
   * txn.
   */
  protected DataPacket saveNoCommit( BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon ) throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    c.setup( serverCon, txn );

    return justSave( obj, c );
  }

  /**
   * Shared by save and saveNoCommit; obj must be a Module, or the cast throws ClassCastException.
   */
  private DataPacket justSave( BizObject obj, ConnectionHolder c ) throws AppException {
    DataPacket rv = new DataPacket();
    saveModule( (Module)obj, rv, c );
    return rv;
  }

  /**
   * @param m
   *          the module
   * @param rv
   *          the data packet that's being accumulated
   * @param c
   *          the connection wrapper
   */
  protected void saveModule( Module m, DataPacket rv, ConnectionHolder c ) throws AppException {
    DataBean bean = m.getDataBean();
    // Beans that don't need saving are skipped, so no write is made and the packet stays empty.
    if ( bean.requiresSaving() ) {
      DataBeanPersister saver = makeSaver( c );
      DataBeanReturnPacket d = saver.save( bean );
      // Stores the persister's result under this module so the caller can match it back to the
      // object.
      rv.setDataBeanPacket( m, d );
    }
  }

  /**
   * Builds a persister bound to the holder's connection and the acting user's ID.
   */
  static DataBeanPersister makeSaver( ConnectionHolder c ) {
    DataBeanPersister saver = new DataBeanPersister();
    saver.setConnection( c.con );
    saver.setUserID( c.srv.getUserID() );
    return saver;
  }

  protected BizObject copy( Integer key, Object newInfo, ServerConnectionImpl serverCon ) throws AppException {

    if ( key == null ) {
      // A null key is rejected before any database work.
      throw new AppException( "KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Module." );
    }

    // load existing module
    Module oldModule = (Module)Home.load( ( moduleClass == null ) ? ( moduleClass = classForName( "com.solbevex.dsh.bean.Module" ) ) : moduleClass, key, serverCon );

    if ( oldModule == null ) {
      throw new AppException( "KDSH_Messages", "INVALID_MODULE" );
    }

    // create a new module
    Module newModule = new Module( serverCon, oldModule );
    // create default new name
    String newName = "Copy of " + oldModule.getModuleName();

    // does it already exist ?
    ConnectionHolder c = new ConnectionHolder();
    QueryResult res = null;
    try {

      // Checks whether the default name is already taken; this connection is released before any
      // tab is copied.
      c.setup( serverCon );

      QueryRequest req = new QueryRequest();

      req.addSQL( "SELECT module_name " );
      req.addSQL( "  FROM kdsh_modules " );
      req.addSQL( " WHERE module_name = ?" );
      req.addParameter( newName );

      res = QueryAgent.executeQuery( c.con, req );

    } finally {
      c.cleanup();
    }
    // Only an exact match on the first returned row adds the suffix; for example, copying "Sales"
    // when "Copy of Sales" exists and the new module's ID is 42 gives "Copy of Sales (42)".
    if ( res != null && res.getRowCount() > 0 && newName.equals( res.getValue( 0, 0 ) ) ) {
      // need to make new name unique by appending the new module Id to it.
      newModule.setModuleName( "Copy of " + oldModule.getModuleName() + " (" + newModule.getModuleId() + ")" );
    } else {
      newModule.setModuleName( newName );
    }

    // Tab IDs come from load already in tab_seq order, so the copies are attached in the same
    // order.
    List upts = oldModule.getUserPageTabs();

    // create copies of all user page tabs that belong to this module
    Iterator it = upts.iterator();

    while ( it.hasNext() ) {
      UserPageTab upt = (UserPageTab)Home.load( ( userPageTabClass == null ) ? ( userPageTabClass = classForName( "com.solbevex.dsh.bean.UserPageTab" ) ) : userPageTabClass, (Integer)it
          .next(), serverCon );
      // Each copy takes parentID from the new module, while every other field, including moduleID,
      // is carried over from the original tab.
      Map newUPTInfo = new HashMap();
      newUPTInfo.put( "parentTypeCode", upt.getParentTypeCode() );
      newUPTInfo.put( "parentID", newModule.getModuleId() );
      newUPTInfo.put( "pageID", upt.getPageId() );
      newUPTInfo.put( "tabSeq", upt.getTabSeq() );
      newUPTInfo.put( "tabName", upt.getTabName() );
      newUPTInfo.put( "description", upt.getDescription() );
      newUPTInfo.put( "moduleID", upt.getModuleId() );
      newUPTInfo.put( "dashboardUpdateFlag", upt.getDashboardUpdateFlag() );
      UserPageTab newTab = (UserPageTab)Home.copy( upt, newUPTInfo, serverCon );
      // The copy's ID is attached to the new module before it is saved, so the save writes the
      // module with its new tabs.
      newModule.addUserPageTab( newTab.getUserPageTabId() );
    }

    // save new module
    save( newModule, serverCon );

    // refresh reference to new module to match what's in the Db
    return Home.load( ( moduleClass == null ) ? ( moduleClass = classForName( "com.solbevex.dsh.bean.Module" ) ) : moduleClass, newModule.getModuleId(), serverCon );
  }

  /**
   * A transaction with a pool ID is required; without one the call fails before anything is loaded
   * or deleted.
   */
  protected void delete( Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn ) throws AppException {
    if ( txn == null || txn.getPoolId() == null ) {
      throw new AppException( "KNTA_Messages", "INTERNAL_ERROR_ON_DELETE" );
    }
    int len = keys.length;
    // pass the id's around in a list
    List l = new ArrayList( len );

    // fill the list
    for ( int i = 0; i < len; i++ ) {
      l.add( keys[i] );
    } // for

    // delete all UPT's and portlets owned by the Modules we are about to
    // delete
    List allUPTs = new ArrayList();
    // Every module is loaded and its tab IDs are collected before any deletion starts.
    Iterator it = l.iterator();
    // retrieve modules for deleted Id's
    while ( it.hasNext() ) {
      Module m = (Module)Home.load( ( moduleClass == null ) ? ( moduleClass = classForName( "com.solbevex.dsh.bean.Module" ) ) : moduleClass, (Integer)it.next(), serverCon );
      List upts = m.getUserPageTabs();
      Iterator itt = upts.iterator();
      // retrieve upt id's for modules
      while ( itt.hasNext() ) {
        Integer uptID = (Integer)itt.next();
        // add upt ids to list
        allUPTs.add( uptID );
      }
    }
    ConnectionHolder c = new ConnectionHolder();
    // Tabs and portlets are deleted through Home.delete using each object's own transaction
    // context, while module rows are deleted directly on this holder's connection and committed at
    // the end.
    c.setup( serverCon, txn );
    try {

      it = allUPTs.iterator();
      while ( it.hasNext() ) {
        // retrieve upt to be deleted
        UserPageTab upt = (UserPageTab)Home.load( ( userPageTabClass == null ) ? ( userPageTabClass = classForName( "com.solbevex.dsh.bean.UserPageTab" ) ) : userPageTabClass, (Integer)it
            .next(), serverCon );
        Integer uptID = upt.getUserPageTabId();
        // retrieve portlets for upt
        List portlets = Portlet.loadPortletsByTab( serverCon, uptID );
        Iterator itt = portlets.iterator();
        while ( itt.hasNext() ) {
          // a portlet
          Portlet p = (Portlet)itt.next();
          try {
            // lock portlet
            p.lock( serverCon );
            // delete the portlet
            Home.delete( ( portletClass == null ) ? ( portletClass = classForName( "com.solbevex.dsh.bean.Portlet" ) ) : portletClass, new Integer[] { p.getPortletId() }, p
                .getTransactionContext(), serverCon );
          } catch ( LockException e ) {
            throw new AppException( e );
          } finally {
            p.unlock();
          }
        } // while portlets
        try {
          // lock user page tab
          upt.lock( serverCon );
          // delete the upt
          Home.delete( ( userPageTabClass == null ) ? ( userPageTabClass = classForName( "com.solbevex.dsh.bean.UserPageTab" ) ) : userPageTabClass, new Integer[] { upt.getUserPageTabId() }, upt
              .getTransactionContext(), serverCon );
        } catch ( LockException e ) {
          throw new AppException( e );
        } finally {
          upt.unlock();
        }
      } // while upt's

      it = l.iterator();
      // delete all the Modules
      while ( it.hasNext() ) {
        // A new deleter is made for each key, bound to the holder's connection and the acting
        // user.
        DataBeanDeleter deleter = new DataBeanDeleter( ( moduleDataBeanClass == null ) ? ( moduleDataBeanClass = classForName( "com.solbevex.dsh.bean.ModuleDataBean" ) ) : moduleDataBeanClass );
        deleter.setConnection( c.con );
        deleter.setUserID( c.srv.getUserID() );
        deleter.delete( (Integer)it.next() );
      }

      // Reached only if every step above succeeded; cleanup runs either way.
      c.commit();
    } finally {
      c.cleanup();
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no catch
   * clause.
   */
  static Class classForName( String className ) {
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
