/*
 * Wraps a BudgetDataBean and also holds six child objects of a budget: line, sum, period and
 * access capsules, a linked-entity capsule and a note collection. Scalar properties go straight
 * through to the data bean, while each child sits in its own field with a flag that its setter
 * raises. isChildLoaded reads those flags by child name. deepCloneChildren copies the present
 * children into another budget biz bean through that bean's setters, which raises its flags too.
 * The child names are the same strings BudgetBizBeanDescriptor registers, each keyed on budgetId.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBudgetBizBean extends BizObject {
	/**
	 * These constants name data bean properties and, like those of the benefit bean, must match
	 * the property names registered for the data bean.
	 */
	static final public String BUDGET_ID = "budgetId";
	static final public String CREATION_DATE = "creationDate";
	static final public String CREATED_BY = "createdBy";
	static final public String LAST_UPDATE_DATE = "lastUpdateDate";
	static final public String LAST_UPDATED_BY = "lastUpdatedBy";
	static final public String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	static final public String BUDGET_NAME = "budgetName";
	static final public String STATUS = "status";
	static final public String DESCRIPTION = "description";
	static final public String PARENT_BUDGET = "parentBudget";
	static final public String INITIATION_REQUEST = "initiationRequest";
	static final public String START_PERIOD = "startPeriod";
	static final public String END_PERIOD = "endPeriod";
	static final public String SHOW_ACTUALS_FLAG = "showActualsFlag";
	static final public String ENTRY_PERIOD_TYPE_ID = "entryPeriodTypeId";
	static final public String PERIOD_TYPE = "periodType";
	static final public String PARENT_BUDGET_TYPE_ID = "parentBudgetTypeId";
	static final public String ACTUALS_ROLLED_UP_CODE = "actualsRolledUpCode";
	static final public String CAP_EX_OP_EX_ENABLED_FLAG = "capExOpExEnabledFlag";
	static final public String REGION = "region";
	static final public String SYNCH_STAFF_PROF_FLAG = "synchStaffProfFlag";
	static final public String SYNCH_STAFF_PROF_ID = "synchStaffProfId";
	static final public String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
	static final public String USER_DATA = "userData";

	/**
	 * These constants must equal the child names passed to addChild in BudgetBizBeanDescriptor,
	 * and they are the only names isChildLoaded accepts.
	 */
	static final public String LINE_CAPSULES = "lineCapsules";
	static final public String SUM_CAPSULES = "sumCapsules";
	static final public String PERIOD_CAPSULES = "periodCapsules";
	static final public String ACCESS_CAPSULES = "accessCapsules";
	static final public String BUDGET_LINKED_ENTITY = "budgetLinkedEntity";
	static final public String NOTE_COLLECTION = "noteCollection";

	/**
	 * The maps are static, so every instance of this class and its subclasses shares one pair.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	protected static BudgetBizBeanDescriptor theDescriptor = BudgetBizBeanDescriptor.ME;

	/**
	 *This member stores all the data for this class. TREAT THIS MEMBER AS
	 *PRIVATE! Hint: Do not pass or access it directly from Biz Bean subclasses.
	 */
	protected BudgetDataBean bean;

	/**
	 * Each child pairs a value with a loaded flag. The flag starts false, and only the matching
	 * setter sets it, even when that setter is given null. A null value with a true flag therefore
	 * means the child was set to null, and a false flag means its setter was never called on this
	 * instance.
	 */
	protected List lineCapsules;
	protected boolean isLineCapsulesLoaded;
	protected List sumCapsules;
	protected boolean isSumCapsulesLoaded;
	protected List periodCapsules;
	protected boolean isPeriodCapsulesLoaded;
	/**
	 * accessCapsules is typed Collection rather than List, matching the "java.util.Collection"
	 * type given for it in the descriptor.
	 */
	protected Collection accessCapsules;
	protected boolean isAccessCapsulesLoaded;
	protected BudgetLinkedEntityCapsule budgetLinkedEntity;
	protected boolean isBudgetLinkedEntityLoaded;
	protected NoteCollection noteCollection;
	protected boolean isNoteCollectionLoaded;

	/**
	 *Default constructor. Creates the biz bean with a new, empty data bean.
	 */
	public BaseBudgetBizBean() {
		super();
		// Starting with an empty data bean keeps bean non-null, so the scalar delegates need no
		// checks.
		bean = new BudgetDataBean();
	}

	/**
	 *Creates a Biz Bean based on the Data Bean passed in. The data bean
	 *must not be null.
	 */
	public BaseBudgetBizBean(BudgetDataBean bean) {
		super();
		// Rejects null up front so that no delegating call can later dereference a null bean.
		if (null == bean) {
			throw new NullPointerException("Cannot use a null data bean.");
		}

		this.bean = bean;
	}

	public BizBeanDescriptor getDescriptor() {
		return theDescriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public DataBean getDataBean() {
		return bean;
	}

	/**
	 * Key, user key and state come from the data bean, so biz beans sharing a data bean share
	 * these values.
	 */
	public Integer getKey() {
		return bean.getKey();
	}

	public Object getUserKey() {
		return bean.getUserKey();
	}

	public void setBeanState(int state) {
		bean.setBeanState(state);
	}

	public int getBeanState() {
		return bean.getBeanState();
	}

	/**
	 * You can override this method in your subclass to perform post-create
	 * actions such as populating the fields you know about.
	 */
	public void applyReturnPacketHook(DataPacket dataPacket)
		throws AppException {
	}

	/**
	 * Deep clones this bizbean's loaded children into the given object.
	 */
	public void deepCloneChildren(BaseBudgetBizBean obj) {
		// Only children whose field is non-null are copied. For a null child, obj's field and flag
		// stay as they were, so a child set to null here does not show as loaded on obj. Each copy
		// goes through obj's setter, which marks that child loaded on obj.
		if (lineCapsules != null) {
			// The list or collection is handed to CloneUtils.deepClone, and obj receives the
			// result instead of this bean's own reference.
			obj.setLineCapsules(CloneUtils.deepClone(lineCapsules));
		}
		if (sumCapsules != null) {
			obj.setSumCapsules(CloneUtils.deepClone(sumCapsules));
		}
		if (periodCapsules != null) {
			obj.setPeriodCapsules(CloneUtils.deepClone(periodCapsules));
		}
		if (accessCapsules != null) {
			obj.setAccessCapsules(
				CloneUtils.deepClone(accessCapsules));
		}
		// The linked-entity capsule and the note collection are copied only when they implement
		// DeepCloneable; otherwise they are skipped, and obj keeps its own value and flag.
		if (budgetLinkedEntity != null
			&& budgetLinkedEntity instanceof DeepCloneable) {
			obj.setBudgetLinkedEntity(
				(BudgetLinkedEntityCapsule) (
					(DeepCloneable) budgetLinkedEntity)
						.deepClone());
		}
		if (noteCollection != null && noteCollection instanceof DeepCloneable) {
			obj.setNoteCollection(
				(NoteCollection) ((DeepCloneable) noteCollection).deepClone());
		}
	}
	/**
	 * Every scalar getter and setter from here down forwards unchanged to the data bean; the child
	 * accessors come after them.
	 */
	public Integer getBudgetId() {
		return bean.getBudgetId();
	}

	public void setBudgetId(Integer budgetId) {
		bean.setBudgetId(budgetId);
	}
	public Timestamp getCreationDate() {
		return bean.getCreationDate();
	}

	public void setCreationDate(Timestamp creationDate) {
		bean.setCreationDate(creationDate);
	}
	public CodeString getCreatedBy() {
		return bean.getCreatedBy();
	}

	public void setCreatedBy(CodeString createdBy) {
		bean.setCreatedBy(createdBy);
	}
	public Timestamp getLastUpdateDate() {
		return bean.getLastUpdateDate();
	}

	public void setLastUpdateDate(Timestamp lastUpdateDate) {
		bean.setLastUpdateDate(lastUpdateDate);
	}
	public Integer getLastUpdatedBy() {
		return bean.getLastUpdatedBy();
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		bean.setLastUpdatedBy(lastUpdatedBy);
	}
	public Timestamp getEntityLastUpdateDate() {
		return bean.getEntityLastUpdateDate();
	}

	public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
		bean.setEntityLastUpdateDate(entityLastUpdateDate);
	}
	public String getBudgetName() {
		return bean.getBudgetName();
	}

	public void setBudgetName(String budgetName) {
		bean.setBudgetName(budgetName);
	}
	public CodeString getStatus() {
		return bean.getStatus();
	}

	public void setStatus(CodeString status) {
		bean.setStatus(status);
	}
	public String getDescription() {
		return bean.getDescription();
	}

	public void setDescription(String description) {
		bean.setDescription(description);
	}
	public CodeString getParentBudget() {
		return bean.getParentBudget();
	}

	public void setParentBudget(CodeString parentBudget) {
		bean.setParentBudget(parentBudget);
	}
	public CodeString getInitiationRequest() {
		return bean.getInitiationRequest();
	}

	public void setInitiationRequest(CodeString initiationRequest) {
		bean.setInitiationRequest(initiationRequest);
	}
	public CodeString getStartPeriod() {
		return bean.getStartPeriod();
	}

	public void setStartPeriod(CodeString startPeriod) {
		bean.setStartPeriod(startPeriod);
	}
	public CodeString getEndPeriod() {
		return bean.getEndPeriod();
	}

	public void setEndPeriod(CodeString endPeriod) {
		bean.setEndPeriod(endPeriod);
	}
	public Boolean getShowActualsFlag() {
		return bean.getShowActualsFlag();
	}

	public void setShowActualsFlag(Boolean showActualsFlag) {
		bean.setShowActualsFlag(showActualsFlag);
	}
	public Integer getEntryPeriodTypeId() {
		return bean.getEntryPeriodTypeId();
	}

	public void setEntryPeriodTypeId(Integer entryPeriodTypeId) {
		bean.setEntryPeriodTypeId(entryPeriodTypeId);
	}
	public String getPeriodType() {
		return bean.getPeriodType();
	}

	public void setPeriodType(String periodType) {
		bean.setPeriodType(periodType);
	}
	public Integer getParentBudgetTypeId() {
		return bean.getParentBudgetTypeId();
	}

	public void setParentBudgetTypeId(Integer parentBudgetTypeId) {
		bean.setParentBudgetTypeId(parentBudgetTypeId);
	}
	public String getActualsRolledUpCode() {
		return bean.getActualsRolledUpCode();
	}

	public void setActualsRolledUpCode(String actualsRolledUpCode) {
		bean.setActualsRolledUpCode(actualsRolledUpCode);
	}
	public Boolean getCapExOpExEnabledFlag() {
		return bean.getCapExOpExEnabledFlag();
	}

	public void setCapExOpExEnabledFlag(Boolean capExOpExEnabledFlag) {
		bean.setCapExOpExEnabledFlag(capExOpExEnabledFlag);
	}
	public CodeString getRegion() {
		return bean.getRegion();
	}

	public void setRegion(CodeString region) {
		bean.setRegion(region);
	}
	/**
	 * The flag and the id below are stored independently, and nothing in this class ties one to
	 * the other.
	 */
	public Boolean getSynchStaffProfFlag() {
		return bean.getSynchStaffProfFlag();
	}

	public void setSynchStaffProfFlag(Boolean synchStaffProfFlag) {
		bean.setSynchStaffProfFlag(synchStaffProfFlag);
	}
	public Integer getSynchStaffProfId() {
		return bean.getSynchStaffProfId();
	}

	public void setSynchStaffProfId(Integer synchStaffProfId) {
		bean.setSynchStaffProfId(synchStaffProfId);
	}
	public Integer getUserDataSetContextId() {
		return bean.getUserDataSetContextId();
	}

	public void setUserDataSetContextId(Integer userDataSetContextId) {
		bean.setUserDataSetContextId(userDataSetContextId);
	}
	public CodeString getUserData(int index) {
		return bean.getUserData(index);
	}

	public void setUserData(int index, CodeString value) {
		bean.setUserData(index, value);
	}
	public int getUserDataSize() {
		return bean.getUserDataSize();
	}
	/**
	 * Returns the field as it is, which is null both before any load and after
	 * setLineCapsules(null); use isChildLoaded to tell these two cases apart. The list itself is
	 * returned, so a caller's changes to it show in this bean.
	 */
	public List getLineCapsules() {
		return lineCapsules;
	}

	/**
	 * Stores the given reference without copying it and marks the child loaded. Every child setter
	 * below follows the same pattern.
	 */
	public void setLineCapsules(List newValue) {
		lineCapsules = newValue;
		isLineCapsulesLoaded = true;
	}
	public List getSumCapsules() {
		return sumCapsules;
	}

	public void setSumCapsules(List newValue) {
		sumCapsules = newValue;
		isSumCapsulesLoaded = true;
	}
	public List getPeriodCapsules() {
		return periodCapsules;
	}

	public void setPeriodCapsules(List newValue) {
		periodCapsules = newValue;
		isPeriodCapsulesLoaded = true;
	}
	public Collection getAccessCapsules() {
		return accessCapsules;
	}

	public void setAccessCapsules(Collection newValue) {
		accessCapsules = newValue;
		isAccessCapsulesLoaded = true;
	}
	public BudgetLinkedEntityCapsule getBudgetLinkedEntity() {
		return budgetLinkedEntity;
	}

	public void setBudgetLinkedEntity(BudgetLinkedEntityCapsule newValue) {
		budgetLinkedEntity = newValue;
		isBudgetLinkedEntityLoaded = true;
	}
	public NoteCollection getNoteCollection() {
		return noteCollection;
	}

	public void setNoteCollection(NoteCollection newValue) {
		noteCollection = newValue;
		isNoteCollectionLoaded = true;
	}
	/**
	 * Compares childName against the six child constants by calling equals on the constant, so a
	 * null childName fails each test without a NullPointerException and ends at the exception. For
	 * example, isChildLoaded("lineCapsules") returns false on a new bean and true after
	 * setLineCapsules(null).
	 */
	public boolean isChildLoaded(String childName) {
		if (LINE_CAPSULES.equals(childName)) {
			return isLineCapsulesLoaded;
		}
		if (SUM_CAPSULES.equals(childName)) {
			return isSumCapsulesLoaded;
		}
		if (PERIOD_CAPSULES.equals(childName)) {
			return isPeriodCapsulesLoaded;
		}
		if (ACCESS_CAPSULES.equals(childName)) {
			return isAccessCapsulesLoaded;
		}
		if (BUDGET_LINKED_ENTITY.equals(childName)) {
			return isBudgetLinkedEntityLoaded;
		}
		if (NOTE_COLLECTION.equals(childName)) {
			return isNoteCollectionLoaded;
		}
		// Any other name, including a scalar property such as "budgetName", is not a child and is
		// rejected.
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}
}
