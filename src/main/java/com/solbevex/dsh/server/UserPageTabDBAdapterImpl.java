/*
 * Stores, loads, copies and deletes user page tab records for the server layer, with the tab list
 * cache flushed around saves, copies and deletes. The committing save and delete paths, and load
 * and copy, open a ConnectionHolder, work through it, and release it in a finally block. The
 * committing paths commit only after their work succeeds. save and saveNoCommit share justSave,
 * and delete and deleteNoCommit share justDelete. The cache hooks flush cached tab lists, which
 * are keyed by parent type code, parent id and page id. Class objects are looked up on first use
 * and kept in static fields.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.dsh.bean.UserPageTabDataBean;
import com.solbevex.dsh.bean.UserPageTabDataBeanDescriptor;
import com.solbevex.rmi.Remote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPageTabDBAdapterImpl extends DBAdapter
	implements Remote
{

	/**
	 * Shared instance of the adapter.
	 */
	public static final UserPageTabDBAdapterImpl ME = new UserPageTabDBAdapterImpl();
    
	protected BizObject load(Integer pKey, ServerConnectionImpl pSrv)
		throws AppException
	{
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(pSrv);
		// The bean class is resolved on first use and then reused from the static field. The
		// loader reads the row whose key is pKey.
		DataBeanLoader uptLoader = new DataBeanLoader(c.con, classUserPageTabDataBean==null?(classUserPageTabDataBean=classForName("com.solbevex.dsh.bean.UserPageTabDataBean")):classUserPageTabDataBean, pKey);		
		UserPageTabDataBean uptBean = (UserPageTabDataBean)uptLoader.fetchOne();
		// A key with no row gives null rather than an exception.
		if (uptBean == null)
		  return null;
		return new UserPageTab(uptBean);
		}
		finally {
			c.cleanup();
		}
	}

	protected DataPacket save(BizObject pObj, ServerConnectionImpl pSrv)
		throws AppException
	{
		DataPacket rv;
		ConnectionHolder c = new ConnectionHolder();
		try{
			c.setup(pSrv, pObj);
    	rv = justSave(pObj, c);
    	// The commit happens only if justSave returns normally. If it throws, nothing is
    	// committed, and the finally block still releases the holder.
    	c.commit();
		}
		finally {
			c.cleanup();
		}
		return rv;
	}

	
	protected void updateCacheForSavedObject( BizObject pObj, DataPacket pRetPacket, RemoteServerConnection pSrv )
    	throws AppException
	{
		super.updateCacheForSavedObject( pObj, pRetPacket, pSrv );

		UserPageTab tab = (UserPageTab)pObj;
		// Flush the cache if need be.
		boolean isNew = tab.isNew();
		boolean isDeleted = tab.isDeleted();
		// Both the old and the current parent lists are flushed. A tab moved from one page to
		// another must drop out of the first list and show up in the second, and a new or deleted
		// tab changes the membership of its list.
		if( (isNew || isDeleted) || tab.hasOldParentValues() ) {
			UserPageTab.flushListCache( tab.getOldParentTypeCode() , tab.getOldParentId() , tab.getOldPageId() );
			UserPageTab.flushListCache( tab.getParentTypeCode() , tab.getParentId() , tab.getPageId() );
 		}
	}
	
  protected DataPacket saveNoCommit( BizObject pObj, TransactionContext pTxn, ServerConnectionImpl pSrv )
      throws AppException
  {
		ConnectionHolder c = new ConnectionHolder();
		// This runs inside the caller's transaction and does not commit, so the commit is left to
		// whoever owns that transaction.
		c.setup(pSrv, pTxn);
		DataPacket rv = justSave(pObj, c);
		return rv;
  }

	private DataPacket justSave( BizObject pObj, ConnectionHolder pCon )
      throws AppException
  {
		DataPacket rv = new DataPacket();
		UserPageTab tab = (UserPageTab)pObj;

		String username = pCon.srv.getUsername();
		logger.log(LogLevel.DEBUG, tab, username );

		DataBean bean = tab.getDataBean();
		// An unchanged bean is not written, so the returned packet then carries no data bean entry
		// for the tab.
		if (bean.requiresSaving())
		{
			DataBeanTHPersister saver = PortletTypeDBAdapterImpl.makeTHSaver(pCon);
			DataBeanReturnPacket d = saver.save(bean);
			rv.setDataBeanPacket(tab, d);
		}
		return rv;
	}

	protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

	protected BizObject copy( Integer pKey , Object pNewInfo, ServerConnectionImpl pSrv )
		throws AppException
	{
		// A null key is rejected before the access check or any database work.
		if (pKey == null) 
			throw new AppException("KNTA_Messages" , "INTERNAL_ERROR" , "Tried to copy a null or empty UserPageTab.");
			
		int userID = pSrv.getUserID();
		// 299 is the user page tab entity
		if ( ! EntitySecurityAgent.doesUserHaveAccess( pSrv , userID , 299 , pKey.intValue() ) )
			throw new AppException( "KNTA_Messages" , "COPY_ACCESS_DENIED" , new String[] { EntityInfo.getEntityName( 299 ) } );
			
		ConnectionHolder c = new ConnectionHolder();

		Integer newKey = null;

	    // pNewInfo must be a Map. A missing key gives null for that parameter, and a value of the
	    // wrong type fails with ClassCastException.
	    String newPTCode = (String)((Map)pNewInfo).get( "parentTypeCode" );
		Integer newParentID = (Integer)((Map)pNewInfo).get( "parentID" );
		Integer newPageID = (Integer)((Map)pNewInfo).get( "pageID" );
		Integer newTabSeq = (Integer)((Map)pNewInfo).get( "tabSeq" );
		String newTabName = (String)((Map)pNewInfo).get( "tabName" );
		String newDescription = (String)((Map)pNewInfo).get( "description" );
		String newModuleID = (String)((Map)pNewInfo).get( "moduleID" );
		Boolean newDashboardUpdateBool = (Boolean)((Map)pNewInfo).get( "dashboardUpdateFlag" );
		String newDashboardUpdateFlag = "";

		// The Boolean is turned into a "Y" or "N" string. A null is treated as false, so the empty
		// string set above never reaches the procedure.
		if(newDashboardUpdateBool != null) {
			if(newDashboardUpdateBool.booleanValue())
				newDashboardUpdateFlag = "Y";
			else
				newDashboardUpdateFlag = "N";
		}
		else {
			newDashboardUpdateFlag = "N";
		}

		try {
			c.setup( pSrv );
 
			// The procedure name is the table name with "_CP" added.
			SPCaller copier = new SPCaller(UserPageTabDataBeanDescriptor.ME.getTableName() + "_CP", "COPY", UserPageTabDBAdapterImpl.CP_INS, UserPageTabDBAdapterImpl.CP_OUTS, UserPageTabDBAdapterImpl.CP_TYPES);
			copier.setConnection(c.con);
			copier.setUserID( c.srv.getUserID() ) ;

			copier.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(), classPortletTypeDBAdapterImpl==null?(classPortletTypeDBAdapterImpl=classForName("com.solbevex.dsh.server.PortletTypeDBAdapterImpl")):classPortletTypeDBAdapterImpl, logger.getName()));

			// The values are passed in the same order as the names in CP_INS. vals[0] is read as
			// the new tab key, matching the first name in CP_OUTS.
			Object[] vals = copier.call(new Object[] { pKey, newPTCode, newParentID, newPageID, newTabSeq, newTabName, newDescription, newModuleID, newDashboardUpdateFlag } );
			c.commit();
			newKey = (Integer)vals[0];
		}
		finally {
			c.cleanup();
		}

		// The copy is added to its parent's list of tabs, so flush that cached list.
		UserPageTab.flushListCache( newPTCode, newParentID, newPageID );

		// Reload the copy from the database.
		return Home.load(classUserPageTab==null ? (classUserPageTab = classForName("com.solbevex.dsh.bean.UserPageTab")) : classUserPageTab, newKey, pSrv);
	}


	protected void delete( Integer[] pKeys, ServerConnectionImpl pSrv, TransactionContext pTxn )
		throws AppException
  {
    // Deleting needs a transaction that has a pool id. Without one, the request fails before any
    // connection is set up.
    if (pTxn != null && pTxn.getPoolId() != null)
    {
    		ConnectionHolder c = new ConnectionHolder();
        try
        {
        		c.setup(pSrv, pTxn);
    				justDelete(pKeys, c);
    				c.commit();
        }
        finally
        {
    			c.cleanup();
        }
    }
      else
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
  }


  protected void deleteNoCommit( Integer[] pKeys, ServerConnectionImpl pSrv, TransactionContext pTxn )
      throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(pSrv, pTxn);
        justDelete(pKeys, c);
    }

    protected void updateCacheForDeletedObjects( Integer[] pKeys ) throws AppException
    {
			super.updateCacheForDeletedObjects( pKeys );

			// Flush the cached lists that contain the deleted tabs.
			for (int i = 0; i < pKeys.length; i++) {
				// The cached lists are flushed by tab key, once for each deleted key.
				UserPageTab.flushListCache( pKeys[i] );
			}
    }
    
    private void justDelete(Integer[] pKeys, ConnectionHolder pCon)
        throws AppException
    {
        // The key array is copied into a List, because the deleter takes a list of keys.
        List l = new ArrayList(pKeys.length);
        for(int i = 0; i < pKeys.length; i++)
            l.add(pKeys[i]);

        DataBeanTHDeleter deleter = new DataBeanTHDeleter(UserPageTabDataBeanDescriptor.ME);
        deleter.setConnection(pCon.con);
        deleter.setUserID(pCon.srv.getUserID());
        deleter.delete(l);
    }    

    /**
     * This order must match the order of the value array built in copy.
     */
    protected static final String[] CP_INS = {"P_USER_PAGE_TAB_ID", "P_PARENT_TYPE_CODE", "P_PARENT_ID", "P_PAGE_ID", "P_TAB_SEQ", "P_TAB_NAME", "P_DESCRIPTION", "P_MODULE_ID", "P_DASHBOARD_UPDATE_FLAG"};
    protected static final String[] CP_OUTS = {"P_USER_PAGE_TAB_ID", "O_LAST_UPDATE_DATE"};
    /**
     * Has one entry for each name in CP_OUTS.
     */
    protected static final int[] CP_TYPES = {1001, 1007};
    static Class classUserPageTabDataBean;
    static Class classPortletTypeDBAdapterImpl;
    static Class classUserPageTab;
 
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError. That lets
     * the lazy lookups be used inline inside expressions.
     */
    static Class classForName(String className)  {
        try {
    			return Class.forName(className);
    		}
    		catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    }
}
