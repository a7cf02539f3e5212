/*
 * Loads and saves the single linked-entity record that hangs off a budget, as a child adapter of
 * the budget. loadChild reads one row from the budget view into a BudgetLinkedEntityCapsule.
 * saveChild first rejects a link to an entity that already has another active budget. It then has
 * saveCachedBudget check for concurrent changes, lock the record if needed and write it through a
 * stored procedure. Afterwards it may queue a cost rollup or reset the budget's rollup code, so
 * those statements run on the same connection after the linked entity is written.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.rmi.RemoteException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Budget Linked Entity DB Adapter
 * 
 */
public class BudgetLinkedEntityDBAdapter extends ChildDBAdapter {

    /**
     * Shared stateless instance; all per-call state lives in method locals.
     */
    public static final BudgetLinkedEntityDBAdapter ME       = new BudgetLinkedEntityDBAdapter();
    static protected Logger                         logger   = LogManager.getLogger("com.solbevex.cst");
    /**
     * Column order here fixes the JDBC indexes 1 to 11 that loadChild reads, so adding or moving a
     * column means renumbering every getter there.
     */
    protected static final String                   BUDGET_SELECT_CLAUSE =
	" SELECT ble_budget_linked_entity_id, ble_creation_date, ble_created_by, "
	+ " ble_last_update_date, ble_last_updated_by, ble_entity_last_update_date, "
	+ " active_flag, linked_entity_id, linked_entity_type, "
	+ " linked_entity_primary_key, linked_entity_name ";    
    
    protected static final String                   BUDGET_SQL          =
	BUDGET_SELECT_CLAUSE
        + "FROM kcst_budgets_v "	
	+ "WHERE budget_id = ?";
    /**
     * The budget_id <> clause leaves out the budget being saved, so its own active link never
     * counts as a conflict.
     */
    protected static final String                   DOES_ENTITY_HAVE_ACTIVE_BUDGET_SQL =

        " SELECT budget_id FROM kcst_budget_linked_entities "
        + " WHERE active_flag = 'Y' AND entity_id = :entity_id "
        + " AND entity_primary_key = :entity_primary_key "
	+ " AND budget_id <> :budget_id ";

    /**
     * Run before insertPendingRollupRowQuery to get the rollupId it binds.
     */
    private final String getNextSeqVal = "select itg_pending_rollups_s.nextval from dual";
    private final String insertPendingRollupRowQuery = "insert into itg_pending_rollups values (:rollupId, 'COST', 78, null, 312, :budgetId, 1, sysdate,1, sysdate)";
    /**
     * Matches a COST pending-rollup row targeting this budget; existsPendingRow only checks
     * whether any row comes back.
     */
    private final String checkExistingPendingRow = "select 1 from itg_pending_rollups a, kcst_budgets b where target_entity_primary_key=:budgetId and b.budget_id=target_entity_primary_key and a.rollup_type_code='COST' and target_entity_id=312";
    /**
     * Used to switch a budget whose link was removed back to MANUAL rollup, stamping the current
     * user and time.
     */
    private final String updateRollupCode = "update kcst_budgets set actuals_rolled_up_code=:rollupCode, last_update_date=sysdate, last_updated_by=:userId where budget_id=:budgetId";
   
    

