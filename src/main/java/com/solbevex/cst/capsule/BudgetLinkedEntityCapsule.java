package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Link from one budget to the entity it belongs to. It is saved through a callable statement and
 * guarded by entity locking.
 */
public class BudgetLinkedEntityCapsule
    extends LockableCapsule
    implements DeepCloneable
{
    /*
     * index fields of the capsule
     */
    public static final int BUDGET_LINKED_ENTITY_ID = 0;
    public static final int CREATION_DATE = BUDGET_LINKED_ENTITY_ID + 1;
    public static final int CREATED_BY = CREATION_DATE + 1;
    public static final int LAST_UPDATE_DATE = CREATED_BY + 1;
    public static final int LAST_UPDATED_BY = LAST_UPDATE_DATE + 1;
    public static final int ENTITY_LAST_UPDATE_DATE = LAST_UPDATED_BY + 1;
    public static final int BUDGET_ID = ENTITY_LAST_UPDATE_DATE + 1;
    public static final int ACTIVE_FLAG = BUDGET_ID + 1;
    public static final int LINKED_ENTITY_ID = ACTIVE_FLAG + 1;
    public static final int LINKED_ENTITY_PRIMARY_KEY = LINKED_ENTITY_ID + 1;

    /*
     * The capsule info need for the SQL generation
     */
    public static ColumnInfo COL_INFO[] =
    {
        new ColumnInfo("BUDGET_LINKED_ENTITY_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY\t", Types.INTEGER),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("BUDGET_ID", Types.INTEGER, new MeaningInfo("BUDGET_NAME")),
        new ColumnInfo("ACTIVE_FLAG", Types.VARCHAR),
        new ColumnInfo("LINKED_ENTITY_ID",Types.INTEGER, new MeaningInfo("LINKED_ENTITY_TYPE")),
        new ColumnInfo("LINKED_ENTITY_PRIMARY_KEY", Types.INTEGER, new MeaningInfo("LINKED_ENTITY_NAME")) };

    /**
     * Parameter positions 1 to 8 must follow the procedure's argument order. The ids of the coded
     * fields are bound from their CodeString codes.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
    {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer)capsuleFields[BUDGET_LINKED_ENTITY_ID]);
        csi.setInt(cs, 3, (Integer)capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (CodeString)capsuleFields[BUDGET_ID]);
        csi.setString(cs, 5, (String)capsuleFields[ACTIVE_FLAG]);
        csi.setInt(cs, 6, (CodeString)capsuleFields[LINKED_ENTITY_ID]);
        csi.setInt(cs, 7, (CodeString)capsuleFields[LINKED_ENTITY_PRIMARY_KEY]);
    	
        csi.setInt(cs, 8, userDebug);
    }

    /*
     * * Identifies the persistent data fields which are of primary
     * importance/interest to system users.
     */
    private static final int auditingFieldsIndex[] =
                             { CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, ENTITY_LAST_UPDATE_DATE };
    
    /**
     * Totals start at 0, and their setters ignore null, so the getters never return null.
     */
    private BigDecimal budgetTotalLocal = new BigDecimal(0);
    private BigDecimal budgetActualsTotalLocal = new BigDecimal(0);

    private BigDecimal budgetTotalBase = new BigDecimal(0);
    private BigDecimal budgetActualsTotalBase = new BigDecimal(0);	
    private boolean hasAccessToActiveBudget = true;
    private int linkedPFMEntityType = -1;
    
    private CodeString oldBudgetLinkedEntity = null;
    private int oldBudgetLinkedPrimaryKey = -1;
    /**
     * Constructs a new BudgetLinkedEntityCapsule object
     */
    public BudgetLinkedEntityCapsule()
    {
        // A new link starts inactive.
        this.setActiveFlag("N");
    }
    
    /**
     * Constructs a new BudgetLinkedEntityCapsule object
     *  initialized from a ResultSet
     *
     * @param rs ResultSet used to initialize the capsule
     *
     * @throws SQLException if the ResultSet can't be read
     */
    public BudgetLinkedEntityCapsule(ResultSet rs)
            throws SQLException {
        this(rs, true);
    }

    /**
     * Constructs a new BudgetLinkedEntityCapsule object
     *  initialized from a ResultSet
     *
     * @param rs ResultSet used to initialize the capsule
     * @param fullRows Indicates full matrix fetch
     *
     * @throws SQLException if the ResultSet can't be read
     */
    public BudgetLinkedEntityCapsule(ResultSet rs,
                                     boolean fullRows)
            throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }
    /**
     * Returns the static column info describing the capsule's columns
     *
     * @return the column info array
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * A deleted capsule keeps its state. Otherwise a successful save leaves it as a clean,
     * already-stored row, so the next save becomes an update.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
        // nothing to reset for a deleted capsule
        if (this.isDeleted()) {
            return;
        }

        this.setDeleted(false);
        this.setDirty(false);
        this.setUpdate(true);

        // a locked capsule takes the entity last update date from the return packet
        if (this.isLocked()) {
            // Only a locked capsule takes the entity date from the packet; this also releases the
            // lock.
            applyReturnPacketLockHook(rp);
        }

    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp)capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp)capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy() {
        return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue() {
        return ((Integer)capsuleFields[BUDGET_LINKED_ENTITY_ID]).toString();
    }

    public String getUserPrimaryKeyValue() {
        return ((CodeString)capsuleFields[BUDGET_ID]).getMeaning();
    }

    public int getEntityID() {
        // Fixed entity id for this capsule type.
        return 314;
    }

    public void setLastUpdateDate(String dateString) {
        // A null or empty string stamps the current time. Any other string must use the
        // Timestamp.valueOf format, or IllegalArgumentException is thrown.
        if (dateString == null || "".equals(dateString)) {
            setFieldAt(LAST_UPDATE_DATE, new java.sql.Timestamp(System.currentTimeMillis()));
        } else {
            setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
        }

    }

    /**
     * Copies the entity last update date from the return packet and clears the lock.
     */
    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erp;

        try {
            erp = (EntityReturnPacket)rp;
        } catch (ClassCastException ex) {
            // Any packet other than an EntityReturnPacket is rejected as a bad argument.
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }

        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        setLocked(false);
    }


    /**
     * Gets the active_flag attribute of the BudgetLinkedEntityCapsule
     * @return The  active_flag attribute
     */

    public String getActiveFlag() {
        return (String)capsuleFields[ACTIVE_FLAG];
    }


    /**
     * Sets the active_flag attribute of the BudgetLinkedEntityCapsule
     * @param  flag The new active_flag attribute
     */
    public void setActiveFlag(String flag) {
        this.setFieldAt(ACTIVE_FLAG, flag);
    }
    
    public String getLinkedEntityType()
    {
    	CodeString cs = (CodeString)this.capsuleFields[LINKED_ENTITY_ID];
    	if (cs == null)
    		return null;

    	return cs.getMeaning();
    }



    /**
     * Gets the linked entity type id of the BudgetLinkedEntityCapsule
     * @return  linkedEntityTypeId
     */
    public Integer getLinkedEntityTypeId()
    {
    	CodeString cs = (CodeString)this.capsuleFields[LINKED_ENTITY_ID];
    	if (cs == null)
    		return null;
    	
    	return cs.getCodeAsInteger();
    }
    
    public CodeString getLinkedEntityTypeCS()
    {
    	return (CodeString)this.capsuleFields[LINKED_ENTITY_ID];
    }


    /**
     * Sets the linkedEntity type of the BudgetLinkedEntityCapsule
     * @param  type The new  linkedEntityType
     */
    public void setLinkedEntityType(String type) {
        // PROJECT_PLAN and PROJECT share code 6. PROPOSAL and ASSET share code 20 and are told
        // apart by the PFM type, 11 or 13. An unknown or null type stores an empty CodeString, not
        // null.
        if ("PROJECT_PLAN".equals(type) || "PROJECT".equals(type))
        {
            CodeString entityTypeCode = new CodeString(type, Integer.valueOf(6));
            this.setFieldAt(LINKED_ENTITY_ID, entityTypeCode);
        }
        else if ("PROGRAM".equals(type))
        {
            CodeString entityTypeCode = new CodeString(type, Integer.valueOf(67));
            this.setFieldAt(LINKED_ENTITY_ID, entityTypeCode);
        }
        else if ("ORG_UNIT".equals(type))
        {
            CodeString entityTypeCode = new CodeString(type, Integer.valueOf(313));
            this.setFieldAt(LINKED_ENTITY_ID, entityTypeCode);
        }
        else if ("PROPOSAL".equals(type) || "ASSET".equals(type))
        {
        	setLinkedPFMEntityType("PROPOSAL".equals(type) ? 11 : 13);
        	CodeString entityTypeCode = new CodeString(type, Integer.valueOf(20));
        	this.setFieldAt(LINKED_ENTITY_ID, entityTypeCode);
        }
        else
            this.setFieldAt(LINKED_ENTITY_ID,new CodeString(null,null));
    }

    public void setLinkedPFMEntityType(int type)
    {
    	this.linkedPFMEntityType = type;
    }
    
    public int getLinkedPFMEntityType()
    {
    	return this.linkedPFMEntityType;
    }

    /**
     * Gets the linkedEntity primarykey of the BudgetLinkedEntityCapsule
     * @return  linkedEntityPrimaryKey
     */
    public CodeString getLinkedEntity()
    {
        return (CodeString)this.capsuleFields[LINKED_ENTITY_PRIMARY_KEY];
    }


    /**
     * Sets the linkedEntityPrimaryKey of the BudgetLinkedEntityCapsule
     * @param  entity The new  linkedEntity primaryKey
     */
    public void setLinkedEntity(CodeString entity) {
        this.setFieldAt(LINKED_ENTITY_PRIMARY_KEY,entity);
    }

    /**
     * equals method does a check on BUDGET_ID only
     */
    public boolean equals(Object o) {
        if (!(o instanceof BudgetLinkedEntityCapsule)) {
            return false;
        }

        BudgetLinkedEntityCapsule cap = (BudgetLinkedEntityCapsule)o;
        // Equality uses BUDGET_ID only, as does hashCode. BUDGET_ID must not be null on the
        // argument.
        if (cap.getFieldAt(BUDGET_ID).equals(this.getFieldAt(BUDGET_ID))) {
            return true;
        }
        return false;
    }
    
    public int hashCode()
    {
        // Uses BUDGET_ID to match equals; a null BUDGET_ID hashes to 0.
        Object budgetId = this.getFieldAt(BUDGET_ID);
        return budgetId == null ? 0 : 31 * budgetId.hashCode();
    }

    /**
     * Returns the index values of the columns that indentify
     * the data elements proximally.
     *
     * @return the index array
     */
    public static int[] getAuditingFieldsIndex() {
        return auditingFieldsIndex;
    }
    
    public BigDecimal getBudgetTotalLocal()
    {
    	return this.budgetTotalLocal;
    }
    
    public void setBudgetTotalLocal(BigDecimal total)
    {
    	if (total != null)
    		this.budgetTotalLocal = total;
    }
    
    public BigDecimal getBudgetActualsTotalLocal()
    {
    	return this.budgetActualsTotalLocal;
    }
    public void setBudgetActualTotalLocal(BigDecimal total)
    {
    	if (total != null)
    		this.budgetActualsTotalLocal = total;
    }
    
    public BigDecimal getBudgetTotalBase()
    {
        return budgetTotalBase;
    }
    public void setBudgetTotalBase(BigDecimal total)
    {
    	if (total != null)
    		this.budgetTotalBase = total;
    }
    
    public BigDecimal getBudgetActualsTotalBase()
    {
        return budgetActualsTotalBase;
    }
    public void setBudgetActualTotalBase(BigDecimal total)
    {
    	if (total != null)
    		this.budgetActualsTotalBase = total;
    }
    
    public boolean getHasAccessToActiveBudget()
    {
    	return this.hasAccessToActiveBudget;
    }
    
    public void setHasAccessToActiveBudget(boolean hasAccess)
    {
    	this.hasAccessToActiveBudget = hasAccess;
    }
    
    public void setOldBudgetLinkedType(CodeString cs)
    {
    	this.oldBudgetLinkedEntity = cs;
    }
    
    public CodeString getOldBudgetLinkedType()
    {
    	return this.oldBudgetLinkedEntity;
    }
    
    public void setOldBudgetLinkedPrimaryKey(int oldKey)
    {
    	this.oldBudgetLinkedPrimaryKey = oldKey;
    }
    
    public int getOldBudgetLinkedPrimaryKey()
    {
    	return this.oldBudgetLinkedPrimaryKey;
    }

	public void resetAsNewCopy(CodeString createdByUser, Timestamp timestamp)
	{
		setFieldAt(BUDGET_LINKED_ENTITY_ID, null);
		
		setFieldAt(CREATED_BY, createdByUser.getRawCode());
		setFieldAt(CREATION_DATE, timestamp);
		setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
		setFieldAt(LAST_UPDATE_DATE, timestamp);
		setFieldAt(LINKED_ENTITY_ID, null);
		setFieldAt(LINKED_ENTITY_PRIMARY_KEY, null);
		setFieldAt(ACTIVE_FLAG, "N");

		// A copy has no previous link to record.
		this.oldBudgetLinkedEntity = null;
		this.oldBudgetLinkedPrimaryKey = -1;
		
		setUpdate(false);
		setDirty(true);
	}
	
	public Object deepClone()
	{
        BudgetLinkedEntityCapsule cap = new BudgetLinkedEntityCapsule();
		
		//copy capsule fields
		super.cloneHelper(cap);
		
		//copy local fields
		cap.budgetTotalLocal = this.budgetTotalLocal;
		cap.budgetActualsTotalLocal = this.budgetActualsTotalLocal;
		cap.budgetTotalBase = this.budgetTotalBase;
		cap.budgetActualsTotalBase = this.budgetActualsTotalBase;
		cap.hasAccessToActiveBudget = this.hasAccessToActiveBudget;
		cap.linkedPFMEntityType = this.linkedPFMEntityType;
		cap.oldBudgetLinkedEntity = this.oldBudgetLinkedEntity;
		cap.oldBudgetLinkedPrimaryKey = this.oldBudgetLinkedPrimaryKey;
	
		return cap;
	}
	
	public void removeEntityLink()
	{
		// Passing null clears the type to an empty CodeString and the key to null, and still
		// records the old link.
		updateEntityLink(null, null);
	}
	
	public void updateEntityLink(String newEntityType, CodeString newEntityPrimaryKey) 
	{
		// Records the current type and key before overwriting them, so the old link can still be
		// found when saving. A key with no code is recorded as -1.
		this.setOldBudgetLinkedType(this.getLinkedEntityTypeCS());
		if (this.getLinkedEntity() != null && this.getLinkedEntity().getCodeAsInteger() != null)
			this.setOldBudgetLinkedPrimaryKey(this.getLinkedEntity().getCodeAsInteger());
		else
			this.setOldBudgetLinkedPrimaryKey(-1);
		
		this.setLinkedEntityType(newEntityType);
		this.setLinkedEntity(newEntityPrimaryKey);
		setDirty(true);
	}
}
