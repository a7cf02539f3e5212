package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;

/**
 * Linked Entity capsule
 *
 */

public class BenefitLinkedEntityCapsule extends LockableCapsule implements DeepCloneable {

	/**
	 * Index constants are positions in COL_INFO and must stay in the same order.
	 */
	public static final int BENEFIT_LINKED_ENTITY_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int ENTITY_LAST_UPDATE_DATE = 5;
	public static final int BENEFIT_ID = 6;
	public static final int ENTITY_ID = 7;
	public static final int ENTITY_PRIMARY_KEY = 8;

	// Columns: MUST match those above!
	public static ColumnInfo[] COL_INFO =
		{
		 // Unique key
		 new ColumnInfo("BENEFIT_LINKED_ENTITY_ID", Types.INTEGER),
		// Auditing and History Information
		 new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
		 new ColumnInfo("CREATED_BY", Types.INTEGER),
		 new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
		 new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
		 new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
		 // Linked attribute
		 new ColumnInfo("BENEFIT_ID", Types.INTEGER, new MeaningInfo("BENEFIT_NAME")),
		 new ColumnInfo("ENTITY_ID", Types.INTEGER,new MeaningInfo("ENTITY_TYPE")),
		 new ColumnInfo("ENTITY_PRIMARY_KEY", Types.INTEGER, new MeaningInfo("ENTITY_NAME"))};

		/**
		 * Table and sequence that the batch update below uses for this capsule.
		 */
		public static final String BASE_TABLE = "KCST_BENEFIT_LINKED_ENTITIES";
		public static final String SEQUENCE = "KCST_BENEFIT_LINKED_ENTITIES_S";


		// Return a batch update properly initialized for this class.
		public static BatchUpdate buildBatchUpdate(){
			// No column is excluded from the batch update.
			return new BatchUpdate(COL_INFO, BASE_TABLE, SEQUENCE, BENEFIT_LINKED_ENTITY_ID,Collections.EMPTY_SET, null);
		}

		private CodeString oldBenefitLinkedType = null;
		/**
		 * -1 means no earlier linked key was recorded.
		 */
		private int oldBenefitLinkedKey = -1;

		public BenefitLinkedEntityCapsule() {}

	  /**
	   * Create a BenefitLinkedEntityCapsule from the current row of a result set.
	   */
	  public BenefitLinkedEntityCapsule(ResultSet rs) throws SQLException {
	    this(rs, true);
	  }

	  public BenefitLinkedEntityCapsule(ResultSet rs, boolean fullRows) throws SQLException {
	    setFields(rs, COL_INFO, fullRows);
	  }

	  public ColumnInfo[] getColumnInfo() {
	    return COL_INFO;
	  }

	  /**
	   * Returns last update date as Timestamp
	   */
	  public Timestamp getLastUpdateDate() {
	    return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
	  }

	  /**
	   * Returns entity last update date as Timestamp
	   */
	  public Timestamp getEntityLastUpdateDate() {
	    return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
	  }

	  public int getLastUpdatedBy() {
	    return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
	  }

	  public String getPrimaryKeyValue() {
	    // Throws NullPointerException while the id is unset, for example on a new copy.
	    return ((Integer) capsuleFields[BENEFIT_LINKED_ENTITY_ID]).toString();
	  }

	  public String getUserPrimaryKeyValue() {
	    return ((CodeString) capsuleFields[BENEFIT_ID]).getMeaning();
	  }



	  // Entity type id of benefits
	  public int getEntityID() {
	    // Fixed entity type id of benefits, as the comment above states; it is not read from any
	    // field.
	    return 320;
	  }

