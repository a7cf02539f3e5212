/*
 * Loads, saves and deletes org units for the DBAdapter framework, working on both the database and
 * a document store. Loading reads the org unit's data bean and then attaches its members, linked
 * security group IDs, direct children and active budget link. Saving checks that the parent is
 * enabled, flushes org tree caches and queues pending rollups when the parent changes, then
 * persists members, budget links, the bean and documents before committing. After the commit it
 * flushes security group caches up the ancestor chain. Deleting refuses any unit that still has
 * security groups, enabled children or resource pools. Each static query helper runs one prepared
 * query keyed by an org unit ID.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PendingRollupAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.server.BudgetDBAdapterImpl;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.bean.OrgUnitDataBean;
import com.solbevex.rsc.bean.OrgUnitDataBeanDescriptor;
import com.solbevex.sc.bean.SecurityGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter for fetching, saving and deleting OrgUnits.
 */
public class OrgUnitDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {

	/**
	 * Passed twice to every PendingRollupAgent.insert call in this class; the bare literal 313
	 * used elsewhere in this class has the same value.
	 */
	private static final Integer ORG_UNIT_ENTITY_ID = new Integer(313);
	
    /**
     * Shared instance; the class has no instance fields, only static Class caches that are filled
     * lazily.
     */
    public static final OrgUnitDBAdapterImpl ME = new OrgUnitDBAdapterImpl();
    protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");

    private static final String SELECT_SECURITY_GROUP_IDS = "SELECT sgv.SECURITY_GROUP_ID ";
    /**
     * The parameter is the org unit ID as a string; the query returns one row per security group
     * whose org_unit_id points at that unit.
     */
    private static String QUERY_LINKED_SECURITY_GROUPS = SELECT_SECURITY_GROUP_IDS + "FROM knta_security_groups sgv \n"
            + "WHERE sgv.org_unit_id = ? ";    
    private static final String SELECT_ENABLED_FLAG_FOR_ORG_UNIT = "SELECT enabled_flag \n"
        + "FROM krsc_org_units_v \n"
        + "WHERE org_unit_id = ? ";
    /**
     * The parent ID comes back as a String through the string constructor, so save parses it with
     * new Integer.
     */
    private static String QUERY_ORG_UNIT_PARENT = "SELECT parent_org_unit_id \n" + "FROM krsc_org_units \n"
            + " WHERE org_unit_id = ? ";
    /**
     * Hierarchical query that starts at the given unit and follows parent_org_unit_id upward, so
     * the result includes the unit itself as well as every ancestor. For example, unit 5 under 3
     * under 1 yields 5, 3 and 1.
     */
    private static String QUERY_ANCESTOR_ORG_UNIT_IDS = 
        "SELECT org_unit_id \n" + "FROM krsc_org_units \n" + "START WITH org_unit_id = ? \n"
                    + "CONNECT BY org_unit_id = PRIOR parent_org_unit_id ";
    private static final String SELECT_NUM_LINKED_SG = "SELECT count(*) \n" + "FROM knta_security_groups \n"
            + "WHERE org_unit_id = ? ";
    /**
     * Only enabled children are counted, so a unit whose children are all disabled can still be
     * deleted.
     */
    private static final String SELECT_NUM_CHILD_ORG_UNITS = "SELECT count(*) \n" + "FROM krsc_org_units_v \n"
            + "WHERE parent_org_unit_id = ? \n" + "AND enabled_flag = 'Y' ";
    private static final String SELECT_NUM_LINKED_RESOURCE_POOLS = "SELECT count(*) \n" + "FROM rsc_resource_pools \n"
            + "WHERE org_unit_id = ? ";

    /**
     * Parent value that marks a top-level unit. Save and delete queue no rollup for it, except
     * when a unit with no stored parent gets the root as its new parent; in that case the unit
     * itself is queued.
     */
    private static final int ROOT_PARENT_ID = -1;

    protected String getCacheName() {
        return null;
    }

    /**
     * Filled on first use through loadClass by load or loadChildOrgUnits, then reused by both.
     */
    static Class orgUnitDataBeanClass;

