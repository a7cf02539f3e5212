/*
 * Wraps a BenefitDataBean so business code reads and writes benefit fields through one object.
 * Every field getter and setter forwards to the held data bean, and the key, user key and bean
 * state are read from it too. The string constants name the same properties that
 * BenefitDataBeanDescriptor maps to columns, and getDescriptor hands out the shared
 * BenefitBizBeanDescriptor built on that descriptor. Benefits declare no children, so both hooks
 * are empty and every child-loaded query is rejected.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBenefitBizBean extends BizObject {
	/**
	 * Each constant equals a property name registered in BenefitDataBeanDescriptor; for example,
	 * BENEFIT_ID is "benefitId", the id property there. Renaming one side without the other leaves
	 * them out of step.
	 */
	static final public String BENEFIT_ID = "benefitId";
	static final public String CREATION_DATE = "creationDate";
	static final public String CREATED_BY = "createdBy";
	static final public String LAST_UPDATE_DATE = "lastUpdateDate";
	static final public String LAST_UPDATED_BY = "lastUpdatedBy";
	static final public String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	static final public String BENEFIT_NAME = "benefitName";
	static final public String STATUS = "status";
	static final public String DESCRIPTION = "description";
	static final public String INITIATION_REQUEST = "initiationRequest";
	static final public String START_PERIOD = "startPeriod";
	static final public String END_PERIOD = "endPeriod";
	static final public String ACTIVE_FLAG = "activeFlag";
	static final public String SHOW_ACTUALS_FLAG = "showActualsFlag";
	static final public String ENTRY_PERIOD_TYPE_ID = "entryPeriodTypeId";
	static final public String PERIOD_TYPE = "periodType";
	static final public String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
	static final public String REGION = "region";
	/**
	 * Names the indexed property reached through getUserData(index) and setUserData(index, value),
	 * not a single value.
	 */
	static final public String USER_DATA = "userData";

	/**
	 * These maps are static, so one pair is shared by every instance of this class and its
	 * subclasses. The accessors below return these same objects, so a change made through one
	 * instance is seen by all.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	/**
	 * Holds the single descriptor instance, which is built on BenefitDataBeanDescriptor.ME.
	 */
	protected static BenefitBizBeanDescriptor theDescriptor = BenefitBizBeanDescriptor.ME;

	/**
	 *This member stores all the data for this class. TREAT THIS MEMBER AS
	 *PRIVATE! Hint: Do not pass or access it directly from Biz Bean subclasses.
	 */
	protected BenefitDataBean bean;

	/**
	 *Default constructor. Creates the biz bean with a new, empty data bean.
	 */
	public BaseBenefitBizBean() {
		super();
		// A fresh empty data bean means bean is never null after either constructor, so the
		// delegating accessors below need no null checks.
		bean = new BenefitDataBean();
	}

	/**
	 *Creates a Biz Bean based on the Data Bean passed in. The data bean
	 *must not be null.
	 */
	public BaseBenefitBizBean(BenefitDataBean bean) {
		super();
		// Fails at construction on null so that later delegating calls cannot hit a null bean.
		if (null == bean) {
			throw new NullPointerException("Cannot use a null data bean.");
		}

		this.bean = bean;
	}

	public BizBeanDescriptor getDescriptor() {
		return theDescriptor;
	}

	/**
	 * Returns the class-wide static maps, not per-instance copies.
	 */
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
	 * Key, user key and state live in the data bean, not here, so two biz beans built on the same
	 * data bean share them.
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
	 * Override in order to deep clone this bizbean's children.
	 */
	public void deepCloneChildren(BaseBenefitBizBean obj) {
	}
	/**
	 * From here on every property getter and setter is a one-line pass-through to the data bean;
	 * this class does not check, convert or cache any value.
	 */
	public Integer getBenefitId() {
		return bean.getBenefitId();
	}

	public void setBenefitId(Integer benefitId) {
		bean.setBenefitId(benefitId);
	}
	public Timestamp getCreationDate() {
		return bean.getCreationDate();
	}

	public void setCreationDate(Timestamp creationDate) {
		bean.setCreationDate(creationDate);
	}
	/**
	 * createdBy is a CodeString because the descriptor maps it to two columns, CREATED_BY and
	 * CREATED_BY_USERNAME, while lastUpdatedBy below is a plain Integer mapped to one column.
	 */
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
	public String getBenefitName() {
		return bean.getBenefitName();
	}

	public void setBenefitName(String benefitName) {
		bean.setBenefitName(benefitName);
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
	public Boolean getActiveFlag() {
		return bean.getActiveFlag();
	}

	public void setActiveFlag(Boolean activeFlag) {
		bean.setActiveFlag(activeFlag);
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
	/**
	 * The descriptor registers periodType as READ_ONLY, from column PERIOD_TYPE_NAME, yet the
	 * setter still forwards the value to the data bean.
	 */
	public String getPeriodType() {
		return bean.getPeriodType();
	}

	public void setPeriodType(String periodType) {
		bean.setPeriodType(periodType);
	}
	public Integer getUserDataSetContextId() {
		return bean.getUserDataSetContextId();
	}

	public void setUserDataSetContextId(Integer userDataSetContextId) {
		bean.setUserDataSetContextId(userDataSetContextId);
	}
	public CodeString getRegion() {
		return bean.getRegion();
	}

	public void setRegion(CodeString region) {
		bean.setRegion(region);
	}
	/**
	 * The index is passed through without checks, so the data bean decides what an out-of-range
	 * index does.
	 */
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
	 * No children are declared for benefits, so every childName, null included, reaches the
	 * exception; BaseBudgetBizBean, by contrast, answers for six child names.
	 */
	public boolean isChildLoaded(String childName) {
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}
}