	  public void setLastUpdateDate(String lastUpdateDate) {
	    // A null or empty string stamps the current time; other text must use Timestamp.valueOf
	    // format or it throws IllegalArgumentException.
	    if ((lastUpdateDate != null) && (!"".equals(lastUpdateDate)))
	    {
	      setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdateDate));
	    }
	    else
	    {
	      setFieldAt(LAST_UPDATE_DATE, new Timestamp(System.currentTimeMillis()));
	    }
	  }

	  protected void applyReturnPacketLockHook(ReturnPacket rp) {
	      EntityReturnPacket erp;
	      // Only an EntityReturnPacket carries the entity update date, so any other packet type is
	      // rejected as an illegal argument.
	      try {
	        erp = (EntityReturnPacket) rp;
	      } catch (ClassCastException ex) {
	        throw new IllegalArgumentException(ex.getLocalizedMessage());
	      }
	      setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
	      // The lock is released once the entity date has been taken from the packet.
	      setLocked(false);

	  }

	  // Field accessors convenience methods
	  public CodeString getLinkedEntityTypeCS() {
		  return (CodeString)capsuleFields[ENTITY_ID];
	  }

	  public CodeString getLinkedEntityKey(){
		  return (CodeString)capsuleFields[ENTITY_PRIMARY_KEY];
	  }

		public boolean equals(Object o){
			if (! (o instanceof BenefitLinkedEntityCapsule)) {
				return false;
			}else{
				BenefitLinkedEntityCapsule cap = (BenefitLinkedEntityCapsule) o;
				// Equality uses only BENEFIT_ID, as does hashCode.
				if (  cap.getFieldAt(BENEFIT_ID).equals(getFieldAt(BENEFIT_ID))){
					return true;
				}
			}
			return false;
		}

		public int hashCode(){
			// Uses BENEFIT_ID to match equals; a null BENEFIT_ID hashes to 0.
			Object benefitId = getFieldAt(BENEFIT_ID);
			return benefitId == null ? 0 : 31 * benefitId.hashCode();
		}

		public boolean isChangedFrom(BenefitLinkedEntityCapsule cachedCapsule){
			// Only a change to the linked entity type or key counts as a change.
			return (! this.partialEquals(cachedCapsule, new int[]{ENTITY_ID, ENTITY_PRIMARY_KEY}));
		}

		public void setOldBenefitLinkedType(CodeString oldType){
			oldBenefitLinkedType = oldType;
		}

		public CodeString getOldBenefitLinkedType(){
			return oldBenefitLinkedType;
		}

		public void setOldBenefitLinkedKey(int oldLinkedKey){
			oldBenefitLinkedKey = oldLinkedKey;
		}

		public int getOldBenefitLinkedKey(){
			return oldBenefitLinkedKey;
		}

		public void resetAsNewCopy(CodeString user, Timestamp currentTime) {
			// Capsule specific resets...
			setFieldAt(BENEFIT_LINKED_ENTITY_ID, null);
			// auditing fields
			setFieldAt(CREATED_BY, user.getRawCode());
			setFieldAt(CREATION_DATE, currentTime);
			setFieldAt(LAST_UPDATED_BY, user.getRawCode());
			setFieldAt(LAST_UPDATE_DATE, currentTime);
			// Capsule specific resets for new version...
			// Clear fields that will be set on create call from current parent
			setFieldAt(ENTITY_ID, null);
			// The link fields are cleared; the create call fills them in from the current parent.
			setFieldAt(ENTITY_PRIMARY_KEY, null);

			// Reset in memory specific holders ...
			oldBenefitLinkedKey = -1;
			oldBenefitLinkedType = null;
			setUpdate(false);
			setDirty(true);
		}

		// Deep clone
		public Object deepClone(){
			BenefitLinkedEntityCapsule cap = new BenefitLinkedEntityCapsule();
			// cloneHelper copies the shared capsule state; the fields below are held in memory
			// only and are copied separately.
			super.cloneHelper(cap);
			// Capsule specific value population from attribute object
			cap.oldBenefitLinkedKey = oldBenefitLinkedKey;
			cap.oldBenefitLinkedType = oldBenefitLinkedType;

			return cap;
		}

		/**
		 * Convenience method to reset linked entity fields to null to 'break linked entity link'.
		 */
		public void removeEntityLink(){
			// Passing nulls records the current link as the old link before it is cleared.
			updateEntityLink(null, null);
		}

		/**
		 * Convenience method to set the link fields, remembering the previous link type and key.
		 */
		public void updateEntityLink(CodeString newEntityType, CodeString newEntityPrimaryKey){
			// Capture the current link before overwriting it, so the old type and key describe the
			// previous state.
			setOldBenefitLinkedType(getLinkedEntityTypeCS());
			CodeString oldLinkedEntity = getLinkedEntityKey();
			// An empty or missing key is stored as -1; any other key code must parse as an
			// integer.
			if (oldLinkedEntity != null && oldLinkedEntity.getCode() != null && ! oldLinkedEntity.getCode().equals("")){
				setOldBenefitLinkedKey(oldLinkedEntity.getCodeAsInteger().intValue());
			}
			else{
				setOldBenefitLinkedKey(-1);
			}
			// Update fields/mark dirty
			setFieldAt(ENTITY_ID, newEntityType);
			setFieldAt(ENTITY_PRIMARY_KEY, newEntityPrimaryKey);
			setDirty(true);
		}
}
