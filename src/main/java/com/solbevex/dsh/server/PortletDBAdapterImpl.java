/*
 * Reads, writes, copies and deletes portlets together with their four child collections (column
 * set, personalization values, SQL parameters and dynamic filters), and decides when a loaded
 * portlet is out of date. load reads the portlet row, restores its parent pointers, loads the
 * children and then asks needsPropagation whether the row is stale. If it is, propagate runs the
 * PROPAGATE_PORTLET stored procedure, the portlet type's personalization controller, or the
 * procedure followed by the controller, and then reloads the portlet. A static per-key counter,
 * shared by all threads, marks nested loads of the same key so that they skip the staleness check.
 * Save and delete each come in a committing form and a non-committing form, and each pair shares
 * one worker method.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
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
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.StalenessCheck;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletDataBean;
import com.solbevex.dsh.bean.PortletDataBeanDescriptor;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;
import com.solbevex.rmi.Remote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ME is the shared instance. As a StalenessCheck, the adapter answers isStale by running
 * needsPropagation on a connection taken from the supplied server connection.
 */
public class PortletDBAdapterImpl extends DBAdapter implements StalenessCheck, com.solbevex.rmi.Remote {
    public static final PortletDBAdapterImpl ME = new PortletDBAdapterImpl();
    
    /**
     * Maps a portlet key to the number of load calls for that key that are in progress across all
     * threads. It is raw-typed with Integer keys and values, and every access synchronizes on the
     * map itself.
     */
    private static Map propRecursionMap = new HashMap();
    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

    /**
     * Returns false for the base adapter's create-time caching hook.
     */
    protected boolean cacheOnCreate() {
        return false;
    }

    /**
     * Inputs of the COPY procedure, in call order: the source portlet id, then the target user
     * page tab id.
     */
    protected final static String[] CP_INS = { "P_PORTLET_ID", "P_USER_PAGE_TAB_ID" };
    /**
     * Output names of the COPY procedure; CP_TYPES gives one type code per output in the same
     * order. copy reads only the first output value, the new portlet id.
     */
    protected final static String[] CP_OUTS = { "P_PORTLET_ID", "O_LAST_UPDATE_DATE", "O_ENTITY_LAST_UPDATE_DATE" };
    protected final static int[] CP_TYPES = { 1001, 1007, 1007 };
            
    /**
     * Uses two connections in turn. The first only reads the portlet row and is released before
     * restoreParentPointers runs; the second loads the children and runs the staleness check.
     * Returns null when no row exists for key. The outer finally balances enterPropagation on
     * every exit, including the null return and exceptions.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        try {
            boolean prop;
            // Incremented inside the outer try so that leavePropagation always undoes it. A true
            // result means another load of this key is already in progress, for example one
            // reached during propagation; that nested load then skips needsPropagation, which
            // stops propagation from recursing.
            boolean isPropagatingNow = enterPropagation(key);
            ConnectionHolder c = new ConnectionHolder();
            Portlet p = null;
            
            try {
                c.setup(serverCon);
                
                p = loadPortlet(key, c.con);
                if (p == null) {
                    return null;
                }
            } finally {
                c.cleanup();
            }
                
            // restore the parent pointers *before* calling needs propagation
            p.restoreParentPointers(serverCon);
            PortletType pt = p.getPortletType();
            UserPageTab tab = p.getPortletTab();
            
            // Stays false for nested loads, so those return the portlet exactly as it was read.
            prop = false;
            c = new ConnectionHolder();
            try {
                c.setup(serverCon);
                loadChildren(p, c);
                if (!isPropagatingNow) {
                    prop = needsPropagation(p, c);
                }
            } finally {
                c.cleanup();
            }
            
            if (prop) {
	            // Read before propagate replaces p with a freshly loaded object. If the portlet
	            // was not owner-accessible, the new object is marked the same way.
	            boolean isAccessible = p.isOwnerAccessible();
	            p = propagate(p, serverCon, pt, tab);
	            if ((p != null) && (!isAccessible)) {
	            	p.setOwnerInaccessible();
	            }
            }
            return p;
        } finally {
            leavePropagation(key);
        }
    }
    
    /**
     * Reloads a portlet row and its children on the caller's connection. It hands the already
     * known PortletType and UserPageTab to the new object instead of restoring parent pointers,
     * and returns null if the row no longer exists.
     */
    private Portlet simpleLoad(Integer key, ConnectionHolder c, PortletType pt, UserPageTab tab) throws AppException {
        Portlet p = loadPortlet(key, c.con);
        if (p == null) {
            return null;
        }
        p.updateCachedPortletType(pt);
        p.updateCachedPortletTab(tab);
        loadChildren(p, c);
        return p;
    }

