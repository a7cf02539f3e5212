/*
 * Client-side budget object that wraps a BudgetDataBean and adds access checks, copy handling and
 * the computation of per-period and overall sum capsules. Remote helpers get a RemoteBudgetAgent
 * through getAgent and turn RemoteException into AppException, except getBudgetByName, which lets
 * it through. The totals path runs through calculateTotal, which rebuilds one sum capsule per
 * period plus an overall capsule from the line cells and then calls calculateProjectedTotal.
 * shiftBudgetLinePeriods remaps line cells onto the enabled periods and then calls calculateTotal.
 * Throughout, the actuals rolled-up code (manual, auto or partial) decides whether actuals are
 * summed from the cells or carried over from the earlier sum capsules.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.cst.capsule.BudgetAccessCapsule;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.cst.server.RemoteBudgetAgent;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Budget entity that implements the PeriodicBreakdown contract. The line, access, sum and period
 * capsule lists it works on (lineCapsules, accessCapsules, sumCapsules, periodCapsules) are not
 * declared here, so they come from the superclass, as do the data-bean accessors.
 */
public class Budget
		extends BaseBudgetBizBean
		implements PeriodicBreakdown
{

	// Access capsules as originally read from the database; when not set,
	// the current access capsules are returned instead.
	protected Collection originalAccessCapsules;

	/**
	 * Symbolic names for the parent budget type. getParentBudgetType and setParentBudgetType
	 * translate them to and from numeric type ids.
	 */
	public static final String ORG_UNIT_BUDGET = "ORG_UNIT_BUDGET";
	public static final String PROGRAM_BUDGET = "PROGRAM_BUDGET";
	public static final String PROJECT_PLAN_BUDGET = "PROJECT_PLAN_BUDGET";
	/**
	 * Values of the actuals rolled-up code. isManualRollupMode, isAutoRollupMode and
	 * isPartialRollupMode compare against these, and the totals code treats each mode differently.
	 */
	public static final String ACTUALS_MANUAL = "MANUAL";
	public static final String ACTUALS_AUTO_ROLLUP = "AUTO_LABOR_AUTO_NONLABOR";
	public static final String ACTUALS_PARTIAL_ROLLUP = "AUTO_LABOR_MANUAL_NONLABOR";
	
	/**
	 * Pending note text for the next save. applyReturnPacket and resetAsNewCopy clear it, and
	 * deepClone copies it as it stands.
	 */
	protected String newNotes = "";
	protected String notesHistory = "";

	/**
	 * Timestamp sent with saveBudgetAccess and replaced after each access save that completes.
	 */
	protected Timestamp accessLastUpdateDate;

	/**
	 * True only when accessCapsules holds the full capsules (setFullAccessCapsules) rather than
	 * the brief ones (setBriefAccessCapsules).
	 */
	protected boolean isAccessFullyLoaded = false;
	
	// used by PFM
	private boolean updatePFMInfoFlag=true;
	
	// used by DMS
	private transient DMSDocumentSaveGroup docSaveGroup;
	
    /**
     * Class objects resolved lazily through classForName on first use, so the lookup by name is
     * not repeated once a field is filled.
     */
    static Class budgetDataBeanClass;
    static Class budgetClass;

    /**
     * Starts with an empty data bean and no id. Use the connection constructor when a fresh key is
     * needed.
     */
    public Budget()
    {
        bean = new BudgetDataBean();
    }

    public Budget(final RemoteServerConnection rsc)
            throws AppException
    {
        this();
        // Allocates a new key for the BudgetDataBean class through the server connection;
        // construction fails with AppException if the allocation fails.
        setBudgetId(BizBean.newId((budgetDataBeanClass == null ? (budgetDataBeanClass = classForName("com.solbevex.cst.bean.BudgetDataBean")) : budgetDataBeanClass), rsc));
    }
	
	/**
	 * Wraps an existing data bean, as deepClone does with the bean it has cloned.
	 */
	public Budget(BudgetDataBean bean)
	{
		super(bean);
	}

	/**
	 * Clones the data bean and copies the client-only note and access state onto the new instance.
	 * It deep-clones the original access capsules, then lets deepCloneChildren copy the child
	 * collections.
	 */
	public Object deepClone()
	{
		Budget newBudget = new Budget((BudgetDataBean) bean.deepClone());
				
		newBudget.newNotes = newNotes;
		newBudget.notesHistory = notesHistory;
		newBudget.accessLastUpdateDate = accessLastUpdateDate;
		newBudget.isAccessFullyLoaded = isAccessCapsulesLoaded;
		newBudget.originalAccessCapsules = CloneUtils.deepClone(originalAccessCapsules);

		this.deepCloneChildren(newBudget);
		
		return newBudget;
	}
	
	/**
	 * Returns the given object unchanged.
	 */
	public static BizObject unpack(BizObject obj)
	{
		return obj;
	}

	/**
	 * Merges the server's reply after a save. The base class applies the packet first; the entity
	 * timestamp is then taken only if the packet carries one, so an absent value keeps the current
	 * date.
	 */
	public void applyReturnPacket(DataPacket dp) throws AppException
	{
		super.applyReturnPacket(dp);
		
		if (dp.getObject("O_ENTITY_LAST_UPDATE_DATE") != null)
			setEntityLastUpdateDate((Timestamp) dp.getObject("O_ENTITY_LAST_UPDATE_DATE"));
		
		//Update the note in the Client Space
		setNoteCollection((NoteCollection)dp.getObject("notes"));
        // The note collection is replaced with whatever the packet holds under notes, and the
        // pending new-note text is emptied.
        setNewNotes("");
	}

	public void setKey(Integer key)
	{
		setBudgetId(key);
	}

	/**
	 * Reports TRUE only when the linked entity's flag is exactly "Y"; "N" or any other string
	 * gives FALSE.
	 */
	public Boolean getActiveFlag()
	{
		if (this.getBudgetLinkedEntity().getActiveFlag().equals("Y"))
			return Boolean.TRUE;

		return Boolean.FALSE;
	}

    /**
     * Each mode test compares the rolled-up code with one constant, so a null or unknown code
     * makes all three tests return false.
     */
    public boolean isAutoRollupMode()
    {
        return ACTUALS_AUTO_ROLLUP.equals(getActualsRolledUpCode());
    }
    
    public boolean isPartialRollupMode()
    {
        return ACTUALS_PARTIAL_ROLLUP.equals(getActualsRolledUpCode());
    }
    
    public boolean isManualRollupMode()
    {
        return ACTUALS_MANUAL.equals(getActualsRolledUpCode());
    }

	/**
	 * Stores the Boolean on the linked entity as "Y" or "N". The String overload below stores its
	 * argument unchanged.
	 */
	public void setActiveFlag(Boolean b)
	{
		if (b.booleanValue())
			this.getBudgetLinkedEntity().setActiveFlag("Y");
		else
			this.getBudgetLinkedEntity().setActiveFlag("N");
	}

	public void setActiveFlag(String yesNoValue)
	{
		this.getBudgetLinkedEntity().setActiveFlag(yesNoValue);
	}

	/**
	 * Maps the stored parent type id to one of the three constants. A null or unmapped id yields
	 * null.
	 */
	public String getParentBudgetType()
	{
		if (new Integer(313).equals(getParentBudgetTypeId()))
			return ORG_UNIT_BUDGET;
		else if (new Integer(67).equals(getParentBudgetTypeId()))
			return PROGRAM_BUDGET;
		else if (new Integer(6).equals(getParentBudgetTypeId()))
			return PROJECT_PLAN_BUDGET;
		else
			return null;
	}

	/**
	 * Inverse of getParentBudgetType. Any string other than the three constants, null included,
	 * clears the id; for example, after setParentBudgetType("OTHER"), getParentBudgetType returns
	 * null.
	 */
	public void setParentBudgetType(String parType)
	{
		if (ORG_UNIT_BUDGET.equals(parType))
		{
			setParentBudgetTypeId(new Integer(313));
		}
		else if (PROGRAM_BUDGET.equals(parType))
		{
			setParentBudgetTypeId(new Integer(67));
		}
		else if (PROJECT_PLAN_BUDGET.equals(parType))
		{
			setParentBudgetTypeId(new Integer(6));
		}
		else
		{
			setParentBudgetTypeId(null);
		}
	}

	/**
	 * Counts whatever access capsules are loaded, brief or full, and returns 0 when none are set.
	 */
	public int getTotalNumUsers()
	{
		return accessCapsules == null ? 0 : accessCapsules.size();
	}

	//=============================================
	// Getters and Setters
	//=============================================
	public Collection getOriginalAccessCapsules()
	{
		// Falls back to the current access capsules when no original list was recorded, so in that
		// case callers comparing original and current get the same collection.
		return originalAccessCapsules == null ? accessCapsules : originalAccessCapsules;
	}

	public void setOriginalAccessCapsules(Collection originalAccessCapsules)
	{
		this.originalAccessCapsules = originalAccessCapsules;
	}

	/**
	 * The brief and full setters share the capsule field and differ only in the loaded flag they
	 * record.
	 */
	public void setBriefAccessCapsules(Collection capsules)
	{
		this.accessCapsules = capsules;
		this.isAccessFullyLoaded = false;
	}

	public void setFullAccessCapsules(Collection capsules)
	{
		this.accessCapsules = capsules;
		this.isAccessFullyLoaded = true;
	}

	public void setIsAccessFullyLoaded(boolean b)
	{
		isAccessFullyLoaded = b;
	}

	public boolean isAccessFullyLoaded()
	{
		return isAccessFullyLoaded;
	}

	public String getNewNotes()
	{
		return this.newNotes;
	}

	public void setNewNotes(String newNotes)
	{
		this.newNotes = newNotes;
	}

	public String getNotesHistory()
	{
		return this.notesHistory;
	}

	public void setNotesHistory(String newNotes)
	{
		this.notesHistory = newNotes;
	}

	public void setName(String name)
	{
		setBudgetName(name);
	}

	public String getName()
	{
		return getBudgetName();
	}

	public void setAccessLastUpdateDate(Timestamp timestamp)
	{
		accessLastUpdateDate = timestamp;
	}

	public Timestamp getAccessLastUpdateDate()
	{
		return accessLastUpdateDate;
	}

	/**
	 * Returns the link's entity type id, not the linked record's key; getLinkedEntityPrimaryKey
	 * supplies the key. Both return null when there is no link.
	 */
	public Integer getLinkedEntityId()
	{
		BudgetLinkedEntityCapsule c = getBudgetLinkedEntity();
		if (c != null && c.getLinkedEntityTypeId() != null)
			return c.getLinkedEntityTypeId();
		return null;
	}

	/**
	 * Reads the linked entity code as an Integer only when the link exists and its code is not
	 * empty.
	 */
	public Integer getLinkedEntityPrimaryKey()
	{
		BudgetLinkedEntityCapsule c = getBudgetLinkedEntity();
		if (c != null && c.getLinkedEntity() != null && !c.getLinkedEntity().isEmpty())
		{
			return c.getLinkedEntity().getCodeAsInteger();
		}
		return null;
	}

	/**
	 * Checks if user has permission to view the budget.
	 */
	public static boolean canUserView(Integer budgetId, ServerConnectionImpl serverCon)
			throws AppException
	{
		return Budget.canUserView(budgetId, serverCon, null);
	}
	
	/**
	 * Checks run cheapest first. Blanket view-all or edit-all rights grant access without loading
	 * anything, and lacking any budget view or edit right denies it. Only after that is the budget
	 * loaded, to look for an explicit grant or a link that gives access.
	 */
	public static boolean canUserView(Integer budgetId, ServerConnectionImpl serverCon,
			Integer sourceRequestId) throws AppException
	{
		AccessKey accessKey = serverCon.getUserKey();
		if (canUserViewEditAll(accessKey))
		{
			return true;
		}

		if (canUserViewEdit(accessKey) == false)
		{
			return false;
		}

		// Load the budget
		Budget budget = (Budget) Home.load((budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget")) : budgetClass), budgetId, serverCon);

		// Has it been granted to the user?
		Collection accessCapsules = budget.getAccessCapsules();
		// An access capsule whose user id matches the caller's grants access, and the first match
		// ends the search.
		Iterator it = accessCapsules.iterator();
		PeriodicBreakdownAccessCapsule cap = null;
		Integer userId = serverCon.getUserID();

		while (it.hasNext())
		{
			cap = (PeriodicBreakdownAccessCapsule) it.next();
			if (userId.equals(cap.getUserId()))
			{
				return true;
			}
		}

		// Without a direct grant, access follows the linked entity: type 6 defers to the project
		// budget view check and type 20 to request participation. Any other type, or no link at
		// all, denies access.
		BudgetLinkedEntityCapsule c = budget.getBudgetLinkedEntity();
		if (c != null && c.getLinkedEntityTypeId() != null)
		{
			if (c.getLinkedEntityTypeId().intValue() == 6)
			{
				// project plan
				return IntegrationUtils.canViewProjectBudget(c.getLinkedEntity().getCodeAsInteger());
			}
			else if (c.getLinkedEntityTypeId().intValue() == 20)
			{
				// request
				Integer requestId = c.getLinkedEntity().getCodeAsInteger();
				// A caller coming from the very request the budget is linked to is allowed without
				// the participant lookup. For example, sourceRequestId 500 with linked request 500
				// returns true at once.
				if(sourceRequestId != null && sourceRequestId.equals(requestId))
				    return true;

				return Request.isUserParticipant(serverCon, requestId);
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/** 
	 * Check user's category level for access
	 * @param accessKey
	 * @return true if user can view or edit all budgets, otherwise false
	 */
	protected static boolean canUserViewEditAll(AccessKey accessKey)
	{
		return BudgetUtils.canUserViewAllBudgets(accessKey) || BudgetUtils.canUserEditAllBudgets(accessKey);
	}

	/**
	 * Check user's category level for access
	 * @param accessKey
	 * @return true if user can edit or view budgets, otherwise false
	 */
	protected static boolean canUserViewEdit(AccessKey accessKey)
	{
		return BudgetUtils.canUserEditABudget(accessKey) || BudgetUtils.canUserViewABudget(accessKey);
	}

	/**
	 * Reset the budget link and budget as a brand new copy.
	 * 
	 * @param createdByUser
	 * @param nowStamp
	 */
	public void resetAsNewCopy(CodeString createdByUser, Timestamp nowStamp)
	{
		// Set up a new primary key.
		setBudgetId(INVALID_PRIMARY_ID);
		
		// Update generic fields
		setCreatedBy(createdByUser);
		// Creation and last-update stamps all take nowStamp, so the copy carries one consistent
		// time.
		setCreationDate(nowStamp);
		// The raw code of createdByUser is cast to Integer here, so it must hold an Integer or the
		// cast fails.
		setLastUpdatedBy((Integer)createdByUser.getRawCode());
		setLastUpdateDate(nowStamp);
		
		// Reset parent budget and request.
		setParentBudget(null);
		// The copy is detached from any parent budget and from its initiating request.
		setInitiationRequest(null);
		
		// Reset status to NEW.
		setStatus(new CodeString(ResourceUtil.getValue(
				"KNTA_Resources", "NEW.TXT"),
				"NEW"));
		// Reset actuals rolled-up code
		setActualsRolledUpCode(Budget.ACTUALS_MANUAL);

		// Reset synching properties.
		setSynchStaffProfId(null);
		// Staffing-profile synchronisation is switched off for the copy.
		setSynchStaffProfFlag(Boolean.FALSE);
		
		// Process budget linked entity.
		if(getBudgetLinkedEntity() != null)
			getBudgetLinkedEntity().resetAsNewCopy(createdByUser, nowStamp);

		// Process budget line collection.
		if(lineCapsules != null)
		{
			// Each child collection that is present is reset with the same user and timestamp as
			// the header; null collections are skipped.
			Iterator lIter = lineCapsules.iterator();
			while(lIter.hasNext())
			{
				((PeriodicBreakdownLineCapsule)lIter.next()).resetAsNewCopy(createdByUser, nowStamp);
			}
		}
		
		// Process budget access collection.
		if(accessCapsules != null)
		{
			Iterator aIter = accessCapsules.iterator();
			while(aIter.hasNext())
			{
				((PeriodicBreakdownAccessCapsule)aIter.next()).resetAsNewCopy(createdByUser, nowStamp);
			}
		}

		// Process sum capsules.
		if(sumCapsules != null)
		{
			Iterator aIter = sumCapsules.iterator();
			while(aIter.hasNext())
			{
				((BudgetSumCapsule)aIter.next()).resetAsNewCopy(createdByUser, nowStamp);
			}
		}
		
		// Reset notes.
		newNotes = "";
	    // Notes from the source budget are not carried into the copy.
	    notesHistory = "";
	    
	    // Set up budget bean state. 
		setEntityLastUpdateDate(nowStamp);
	    setBeanState(0);	
	}

	protected static RemoteBudgetAgent getAgent()
			throws AppException
	{
		// Looks up the remote budget agent registered for the Budget class. The remote helpers
		// below go through it, and all of them except getBudgetByName convert RemoteException to
		// AppException.
		return (RemoteBudgetAgent) getAgent((budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget")) : budgetClass));
	}

	public static boolean canViewBudget(Integer budgetId, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().canViewBudget(budgetId, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static boolean canEditBudgetLink(Integer budgetId, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().canEditBudgetLink(budgetId, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static boolean canDeleteBudget(Integer budgetId, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().canDeleteBudget(budgetId, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static boolean isBudgetExist(Integer budgetId, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().isBudgetExist(budgetId, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static Object[] loadSimpleBudget(int sourceEntityID, int sourceID, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().loadSimpleBudget(sourceEntityID, sourceID, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static BudgetLinkedEntityCapsule getBudgetLinkInfo(int budgetID, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().getBudgetLinkInfo(budgetID, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static BudgetLinkedEntityCapsule getLinkedActiveBudgetInfo(int entityID, int entityPrimaryKey, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().getLinkedActiveBudgetInfo(entityID, entityPrimaryKey, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	public static String getNextAvailableName(String desiredName, RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().getNextAvailableName(desiredName, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * Loads the full access capsules for this budget's key. The result is returned, not stored, so
	 * callers must pass it to setFullAccessCapsules themselves.
	 */
	public ArrayList loadFullAccess(RemoteServerConnection rsc)
			throws AppException
	{
		try
		{
			return getAgent().loadFullAccess(getKey(), rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * Sends the current access capsules, key, access timestamp and name in one remote call. A
	 * LockException from the agent passes straight through, since only RemoteException is caught.
	 */
	public void saveBudgetAccess(RemoteServerConnection rsc)
			throws AppException, LockException
	{
		try
		{
			getAgent().saveBudgetAccess(
					getAccessCapsules(), getKey(), getAccessLastUpdateDate(), getBudgetName(), rsc);

			// After the save, the access timestamp is taken from the first capsule's
			// LAST_UPDATE_DATE field. With no capsules left, the client clock supplies it.
			if (getAccessCapsules().size() > 0)
			{
				Iterator it = getAccessCapsules().iterator();
				Timestamp timestamp = (Timestamp) ((BudgetAccessCapsule) it.next()).getFieldAt(BudgetAccessCapsule.LAST_UPDATE_DATE);
				setAccessLastUpdateDate(timestamp);
			}
			else
			{
				setAccessLastUpdateDate(new Timestamp(System.currentTimeMillis()));
			}
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * Sorts the line capsules in place; null or empty lists are left untouched.
	 */
	public void orderLinesByCostMode()
	{
		if (getLineCapsules() == null || getLineCapsules().size() == 0)
		{
			return;
		}

		Comparator lineComparer = null;

		// Only an explicit TRUE enables ordering by expense type; FALSE and null both sort by line
		// type.
		if (Boolean.TRUE.equals(getCapExOpExEnabledFlag()))
		{
			lineComparer = new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					return ((BudgetLineCapsule) o1).compareByExpenseType((BudgetLineCapsule) o2);
				}
			};
		}
		else
		{
			lineComparer = new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					return ((BudgetLineCapsule) o1).compareByLineType((BudgetLineCapsule) o2);
				}
			};
		}

		// Collections.sort is stable, so lines that compare as equal keep their earlier relative
		// order.
		Collections.sort(getLineCapsules(), lineComparer);
	}
	
	public void setUpdatePFMInfoFlag(boolean flag)
	{
		this.updatePFMInfoFlag=flag;
	}
	
	public boolean getUpdatePFMInfoFlag()
	{
		return this.updatePFMInfoFlag;
	}

	/**
	 * Builds a fresh map on each call. Later changes to the sumCapsules list do not show in a map
	 * already returned, but the capsule objects themselves are shared.
	 */
	public Map getPeriodSumMap()
	{
		return getPeriodSumMap(this.sumCapsules);
	}

	// maps period id (sum capsule field 6) to its sum capsule
	private Map getPeriodSumMap(List sumCaps)
	{
		// Keyed by each capsule's PERIOD_ID field. A null list gives an empty map, and a repeated
		// period id keeps the last capsule.
		Map totalMap = new HashMap(59);

		//put the existing line info into a map
		if (sumCaps != null)
		{
			for (int i = 0; i < sumCaps.size(); i++)
			{
				BudgetSumCapsule cap = (BudgetSumCapsule) sumCaps.get(i);
				totalMap.put(cap.getFieldAt(BudgetSumCapsule.PERIOD_ID), cap);
			}
		}
		return totalMap;
	}

	// maps period id (field 0) to period sequence (field 7)
	private HashMap getPeriodSeqMap()
	{
		// Built from periodCapsules, which must be set. Disabled periods are included as well.
		HashMap periodSeqMap = new HashMap(59);

		for (int i = 0; i < periodCapsules.size(); i++)
		{
			PeriodCapsule per = (PeriodCapsule) periodCapsules.get(i);
			periodSeqMap.put(per.getFieldAt(PeriodCapsule.PERIOD_ID), per
					.getFieldAt(PeriodCapsule.SEQ));
		}
		return periodSeqMap;
	}

	/**
	 * Asks the Base server plugin for the current period sequence, then runs the in-memory
	 * calculation with it.
	 */
	public void calculateProjectedTotal(RemoteServerConnection rsc)throws AppException
	{
 		//recalculate the projected values.
		int curPeriodSeq = 0;
		try
		{
			curPeriodSeq = ((RemoteBasePlugin) rsc.getServerPlugin("Base"))
                .getCurrentPeriodSeq(new Integer(4));
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
		
		calculateProjectedTotal(curPeriodSeq);
	}

	// Sum capsule fields 7, 8 and 9 hold the projected total, CapEx total and OpEx total.
	public void calculateProjectedTotal(int curPeriodSeq)
	{
		// Rewrites projected fields 7, 8 and 9 on every sum capsule, taking actuals for periods
		// whose sequence is below curPeriodSeq and plans for the rest. It returns early only for a
		// budget with no lines in manual mode. The overall capsule must already be in sumCapsules,
		// which calculateTotal arranges before calling here.
		if(lineCapsules == null && isManualRollupMode())
			return;

		HashMap periodSeqMap = getPeriodSeqMap();
		Map sumCapsMap = getPeriodSumMap();
		List sumCaps = getSumCapsules();
		boolean isCapital = false;

        // The overall capsule is zeroed first because every branch below adds into it rather than
        // setting it.
        BudgetSumCapsule sumAllCap = (BudgetSumCapsule) sumCapsMap.get(OVERALL_SUM_PERIOD_ID);
		sumAllCap.setFieldAt(BudgetSumCapsule.PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
		sumAllCap.setFieldAt(BudgetSumCapsule.CAPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
		sumAllCap.setFieldAt(BudgetSumCapsule.OPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
		
		// 1. calculate the total for auto-rollup mode
		for (int i = 0; i < sumCaps.size(); i++)
		{
			BudgetSumCapsule sumCap = (BudgetSumCapsule) sumCaps.get(i);
			Integer periodID = (Integer) sumCap.getFieldAt(BudgetSumCapsule.PERIOD_ID);
			
			// Auto mode: each period capsule is rebuilt from its own rolled-up totals. The overall
			// capsule is skipped so that it is not added into itself.
			if(!OVERALL_SUM_PERIOD_ID.equals(periodID) && isAutoRollupMode() )
			{
				sumCap.setFieldAt(BudgetSumCapsule.PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
				sumCap.setFieldAt(BudgetSumCapsule.CAPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
				sumCap.setFieldAt(BudgetSumCapsule.OPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
				Integer seq = (Integer) periodSeqMap.get(periodID);
				addAutoValues(seq, curPeriodSeq, sumCap, sumAllCap);
			}
		}
		
		// Partial and manual modes build projections from the line cells instead, so every
		// capsule, the overall one included, restarts at zero.
		if(!isAutoRollupMode())
		{
			// reset total for partial and manual mode
			for (int i = 0; i < sumCaps.size(); i++)
			{
				BudgetSumCapsule sumCap = (BudgetSumCapsule) sumCaps.get(i);
				sumCap.setFieldAt(BudgetSumCapsule.PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
				sumCap.setFieldAt(BudgetSumCapsule.CAPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
				sumCap.setFieldAt(BudgetSumCapsule.OPEX_PROJECTED_TOTAL, DBConstants.BIG_DECIMAL_ZERO);
			}
		
			// Holds the period capsules that received labor actuals in the partial step, so the
			// line pass below does not fall back to plan for them.
			Set sumCapsProcessed = new HashSet();
			
			// 2. calculate the total for partial-rollup mode
			if(isPartialRollupMode())
			{
				Iterator iter = sumCapsMap.keySet().iterator();
				
				while(iter.hasNext())
				{
					Integer periodId = (Integer) iter.next();
					Integer seq = (Integer) periodSeqMap.get(periodId);
					
					// Only past periods with a known sequence take rolled-up labor actuals. For
					// example, with curPeriodSeq 5, a period of sequence 3 qualifies and one of
					// sequence 5 does not; key -1 is excluded as well.
					if(periodId.intValue() != -1 && 
										seq != null && 
										seq.intValue() < curPeriodSeq )
					{
						BudgetSumCapsule sumCap = (BudgetSumCapsule) sumCapsMap.get(periodId);
						BigDecimal projected_opex_total = sumCap.getCurrencyLine().
							getActualOpExLaborBase();
						BigDecimal projected_capex_total= sumCap.getCurrencyLine().
							getActualCapExLaborBase();
						BigDecimal projected_total = sumCap.getCurrencyLine().
							getActualLaborTotalBase();
						
						// Each labor actual is added to both the period capsule and the overall
						// capsule, so the overall capsule stays the sum of the periods.
						sumCap.addToField(9, projected_opex_total);
						sumCap.addToField(8, projected_capex_total);
						sumCap.addToField(7, projected_total);
						
						sumAllCap.addToField(9, projected_opex_total);
						sumAllCap.addToField(8, projected_capex_total);
						sumAllCap.addToField(7, projected_total);
						
						// keep the totals that have already been updated
						sumCapsProcessed.add(sumCap);
					}
				}
			}
		
			
			//calculate the overall sum total capsule to header level
			for (int i = 0; lineCapsules != null && i < lineCapsules.size(); i++)
			{
				// Line pass: each non-null cell adds one projected value to its period's capsule
				// and to the overall capsule. Null cells mark positions that have no value.
				BudgetLineCapsule lineCap = (BudgetLineCapsule) lineCapsules.get(i);
				List cellList = lineCap.getLineCellCapsules();
								
				CodeString expenseCS = lineCap.getExpenseType();
				// Only an expense type coded CAPITAL counts as capital; any other type, or none,
				// feeds the OpEx field 9.
				isCapital = expenseCS != null && "CAPITAL".equals(expenseCS.getCodeAsString());
				
				for (int j = 0; j < cellList.size(); j++)
				{
					BudgetLineCellsCapsule cap = (BudgetLineCellsCapsule) cellList.get(j);
					if (cap != null)
					{
						Integer periodID = cap.getPeriodId();
						BudgetSumCapsule sumCap = (BudgetSumCapsule) sumCapsMap.get(periodID);
						Integer seq = (Integer) periodSeqMap.get(periodID);
						// consider any missing m-a data
						BigDecimal projected_total = DBConstants.BIG_DECIMAL_ZERO;
						
						// Past periods project actuals, and current or future periods project
						// plan. In partial mode, past labor cells (no type, or a type coded Labor
						// in any case) add nothing here, because their labor was already added
						// from the rolled-up actuals above.
						if(seq != null && seq.intValue() < curPeriodSeq)
						{
							if( isPartialRollupMode() && 
								(lineCap.getType() == null ||
								lineCap.getType().getCodeAsString().equalsIgnoreCase("Labor")) )
							{
								// For partial-rollup, auto-rollup labor lines
								// in this mode. So, skip the loading.
							}
							else
							{
								projected_total = cap.getCurrencyCell().getActualValueBase();
							}
						}
						else
						{
							projected_total = cap.getCurrencyCell().getPlanValueBase();
						}
						
						// A missing or zero projection falls back to plan, except in periods
						// already seeded with labor actuals. For example, in manual mode a past
						// cell with actual 0 and plan 100 projects 100, while a past partial-mode
						// labor cell in a seeded period projects 0.
						if ((projected_total == null) || (projected_total.longValue() == 0))
						{
							// Fall back to the planned value, unless the period's
							// labor actuals have already been rolled up
							if(sumCapsProcessed.contains(sumCap))
							{
								projected_total = DBConstants.BIG_DECIMAL_ZERO;
							}
							else
							{
								projected_total = cap.getCurrencyCell().getPlanValueBase();
							}
						}
						if (isCapital)
						{
							sumCap.addToField(8, projected_total);
							sumAllCap.addToField(8, projected_total);
						} 
						else 
						{
							sumCap.addToField(9, projected_total);
							sumAllCap.addToField(9, projected_total);
						}

                        //for all calculation
                        sumCap.addToField(7, projected_total);
                        // Every cell also feeds the overall projection, whatever its expense type.
                        sumAllCap.addToField(7, projected_total);
					}
				}
			}
		}
	}

	/**
	 * Adds one period's base-currency totals into its own capsule and into the overall capsule:
	 * actuals when seq is below curPeriodSeq, plans otherwise. A null seq is treated as not past.
	 * The values are added rather than set, so the caller must zero the projected fields first.
	 */
	private void addAutoValues( Integer seq, int curPeriodSeq, BudgetSumCapsule sumCap,BudgetSumCapsule sumAllCap)
	{
		if(seq !=null && seq.intValue() < curPeriodSeq)
		{
		    sumCap.addToField(7,sumCap.getActualTotal(true));
	        sumCap.addToField(8,sumCap.getActualCapExTotal(true));
	        sumCap.addToField(9,sumCap.getActualOpExTotal(true));
		
	        sumAllCap.addToField(7, sumCap.getActualTotal(true));
	        sumAllCap.addToField(8,sumCap.getActualCapExTotal(true));
	        sumAllCap.addToField(9,sumCap.getActualOpExTotal(true));
		}
		else
		{
		    sumCap.addToField(7,sumCap.getPlanTotal(true));
	        sumCap.addToField(8,sumCap.getPlanCapExTotal(true));
	        sumCap.addToField(9,sumCap.getPlanOpExTotal(true));		
	        
	        sumAllCap.addToField(7,sumCap.getPlanTotal(true));
	        sumAllCap.addToField(8,sumCap.getPlanCapExTotal(true));
	        sumAllCap.addToField(9,sumCap.getPlanOpExTotal(true));
		}	
	}

	//calculate the field values of BudgetSumCapsule - avoid walk through most loops again
	public void calculateTotal(RemoteServerConnection rsc) throws AppException
	{
		// Passing -1 means the current period sequence is fetched from the server after the sums
		// are rebuilt.
		calculateTotal(rsc, -1);
		
	}
	
	public void calculateTotal(RemoteServerConnection rsc, int curPeriodSeq) throws AppException
	{
		calculateTotal(rsc, curPeriodSeq, null);
	}

	/**
	 * Rebuilds sumCapsules from scratch: one capsule per period plus the overall capsule, in the
	 * region's currency. oldBudget supplies the previous sums whose actuals are carried over in
	 * auto and partial modes. When oldBudget is null, this budget's own current sums are used, and
	 * they are read before being replaced.
	 */
	public void calculateTotal(RemoteServerConnection rsc, int curPeriodSeq, Budget oldBudget) throws AppException
	{
		HashMap totalMap = new HashMap(59);
		PeriodCapsule period;
		BudgetSumCapsule sumCap;
		Map oldPeriodSumMap = null;
		if(oldBudget != null)
		{
			oldPeriodSumMap = getPeriodSumMap(oldBudget.getSumCapsules());
		}
		else
		{
			oldPeriodSumMap = getPeriodSumMap();
		}
		//Add a new sumCap for sum all
        BudgetSumCapsule sumAllCap = new BudgetSumCapsule(OVERALL_SUM_PERIOD_ID,
                null, null,
				Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());
		totalMap.put(OVERALL_SUM_PERIOD_ID, sumAllCap);
       // In auto and partial modes, actuals from the previous overall capsule are copied in first.
       // The last argument is true in auto mode and false in partial mode.
       if(isAutoRollupMode() || isPartialRollupMode())
        {
    	    BudgetSumCapsule oldOverallSumCap = (BudgetSumCapsule)oldPeriodSumMap.get(OVERALL_SUM_PERIOD_ID);
            if(oldOverallSumCap!=null)
    	        sumAllCap.getCurrencyLine().copyActualValues(oldOverallSumCap.getCurrencyLine() ,true, !isPartialRollupMode());
        }
		// With no lines, a zero-valued capsule is still created for each enabled period, so the
		// per-period structure exists; disabled periods get none.
		if (lineCapsules == null || lineCapsules.size() == 0)
		{
			//put the existing line info into a map
			for (int i = 0; i < this.getPeriodCapsules().size(); i++)
			{
				period = (PeriodCapsule) this.getPeriodCapsules().get(i);
				if( !(period).isDisabled())
				{
				    // Use the sumCap to hold plan total information.
				    Integer periodID = period.getPeriodId();
				    sumCap = null;
					// Each period capsule records the period start date and the exchange rate of
					// the region's currency on that date.
					Timestamp periodStartDate = (Timestamp) PeriodAgent.getPeriodStart(rsc, periodID);				    			
				    
				    sumCap = new BudgetSumCapsule(periodID, periodStartDate,
				            Currency.getExchangeRateByDate(
				                    Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()),
				                    periodStartDate),
				            Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());
                 // As for the overall capsule, previous actuals for this period are carried over
                 // in auto and partial modes. A period with no earlier capsule starts with zero
                 // actuals.
                 if(isAutoRollupMode() || isPartialRollupMode())
                    {
                	    BudgetSumCapsule oldSumCap = (BudgetSumCapsule) oldPeriodSumMap.get(periodID);
                        if(oldSumCap!=null)
                        {
                	        sumCap.getCurrencyLine().copyActualValues(oldSumCap.getCurrencyLine() ,true, !isPartialRollupMode());
                        }
                    }
				    totalMap.put(periodID, sumCap);
				}
			}
		}
		else
		{
			// With lines, capsules are created lazily, only for periods that some non-null cell
			// references; periods with no cells get no capsule in this branch.
			for (int l = 0; l < lineCapsules.size(); l++)
			{
				BudgetLineCapsule lineCap = (BudgetLineCapsule) lineCapsules.get(l);
				List cellList = lineCap.getLineCellCapsules();
				CodeString expenseCS, laborCS;
	
				for (int i = 0; i < cellList.size(); i++)
				{
					BudgetLineCellsCapsule cap = (BudgetLineCellsCapsule) cellList.get(i);
					if (cap != null)
					{
						Integer periodID = cap.getPeriodId();
	
						// Reuses the capsule created by an earlier cell in the same period, so
						// every line sums into one capsule per period.
						sumCap = (BudgetSumCapsule) totalMap.get(periodID);
						if (sumCap == null)
						{
							Timestamp periodStartDate = (Timestamp) PeriodAgent.getPeriodStart(rsc, periodID);				    			
						    sumCap = new BudgetSumCapsule(periodID, periodStartDate,
						            Currency.getExchangeRateByDate(
						                    Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()),
						                    periodStartDate),
						            Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());							
                            if(isAutoRollupMode() || isPartialRollupMode())
                            {
                        	    BudgetSumCapsule oldSumCap = (BudgetSumCapsule) oldPeriodSumMap.get(periodID);
                                if(oldSumCap!=null)
                                {
                        	        sumCap.getCurrencyLine().copyActualValues(oldSumCap.getCurrencyLine() ,true, !isPartialRollupMode());
                                }
                            }
						}
	
						BigDecimal plan_value_lcl = cap.getCurrencyCell().getPlanValueLocal();
						BigDecimal actual_value_lcl = cap.getCurrencyCell().getActualValueLocal();
						BigDecimal plan_value_bse = cap.getCurrencyCell().getPlanValueBase();
						BigDecimal actual_value_bse = cap.getCurrencyCell().getActualValueBase();
	
						// Missing cell values count as zero, so the additions below never see
						// null.
						if(plan_value_lcl == null) plan_value_lcl = DBConstants.BIG_DECIMAL_ZERO;
						if(actual_value_lcl == null) actual_value_lcl = DBConstants.BIG_DECIMAL_ZERO;
						if(plan_value_bse == null) plan_value_bse = DBConstants.BIG_DECIMAL_ZERO;
						if(actual_value_bse == null) actual_value_bse = DBConstants.BIG_DECIMAL_ZERO;
	
						expenseCS = lineCap.getExpenseType();
						
						boolean isCapital = expenseCS != null && "CAPITAL".equals(expenseCS.getCodeAsString());
	
						laborCS = lineCap.getType();
						
                        // A line with no type counts as labor, as does a line whose type is coded
                        // LABOR.
                        boolean isLabor =
								(laborCS == null)
								|| "LABOR".equals(laborCS.getCode());
	
						//calculate the overall sum total capsule to header level
						sumCap.setPlanTotal(sumCap.getPlanTotal().add(plan_value_lcl));
						// For partial with labor auto-rollup mode, auto-rollup labor
						// but still accept any input on non-labor line. 
						if(isPartialRollupMode() || isManualRollupMode())
						{
							// Actuals are summed from cells only in partial and manual modes. In
							// auto mode they stay as copied from the previous sums.
							sumCap.setActualTotal(
								sumCap.getActualTotal().add(actual_value_lcl));
						}
						
						// Period capsules accumulate only local-currency amounts through their
						// plain setters, while the overall capsule keeps both local and base
						// amounts on its currency line.
						sumAllCap.getCurrencyLine().setPlanTotalLocal(
								sumAllCap.getPlanTotal(false).add(plan_value_lcl));
						sumAllCap.getCurrencyLine().setPlanTotalBase(
								sumAllCap.getPlanTotal(true).add(plan_value_bse));
						
						if(isPartialRollupMode() || isManualRollupMode())
						{
							sumAllCap.getCurrencyLine().setActualTotalLocal(
							sumAllCap.getActualTotal(false).add(actual_value_lcl));
							sumAllCap.getCurrencyLine().setActualTotalBase(
									sumAllCap.getActualTotal(true).add(actual_value_bse));
						}						
	
						// add to CapEx total
						if (isCapital)
						{
							// Each cell goes into exactly one of CapEx or OpEx, then into labor or
							// non-labor within that, and separately into the overall labor or
							// non-labor total. For example, a capital labor cell with plan 50 adds
							// 50 to the plan total, the CapEx total, the CapEx labor total and the
							// labor total.
							sumCap.setPlanCapExTotal(sumCap.getPlanCapExTotal().add(plan_value_lcl));
							if(isPartialRollupMode() || isManualRollupMode())
							{
								sumCap.setActualCapExTotal(
									sumCap.getActualCapExTotal().add(actual_value_lcl));
							}
							
							sumAllCap.getCurrencyLine().setPlanCapExTotalLocal(
									sumAllCap.getPlanCapExTotal(false).add(plan_value_lcl));
							sumAllCap.getCurrencyLine().setPlanCapExTotalBase(
									sumAllCap.getPlanCapExTotal(true).add(plan_value_bse));
							if(isPartialRollupMode() || isManualRollupMode())
							{
								sumAllCap.getCurrencyLine().setActualCapExTotalLocal(
										sumAllCap.getActualCapExTotal(false).add(actual_value_lcl));
								sumAllCap.getCurrencyLine().setActualCapExTotalBase(
										sumAllCap.getActualCapExTotal(true).add(actual_value_bse));
							}							
	
                            // add to CapEx labor total
                            if (isLabor)
                            {
                                sumCap.setPlanCapExLabor(sumCap.getPlanCapExLabor().add(plan_value_lcl));
                                if(isPartialRollupMode() || isManualRollupMode())
                                {
                                	sumCap.setActualCapExLabor(
                                			sumCap.getActualCapExLabor().add(actual_value_lcl));
                                }
                                sumAllCap.getCurrencyLine().setPlanCapExLaborLocal(
                                        sumAllCap.getPlanCapExLabor(false).add(plan_value_lcl));
                                sumAllCap.getCurrencyLine().setPlanCapExLaborBase(
                                        sumAllCap.getPlanCapExLabor(true).add(plan_value_bse));
		                        if(isPartialRollupMode() || isManualRollupMode())
		                        {
		                        	sumAllCap.getCurrencyLine().setActualCapExLaborLocal(
		                        			sumAllCap.getActualCapExLabor(false).add(actual_value_lcl));
		                        	sumAllCap.getCurrencyLine().setActualCapExLaborBase(
		                        			sumAllCap.getActualCapExLabor(true).add(actual_value_bse));
		                        }
                            }
                            else
                            {
                                sumCap.setPlanCapExNonLabor(sumCap.getPlanCapExNonLabor().add(plan_value_lcl));
                                if(isPartialRollupMode() || isManualRollupMode())
                                {
                                	sumCap.setActualCapExNonLabor(
                                			sumCap.getActualCapExNonLabor().add(actual_value_lcl));
                                }
                                sumAllCap.getCurrencyLine().setPlanCapExNonLaborLocal(
                                        sumAllCap.getPlanCapExNonLabor(false).add(plan_value_lcl));
                                sumAllCap.getCurrencyLine().setPlanCapExNonLaborBase(
                                        sumAllCap.getPlanCapExNonLabor(true).add(plan_value_bse));
		                        if(isPartialRollupMode() || isManualRollupMode())
		                        {
		                        	sumAllCap.getCurrencyLine().setActualCapExNonLaborLocal(
		                        			sumAllCap.getActualCapExNonLabor(false).add(actual_value_lcl));
		                        	sumAllCap.getCurrencyLine().setActualCapExNonLaborBase(
		                        			sumAllCap.getActualCapExNonLabor(true).add(actual_value_bse));
		                        }
                            }
	
						} //end of Cap Ex costs
						else
						{
							sumCap.setPlanOpExTotal(sumCap.getPlanOpExTotal().add(plan_value_lcl));
							if(isPartialRollupMode() || isManualRollupMode())
							{
								sumCap.setActualOpExTotal(
										sumCap.getActualOpExTotal().add(actual_value_lcl));
							}
							
							sumAllCap.getCurrencyLine().setPlanOpExTotalLocal(
									sumAllCap.getPlanOpExTotal(false).add(plan_value_lcl));
							sumAllCap.getCurrencyLine().setPlanOpExTotalBase(
									sumAllCap.getPlanOpExTotal(true).add(plan_value_bse));
							
							if(isPartialRollupMode() || isManualRollupMode())
							{
								sumAllCap.getCurrencyLine().setActualOpExTotalLocal(
										sumAllCap.getActualOpExTotal(false).add(actual_value_lcl));
								sumAllCap.getCurrencyLine().setActualOpExTotalBase(
										sumAllCap.getActualOpExTotal(true).add(actual_value_bse));
							}							
	
                            // add to OpEx labor total
                            if (isLabor)
                            {
                                sumCap.setPlanOpExLabor(sumCap.getPlanOpExLabor().add(plan_value_lcl));
                                if(isPartialRollupMode() || isManualRollupMode())
                                {
                                	sumCap.setActualOpExLabor(
                                			sumCap.getActualOpExLabor().add(actual_value_lcl));
                                }
                                sumAllCap.getCurrencyLine().setPlanOpExLaborLocal(
                                        sumAllCap.getPlanOpExLabor(false).add(plan_value_lcl));
                                sumAllCap.getCurrencyLine().setPlanOpExLaborBase(
                                        sumAllCap.getPlanOpExLabor(true).add(plan_value_bse));
		                        if(isPartialRollupMode() || isManualRollupMode())
		                        {
		                        	sumAllCap.getCurrencyLine().setActualOpExLaborLocal(
		                        			sumAllCap.getActualOpExLabor(false).add(actual_value_lcl));
		                        	sumAllCap.getCurrencyLine().setActualOpExLaborBase(
		                        			sumAllCap.getActualOpExLabor(true).add(actual_value_bse));
		                        }
                            }
                            else
                            {
                                sumCap.setPlanOpExNonLabor(sumCap.getPlanOpExNonLabor().add(plan_value_lcl));
                                if(isPartialRollupMode() || isManualRollupMode())
                                {
                                	sumCap.setActualOpExNonLabor(
                                			sumCap.getActualOpExNonLabor().add(actual_value_lcl));
                                }
                                sumAllCap.getCurrencyLine().setPlanOpExNonLaborLocal(
                                        sumAllCap.getPlanOpExNonLabor(false).add(plan_value_lcl));
                                sumAllCap.getCurrencyLine().setPlanOpExNonLaborBase(
                                        sumAllCap.getPlanOpExNonLabor(true).add(plan_value_bse));
		                        if(isPartialRollupMode() || isManualRollupMode())
		                        {
		                        	sumAllCap.getCurrencyLine().setActualOpExNonLaborLocal(
		                        			sumAllCap.getActualOpExNonLabor(false).add(actual_value_lcl));
		                        	sumAllCap.getCurrencyLine().setActualOpExNonLaborBase(
		                        			sumAllCap.getActualOpExNonLabor(true).add(actual_value_bse));
		                        }
                            }
						}
	
						//Entire labor at all cost type
                        if (isLabor)
                        {
                            sumCap.setPlanLaborTotal(sumCap.getPlanLaborTotal().add(plan_value_lcl));
                            if(isPartialRollupMode() || isManualRollupMode())
                            {
                            	sumCap.setActualLaborTotal(
                            			sumCap.getActualLaborTotal().add(actual_value_lcl));
                            }
                            sumAllCap.getCurrencyLine().setPlanLaborTotalLocal(
                                    sumAllCap.getPlanLaborTotal(false).add(plan_value_lcl));
                            sumAllCap.getCurrencyLine().setPlanLaborTotalBase(
                                    sumAllCap.getPlanLaborTotal(true).add(plan_value_bse));
                            if(isPartialRollupMode() || isManualRollupMode())
                            {
                            	sumAllCap.getCurrencyLine().setActualLaborTotalLocal(
                            			sumAllCap.getActualLaborTotal(false).add(actual_value_lcl));
                            	sumAllCap.getCurrencyLine().setActualLaborTotalBase(
                            			sumAllCap.getActualLaborTotal(true).add(actual_value_bse));
                            }
                        }
                        else
                        {
                            sumCap.setPlanNonLaborTotal(sumCap.getPlanNonLaborTotal().add(plan_value_lcl));
                            if(isPartialRollupMode() || isManualRollupMode())
                            {
                            	sumCap.setActualNonLaborTotal(
                            			sumCap.getActualNonLaborTotal().add(actual_value_lcl));
                            }
                            sumAllCap.getCurrencyLine().setPlanNonLaborTotalLocal(
                                    sumAllCap.getPlanNonLaborTotal(false).add(plan_value_lcl));
                            sumAllCap.getCurrencyLine().setPlanNonLaborTotalBase(
                                    sumAllCap.getPlanNonLaborTotal(true).add(plan_value_bse));
                            if(isPartialRollupMode() || isManualRollupMode())
                            {
                            	sumAllCap.getCurrencyLine().setActualNonLaborTotalLocal(
                            			sumAllCap.getActualNonLaborTotal(false).add(actual_value_lcl));
                            	sumAllCap.getCurrencyLine().setActualNonLaborTotalBase(
                            			sumAllCap.getActualNonLaborTotal(true).add(actual_value_bse));
                            }
                        }
	
						//put it back into a map
						totalMap.put(periodID, sumCap);
					}
				}
			}
		}
		// The capsules come out of a HashMap, so their list order is not defined. getPeriodSumMap
		// and getBudgetOverallTotalCapsule look capsules up by PERIOD_ID rather than by position.
		setSumCapsules(new ArrayList(totalMap.values()));
		if(curPeriodSeq == -1)
		{
		    // In this case the connection must be a ServerConnectionImpl, because it is cast for
		    // the period lookup.
		    curPeriodSeq = PeriodAgent.getCurrentPeriodSeq((ServerConnectionImpl) rsc, new Integer(4));
		}
		// Projections are computed only after setSumCapsules, because calculateProjectedTotal
		// reads the new capsules through sumCapsules.
		calculateProjectedTotal(curPeriodSeq);
	}

	//the plan/actual cell line are always sorted - get the first non-null and fill from there
	public void shiftBudgetLinePeriods(RemoteServerConnection rsc) throws AppException
	{
		// Reassigns each line's cells to the enabled periods in order, then rebuilds the totals. A
		// budget with no lines goes straight to calculateTotal.
		if (lineCapsules != null)
		{ // new bud may not have line items
			for (int i = 0; i < lineCapsules.size(); i++)
			{ //line by line
				BudgetLineCapsule lineCap = (BudgetLineCapsule) lineCapsules.get(i);
				BudgetLineCellsCapsule cellCap = null;
				List oldCellList = lineCap.getLineCellCapsules();
				// The new list has one slot per period, with null in the slots of disabled
				// periods, so positions line up with periodCapsules.
				List newCellList = new ArrayList(periodCapsules.size());
				int cellCount = 0;
				for (int j = 0; j < periodCapsules.size(); j++)
				{
					PeriodCapsule pCap = (PeriodCapsule) periodCapsules.get(j);
					if (!pCap.isDisabled())
					{
						cellCap = null;
						// Consumes the old cells in order, skipping nulls, and stamps the next
						// non-null cell with this period's id. For example, old cells [null, A, B]
						// over periods [P1 enabled, P2 disabled, P3 enabled] become [A for P1,
						// null, B for P3]. If the old cells run out, the remaining enabled periods
						// get null.
						while (cellCap == null && cellCount < oldCellList.size())
						{ // get the first non-null and fill from there
							cellCap = (BudgetLineCellsCapsule) oldCellList.get(cellCount++);
							if (cellCap != null)
							{
								cellCap.setPeriodIdForShift(pCap.getPeriodId());
								break;
							}
						}
						newCellList.add(cellCap);
					}
					else
						newCellList.add( null );
				}
				// The line now holds the rebuilt list, whose cells are the same objects as before,
				// now carrying new period ids.
				lineCap.setLineCellCapsules(newCellList);
			}
		}
		calculateTotal(rsc);
	}
	
	
	/**
	 * Returns the Budget Overall Total Capsule for this budget.
	 * Returns null if not found.
	 */
	public BudgetSumCapsule getBudgetOverallTotalCapsule()
	{
		// Linear scan for the capsule whose PERIOD_ID equals OVERALL_SUM_PERIOD_ID. Returns null
		// when sums are not set or none of them is the overall capsule.
		BudgetSumCapsule cap = null;
		if(sumCapsules != null)
		{
			for(int i=0; i <sumCapsules.size(); i++)
			{
				cap = (BudgetSumCapsule)sumCapsules.get(i);
				if(cap.getFieldAt(BudgetSumCapsule.PERIOD_ID).equals(OVERALL_SUM_PERIOD_ID))
					return cap;
			}
		}
		return null;
	}
	
	/**
	 * Returns the sum capsule of plan and actual totals up to the given "until" Date,
	 * prorating the partial last period.
	 * @param until
	 * @throws AppException 
	 */
	public BudgetSumCapsule getBudgetToDateTotalCapsule(RemoteServerConnection rsc, Date until) throws AppException
	{
	    // Adds up every actual and plan field of the period sum capsules, in base and local
	    // currency, weighting each period by how much of it lies before until.
	    BudgetSumCapsule toDateSumCap = new BudgetSumCapsule(null,null,null,Currency
                .getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());
	    Map periodSumMap = getPeriodSumMap();
	    for(int i=0;i <this.periodCapsules.size(); i++ )
	    {
	        PeriodCapsule period = (PeriodCapsule) periodCapsules.get(i);
	        BigDecimal percentage = new BigDecimal(1);
	        boolean hasData = false;
	        // A period that ends before until counts in full. One that started before until but
	        // has not yet ended counts in proportion, and disabled or later periods are skipped.
	        if( !period.isDisabled() && period.getPeriodEndDate().before(until) )
	        {
	            hasData = true;
	        }
	        else
	        {
	            if( !period.isDisabled() && period.getPeriodStartDate().before(until))
	            {
	                // Elapsed and total days are whole days, from integer division of
	                // milliseconds. For example, a 30-day period with until 10 days after its
	                // start gives 10/30, about 0.333, so a plan of 300 adds about 100.
	                long numDayPass = (until.getTime() - period.getPeriodStartDate().getTime())/(1000*24*60*60);
	                long totalDayInPeriods = (period.getPeriodEndDate().getTime() - period.getPeriodStartDate().getTime())/(1000*24*60*60);
	                percentage = new BigDecimal( (float) numDayPass/ totalDayInPeriods);
	                hasData = true;
	            }
	        }
	        if(hasData)
	        {
	            BudgetSumCapsule sumCap = (BudgetSumCapsule) periodSumMap.get(period.getPeriodId());
	            CurrencyLine currencyLine = sumCap.getCurrencyLine();
	    	        toDateSumCap.getCurrencyLine().setActualCapExLaborBase(toDateSumCap.getCurrencyLine().getActualCapExLaborBase().add(currencyLine.getActualCapExLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualCapExLaborLocal(toDateSumCap.getCurrencyLine().getActualCapExLaborLocal().add(currencyLine.getActualCapExLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualCapExNonLaborBase(toDateSumCap.getCurrencyLine().getActualCapExNonLaborBase().add(currencyLine.getActualCapExNonLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualCapExNonLaborLocal(toDateSumCap.getCurrencyLine().getActualCapExNonLaborLocal().add(currencyLine.getActualCapExNonLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualCapExTotalBase(toDateSumCap.getCurrencyLine().getActualCapExTotalBase().add(currencyLine.getActualCapExTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualCapExTotalLocal(toDateSumCap.getCurrencyLine().getActualCapExTotalLocal().add(currencyLine.getActualCapExTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualOpExLaborBase(toDateSumCap.getCurrencyLine().getActualOpExLaborBase().add(currencyLine.getActualOpExLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualOpExLaborLocal(toDateSumCap.getCurrencyLine().getActualOpExLaborLocal().add(currencyLine.getActualOpExLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualOpExNonLaborBase(toDateSumCap.getCurrencyLine().getActualOpExNonLaborBase().add(currencyLine.getActualOpExNonLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualOpExNonLaborLocal(toDateSumCap.getCurrencyLine().getActualOpExNonLaborLocal().add(currencyLine.getActualOpExNonLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualOpExTotalBase(toDateSumCap.getCurrencyLine().getActualOpExTotalBase().add(currencyLine.getActualOpExTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualOpExTotalLocal(toDateSumCap.getCurrencyLine().getActualOpExTotalLocal().add(currencyLine.getActualOpExTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualLaborTotalBase(toDateSumCap.getCurrencyLine().getActualLaborTotalBase().add(currencyLine.getActualLaborTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualLaborTotalLocal(toDateSumCap.getCurrencyLine().getActualLaborTotalLocal().add(currencyLine.getActualLaborTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualNonLaborTotalBase(toDateSumCap.getCurrencyLine().getActualNonLaborTotalBase().add(currencyLine.getActualNonLaborTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualNonLaborTotalLocal(toDateSumCap.getCurrencyLine().getActualNonLaborTotalLocal().add(currencyLine.getActualNonLaborTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualTotalBase(toDateSumCap.getCurrencyLine().getActualTotalBase().add(currencyLine.getActualTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setActualTotalLocal(toDateSumCap.getCurrencyLine().getActualTotalLocal().add(currencyLine.getActualTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanCapExLaborBase(toDateSumCap.getCurrencyLine().getPlanCapExLaborBase().add(currencyLine.getPlanCapExLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanCapExLaborLocal(toDateSumCap.getCurrencyLine().getPlanCapExLaborLocal().add(currencyLine.getPlanCapExLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanCapExNonLaborBase(toDateSumCap.getCurrencyLine().getPlanCapExNonLaborBase().add(currencyLine.getPlanCapExNonLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanCapExNonLaborLocal(toDateSumCap.getCurrencyLine().getPlanCapExNonLaborLocal().add(currencyLine.getPlanCapExNonLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanCapExTotalBase(toDateSumCap.getCurrencyLine().getPlanCapExTotalBase().add(currencyLine.getPlanCapExTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanCapExTotalLocal(toDateSumCap.getCurrencyLine().getPlanCapExTotalLocal().add(currencyLine.getPlanCapExTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanOpExLaborBase(toDateSumCap.getCurrencyLine().getPlanOpExLaborBase().add(currencyLine.getPlanOpExLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanOpExLaborLocal(toDateSumCap.getCurrencyLine().getPlanOpExLaborLocal().add(currencyLine.getPlanOpExLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanOpExNonLaborBase(toDateSumCap.getCurrencyLine().getPlanOpExNonLaborBase().add(currencyLine.getPlanOpExNonLaborBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanOpExNonLaborLocal(toDateSumCap.getCurrencyLine().getPlanOpExNonLaborLocal().add(currencyLine.getPlanOpExNonLaborLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanOpExTotalBase(toDateSumCap.getCurrencyLine().getPlanOpExTotalBase().add(currencyLine.getPlanOpExTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanOpExTotalLocal(toDateSumCap.getCurrencyLine().getPlanOpExTotalLocal().add(currencyLine.getPlanOpExTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanLaborTotalBase(toDateSumCap.getCurrencyLine().getPlanLaborTotalBase().add(currencyLine.getPlanLaborTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanLaborTotalLocal(toDateSumCap.getCurrencyLine().getPlanLaborTotalLocal().add(currencyLine.getPlanLaborTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanNonLaborTotalBase(toDateSumCap.getCurrencyLine().getPlanNonLaborTotalBase().add(currencyLine.getPlanNonLaborTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanNonLaborTotalLocal(toDateSumCap.getCurrencyLine().getPlanNonLaborTotalLocal().add(currencyLine.getPlanNonLaborTotalLocal().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanTotalBase(toDateSumCap.getCurrencyLine().getPlanTotalBase().add(currencyLine.getPlanTotalBase().multiply(percentage)));
	    	        toDateSumCap.getCurrencyLine().setPlanTotalLocal(toDateSumCap.getCurrencyLine().getPlanTotalLocal().add(currencyLine.getPlanTotalLocal().multiply(percentage)));
	    	        }
	    }
	    return toDateSumCap;
	}

	/**
	 * Returns the PFM entities updated for the given budget.
	 * @param budget
	 * @throws AppException 
	 */
	public List getUpdatedPFMEntities(RemoteServerConnection rsc, Budget budget) throws AppException
	{
		try
		{
			// Delegates with the budget passed in, which need not be this instance.
			return getAgent().getUpdatedPFMEntities(budget, rsc);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * Get the PFM request information for a project plan budget.
	 * @param rsc
	 * @param projectPlanId
	 */
	public Object[] getPFMRequestForProjectPlanBudget(RemoteServerConnection rsc, Integer projectPlanId) 
			throws AppException
	{
		try
		{
			return getAgent().getPFMRequestForProjectPlanBudget(projectPlanId, rsc);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	/** remove link between budget and field group for PFM.
	 * This method is for PFM 
	 * @param rsc
	 * @param budgetIdList
	 * @throws AppException
	 */
	public static List removePFMFieldGroupLink(RemoteServerConnection rsc, List budgetIdList) throws AppException
	{
		try
		{
			return getAgent().removePFMFieldGroupLink(rsc, budgetIdList);
		}
		catch (RemoteException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * The field is transient, so a serialized copy of the budget arrives without a save group.
	 */
	public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup)
	{
		this.docSaveGroup = docSaveGroup;
	}

	public DMSDocumentSaveGroup getDocumentSaveGroup()
	{
		// With no group set, each call returns a new empty group that is not kept, so changes made
		// to it are lost unless it is passed back through setDocumentSaveGroup.
		if (docSaveGroup == null)
			return new DMSDocumentSaveGroup();
		return docSaveGroup;
	}

	/**
	 * Get the PFM request linked to the given project plan budget.
	 * @param budgetID
	 * @param rsc
	 * @throws AppException
	 */
	public static CodeString getLinkedPFMRequestForProjectPlanBudget(Integer budgetID,
			RemoteServerConnection rsc) throws AppException
	{
		try
		{
			return getAgent().getLinkedPFMRequestForProjectPlanBudget(budgetID, rsc);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	/** 
	 * This method get the budget's pfm info for a project plan
	 * @param rsc
	 * @throws AppException
	 */
	public CodeString getLinkedPFMRequestForProjectPlanBudget(RemoteServerConnection rsc)
			throws AppException
	{
		// Same lookup as the static form, using this budget's id.
		return getLinkedPFMRequestForProjectPlanBudget(getBudgetId(), rsc);
	}

	/**
	 *
	 * @param rsc
	 * @param budgetName
	 * @return Budget
	 * @throws RemoteException,AppException
	 */
	public static Budget getBudgetByName(RemoteServerConnection rsc,String budgetName)throws RemoteException,AppException
	{
		// Unlike the other remote helpers, this one lets RemoteException reach the caller instead
		// of wrapping it in AppException.
		return getAgent().getBudgetByName(rsc,budgetName);

	} // Budget.getBudgetByName()

    /**
     * Resolves a class by name for the cached Class fields. A missing class becomes
     * NoClassDefFoundError, an unchecked error, so callers need no checked-exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

} // Budget