    /** LoadChild */
    public Object loadChild(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys) throws AppException {
        Budget                      budget                 = (Budget) parentObj;
        PreparedStatement           ps                     = null;
        ResultSet                   rs                     = null;
        BudgetLinkedEntityCapsule   bleCap                 = null;
        CodeString                  budgetCS               = null;
        CodeString                  cs1                    = null;
        CodeString                  cs2                    = null;
    
        try {
          
          // Binds the parent budget's ID, so getBudgetId must not be null here.
          ps = c.con.prepareStatement(BUDGET_SQL);
          ps.setInt(1,budget.getBudgetId().intValue());
          
          rs = ps.executeQuery();
          
          // A capsule is returned even when no row matches, but then its fields stay unset and
          // setUpdate is never called.
          bleCap = new BudgetLinkedEntityCapsule();
          
          if (rs.next()) {
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID, new Integer( rs.getInt(1) ) ); // ID_FIELD
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATION_DATE, rs.getTimestamp(2)); // CREATION_DATE_FIELD
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.CREATED_BY, new Integer( rs.getInt(3) ) ); // CREATED_BY_FIELD
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, rs.getTimestamp(4) ); // LAST_UPDATE_DATE_FIELD
            // Writes the value read as LAST_UPDATED_BY to field index 4.
            bleCap.setFieldAt(4, new Integer( rs.getInt(5) ) ); // LAST_UPDATED_BY_FIELD
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, rs.getTimestamp(6) ); // ENTITY_LAST_UPDATE_DATE_FIELD
            
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, rs.getString(7) ); // ACTIVE_FLAG
            
            // getInt returns 0 for SQL NULL, so the value is read only to let wasNull tell a
            // missing code apart from a real 0.
            rs.getInt(8);
            if ( rs.wasNull() )
                cs1 = new CodeString(rs.getString(9), null );
            else    
                cs1 = new CodeString(rs.getString(9), new Integer( rs.getInt(8) ) );
            // The CodeString pairs the type name from column 9 with the type ID from column 8, or
            // a null code when the ID is NULL.
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, cs1 );      // linked entity type
            
            rs.getInt(10);
            if ( rs.wasNull() )              
                cs2 = new CodeString( rs.getString(11), null );
            else 
                cs2 = new CodeString( rs.getString(11), new Integer( rs.getInt(10) ) );
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, cs2 );      // linked entity
            
            // The budget reference is built from the parent bean rather than from the query.
            budgetCS = new CodeString(budget.getBudgetName(), budget.getBudgetId());
            bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID, budgetCS ); // budget
            
            
	    // Only when the linked type code is 20 and a linked key exists is a PFM entity type looked
	    // up by that key and stored on the capsule.
	    if ((cs1.getCodeAsInteger() != null) && (cs1.getCodeAsInteger().intValue() == 20) && cs2.getCodeAsInteger() !=  null) {
                bleCap.setLinkedPFMEntityType(PFMEntityAgent.getPFMEntityType(c.con, cs2.getCodeAsInteger().intValue()));
	    }
            // Marks the loaded record as existing, so a later save updates it instead of inserting
            // it.
            bleCap.setUpdate(true);
          }
          
          return bleCap;
          
        } catch(Exception e) {
            // Every failure, SQL or otherwise, reaches the caller wrapped in AppException; the
            // finally block still closes the result set and statement.
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    /** LoadDescendants */
    public Object loadDescendants(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys, Object loadedObj) throws AppException {
        return loadedObj;
    }
    /**
     * Cached Class objects, filled by classForName the first time they are needed.
     */
    static Class budgetClass;
    static Class budgetDBAdapterImplClass;
    /** Save Children */
    public void saveChild(ConnectionHolder c, Object parentObj, Object obj, DataPacket rv) throws AppException {        
        Budget                      budget              = (Budget) parentObj;
        Budget                      cachedBudget        = null;             // persisted copy, used to detect concurrent changes
        BudgetLinkedEntityCapsule   bleCap              = null;
        Integer                     linkedEntityID      = null;
        Integer                     linkedEntityKey     = null;
        ParameterizedStatement      ps                  = null;
        ResultSet                   rs                  = null;
        
        boolean                     exist               = false;
        
        try {
            // A bean state of 0 leaves cachedBudget null, which skips the timestamp check in
            // saveCachedBudget.
            if ( budget.getBeanState() != 0)
                // load cache object when the budget is persisted object
                cachedBudget = (Budget)Home.load(budgetClass==null?(budgetClass=classForName("com.solbevex.cst.bean.Budget")):budgetClass, budget.getBudgetId(), c.srv);            
            
            bleCap = budget.getBudgetLinkedEntity();
            // Check whether the linked entity already has another active budget.
            if ("Y".equals(bleCap.getActiveFlag())) {
                // Both codes are unboxed right away, so an active link needs a non-null type code
                // and a non-null entity code.
                linkedEntityID = bleCap.getLinkedEntityTypeCS().getCodeAsInteger();
                linkedEntityKey = bleCap.getLinkedEntity().getCodeAsInteger();
                
                ps = new ParameterizedStatement(c.con, DOES_ENTITY_HAVE_ACTIVE_BUDGET_SQL);
                ps.setInt("entity_id",linkedEntityID.intValue());
                ps.setInt("entity_primary_key",linkedEntityKey.intValue());
                ps.setInt("budget_id",budget.getKey().intValue());
                
                rs = ps.executeQuery();
                exist = false;
                
                // One returned row is enough to prove a conflict, so the loop stops after the
                // first.
                while (rs.next()) {
                    exist = true;
                    break;
                }
                    
                if (exist)
                    throw new AppException("KCST_Messages", "LINKED_ENTITY_HAS_ACTIVE_BUDGET");
            }
            
            // Only a changed or new link is written; otherwise neither the save nor the locking in
            // saveCachedBudget runs.
            if ( bleCap.isDirty() || bleCap.isNew() ) {
                saveCachedBudget(c,budget,rv, cachedBudget);                
                // This is to set the last update date of the object
                rv.setObject("O_ENTITY_LAST_UPDATE_DATE", bleCap.getFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE));
            } 
            
            // A rollup row is queued only for ASSET links on budgets not set to MANUAL, and only
            // when none is pending, so repeated saves do not add duplicates.
            if(!"MANUAL".equals(budget.getActualsRolledUpCode()) && isLinkedToAsset(bleCap.getLinkedEntityType()))
            {
            	if(!existsPendingRow(c, budget.getBudgetId()))
            		addBudgetPendingRollupRow(c, budget.getBudgetId());
            }
            
        } 
        catch ( AppException ex ) {
            // Rethrown as is, so that the generic catch below does not wrap an already formed
            // message.
            throw ex;
        }
        catch (LockException le) {
            // A lock failure becomes the budget-locked message; other checked exceptions are
            // wrapped unchanged.
            throw new AppException("KCST_Messages", "BUDGET_IS_LOCKED_ERROR");
        }
        catch ( Exception ex ) {
            throw new AppException( ex );
        } finally {
            if (rs != null)
                DBUtils.hardClose(rs);
            if (ps != null)
                DBUtils.hardClose(ps);
        }
    }
    
    /**
     * Returns true as soon as the first matching row exists and false on an empty result; SQL
     * errors are wrapped in AppException.
     */
    private boolean existsPendingRow(ConnectionHolder c, Integer budgetId) throws AppException
    {
    	ResultSet rs = null;
    	ParameterizedStatement ps = null;
    	try
    	{
    		ps = new ParameterizedStatement(c.con, checkExistingPendingRow);
    		ps.setInt("budgetId", budgetId.intValue());
    		rs = ps.executeQuery();
    		return rs.next() ? true : false;
    	} catch (SQLException sqe)
    	{
    		throw new AppException(sqe);
    	} finally 
    	{
    		DBUtils.hardClose(rs);
    		DBUtils.hardClose(ps);
    	}
    }
    
    /**
     * Two steps in fixed order: take the next sequence value, then insert the pending row using it
     * as rollupId.
     */
    private void addBudgetPendingRollupRow(ConnectionHolder c, Integer budgetId) throws AppException
    {
    	ResultSet rs = null;
    	ParameterizedStatement ps = null;
    	
    	try 
    	{
    		ps = new ParameterizedStatement(c.con, getNextSeqVal);
    		rs = ps.executeQuery();
    		rs.next();
    		int id = rs.getInt(1);
    		rs.close();
    		ps.close();
    		// Clearing ps lets the finally block close only the insert statement created next.
    		ps = null;
    		
    		ps = new ParameterizedStatement(c.con, insertPendingRollupRowQuery);
    		ps.setInt("rollupId", id);
    		ps.setInt("budgetId", budgetId.intValue());
    		ps.executeUpdate();
    		ps.close();
    	} catch (SQLException sqe)
    	{
    		throw new AppException(sqe);
    	} finally 
    	{
    		DBUtils.hardClose(rs);
    		DBUtils.hardClose(ps);
    	}
    	
    }
    
    /**
     * Case-insensitive match, so "asset" also counts, and a null type returns false.
     */
    private boolean isLinkedToAsset(String entityType) throws AppException {
		if(entityType != null && entityType.equalsIgnoreCase("ASSET"))
			return true;
		else
			return false;
	}
    
    /**
     * Compares the incoming link with its persisted copy, decides between insert, update and
     * lock-only, and then saves it. Throws BUDGET_LOCKING_ERROR when the stored copy has a later
     * last-update date than the bean, which means someone else saved first.
     */
    protected void saveCachedBudget(ConnectionHolder c, Budget budget,
			DataPacket rv, Budget cachedBudget) throws SQLException,
			AppException, LockException, RemoteException {

		BudgetLinkedEntityCapsule bleCap = budget.getBudgetLinkedEntity();
		String budgetName = budget.getName();
		BudgetLinkedEntityCapsule cachedBleCap = null;

		if (cachedBudget != null) { // Now check cached Budget
									// Linked Entity		
			
			cachedBleCap   = cachedBudget.getBudgetLinkedEntity();
			
			Timestamp t1 = cachedBleCap.getLastUpdateDate();
			Timestamp t2 = bleCap.getLastUpdateDate();
			
			// For example, if the stored date is 10:05 and the bean still holds 10:00, the save is
			// refused; equal dates pass.
			if ( t1 != null && t1.after(t2) )
				throw new AppException("KCST_Messages", "BUDGET_LOCKING_ERROR");
		}
		
		// Check column partially changed between cache and bean
                int colCount = bleCap.getColumnInfo().length;
		// The column count and the auditing-field indexes go to getInverseIndex, and its result is
		// the field set that partialEquals compares.
		int[] indexOfFields = CapsuleUtils.getInverseIndex(colCount,
				BudgetLinkedEntityCapsule.getAuditingFieldsIndex());
		Integer bleID = null;		
		
		if (!bleCap.partialEquals(cachedBleCap, indexOfFields)) {
                    bleID = (Integer) bleCap.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID);                    
                    // A positive ID means a stored row exists, so the change is an update;
                    // otherwise it is treated as an insert.
                    if (bleID != null && bleID.intValue() > 0) {
				bleCap.setUpdate(true);
				bleCap.setDirty(true);
			} else {
				bleCap.setUpdate(false);
				bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID,null); // New Budget Linked Entity must not have a Budget Linked Entity ID
				bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID,
						new CodeString(budgetName, budget.getKey()));
			}		
			
			// A row lock is taken in the budget's transaction pool only for updates of a locked
			// budget; a new row has nothing to lock.
			if (bleCap.isUpdate() && budget.isLocked()) {
				int poolID = budget.getTransactionContext().getPoolId();
				c.srv.lock(bleCap, poolID);
			}
			
		} else { // for lock only
			// No compared field differs, so the record is marked clean and only locked, if the
			// budget is locked.
			bleCap.setUpdate(true);
			bleCap.setDirty(false);

			if (bleCap.isUpdate() && budget.isLocked()) {
				int poolID = budget.getTransactionContext().getPoolId();
				c.srv.lock(bleCap, poolID);
			}
		}
		
		// The stored procedure call may fill in a new ID and fresh update dates on bleCap.
		bleID = saveBudgetLinkedEntityCapsule(c, bleCap);
		// if it was linked and now we are removing the link, then the actuals_rolled_up_code needs to be set to MANUAL
		if (bleCap.getOldBudgetLinkedType() != null && bleCap.getOldBudgetLinkedType().getRawCode() != null && bleCap.getOldBudgetLinkedPrimaryKey() != -1)
		{
			// Both a null key and -1 count as no link.
			if (budget.getLinkedEntityPrimaryKey() == null || new Integer(-1).equals(budget.getLinkedEntityPrimaryKey()))
			{
				resetBudgetRollupCode(c, budget);
			}
		}

	}
    
    /**
     * The update runs on the caller's connection; its outcome is left to the caller's transaction.
     */
    private void resetBudgetRollupCode(ConnectionHolder c, Budget budget) throws AppException 
    {
		ParameterizedStatement ps = null;
		try
		{
			ps = new ParameterizedStatement(c.con, updateRollupCode);
			ps.setString("rollupCode", "MANUAL");
			ps.setInt("userId", c.srv.getUserID().intValue());
			ps.setInt("budgetId", budget.getBudgetId().intValue());
			ps.executeUpdate();
			ps.close();
		} catch (SQLException sqe)
		{
			throw new AppException(sqe);
		} finally 
		{
			DBUtils.hardClose(ps);
		}
	}

    /**
     * Writes the capsule through KCST_BUDGET_LINKED_ENTITIES_TH.PROCESS_ROW and copies the
     * generated ID and update dates back onto it. Returns the capsule's ID after the call.
     */
    protected Integer saveBudgetLinkedEntityCapsule(ConnectionHolder c, BudgetLinkedEntityCapsule bleCap) throws SQLException, AppException {
        CallableStatement           cs          = null;
        CallableStatementResults    csr         = new CallableStatementResults();
        String                      username    = c.srv.getUsername();
        try{
            // The logging level is looked up per user for the BudgetDBAdapterImpl class; at DEBUG
            // or above, the statement info is requested with its debug flag on.
            LogLevel logLevel = LogManager
                    .getCurrentLoggingLevel(username, budgetDBAdapterImplClass==null?(budgetDBAdapterImplClass=classForName("com.solbevex.cst.server.BudgetDBAdapterImpl")):budgetDBAdapterImplClass,
                            logger.getName());
    
            CallableStatementInfo csi = c.srv.getCallableStatementInfo(
                    "KCST_BUDGET_LINKED_ENTITIES_TH.PROCESS_ROW",
                    logLevel.isGreaterOrEqual(LogLevel.DEBUG));
    
            cs = c.con.prepareCall(csi.call);
            // Output parameters must be registered before the capsule binds its inputs and before
            // execute.
            csi.registerOutParameters(cs);
    
            bleCap.setCallableStatement(csi, cs, logLevel);    
            
            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();        
            
            csr = csi.getCallableStatementResults(cs);
            // Any nonzero message type from the procedure is treated as failure and raised with
            // the full results.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }
            
            // Only a new capsule takes the generated key; an updated one keeps its existing ID.
            if ( bleCap.isNew() )
                bleCap.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID, new Integer( csr.getInt("P_BUDGET_LINKED_ENTITY_ID") ) );
                        
            // Last update date
            if( csr.getString("O_LAST_UPDATE_DATE") != null )
                bleCap.setLastUpdateDate( csr.getString("O_LAST_UPDATE_DATE") );

            // Null dates from the procedure leave the capsule's current values in place.
            if( csr.getString("O_ENTITY_LAST_UPDATE_DATE") != null )
                bleCap.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE,csr.getTimestamp("O_ENTITY_LAST_UPDATE_DATE") );

            return (Integer) bleCap.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID);
        } finally {
            DBUtils.hardClose(cs);
        }
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception
     * handling.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }


}