    /**
     * The column set and the personalization values are fetched by the set ids stored on the
     * portlet. The SQL parameters and dynamic filters are fetched by the portlet id. All four
     * loads share one connection holder.
     */
    private void loadChildren(Portlet p, ConnectionHolder c) throws AppException {
        PortletColumnSet	   pcs   = (PortletColumnSet)PortletColumnDBAdapter.ME.load(p.getPortletColumnSetId(), c );
        PortletPersonalizationValueSet pvs = (PortletPersonalizationValueSet)PortletPersonalizationValueDBAdapter.ME.load(p.getPersonalizationValueSetId(), c);
        BizBeanCollection	  sqls  = PortletSQLParameterDBAdapter.ME.load(p.getPortletId(), c );
        BizBeanCollection    df      = PortletDynamicFilterDBAdapter.ME.load(p.getPortletId(),c);
        p.setColumns( pcs );
        p.setPersonValues( pvs );
        p.setSQLParameters( sqls );
        p.setDynamicFilters(df);
    }

    /**
     * Resolved by classForName on first use and reused on later calls.
     */
    static Class portletDataBeanClass;
    /**
     * Fetches at most one PortletDataBean for key and wraps it in a new Portlet. Returns null when
     * the loader finds no row.
     */
    protected Portlet loadPortlet(Integer key, Connection con) throws AppException {
        // --- load the portlet up
        DataBeanLoader pLoader = new DataBeanLoader(con, portletDataBeanClass == null ? (portletDataBeanClass = classForName("com.solbevex.dsh.bean.PortletDataBean")): portletDataBeanClass, key);
        PortletDataBean  ptBean = (PortletDataBean)pLoader.fetchOne();
        if (ptBean == null) {
            return null;
        }
        Portlet p = new Portlet( ptBean );
        return p;
    }

    /**
     * Chooses a propagation path from two flags. If the personalization set has not changed, only
     * the stored procedure runs. If it has changed and the portlet is standard, only the
     * controller save runs. If it has changed and the portlet is not standard, the procedure runs
     * and then the controller. The invalid flag is read before p is replaced, and the
     * definition-change time is stamped only when the portlet was valid beforehand.
     */
    protected Portlet propagate(Portlet p, ServerConnectionImpl serverCon, PortletType pt, UserPageTab tab) throws AppException {
        boolean invalidFlag = p.getInvalidFlag();
        
        if (!p.getPersonValueSetChangedFlag()) {
            p = propagateNonStandard(p, serverCon, pt, tab, false);
        } else {
            if (p.isStandardPortlet()) {
                // Set before the controller call, so an exception leaves this in-memory portlet
                // flagged as failed. On success, the flag is cleared on the reloaded object that
                // comes back.
                p.setFailed(true);
                p = propagateStandard(p, serverCon, false, pt, tab);
                p.setFailed(false);
            } else {
                p = propagateNonStandard(p, serverCon, pt, tab, true);
            }
        }
        if ((p != null) && (!invalidFlag)) {
            p.setDefChange(System.currentTimeMillis());
        }
        return p;
    }