    /**
     * Reads one OrgUnitDataBean by key and throws RSC_INVALID_ORG_UNIT_ID with the key when no row
     * exists. The holder connection serves only the bean fetch; members, security groups, children
     * and budget info go through serverCon via their own helpers. The holder is cleaned up in
     * finally even when the lookup throws.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        OrgUnit orgUnit = null;
        ConnectionHolder holder = new ConnectionHolder();
        try {
            holder.setup(serverCon);
            // The ternary stores the looked-up Class in the static field the first time it runs,
            // so later calls skip Class.forName.
            DataBeanLoader loader = new DataBeanLoader(holder.con, orgUnitDataBeanClass == null ? orgUnitDataBeanClass
                    = loadClass("com.solbevex.rsc.bean.OrgUnitDataBean") : orgUnitDataBeanClass, key);
            OrgUnitDataBean orgUnitData = (OrgUnitDataBean) loader.fetchOne();
            if (orgUnitData == null) {
                throw new AppException("KRSC_Messages", "RSC_INVALID_ORG_UNIT_ID", new String[] { key.toString() });
            }
            orgUnit = new OrgUnit(orgUnitData);
            List memberList = OrgUnitMemberAgent.loadOrgMembers(serverCon, key);
            orgUnit.setOrgUnitMemberCapsules(memberList);
            List linkedSecurityGroups = loadLinkedSecurityGroups(serverCon, key);
            orgUnit.setLinkedSecurityGroupIDs(linkedSecurityGroups);
            List childOrgUnits = loadChildOrgUnits(serverCon, key);
            orgUnit.setChildOrgUnits(childOrgUnits);
            // Fetches the active budget link for entity 313 and keeps it as the old budget
            // capsule, which save later passes on to the budget adapter and may lock on.
            BudgetLinkedEntityCapsule budgetCap = Budget.getLinkedActiveBudgetInfo(313, key, serverCon);
			orgUnit.setOldBudgetCapsule(budgetCap);
            return orgUnit;
        } finally {
            holder.cleanup();
        }
    }

    public static List loadLinkedSecurityGroups(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        return AgentUtils.runPSQuery(serverCon, QUERY_LINKED_SECURITY_GROUPS, new String[] { orgUnitID.toString() },
                AgentUtils.getIntegerConstructor());
    }

    /**
     * Fetches every bean whose PARENT_ORG_UNIT_ID equals orgUnitID, with no enabled filter, and
     * wraps each one in a new OrgUnit. An ID with no children yields an empty list.
     */
    public static List loadChildOrgUnits(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        ConnectionHolder holder = new ConnectionHolder();
        List children = new ArrayList();
        try {
            holder.setup(serverCon);
            DataBeanLoader childLoader = 
                new DataBeanLoader(holder.con, orgUnitDataBeanClass == null ? orgUnitDataBeanClass 
                        = loadClass("com.solbevex.rsc.bean.OrgUnitDataBean") : orgUnitDataBeanClass,
                        "PARENT_ORG_UNIT_ID", orgUnitID);
            List dataBeans = childLoader.fetch();
            OrgUnitDataBean orgUnitData;
            // The add sits in the for update clause, so each pass first assigns orgUnitData from
            // next() in the body and then wraps it after the body.
            for(Iterator iterator = dataBeans.iterator(); iterator.hasNext(); 
                children.add(new OrgUnit(orgUnitData)))
            {
                orgUnitData = (OrgUnitDataBean)iterator.next();
            }
            return children;
        } finally {
            holder.cleanup();
        }
    }

    public static List loadAncestorOrgUnitIds(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        return AgentUtils.runPSQuery(serverCon, QUERY_ANCESTOR_ORG_UNIT_IDS, new String[] { orgUnitID.toString() },
                AgentUtils.getIntegerConstructor());
    }    
    
    /**
     * Returns the unit's stored enabled_flag string; save compares it with "N" to stop a unit from
     * being enabled under a disabled parent.
     */
    public static String getEnabledFlagForOrgUnit(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        return (String) AgentUtils.runSingularPSQuery(serverCon, SELECT_ENABLED_FLAG_FOR_ORG_UNIT, orgUnitID,
        AgentUtils.getStringConstructor());
    }

    /**
     * Returns the stored parent ID as text; save treats a null result as having no old parent.
     */
    public static String getParentOrgUnit(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        return (String) AgentUtils.runSingularPSQuery(serverCon, QUERY_ORG_UNIT_PARENT, orgUnitID,
                AgentUtils.getStringConstructor());
    }

