/*
 * Budget server agent that answers access checks, loads budget totals and link records, finds a
 * free budget name, and passes access and PFM work on to BudgetAccessDBAdapter and PFMEntityAgent.
 * Methods that take a RemoteServerConnection open their own ConnectionHolder with setup and
 * release it with cleanup in a finally block. The overloads that take a ConnectionHolder use the
 * caller's connection and never release it. Most SQL is held in static constants with named
 * parameters for ParameterizedStatement, and JDBC or other failures are rethrown wrapped in
 * AppException.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.bean.BudgetDataBean;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.pfm.server.PFMEntityAgent;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BudgetAgentImpl implements RemoteBudgetAgent {
	/**
	 * Shared instance; the class keeps no per-call state, so callers can reuse it.
	 */
	public static final BudgetAgentImpl ME = new BudgetAgentImpl();
	protected static Logger logger = LogManager.getLogger("com.solbevex.cst");

	// constants
	protected static final String CAN_VIEW_BUDGET_SQL = "SELECT 'Y' FROM SYS.DUAL WHERE EXISTS (SELECT user_id FROM KCST_USER_BUDGET_ACCESS_V WHERE user_id = :user_id AND budget_id = :budget_id) ";
	
	/**
	 * Returns one row when either branch of the UNION holds: the user has an edit_basic_info grant
	 * on this budget plus grant key 1112, or the user holds grant key 1113 whatever the budget. It
	 * needs the same user_id and budget_id binds as the other access queries.
	 */
	protected static final String CAN_EDIT_BUDGET_LINK_SQL = 
	"SELECT 1 " +"\n"+
	"  FROM DUAL " +"\n"+
	" WHERE EXISTS ( " +"\n"+
	"           SELECT 1 " +"\n"+
	"             FROM knta_user_access_grants_v editag, " +"\n"+
	"                  kcst_budget_access ba " +"\n"+
	"            WHERE ba.budget_id = :budget_id " +"\n"+
	"              AND ba.user_id = :user_id " +"\n"+
	"              AND ba.edit_basic_info = 'Y' " +"\n"+
	"              AND ba.user_id = editag.user_id " +"\n"+
	"              AND editag.user_id = :user_id " +"\n"+
	"              AND editag.access_grant_key = 1112 " +"\n"+
	"           UNION " +"\n"+
	"           SELECT 1 " +"\n"+
	"             FROM knta_user_access_grants_v allag " +"\n"+
	"            WHERE allag.access_grant_key = 1113 " +"\n"+
	"              AND allag.user_id = :user_id)";
	
	/**
	 * Same check as CAN_VIEW_BUDGET_SQL, with the added condition delete_flag = 'Y'.
	 */
	protected static final String CAN_DELETE_BUDGET_SQL = "SELECT 'Y' FROM SYS.DUAL WHERE EXISTS (SELECT user_id FROM KCST_USER_BUDGET_ACCESS_V WHERE user_id = :user_id AND budget_id = :budget_id AND delete_flag = 'Y') ";
	/**
	 * Same text as CAN_VIEW_BUDGET_SQL, so isBudgetExist and canViewBudget give the same answer
	 * for the same user and budget.
	 */
	protected static final String IS_BUDGET_EXIST_SQL = "SELECT 'Y' FROM SYS.DUAL WHERE EXISTS (SELECT user_id FROM KCST_USER_BUDGET_ACCESS_V WHERE user_id = :user_id AND budget_id = :budget_id) ";
	
    /**
     * The select list comes from BudgetSumCapsule.COL_INFO, so it stays in step with the columns
     * the BudgetSumCapsule(ResultSet) constructor reads. Only the sum row with period_id -1 is
     * taken.
     */
    private static final String SELECT_BUDGET_TOTAL_QUERY = 
    		new StringBuffer()
    				.append(DBUtils.buildSelect(BudgetSumCapsule.COL_INFO, true))
                    .append("\nFROM ")
                    .append("KCST_BUDGET_PERIOD_SUM")
                    .append("\nWHERE period_id = -1 ")
                    .append("\n  AND budget_id = :budget_id")
    .toString();
	/**
	 * Positional binds in order: user id for the access function, then entity id, then entity
	 * primary key. It adds up plan and actual totals in local and base currency over the currency
	 * lines of each active linked budget. GROUP BY gives one row per budget.
	 */
	private static final String ENTITY_BUDGET_SIMPLE_INFO_QUERY =
		"  SELECT SUM (cl.plan_total_lcl) budget_lcl, " +"\n"+
		"         SUM (cl.actual_total_lcl) budget_actuals_lcl, " +"\n"+
		"         SUM (cl.plan_total_bse) budget_bse, " +"\n"+
		"         SUM (cl.actual_total_bse) budget_actuals_bse, " +"\n"+
		"         MIN (cl.local_currency_id) local_currency_id, " +"\n"+
		"         kcst_budget_security.can_user_access_budget (?, b.budget_id) " +"\n"+
		"    FROM kcst_budget_linked_entities ble, " +"\n"+
		"         kcst_budgets b, " +"\n"+
		"         kcst_budget_period_sum s, " +"\n"+
		"         kcst_currency_lines cl " +"\n"+
		"   WHERE ble.entity_id = ? " +"\n"+
		"     AND ble.entity_primary_key = ? " +"\n"+
		"     AND ble.active_flag = 'Y' " +"\n"+
		"     AND b.budget_id = ble.budget_id " +"\n"+
		"     AND b.budget_id = s.budget_id " +"\n"+
		"\t  AND s.period_id = -1 " +"\n"+
		"     AND s.currency_line_id = cl.currency_line_id " +"\n"+
		"GROUP BY b.budget_id " +"\n";

    
    /**
     * Column order must match the index reads in getBudgetLinkInfo (1 = link id ... 13 = linked
     * entity name). DISTINCT removes duplicate view rows.
     */
    protected static final String BUDGET_LINK_INFO_SQL = " SELECT DISTINCT ble_budget_linked_entity_id, ble_creation_date, ble_created_by, "+
														 " ble_last_update_date, ble_last_updated_by , "+
														 " ble_entity_last_update_date, budget_id, budget_name, active_flag, linked_entity_id, "+
														 " linked_entity_type, linked_entity_primary_key, linked_entity_name "+
														 " FROM kcst_budgets_v "+
														 " WHERE budget_id = :budget_id ";

    /**
     * Same columns and order as BUDGET_LINK_INFO_SQL, filtered by linked entity and active flag
     * instead of budget.
     */
    protected static final String LINKED_ACTIVE_BUDGET_INFO_SQL 
		= " SELECT DISTINCT ble_budget_linked_entity_id, ble_creation_date, ble_created_by, "
		+ " ble_last_update_date, ble_last_updated_by , "
		+ " ble_entity_last_update_date, budget_id, budget_name, active_flag, linked_entity_id, "
		+ " linked_entity_type, linked_entity_primary_key, linked_entity_name "
		+ " FROM kcst_budgets_v "
		+ " WHERE linked_entity_id = :entity_id "
		+ "AND linked_entity_primary_key = :entity_primary_key "
		+ " AND active_flag = 'Y' ";

	/**
	 * Binds the desired name and a suffix step. Each run tests three candidates, step*3 + offset
	 * for offsets 0 to 2, and keeps those not already used as a budget_name. Offset 0 at step 0 is
	 * the bare name; any other value n gives "name (n)".
	 */
	private static final String FIND_AVAILABLE_NAME_SQL = "   SELECT    DECODE((test.suffix * 3 + accel.offset), 0, test.name,"
			+ " \n                    test.name || ' (' || (test.suffix * 3 + accel.offset) || ')') name"
			+ " \n       FROM (SELECT ? name, ? suffix FROM DUAL) test,"
			+ " \n            (SELECT 0 offset FROM DUAL"
			+ " \n             UNION"
			+ " \n             SELECT 1 offset FROM DUAL"
			+ " \n             UNION"
			+ " \n             SELECT 2 offset FROM DUAL) accel"
			+ " \n      WHERE NOT EXISTS ("
			+ " \n                SELECT 1"
			+ " \n                  FROM kcst_budgets"
			+ " \n                 WHERE budget_name ="
			+ " \n                           DECODE ((test.suffix * 3 + accel.offset),"
			+ " \n                                   0, test.name,"
			+ " \n                                   test.name || ' (' || (test.suffix * 3 + accel.offset) || ')'"
			+ " \n                                   ))" + " \n   ORDER BY test.suffix" + " \n";

	/**
	 * Ends in "AND " so that the caller can append an IN clause on b.budget_id.
	 */
	private static final String SELECT_LINKED_PFM_REQ =  "SELECT b.entity_primary_key" +
		        "\nFROM   kcst_budget_linked_entities b" +
		        "\nWHERE  b.entity_id = 20" +
		        "\nAND    b.entity_primary_key IS NOT NULL" +
		        "\nAND    ";
		
	/**
	 * Both ? placeholders take the same budget id, one for the proposal branch and one for the
	 * project branch.
	 */
	private static final String SELECT_LINKED_PFM_REQUEST_FOR_PROJECT_PLAN_BUDGET =
		"SELECT prop.request_id, prop.proposal_name " +
			  "\n  FROM kcrt_fg_pfm_proposal prop " +
			  "\n WHERE prop.prop_budget_id = "+
			  "?"+			  
			  "    AND prop.prop_project_id is not null "+
			 "\nUNION " +
			  "\nSELECT prj.request_id, prj.project_name " +
			  "\n  FROM kcrt_fg_pfm_project prj " +
			  "\n WHERE prj.prj_budget_id = "+
			 "?"+		 
			 "    AND prj.prj_project_id is not null ";
	
	private static final String GET_BUDGET_BY_NAME = "SELECT budget_id " +
													" FROM " + 
													"kcst_budgets" +
													" WHERE budget_name = :budget_name";

	 
	/**
	 ** Executes a query on the db tier.
	 * @throws AppException
	 **/
	public boolean doesQueryReturnRows(Integer budgetID, String query,RemoteServerConnection rsc ) throws AppException {
		
		// Created outside the try so that finally can always call cleanup.
		ConnectionHolder c=new ConnectionHolder() ;
		
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try {
			
			c.setup(rsc);
			ps = new ParameterizedStatement(c.con, query);
			
			// The cast requires the server-side connection class. A ClassCastException is caught
			// below and rethrown as AppException.
			ps.setInt("user_id", ((ServerConnectionImpl) rsc).getUserID().intValue());
			ps.setInt("budget_id", budgetID.intValue());

			rs = ps.executeQuery();
			
			// Only whether a row exists matters, because every query passed in returns 'Y' or 1 or
			// nothing.
			if (!rs.next())
				return false;
			return true;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
			c.cleanup();
		}
	}
	/**
	 * Each of these four checks is doesQueryReturnRows with a different query; all bind the
	 * caller's user id and the budget id.
	 */
	public boolean canViewBudget(Integer budgetId, RemoteServerConnection rsc)
	throws AppException {
		return doesQueryReturnRows(budgetId,CAN_VIEW_BUDGET_SQL,rsc) ;		
	}


	public boolean canEditBudgetLink(Integer budgetId, RemoteServerConnection rsc)
			throws AppException {

		return doesQueryReturnRows(budgetId,CAN_EDIT_BUDGET_LINK_SQL,rsc) ;	
				
	}
	public boolean canDeleteBudget(Integer budgetId, RemoteServerConnection rsc) throws AppException {
				
		return doesQueryReturnRows(budgetId,CAN_DELETE_BUDGET_SQL,rsc) ;			
	}

	public boolean isBudgetExist(Integer budgetId, RemoteServerConnection rsc) throws AppException {
		   return doesQueryReturnRows(budgetId,IS_BUDGET_EXIST_SQL,rsc) ;
		  
	}

    /**
     * Load the total line for a budget, if any.
     *
     * @param connHolder the connection to load from.
     * @param budgetID the budget id
     * @throws AppException
     */
    public static BudgetSumCapsule loadBudgetTotal(ConnectionHolder connHolder, Integer budgetID)
            throws AppException {
        // A null or negative id returns null without touching the database.
        if (budgetID == null || budgetID.intValue() < 0)
            return null;

        ParameterizedStatement ps = null;
        ResultSet rs = null;
        BudgetSumCapsule newBudgetSumCapsule = null;
        try {
            // Uses the caller's connection and closes only its own statement and result set; the
            // holder stays open for the caller.
            ps = new ParameterizedStatement(connHolder.con, SELECT_BUDGET_TOTAL_QUERY);
            ps.setInt("budget_id", budgetID.intValue());
            rs = ps.executeQuery();
            // No sum row with period -1 gives null, not an empty capsule.
            if (!rs.next())
                return null;
            newBudgetSumCapsule = new BudgetSumCapsule(rs);
            // The currency line is loaded through the holder's server connection, so a capsule is
            // returned with its CurrencyLine already attached.
            newBudgetSumCapsule.setCurrencyLine((CurrencyLine)Home.load(CurrencyLine.class, newBudgetSumCapsule.getCurrencyLineId(), connHolder.srv));
            return newBudgetSumCapsule;
        }
        catch (Exception e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    	/**
	 * @see com.solbevex.cst.server.RemoteBudgetAgent#loadSimpleBudget(int, int, RemoteServerConnection)
	 */
	public Object[] loadSimpleBudget(int sourceEntityID, int sourceID, RemoteServerConnection rsc) throws AppException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

		String query = ENTITY_BUDGET_SIMPLE_INFO_QUERY;

		// Every bind value is passed as a string, in the order of the query's three ?
		// placeholders.
		String[] param = { serverCon.getUserID().toString(), sourceEntityID + "", sourceID + "" };

		QueryResultConstructor qrCon = new QueryResultConstructor() {
			public Object create(ResultSet rs) throws SQLException {
				// Array layout: [plan local, actual local, plan base, actual base, local currency
				// id, access result string]. A NULL currency id becomes 0 because getInt is used.
				return new Object[] { rs.getBigDecimal(1), rs.getBigDecimal(2), rs.getBigDecimal(3), rs.getBigDecimal(4), new Integer(rs.getInt(5)), rs.getString(6)};
			}
		};

		List budgets = AgentUtils.runPSQuery(serverCon, query, param, qrCon);		
		// The query returns one row per linked budget; only the first is returned, and null when
		// none is linked.
		if (budgets != null && budgets.size() > 0)
		    return  (Object[])budgets.get(0);
		else return null;
	}

	/**
     * Executed query in order to retrieve properties of the link.
     */
    public BudgetLinkedEntityCapsule getBudgetLinkInfo(int budgetID, RemoteServerConnection rsc) throws AppException{
	    // Wraps the ConnectionHolder overload with its own holder.
	    ConnectionHolder c = new ConnectionHolder();
	    c.setup(rsc);  
	    BudgetLinkedEntityCapsule ret = 
	        getBudgetLinkInfo(budgetID, c);    
	    c.cleanup();
	    return ret;
    }

    /**
     * Executed query in order to retrieve properties of the link.
     */
    public BudgetLinkedEntityCapsule getBudgetLinkInfo(int budgetID, ConnectionHolder c) throws AppException{
		
 		ParameterizedStatement ps = null;
		BudgetLinkedEntityCapsule bleCap = null;
		ResultSet rs = null;
		try{
			
		    // Uses the caller's holder and leaves it open.
		    ps = new ParameterizedStatement(c.con, BUDGET_LINK_INFO_SQL);

		    ps.setInt("budget_id", budgetID);
		    
		    rs = ps.executeQuery();
		   // Each row replaces bleCap, so the last row read is returned, or null if the budget has
		   // no rows.
		   while(rs.next()){
		   	bleCap = new BudgetLinkedEntityCapsule();
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID, new Integer(rs.getInt(1)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATION_DATE, rs.getTimestamp(2));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATED_BY, new Integer(rs.getInt(3)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, rs.getTimestamp(4));
		   	// The fifth column, last updated by, is stored at index 4 by literal.
		   	bleCap.setFieldAt(4, new Integer(rs.getInt(5)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, rs.getTimestamp(6));
		   	// BUDGET_ID holds both budget name (column 8) and id (column 7) in a CodeString.
		   	CodeString cs0 = new CodeString(rs.getString(8), new Integer(rs.getInt(7)));
	   		bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID, cs0);				
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, rs.getString(9));
		   	// Linked entity fields are set only when the view gives a non-null id or key;
		   	// otherwise they stay unset in the capsule.
		   	if(rs.getObject(10) != null){
		   		CodeString cs1 = new CodeString(rs.getString(11), new Integer(rs.getInt(10)));
				bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, cs1);
		   	}
		   	if(rs.getObject(12) != null){
		   		CodeString cs2 = new CodeString(rs.getString(13), new Integer(rs.getInt(12)));
		   		bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, cs2);		
		   	}
			// Marks the capsule as holding an existing record, not a new one.
			bleCap.setUpdate(true);		
		   }
		   
		}catch(Exception e){
			throw new AppException(e);
		}finally{
		 	DBUtils.hardClose(rs);	
		  	DBUtils.hardClose(ps);
		}
		return bleCap;
			   	
    }
    
    /**
     * Executed query in order to retrieve linked active budget properties  of the link.
     */
    public BudgetLinkedEntityCapsule getLinkedActiveBudgetInfo(int entityID,int entityPrimaryKey, RemoteServerConnection rsc) throws AppException{    	  	
    	
		ConnectionHolder c = new ConnectionHolder();
 		ParameterizedStatement ps = null;
		BudgetLinkedEntityCapsule bleCap = null;
		ResultSet rs = null;
		try{
			
			c.setup(rsc);
		    ps = new ParameterizedStatement(c.con, LINKED_ACTIVE_BUDGET_INFO_SQL);

		    ps.setInt("entity_id", entityID);
		    ps.setInt("entity_primary_key", entityPrimaryKey);
		    
		    rs = ps.executeQuery();
		   // As in getBudgetLinkInfo, each row replaces bleCap, so the last one read is returned.
		   // setUpdate is not called here.
		   while(rs.next()){
		   	bleCap = new BudgetLinkedEntityCapsule();
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID, new Integer(rs.getInt(1)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATION_DATE, rs.getTimestamp(2));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATED_BY, new Integer(rs.getInt(3)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, rs.getTimestamp(4));
		   	bleCap.setFieldAt(4, new Integer(rs.getInt(5)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, rs.getTimestamp(6));
		   	CodeString cs0 = new CodeString(rs.getString(8), new Integer(rs.getInt(7)));
	   		bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID, cs0); 
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, rs.getString(9));
		   	// No null check is needed here: the query filters on linked_entity_id and
		   	// linked_entity_primary_key equal to the given values, so both columns are non-null.
		   	CodeString cs1 = new CodeString(rs.getString(11), new Integer(rs.getInt(10)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, cs1);
		   	CodeString cs2 = new CodeString(rs.getString(13), new Integer(rs.getInt(12)));
		   	bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, cs2);

		   }
		   
		}catch(Exception e){
			throw new AppException(e);
		}finally{
		 	DBUtils.hardClose(rs);	
		  	DBUtils.hardClose(ps);
		  	c.cleanup();		  	
		}
		return bleCap;

    }
    
    /**
     * Repeats the name query with a rising step until one comes back. For "Q1" with "Q1", "Q1 (1)"
     * and "Q1 (2)" taken, step 0 returns nothing; step 1 then tests "Q1 (3)" to "Q1 (5)".
     */
    public String getNextAvailableName(final String desiredName, RemoteServerConnection rsc) throws AppException {
        int nextSuffix = 0;
        String name = null;
        boolean isFound = false;

        while (!isFound) {

            List results = AgentUtils.runPSQuery((ServerConnectionImpl) rsc, FIND_AVAILABLE_NAME_SQL, new String[] { desiredName, Integer.toString(nextSuffix) }, AgentUtils.getStringConstructor());

            // Takes the first row returned. Rows within one step all have the same suffix, so
            // ORDER BY sets no order among them.
            if (!results.isEmpty()) {
                name = (String) results.get(0);
                isFound = true;
            } else {
                nextSuffix++;
            }

        }

        return name;
    }
    
    /**
     * The adapter writes through this holder. Commit runs only if saveBudgetAccess returns
     * normally, and cleanup runs in every case.
     */
    public void saveBudgetAccess(Collection accessCaps, Integer budgetID, Timestamp timestamp, String budgetName, RemoteServerConnection rsc)throws AppException, LockException{
    	ConnectionHolder c = new ConnectionHolder();
    	try{
    		c.setup(rsc);
    		// Filled by the adapter, but not read after the call.
    		DataPacket rv = new DataPacket();
    		BudgetAccessDBAdapter adapter = BudgetAccessDBAdapter.ME;
    		adapter.saveBudgetAccess(c, accessCaps, budgetID, timestamp, budgetName, rv);
    		c.commit();
    	}finally{
    		c.cleanup();
    	}
		
    }
    
    /**
     * Passes the remote connection straight to the adapter without opening a holder here.
     */
    public ArrayList loadFullAccess(Integer budgetID, RemoteServerConnection rsc)throws AppException{
		BudgetAccessDBAdapter adapter = BudgetAccessDBAdapter.ME;
    	return adapter.loadFullAccess(budgetID, rsc);
    }
    
    public List getUpdatedPFMEntities(Budget budget, RemoteServerConnection rsc) throws AppException {
    	// Returns null when the budget does not ask for its PFM information to be updated.
    	if (!budget.getUpdatePFMInfoFlag())
    		return null;
    	ConnectionHolder ch = new ConnectionHolder();
    	try {
    		ch.setup((ServerConnectionImpl) rsc);
    		// A new budget gets its id here, before updatePFMInfo receives it.
    		if (budget.isNew())
    			budget.setBudgetId(BizBean.newId(BudgetDataBean.class, ch.srv));
    		return PFMEntityAgent.updatePFMInfo(ch, budget);
    	}
    	finally { ch.cleanup(); }
    }
    
    public List removePFMFieldGroupLink(RemoteServerConnection rsc, List budgetIdList) throws AppException {
    	// A null or empty list returns null, which also avoids building an empty IN clause.
    	if (budgetIdList == null ||  budgetIdList.size() == 0)
    		return null;
    	ConnectionHolder ch = new ConnectionHolder();
    	StringBuffer query = new StringBuffer(500);
    	query.append(SELECT_LINKED_PFM_REQ);
    	// Completes the trailing "AND " of SELECT_LINKED_PFM_REQ with the budget-id IN clause.
    	query.append(DBUtils.createInClause("b.budget_id", budgetIdList));
        try {
			ch.setup((ServerConnectionImpl)rsc);
			// Collects the entity_primary_key of each row as an Integer and passes them on to
			// removePFMLink.
			List pfmList = AgentUtils.runPSQuery(ch.con, query.toString(), AgentUtils.getIntegerConstructor());
			return PFMEntityAgent.removePFMLink(ch, pfmList, 312);
		}
        finally {
			ch.cleanup();
		}
   }
    
    public Object[] getPFMRequestForProjectPlanBudget(Integer projectPlanId, RemoteServerConnection rsc) throws AppException {
    	ConnectionHolder ch = new ConnectionHolder();
    	try {
    		ch.setup(rsc);
    		return PFMEntityAgent.getPFMRequestForProjectPlanBudget(projectPlanId, ch);
    	}
    	finally { ch.cleanup(); }
    }
    
    public CodeString getLinkedPFMRequestForProjectPlanBudget(Integer budgetId, RemoteServerConnection rsc) throws AppException {
    	ConnectionHolder ch = new ConnectionHolder();
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	
    	try {
	    	ch.setup(rsc);
	    	ps = ch.con.prepareStatement(SELECT_LINKED_PFM_REQUEST_FOR_PROJECT_PLAN_BUDGET);
	    	// The same id fills both UNION branches.
	    	ps.setInt(1, budgetId.intValue());
	    	ps.setInt(2, budgetId.intValue());
	    	rs = ps.executeQuery();
	    	// Returns the first row whose request_id is not NULL. The name is read before the id,
	    	// so wasNull reports on the id column.
	    	while(rs.next()) {
	    		String projectPlanName = rs.getString(2);
	    		Integer projectPlanId = new Integer(rs.getInt(1));
	    		if(!rs.wasNull()) {
	    			return new CodeString(projectPlanName, projectPlanId);
	    		}
			}
    	} 
    	catch (SQLException sqle) {
			// Only SQLException is wrapped here; other runtime errors pass through unchanged.
			throw new AppException(sqle);		
		} 
    	finally {
		DBUtils.hardClose(ps);
		DBUtils.hardClose(rs);
    	ch.cleanup();
    	}
		// Reached when no row has a non-null request_id.
		return null;
    }
    
    /**
     *  Get budget for given budget name
     **/
    public Budget getBudgetByName(RemoteServerConnection serverCon, String budgetName) throws AppException {
    	ConnectionHolder c = new ConnectionHolder();
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try {
			c.setup(serverCon);
			ps = new ParameterizedStatement(c.con, GET_BUDGET_BY_NAME);
			ps.setString("budget_name", budgetName);
			rs = ps.executeQuery();
			if (!rs.next())
				return null;
			Integer budgetID = new Integer(rs.getInt(1));
			// Only the id comes from this query; the Budget itself is loaded through Home with the
			// caller's connection, not this holder.
			Budget budget = (Budget)Home.load(Budget.class, budgetID, serverCon);
			return budget;
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
			c.cleanup();
		}
    }
}