    /**
     * Throws when no portlet type is given. Returns p unchanged when the type builds no
     * controller. Otherwise the controller saves the personalization for the current user and
     * portlet, the portlet is reloaded, and the reloaded object is returned (null if the row is
     * gone). AppExceptions pass through; any other exception is wrapped in one.
     */
    protected Portlet propagateStandard(Portlet p, ServerConnectionImpl serverCon, boolean useBeanForController, PortletType pt, UserPageTab tab) throws AppException
    {
        try {
            Integer    portletID     	 = p.getPortletId();
            Integer    portletTypeID     = p.getPortletTypeId();
            
            PortletType  type = pt;
            
            if (type == null) {
                throw new AppException(ResourceUtil.getMessage("KEXP_Messages", "INVALID_PORTLET_TYPE"));
            }
            
            PortletPersonalizationController controller = type.constructController();
            if ( controller == null ) {
                return p;
            }
            
            // Passed to the controller as a string, built with toString.
            String 		 lastUpdateDate      = p.getEntityLastUpdateDate().toString();
            
            RemoteBasePlugin plugin         = (RemoteBasePlugin)serverCon.getServerPlugin("Base");
            PortletParameterPacket   controllerPacket = controller.createPortletParameterPacket(serverCon, p);
            
            String pType = p.getParentTypeCode();
            Integer 		pId = p.getParentId();
            
            // True only when called from propagateNonStandard, after the stored procedure has
            // committed and the portlet has been reloaded.
            if (useBeanForController) {
                controller.setPortlet(p);
                controller.setLoadPortletOnSave(false); // could be stale, since we're in a save that hasn't
                // even finished yet.
            }
            
            // --- call the portlet to save its own personalization
            controller.savePortletPersonalization(plugin, serverCon.getUserKey(), serverCon.getUserID(), portletID, lastUpdateDate, controllerPacket);
            // The reload happens after the controller's save, on a separate connection that is
            // always released.
            ConnectionHolder c = new ConnectionHolder();
            try {
                c.setup(serverCon);
                p = simpleLoad(portletID, c, pt, tab);
                return p;
            } finally {
                c.cleanup();
            }
        } catch (AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Locks the portlet, calls KNTA_PORTLETS_UTIL.PROPAGATE_PORTLET with the portlet id and type
     * id, commits, and reloads the portlet on the same connection. If the procedure reports
     * PROPAGATION_FAILED, it returns the original portlet marked failed, without committing. In
     * every case the connection and the lock are released before anything else happens. When
     * alsoDoStandard is set and the reload found a row, it continues into propagateStandard after
     * the lock is gone.
     */
    protected Portlet propagateNonStandard(Portlet p, ServerConnectionImpl serverCon, PortletType pt, UserPageTab tab, boolean alsoDoStandard) throws AppException {
        String username = serverCon.getUsername();
        Integer    portletID         = p.getPortletId();
        Integer    portletTypeID     = p.getPortletTypeId();

        ConnectionHolder c = new ConnectionHolder();
        // Keeps a reference to the object that was locked, because p is reassigned by simpleLoad
        // before the finally runs.
        Portlet locked = p;
        try {
            p.lock(serverCon);
            
            c.setup(serverCon, p);
            logger.log(LogLevel.DEBUG, "propagating portlet " + portletID);
            // No output names or types are registered, so the only result inspected afterwards is
            // the procedure's message name.
            SPCaller prop = new SPCaller("KNTA_PORTLETS_UTIL", "PROPAGATE_PORTLET", PP_INS, new String[]{ }, new int[]{ });

            prop.setConnection(c.con);
            prop.setUserID(c.srv.getUserID());
            prop.call(new Object[]{portletID, portletTypeID});

            
            String messageName = prop.getMessageName();
            if ((messageName != null) && messageName.equals("PROPAGATION_FAILED")){
                p.setFailed(true);
                return p;
            }
            
            // The early return for a failed propagation skips this commit.
            c.commit();


            // commit the transaction, then reload this portlet and its children

            p = simpleLoad(portletID, c, pt, tab);
            if (p != null) {
            p.setFailed(false);
            }
        } catch (AppException ae) {
            // Both handlers log at debug level with the username before rethrowing.
            // Non-AppExceptions are wrapped.
            logger.log(LogLevel.DEBUG, ae, username );
            throw ae;
        } catch (Exception e) {
            logger.log(LogLevel.DEBUG, e, username );
            throw new AppException(e);
        } finally {
            c.cleanup();
            // Unlock the portlet that was locked, even if the reload returned null.
            locked.unlock();
        }

        // Reached only when no exception was thrown and the procedure did not report failure.
        if (p != null) {
            if (alsoDoStandard) {
                // run the standard propagation with this portlet as the controller's bean
                return propagateStandard(p, serverCon, true, pt, tab);
            } else {
                return p;
            }
        } else {
            return null;
        }

    }

    /**
     * Input names for PROPAGATE_PORTLET, matched by position to portletID and portletTypeID in
     * propagateNonStandard.
     */
    protected final static String[] PP_INS = { "P_PORTLET_ID", "P_PORTLET_TYPE_ID" };

    /**
     * Runs justSave on its own connection and commits only if justSave returns normally. The
     * connection is cleaned up either way.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        try  {
            c.setup(serverCon, obj);
            DataPacket rv = justSave(obj, c);
            c.commit();
            return rv;
        } finally {
            c.cleanup();
        }
    }


    /**
     * Joins the caller's transaction. It neither commits nor cleans up the connection holder.
     */
    protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        c.setup (serverCon, txn);
        return justSave(obj, c);
    }
    
    /**
     * Saves the portlet row first and then the four child collections, all on one connection,
     * collecting results into one DataPacket. When the portlet records a source portlet, the
     * source's result columns and SQL parameters are copied by SQL onto the new portlet id.
     * Dynamic filters are copied only when the portlet's tab is part of a module.
     */
    private DataPacket justSave(BizObject obj, ConnectionHolder c) throws AppException
    {
        c.srv.getUsername();
        Portlet p = (Portlet)obj;
        DataPacket rv = new DataPacket();

        boolean isNew = p.getBeanState() == 0;

        savePortlet( p, rv, c );
        PortletColumnDBAdapter.ME.save( p.getColumns(), rv, c);
        PortletPersonalizationValueDBAdapter.ME.save( p.getPersonValues(), rv, c);
        PortletSQLParameterDBAdapter.ME.save( p.getSQLParameters(), rv, c);
        PortletDynamicFilterDBAdapter.ME.save( p.getDynamicFilters(), rv, c);

        if (p.getCopiedFromPortletId() != null) {
            copyResultColumns(p.getCopiedFromPortletId(), p.getPortletId(), c.srv.getUserID(), c.con);
            copySqlParameters(p.getCopiedFromPortletId(), p.getPortletId(), c.srv.getUserID(), c.con);
            UserPageTab u = p.getPortletTab();
            if (u.isPartOfModule()){
            copyDynamicFilters(p.getCopiedFromPortletId(), p.getPortletId(),c.srv.getUserID(),c.con);
            }
        }
        
        return rv;
    }

    static Class portletClass;

    /**
     * Does nothing when the bean needs no saving. A bean in state 0 is saved under the
     * INSERT-ENTITY-KEEP-ID event. The returned packet is stored in rv against the portlet.
     */
    protected void savePortlet(Portlet p, DataPacket rv, ConnectionHolder c) throws AppException {
        DataBean bean = p.getDataBean();
        if (bean.requiresSaving()) {
            DataBeanTHPersister saver = PortletTypeDBAdapterImpl.makeTHSaver(c);
            if (bean.getBeanState() == 0) {
                saver.setEvent("INSERT-ENTITY-KEEP-ID");
            }
            DataBeanReturnPacket d = saver.save(bean);
            rv.setDataBeanPacket(p, d);
        }
    }

    /**
     * newInfo must be an Integer holding the target user page tab id. Calls the table's "_CP" COPY
     * procedure with the source key and that tab id, commits, releases the connection, and then
     * loads the new portlet through Home using the first output value. A null key is rejected
     * before any database work.
     */
    public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        if (key == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Portlet.");
        }
        
        ConnectionHolder c = new ConnectionHolder();
        Integer newKey = null;
        Integer userPageTabId = (Integer)newInfo;
        try {
            c.setup(serverCon);
            SPCaller copier = new SPCaller(PortletDataBeanDescriptor.ME.getTableName() + "_CP", "COPY", CP_INS, CP_OUTS, CP_TYPES);
            copier.setConnection(c.con);
            copier.setUserID(c.srv.getUserID());
            Object[] vals = copier.call(new Object[]{key, userPageTabId});
            c.commit();
           // Assigned only after a successful call and commit. If either fails, the finally
           // releases the connection and the exception propagates before Home.load is reached.
           newKey = (Integer)vals[0];
        } finally {
            c.cleanup();
        }
        return Home.load(portletClass == null ? (portletClass = classForName("com.solbevex.dsh.bean.Portlet")): portletClass, newKey, serverCon);
    }
    