    /**
     * orgUnitDBAdapterImplClass feeds the logging level lookup, and orgUnitClass feeds Home.load
     * in save and delete; both are cached in the same lazy way as orgUnitDataBeanClass.
     */
    static Class orgUnitDBAdapterImplClass;
    static Class orgUnitClass;
    
    /**
     * All database writes go through one holder transaction that is committed near the end.
     * Document saves use a separate DMS transaction, committed before the holder commit. Security
     * group cache flushes run only after the holder commit. SQLExceptions are rethrown as
     * AppException, and the holder is cleaned up in the outer finally.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder holder = new ConnectionHolder();        
        // The logging level for this user and this class's logger, handed to the persister further
        // down.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), orgUnitDBAdapterImplClass == null
                ? orgUnitDBAdapterImplClass = 
                    loadClass("com.solbevex.rsc.server.OrgUnitDBAdapterImpl") : orgUnitDBAdapterImplClass, logger
                .getName());

        try {
            try {
                OrgUnit orgUnit = (OrgUnit) obj;
                
                //needs to be available throughout this method
				BudgetLinkedEntityCapsule oldBleCap = orgUnit.getOldBudgetCapsule();
				BudgetLinkedEntityCapsule newBleCap = orgUnit.getNewBudgetCapsule();
                
				//setup connections against the org unit or the first budget BLE capsule that is locked,
				//or without a lock if none is
            	if(orgUnit != null && orgUnit.isLocked()){
					holder.setup(serverCon, orgUnit);
            	}else if(oldBleCap != null && oldBleCap.isLocked()){
					holder.setup(serverCon, oldBleCap);
				}else if(newBleCap != null && newBleCap.isLocked()){
					holder.setup(serverCon, newBleCap);
            	}else{
                    holder.setup(serverCon);
                }
                
                // Stamps the current user and, for a new unit, assigns its ID at this point, so
                // orgUnitID, the rollups and the budget link key below all refer to the new row.
                orgUnit.setLastUpdatedBy(serverCon.getUserID());
                if (orgUnit.isNew())
                    orgUnit.setNewId(serverCon);
                Integer orgUnitID = orgUnit.getOrgUnitId();
                CodeString enabledFlagCS = orgUnit.getEnabledFlag();
                // Only an enabled unit is checked. When its parent is present, not blank and not
                // -1, the parent's stored enabled_flag must not be "N". For example, enabling a
                // unit whose parent 40 has flag N throws PARENT_ORG_UNIT_NOT_ENABLED before
                // anything is written.
                if(enabledFlagCS.getCodeAsString().equals("Y")) {
                    CodeString parentOrgUnitCS = orgUnit.getParentOrgUnit();
                    if(parentOrgUnitCS != null && !parentOrgUnitCS.getCodeAsString().equals("") && !parentOrgUnitCS.getCodeAsInteger().equals(new Integer(-1))) {
                        Integer parentOrgUnitID = parentOrgUnitCS.getCodeAsInteger();
                        String enabledFlag = getEnabledFlagForOrgUnit(serverCon, parentOrgUnitID);
                        if(enabledFlag.equals("N")) {
		                    throw new AppException("KRSC_Messages", "PARENT_ORG_UNIT_NOT_ENABLED");
                        }
                    }
                }

                // Determine the old and new parent org units
                String rawOldParent = getParentOrgUnit(serverCon, orgUnit.getOrgUnitId());
                CodeString rawNewParent = orgUnit.getParentOrgUnit();
                // oldParent is parsed from the stored row and newParent is taken from the edited
                // bean; either one may be null, and the branches below cover each combination.
                Integer oldParent = rawOldParent == null ? null : new Integer(rawOldParent);
                Integer newParent = rawNewParent == null ? null : rawNewParent.getCodeAsInteger();
                
                
                // Flush the org tree cache if necessary
                if ((oldParent == null) || !oldParent.equals(newParent)) {
                    OrgTreeCacheManager.flushOrgTree(oldParent, 313);
                    OrgTreeCacheManager.flushOrgTree(newParent, 313);
                }              
                
                // If the old parent is null and the new parent is not null
                // then add a PRP the new parent
                if ((oldParent == null) && (newParent != null)) {
                	// Add a PRP for the new parent, or for this org unit itself when the new parent is the root
                	if (newParent.intValue() == ROOT_PARENT_ID) {
	                    // Example: unit 55 with no stored parent, given parent -1, queues a rollup
	                    // for 55; given parent 20, it queues one for 20 instead.
	                    PendingRollupAgent.insert(holder.con, serverCon.getUserID().intValue(), OrgUnitDBAdapterImpl.ORG_UNIT_ENTITY_ID.intValue(), orgUnit.getOrgUnitId().intValue(), null, null, ORG_UNIT_ENTITY_ID, orgUnit.getOrgUnitId(), false);
                	} else {
	                    PendingRollupAgent.insert(holder.con, serverCon.getUserID().intValue(), OrgUnitDBAdapterImpl.ORG_UNIT_ENTITY_ID.intValue(), newParent.intValue(), null, null, ORG_UNIT_ENTITY_ID, newParent, false);
                	}
                }
                
                // If the old parent is not null and *not root* and the new parent is null
                // then add a PRP the old parent
                if ((oldParent != null) && (oldParent.intValue() != ROOT_PARENT_ID) && (newParent == null))
                    PendingRollupAgent.insert(holder.con, serverCon.getUserID().intValue(), ORG_UNIT_ENTITY_ID.intValue(), oldParent.intValue(), null, null, ORG_UNIT_ENTITY_ID, oldParent, false);
                
                // Is the old parent and the new parent not null and not equal
                if ((oldParent != null) && (newParent != null) && !oldParent.equals(newParent)) {
                	// Add a PRP for the old and new parent
                	// but only if the old and the new parent are not the root
                	if (newParent.intValue() != ROOT_PARENT_ID)
                        PendingRollupAgent.insert(holder.con, serverCon.getUserID().intValue(), ORG_UNIT_ENTITY_ID.intValue(), newParent.intValue(), null, null, ORG_UNIT_ENTITY_ID, newParent, false);
                	// Example: moving from 10 to -1 queues only 10, moving from -1 to 20 queues
                	// only 20, and moving from 10 to 20 queues 20 and then 10.
                	if (oldParent.intValue() != ROOT_PARENT_ID)
                        PendingRollupAgent.insert(holder.con, serverCon.getUserID().intValue(), ORG_UNIT_ENTITY_ID.intValue(), oldParent.intValue(), null, null, ORG_UNIT_ENTITY_ID, oldParent, false);
                }
                
                List orgUnitMemberCapsules = orgUnit.getOrgUnitMemberCapsules();
                boolean isPrimaryChanged = false;
                boolean isRegionChanged = false;
                OrgUnit origOrgUnit = null;
                // For an existing unit not marked deleted, the stored copy is reloaded through
                // Home.load to detect a change of primary flag or region. New units pass false for
                // both flags.
                if (!orgUnit.isNew() && !orgUnit.isDeleted()) {
                	origOrgUnit = 
						(OrgUnit)Home.load(orgUnitClass == null ? orgUnitClass = 
							loadClass("com.solbevex.rsc.bean.OrgUnit") : orgUnitClass, 
                            orgUnit.getOrgUnitId(), serverCon);
                	isPrimaryChanged = 
                		!origOrgUnit.getPrimaryFlag().equals(orgUnit.getPrimaryFlag());
                	isRegionChanged = 
                		!origOrgUnit.getRegion().equals(orgUnit.getRegion());
                }
                // Called with the member list and the change flags before
                // saveOrgUnitMemberCapsules writes that list on the holder connection.
                OrgUnitMemberAgent.maintainPrimaryOrgMembership(holder, orgUnit, 
                		orgUnitMemberCapsules, isPrimaryChanged, isRegionChanged);                
                OrgUnitMemberAgent.saveOrgUnitMemberCapsules(serverCon, holder.con, orgUnitID, orgUnitMemberCapsules);
                
				//save BudgetLinkedEntityCapsules, if any
				if (oldBleCap != null || newBleCap != null) {
					ArrayList bleCaps = new ArrayList(2);
					if (oldBleCap != null) bleCaps.add(oldBleCap);
					if (newBleCap != null) {
						// A new unit's capsule gets its linked key set to the name and the ID
						// assigned above, because the unit had no ID when the capsule was built.
						if (orgUnit.isNew()) {
							newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY,
								new CodeString(orgUnit.getOrgUnitName(), orgUnitID));
                        }
						bleCaps.add(newBleCap);
                    }
					BudgetDBAdapterImpl.saveBudgetLinkedEntityCapsules(bleCaps, serverCon, holder.dbs);
                }
                
                DataPacket packet = new DataPacket();
                
                // setKeepID(true) is set so the ID assigned earlier is kept. The return packet is
                // added to the outgoing DataPacket and also applied back onto the bean.
                DataBeanTHPersister thPersister = new DataBeanTHPersister();
                thPersister.setConnection(holder.con);
                thPersister.setUserID(serverCon.getUserID());
                thPersister.setUserDebugLevel(logLevel);
                thPersister.setKeepID(true);
                DataBeanReturnPacket orgUnitRP = thPersister.save(orgUnit.getDataBean());
                packet.setDataBeanPacket(orgUnit, orgUnitRP);
                orgUnit.getDataBean().applyReturnPacket(orgUnitRP);
                
                DMSDocumentSaveGroup docSaveGroup = orgUnit.getDocumentSaveGroup();
                // Runs only when documents are queued. It opens a DMS transaction on holder.dbs,
                // saves the documents against entity 313 and this unit's key, and commits. Any
                // failure is rethrown as AppException, and the transaction is released in finally.
                if (!docSaveGroup.isEmpty()) {
                    DMSTransaction txn = null;
                    try
                    {     
                        txn = DMSManager.getDriver().getTransaction(holder.dbs);
                        docSaveGroup.executeSave(txn, new Integer(313), orgUnit.getPrimaryKey());                
                        txn.commit();
                    }
                    catch(Exception e)
                    {
                        throw new AppException(e);
                    }
                    finally
                    {
                        try
                        {
                            DMSManager.getDriver().releaseTransaction(txn); 
                        }
                        catch(DMSConnectionException e)
                        {
                            throw new AppException(e);
                        }
                    }
                }
                // Drops the document group from the object once it has been handled, then commits
                // the holder transaction after the DMS commit above.
                orgUnit.setDocumentSaveGroup(null);
                holder.commit();
                
                // Cache flushes run after the commit: first this unit, then each ID from the
                // ancestor query, whose result also includes this unit.
                SecurityGroup.flushByOrgUnit(orgUnitID);
                // get the hierarchy to flush the SG cache
                List parentOrgUnits = loadAncestorOrgUnitIds(serverCon, orgUnitID);
                for(ListIterator iterator = parentOrgUnits.listIterator(); iterator.hasNext();) {
                    Integer parentOrgUnitID = (Integer)iterator.next();
                    // flush the security group cache
                    SecurityGroup.flushByOrgUnit(parentOrgUnitID);                                           
                }
                return packet;
            }
            catch (java.sql.SQLException ex)
            {
                throw new AppException(ex);
            }
        }
        finally
        {
            holder.cleanup();
        }
    }

    /**
     * Copying is not supported; every call throws UnsupportedOperationException.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        throw new UnsupportedOperationException();
    }

    /**
     * Requires a transaction context with a pool ID; without one it throws
     * INTERNAL_ERROR_ON_DELETE before doing any work. Every key is checked in order. The first
     * unit with linked security groups, enabled children or resource pools aborts the whole delete
     * with that unit's name, before any commit.
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
        if (tx == null || tx.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        ConnectionHolder holder = new ConnectionHolder();
        holder.setup(serverCon, tx);
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), orgUnitDBAdapterImplClass == null
                ? orgUnitDBAdapterImplClass = loadClass("com.solbevex.rsc.server.OrgUnitDBAdapterImpl")
                : orgUnitDBAdapterImplClass, logger.getName());
        
        try {
            for (int i = 0; i < keys.length; i++) {
                // Each unit is loaded so its name can appear in error messages and its parent can
                // be read for the rollup.
                OrgUnit orgUnit = (OrgUnit) Home.load(orgUnitClass == null ? orgUnitClass = 
                        loadClass("com.solbevex.rsc.bean.OrgUnit") : orgUnitClass, keys[i], serverCon);
                
                Integer numSGs = getNumOfLinkedSecurityGroups(serverCon, keys[i]);
                if (numSGs.intValue() > 0) {
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_DELETE_SPECIFIC_ORG_SG",
                            new String[] { orgUnit.getOrgUnitName() });
                }
                
                Integer numChildOrgs = getNumOfChildOrgUnits(serverCon, keys[i]);
                if (numChildOrgs.intValue() > 0) {
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_DELETE_SPECIFIC_ORG_CHILD",
                            new String[] { orgUnit.getOrgUnitName() });
                }
                
                Integer numLinkedRP = getNumOfLinkedResourcePools(serverCon, keys[i]);
                if (numLinkedRP.intValue() > 0) {
                    throw new AppException("KRSC_Messages", "PERMISSION_DENIED_DELETE_SPECIFIC_RESOURCE_POOLS",
                            new String[] { orgUnit.getOrgUnitName() });
                }

                CodeString rawParent = orgUnit.getParentOrgUnit();
                Integer parent = rawParent == null ? null : rawParent.getCodeAsInteger();
                // Queues a rollup for a non-root parent. For example, deleting a unit under 10
                // queues 10, while deleting one under -1 queues nothing.
                if ((parent != null) && (parent.intValue() != ROOT_PARENT_ID))
                    PendingRollupAgent.insert(holder.con, serverCon.getUserID().intValue(), ORG_UNIT_ENTITY_ID.intValue(), parent.intValue(), null, null, ORG_UNIT_ENTITY_ID, parent, false);
                
                // Flush the org unit tree
                OrgTreeCacheManager.flushOrgTree(keys[i], 313);
            }
            // Rows for all keys are removed in one call, and only after every key has passed the
            // checks. Documents for entity 313 under those keys are then deleted in a DMS
            // transaction that commits before the holder commit.
            DataBeanTHDeleter deleter = new DataBeanTHDeleter(OrgUnitDataBeanDescriptor.ME);
            deleter.setConnection(holder.con);
            // Takes the user ID from holder.srv, which setup received from serverCon and tx.
            deleter.setUserID(holder.srv.getUserID());
            deleter.setUserDebugLevel(logLevel);
            deleter.delete(Arrays.asList(keys));
            
            DMSTransaction dmsTrans = null;
            try
            {
                dmsTrans = DMSManager.getDriver().getTransaction(holder.dbs);
                DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter(new Integer(313));
                docDeleter.deleteDocuments(dmsTrans, keys);
                dmsTrans.commit();
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                try {
                    DMSManager.getDriver().releaseTransaction(dmsTrans);
                } catch(DMSConnectionException e) {
                    throw new AppException(e);
                }
            }
            holder.commit();
        } catch (java.sql.SQLException e) {
            throw new AppException(e);
        } finally {
            holder.cleanup();
        }
    }

    /**
     * Counts the security groups that point at the unit; delete refuses the unit when the count is
     * nonzero.
     */
    public static Integer getNumOfLinkedSecurityGroups(ServerConnectionImpl serverCon, Integer orgUnitID)
            throws AppException {
        return (Integer) AgentUtils.runSingularPSQuery(serverCon, SELECT_NUM_LINKED_SG, orgUnitID,
                AgentUtils.getIntegerConstructor());
    }