    /**
     * Rejects a null transaction, or one without a pool id, before touching the database.
     * Otherwise it deletes on the transaction's connection and commits.
     */
    public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
        if (txn == null || txn.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon, txn);
            justDelete(keys, c);
            c.commit();
        } finally {
            c.cleanup();
        }
    }

    /**
     * Performs no transaction check and no commit. Both are left to the caller.
     */
    protected void deleteNoCommit(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(serverCon, txn);
        justDelete(keys, c);
    }

    /**
     * Copies the keys into a list and deletes them in one deleter call under the DELETE-ENTITY
     * event, as the connection's user. An empty array passes an empty list.
     */
    private void justDelete(Integer[] keys, ConnectionHolder c) throws AppException {
        int userID = c.srv.getUserID().intValue();
        List l = new ArrayList(keys.length);
        for (int i = 0; i < keys.length; i++) {
            l.add(keys[i]);
        }
        DataBeanTHDeleter deleter = new DataBeanTHDeleter(PortletDataBeanDescriptor.ME);
        deleter.setEvent("DELETE-ENTITY");
        deleter.setConnection(c.con);
        deleter.setUserID(c.srv.getUserID());
        deleter.delete(l);
    }

    
    
    /**
     * A single INSERT ... SELECT clones every result column whose parent is the source portlet.
     * Each clone gets a new id from the sequence, the destination portlet as parent, and the
     * current date and given user as creator and last updater; the remaining columns are copied
     * unchanged. Parameter 1 and 2 are the user, 3 is the destination id and 4 is the source id. A
     * source with no columns inserts nothing. setInt unboxes each Integer, so a null id throws
     * NullPointerException.
     */
    private void copyResultColumns (Integer srcPortletId , Integer dstPortletId , Integer userId , Connection con) throws AppException{
        
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(
             "INSERT INTO knta_result_columns " +
             "  (result_column_id, " +
             "   creation_date, " +
             "   created_by, " +
             "   last_update_date, " +
             "   last_updated_by, " +
             "   parameter_set_field_id, " +
             "   token, " +
             "   prompt, " +
             "   seq, " +
             "   pixel_width, " +
             "   parent_type_code, " +
             "   parent_id, " +
             "   sort_data_type " +
             "  ) " +
             "SELECT " +
             "   knta_result_columns_s.nextval, " +
             "   CURRENT_DATE, " +
             "   ?, " +
             "   CURRENT_DATE, " +
             "   ?, " +
             "   parameter_set_field_id, " +
             "   token, " +
             "   prompt, " +
             "   seq, " +
             "   pixel_width, " +
             "   parent_type_code, " +
             "   ?, " +
             "   sort_data_type " +
             "FROM " +
             "   knta_result_columns " +
             "WHERE " +
             "   parent_type_code = 'PORTLET_ID' " +
             "   AND parent_id = ?");

            pstmt.setInt(1, userId);
            pstmt.setInt(2, userId);
            pstmt.setInt(3, dstPortletId);
            pstmt.setInt(4, srcPortletId);
            
            pstmt.execute();
            
        } catch (SQLException sqle) {
            throw new AppException(sqle);
            
        } finally {
            DBUtils.hardClose(pstmt);
        }        
        
    }
    
        /**
         * Same pattern as copyResultColumns, but for SQL parameter rows selected by portlet_id.
         * Parameter 3 is the destination portlet id and parameter 4 is the source.
         */
        private void copySqlParameters (Integer srcPortletId , Integer dstPortletId , Integer userId , Connection con) throws AppException{
            
            PreparedStatement pstmt = null;
            try {
                pstmt = con.prepareStatement(
                 "INSERT INTO knta_portlet_sql_parameters " +
                 "  (portlet_sql_parameters_id, " +
                 "   creation_date, " +
                 "   created_by, " +
                 "   last_update_date, " +
                 "   last_updated_by, " +
                 "   portlet_id, " +
                 "   parameter, " +
                 "   parameter_resolved_value, " +
                 "   seq, " +
                 "   resolved_flag, " +
                 "   sql_clause " +
                 "  ) " +
                 "SELECT " +
                 "   knta_portlet_sql_parameters_s.nextval, " +
                 "   CURRENT_DATE, " +
                 "   ?, " +
                 "   CURRENT_DATE, " +
                 "   ?, " +
                 "   ?, " +
                 "   parameter, " +
                 "   parameter_resolved_value, " +
                 "   seq, " +
                 "   resolved_flag, " +
                 "   sql_clause " +
                 "FROM " +
                 "   knta_portlet_sql_parameters " +
                 "WHERE " +
                 "    portlet_id = ?");
    
                pstmt.setInt(1, userId);
                pstmt.setInt(2, userId);
                pstmt.setInt(3, dstPortletId);
                pstmt.setInt(4, srcPortletId);
                
                pstmt.execute();
                
            } catch (SQLException sqle) {
                throw new AppException(sqle);
                
            } finally {
                DBUtils.hardClose(pstmt);
            }        
            
        }
        
        /**
         * Same pattern for dynamic filter rows: the new id comes from kdsh_dynamic_filters_s,
         * portlet_id is set to the destination, and name, tokens and prompt are copied unchanged.
         */
        private void copyDynamicFilters (Integer srcPortletId , Integer dstPortletId , Integer userId , Connection con) throws AppException{
            
            PreparedStatement pstmt = null;
            try {
                pstmt = con.prepareStatement(
                 "INSERT INTO kdsh_dynamic_filters " +
                 "  (Dynamic_Filter_Id, " +
                 "   creation_date, " +
                 "   created_by, " +
                 "   last_update_date, " +
                 "   last_updated_by, " +
                 "   portlet_id, " +
                 "   Dynamic_Filter_Name, " +
                 "   Filter_Field_Token, " +
                 "   Filter_Field_Prompt, " +
                 "   Filter_Value_Token " +
                 "  ) " +
                 "SELECT " +
                 "   kdsh_dynamic_filters_s.nextval, " +
                 "   CURRENT_DATE, " +
                 "   ?, " +
                 "   CURRENT_DATE, " +
                 "   ?, " +
                 "   ?, " +
                 "   Dynamic_Filter_Name, " +
                 "   Filter_Field_Token, " +
                 "   Filter_Field_Prompt, " +
                 "   Filter_Value_Token " +
                 "FROM " +
                 "   kdsh_dynamic_filters " +
                 "WHERE " +
                 "    portlet_id = ?");
    
                pstmt.setInt(1, userId);
                pstmt.setInt(2, userId);
                pstmt.setInt(3, dstPortletId);
                pstmt.setInt(4, srcPortletId);
                
                pstmt.execute();
                
            } catch (SQLException sqle) {
                throw new AppException(sqle);
                
            } finally {
                DBUtils.hardClose(pstmt);
            }        
            
        }

    
    
    
    // --------------------------------------------
    // Code for manually checking for stale portlets
    // --------------------------------------------

    public boolean[] isStale(Object[] objs, Object context) throws CacheException {
        // context must be a ServerConnectionImpl. The result is index-aligned with objs, and any
        // AppException is rethrown as a CacheException.
        try {
            ConnectionHolder c = new ConnectionHolder();
            try {
                c.setup((ServerConnectionImpl)context);
                return needsPropagation(objs, c);
            } finally {
                c.cleanup();
            }
        } catch (AppException e) {
            throw new CacheException("AppException: ", e);
        }
    }

    /**
     * Single-portlet form; returns the only element of the batch result.
     */
    public boolean needsPropagation(Portlet p, ConnectionHolder c) throws AppException {
        return needsPropagation(new Object[] { p }, c)[0];
    }

    /**
     * Returns one flag per input position. When there is more than one portlet and every non-null
     * portlet shares one tab id other than -1, a single query for that tab is used. Otherwise each
     * portlet is queried by its own id. For example, three portlets on tab 12 need one query,
     * while portlets on tabs 12 and 15 make the scan stop with commonTab null, so one query runs
     * per portlet.
     */
    public boolean[] needsPropagation(Object[] ps, ConnectionHolder c) throws AppException {
        boolean[] rv = new boolean[ps.length];
        Map keys = new HashMap();
        Integer commonTab = null;
        for (int i=0; i<ps.length; i++) {
            if (ps[i] != null) {
                Portlet psi = (Portlet)ps[i];
                // Maps each portlet id to its array position, so rows from the tab query can be
                // routed back. If two entries share an id, the later position wins.
                keys.put(psi.getPortletId(), new Integer(i));
    
                if (commonTab == null) {
                    commonTab = psi.getUserPageTabId();
                } else if (commonTab.intValue() != psi.getUserPageTabId().intValue()) {
                    // multiple tabs here - give up
                    commonTab = null;
                    break;
                }
            }
        }
    
        // Sent as "Y" when the connection has a user access key and "N" otherwise, as the second
        // argument to has_access_to_portlet_type.
        String hasDashboard = "N";
        AccessKey userKey = c.srv.getUserKey();
        Integer userId = c.srv.getUserID();
        if (userKey != null) {
            hasDashboard = "Y";
        }
    
        if (ps.length > 1 && commonTab != null && commonTab.intValue() != -1) {
            // - in this case, optimize by getting all the portlet information for this tab at once.
            //   do a query against the portlets view to determine what needs to be updated.
            QueryRequest req = new QueryRequest();
            req.addSQL("SELECT LAST_UPDATE_DATE");
            req.addSQL("     , VALID_FROM_DATE");
            req.addSQL("     , INVALID_FLAG");
            req.addSQL("     , KNTA_PORTLETS_UTIL.has_access_to_portlet_type(?, PORTLET_TYPE_ID, ?) CAN_ACCESS");
            req.addSQL("     , PORTLET_ID");
            req.addSQL("  FROM KNTA_PORTLETS_V");
            req.addSQL(" WHERE USER_PAGE_TAB_ID = ?");
            req.addParameter(userId);
            req.addParameter(hasDashboard);
            req.addParameter(commonTab);
    
            QueryResult res = QueryAgent.executeQuery(c.con, req);
            int len = res.getRowCount();
            for (int i=0; i<len; i++) {
                Integer pid = (Integer)res.getValue(4, i); // PORTLET_ID
                Integer ppos = (Integer)keys.get(pid);
    
                // The tab query also returns portlets that were not asked about; those rows are
                // skipped. Requested portlets with no returned row stay false.
                if (ppos != null) {
                    Portlet p = (Portlet)ps[ppos.intValue()];
    
                    Timestamp lastUpdateDate = res.getTimestamp(0, i);
                    Timestamp validFromDate = res.getTimestamp(1, i);
                    boolean isInvalid = res.getString(2, i).equals("Y");
                    boolean canAccess = res.getString(3, i).equals("Y");
                    // Always false on this path, because the shared tab id is known not to be -1.
                    boolean isSeeded = false;
    
                    rv[ppos.intValue()] = checkPropagation(p, lastUpdateDate, validFromDate, isInvalid, canAccess, isSeeded);
                }
            }
        } else {
            for (int i=0; i<ps.length; i++) {
                // - in this case, we need to do a new query for each portlet since they are on different tabs.
                //   do a query against the portlets view to determine what needs to be updated.
                QueryRequest req = new QueryRequest();
                req.addSQL("SELECT LAST_UPDATE_DATE");
                req.addSQL("     , VALID_FROM_DATE");
                req.addSQL("     , INVALID_FLAG");
                req.addSQL("     , KNTA_PORTLETS_UTIL.has_access_to_portlet_type(?, PORTLET_TYPE_ID, ?) CAN_ACCESS");
                req.addSQL("     , USER_PAGE_TAB_ID");
                req.addSQL("  FROM KNTA_PORTLETS_V");
                req.addSQL(" WHERE PORTLET_ID = ?");
                req.addParameter(userId);
                req.addParameter(hasDashboard);
                req.addParameter(((Portlet)ps[i]).getPortletId());

                QueryResult res = QueryAgent.executeQuery(c.con, req);

                // Reads only the first row, since a single row is expected for one portlet id.
                Timestamp lastUpdateDate = res.getTimestamp(0, 0);
                Timestamp validFromDate = res.getTimestamp(1, 0);
                boolean isInvalid = res.getString(2, 0).equals("Y");
                boolean canAccess = res.getString(3, 0).equals("Y");
                // A tab id of -1 marks a seeded portlet, which is never propagated.
                boolean isSeeded = res.getInt(4, 0) == -1;
    
                rv[i] = checkPropagation((Portlet)ps[i], lastUpdateDate, validFromDate, isInvalid, canAccess, isSeeded);
            }
    
        }
    
        return rv;
    }

    /**
     * Checks in a fixed order. A seeded portlet returns false. A portlet the user or owner cannot
     * access is marked inaccessible and returns false. An invalid portlet returns true. After
     * that, it returns true when the row's last update precedes its valid-from date, for example
     * 10:00 against 11:00, or when the row is newer than the in-memory copy, for example 10:00 in
     * the database against 09:00 held.
     */
    private boolean checkPropagation(Portlet p, Timestamp lastUpdateDate, Timestamp validFromDate, boolean isInvalid, boolean canAccess, boolean isSeeded) {
        if (isSeeded) {
            return false;
        } else if (!canAccess || (canAccess && !p.isOwnerAccessible())) {
            p.setOwnerInaccessible();
            return false;
        }
    
        if (isInvalid) {
            return true;
        }
    
        // valid from date
        if (lastUpdateDate.before(validFromDate)) {
            return true;
        }
    
        // last update date
        if (lastUpdateDate.after(p.getLastUpdateDate())) {
            return true;
        }
    
        return false;
    }


    /**
     * Increments the per-key count and reports whether this call is nested. For example, the first
     * call for key 7 stores 1 and returns false; a second call before leavePropagation stores 2
     * and returns true.
     */
    private static boolean enterPropagation(Integer portletKey) {
        Integer lev;
        synchronized(propRecursionMap) {
            lev = (Integer)propRecursionMap.get(portletKey);
            if (lev == null) {
                lev = new Integer(1);
            } else {
                lev = new Integer(lev.intValue() + 1);
            }
            propRecursionMap.put(portletKey, lev);
        }

        return lev.intValue() > 1;
    }


    /**
     * Decrements the count and removes the key when it reaches zero, so finished keys do not stay
     * in the map. A key that was never entered is ignored.
     */
    private static void leavePropagation(Integer portletKey) {
        synchronized(propRecursionMap) {
            Integer lev = (Integer)propRecursionMap.get(portletKey);
            if (lev == null) {
                return;
            }
            if (lev.intValue() == 1) {
                propRecursionMap.remove(portletKey);
            } else {
                lev = new Integer(lev.intValue() - 1);
                propRecursionMap.put(portletKey, lev);
            }
        }
    }
    
    
    
    /**
     * Rethrows a missing class as NoClassDefFoundError with the same message, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