    /**
     * Counts only enabled children, through the query above; any nonzero count blocks delete.
     */
    public static Integer getNumOfChildOrgUnits(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        return (Integer) AgentUtils.runSingularPSQuery(serverCon, SELECT_NUM_CHILD_ORG_UNITS, orgUnitID,
                AgentUtils.getIntegerConstructor());
    }
    
    /**
     * Counts the resource pools linked to the unit; a nonzero count blocks delete.
     */
    public static Integer getNumOfLinkedResourcePools(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
        return (Integer) AgentUtils.runSingularPSQuery(serverCon, SELECT_NUM_LINKED_RESOURCE_POOLS, orgUnitID,
                AgentUtils.getIntegerConstructor());
    }


    /**
     * Plain holder for an org unit ID, a user ID and a calendar ID. As a non-static inner class,
     * each instance is tied to an enclosing adapter instance.
     */
    class UserWithCalendarAndOrgUnitHolder {

        protected Integer orgUnitId;
        protected Integer userId;
        protected Integer calendarId;

        public UserWithCalendarAndOrgUnitHolder(Integer orgUnitId, Integer userId, Integer calendarId) {
            this.orgUnitId = orgUnitId;
            this.userId = userId;
            this.calendarId = calendarId;
        }

        public Integer getOrgUnitId() {
            return orgUnitId;
        }

        public void setOrgUnitId(Integer orgUnitId) {
            this.orgUnitId = orgUnitId;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Integer getCalendarId() {
            return calendarId;
        }

        public void setCalendarId(Integer calendarId) {
            this.calendarId = calendarId;
        }
    }

    // Looks up a class by name, reporting a missing class as NoClassDefFoundError.
    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is turned into an Error, so the ternary initialisers that call
            // this method need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
