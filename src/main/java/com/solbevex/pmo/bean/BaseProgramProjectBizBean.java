package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base that exposes the fields of a wrapped ProgramProjectDataBean; every getter and
 * setter delegates straight to that bean, so this class keeps no field values of its own.
 */
public abstract class BaseProgramProjectBizBean extends BizBean {

	/**
	 * The constants below are the property names of the bean's fields, listed alphabetically;
	 * "Bse" and "Lcl" pairs hold the same total in two currency forms, so a change to one name
	 * usually needs its twin changed too.
	 */
	public static final String ACTUAL_CAPEX_TOTAL_BSE = "actualCapexTotalBse";

	public static final String ACTUAL_CAPEX_TOTAL_LCL = "actualCapexTotalLcl";

	public static final String ACTUAL_LABOR_TOTAL_BSE = "actualLaborTotalBse";

	public static final String ACTUAL_LABOR_TOTAL_LCL = "actualLaborTotalLcl";

	public static final String ACTUAL_NON_LABOR_TOTAL_BSE = "actualNonLaborTotalBse";

	public static final String ACTUAL_NON_LABOR_TOTAL_LCL = "actualNonLaborTotalLcl";

	public static final String ACTUAL_OPEX_TOTAL_BSE = "actualOpexTotalBse";

	public static final String ACTUAL_OPEX_TOTAL_LCL = "actualOpexTotalLcl";

	public static final String ACTUAL_TOTAL_BSE = "actualTotalBse";

	public static final String ACTUAL_TOTAL_LCL = "actualTotalLcl";

	/**
	 * When this flag is off, the capex and opex totals below may carry no meaningful values;
	 * callers should check it before showing them.
	 */
	public static final String CAPEX_OPEX_ENABLED_FLAG = "capexOpexEnabledFlag";

	public static final String COST_HEALTH = "costHealth";

	public static final String CREATED_BY = "createdBy";

	public static final String CREATION_DATE = "creationDate";

	public static final String CURRENCY = "currency";

	public static final String LAST_UPDATE_DATE = "lastUpdateDate";

	public static final String LAST_UPDATED_BY = "lastUpdatedBy";

	public static final String PERCENT_COMPLETE = "percentComplete";

	public static final String PLAN_CAPEX_TOTAL_BSE = "planCapexTotalBse";

	public static final String PLAN_CAPEX_TOTAL_LCL = "planCapexTotalLcl";

	public static final String PLAN_LABOR_TOTAL_BSE = "planLaborTotalBse";

	public static final String PLAN_LABOR_TOTAL_LCL = "planLaborTotalLcl";

	public static final String PLAN_NON_LABOR_TOTAL_BSE = "planNonLaborTotalBse";

	public static final String PLAN_NON_LABOR_TOTAL_LCL = "planNonLaborTotalLcl";

	public static final String PLAN_OPEX_TOTAL_BSE = "planOpexTotalBse";

	public static final String PLAN_OPEX_TOTAL_LCL = "planOpexTotalLcl";

	public static final String PLAN_TOTAL_BSE = "planTotalBse";

	public static final String PLAN_TOTAL_LCL = "planTotalLcl";

	public static final String PROGRAM_ID = "programId";

	public static final String PROGRAM_NAME = "programName";

	public static final String PROGRAM_PROJECT_ID = "programProjectId";

	public static final String PROJECT_ID = "projectId";

	public static final String PROJECT_NAME = "projectName";

	/**
	 * The list and its hover form are plain strings, not collections, so any joining or splitting
	 * is done by whoever sets them.
	 */
	public static final String RESOURCE_FULL_NAME_LIST = "resourceFullNameList";

	public static final String RESOURCE_FULL_NAME_LIST_HOVER = "resourceFullNameListHover";

	public static final String RESOURCE_USER_ID_LIST = "resourceUserIdList";

	public static final String SCHEDULED_FINISH_DATE = "scheduledFinishDate";

	public static final String SCHEDULED_START_DATE = "scheduledStartDate";

	public static final String STATE_NAME = "stateName";

	public static final String SUMMARY_CONDITION = "summaryCondition";

	// Instance variables --------------------------------------------

	protected static Map getterMethods = new HashMap();

	/**
	 * Shared by all instances in the same way as getterMethods.
	 */
	protected static Map setterMethods = new HashMap();

	/**
	 * Fixed at class load, so getDescriptor returns the same descriptor for every instance and
	 * every subclass unless overridden.
	 */
	protected static ProgramProjectBizBeanDescriptor theDescriptor = ProgramProjectBizBeanDescriptor.ME;

	/**
	 * Never null after construction: both constructors either assign it or throw. Subclasses may
	 * replace it with a subtype.
	 */
	protected ProgramProjectDataBean bean;

	// Constructor ---------------------------------------------------

	/**
	 * Default constructor.
	 */
	public BaseProgramProjectBizBean() {
		// Starts with a fresh, empty data bean, so every field reads as that bean's default until
		// set.
		bean = new ProgramProjectDataBean();
	}

	/**
	 * Wraps the given data bean.
	 * 
	 * @param data ProgramProjectDataBean, must not be null
	 */
	public BaseProgramProjectBizBean(ProgramProjectDataBean data) {
		// Rejecting null here keeps the delegating accessors from failing later with a less clear
		// error.
		if (data != null) {
			bean = data;
		} else {
			throw new NullPointerException("Cannot use a null data bean.");
		}
	}

	// Special public methods ----------------------------------------

	public BizBeanDescriptor getDescriptor() {
		// Returns the shared static descriptor, not a per-instance one.
		return theDescriptor;
	}

	/**
	 * Hands out the shared static map itself, so a change made through it is seen by all
	 * instances.
	 */
	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	// Instance variable methods -------------------------------------

	/**
	 * Gets the dataBean attribute of the BaseProgramProject object.
	 * 
	 * @return The dataBean value
	 */
	public DataBean getDataBean() {
		// Returns the wrapped bean itself, so changes to it show through this object.
		return bean;
	}

	/**
	 * Gets the key attribute of the BaseProgramProject object.
	 * 
	 * @return The key value
	 */
	public Integer getKey() {
		// The key comes from the data bean; this class adds no key logic.
		return bean.getKey();
	}

	/**
	 * Gets the userKey attribute of the BaseProgramProject object.
	 * 
	 * @return The userKey value
	 */
	public Object getUserKey() {
		return bean.getUserKey();
	}

	/**
	 * Sets the beanState attribute of the BaseProgramProject object.
	 * 
	 * @param state The new beanState value
	 */
	public void setBeanState(int state) {
		// State is kept only in the data bean, so two wrappers sharing one bean share its state.
		bean.setBeanState(state);
	}

	/**
	 * Gets the beanState attribute of the BaseProgramProject object.
	 * 
	 * @return The beanState value
	 */
	public int getBeanState() {
		return bean.getBeanState();
	}

	/**
	 * Hook for extracting data from the return packet sent back to the client. Does nothing by default.
	 * 
	 * @param returnPacket DataPacket
	 * @exception AppException
	 */
	public void applyReturnPacketHook(DataPacket returnPacket) throws AppException {
	}

	/**
	 * Hook for deep-cloning child objects. Does nothing by default.
	 * 
	 * @param obj BaseProgramProjectBizBean
	 */
	public void deepCloneChildren(BaseProgramProjectBizBean obj) {
	}

	/**
	 * Gets the programProjectId attribute of the BaseProgramProject object.
	 * 
	 * @return The programProjectId value
	 */
	public Integer getProgramProjectId() {
		return bean.getProgramProjectId();
	}

	/**
	 * Sets the programProjectId attribute of the BaseProgramProject object.
	 * 
	 * @param programProjectId The new programProjectId value
	 */
	public void setProgramProjectId(Integer programProjectId) {
		bean.setProgramProjectId(programProjectId);
	}

	/**
	 * Gets the createdBy attribute of the BaseProgramProject object.
	 * 
	 * @return The createdBy value
	 */
	public Integer getCreatedBy() {
		return bean.getCreatedBy();
	}

	/**
	 * Sets the createdBy attribute of the BaseProgramProject object.
	 * 
	 * @param createdBy The new createdBy value
	 */
	public void setCreatedBy(Integer createdBy) {
		bean.setCreatedBy(createdBy);
	}

	/**
	 * Gets the creationDate attribute of the BaseProgramProject object.
	 * 
	 * @return The creationDate value
	 */
	public Timestamp getCreationDate() {
		return bean.getCreationDate();
	}

	/**
	 * Sets the creationDate attribute of the BaseProgramProject object.
	 * 
	 * @param creationDate The new creationDate value
	 */
	public void setCreationDate(Timestamp creationDate) {
		bean.setCreationDate(creationDate);
	}

	/**
	 * Gets the lastUpdateDate attribute of the BaseProgramProject object.
	 * 
	 * @return The lastUpdateDate value
	 */
	public Timestamp getLastUpdateDate() {
		return bean.getLastUpdateDate();
	}

	/**
	 * Sets the lastUpdateDate attribute of the BaseProgramProject object.
	 * 
	 * @param lastUpdateDate The new lastUpdateDate value
	 */
	public void setLastUpdateDate(Timestamp lastUpdateDate) {
		bean.setLastUpdateDate(lastUpdateDate);
	}

	/**
	 * Gets the lastUpdatedBy attribute of the BaseProgramProject object.
	 * 
	 * @return The lastUpdatedBy value
	 */
	public Integer getLastUpdatedBy() {
		return bean.getLastUpdatedBy();
	}

	/**
	 * Sets the lastUpdatedBy attribute of the BaseProgramProject object.
	 * 
	 * @param lastUpdatedBy The new lastUpdatedBy value
	 */
	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		bean.setLastUpdatedBy(lastUpdatedBy);
	}

	/**
	 * Gets the programId attribute of the BaseProgramProject object.
	 * 
	 * @return The programId value
	 */
	public Integer getProgramId() {
		return bean.getProgramId();
	}

	/**
	 * Sets the programId attribute of the BaseProgramProject object.
	 * 
	 * @param programId The new programId value
	 */
	public void setProgramId(Integer programId) {
		bean.setProgramId(programId);
	}

	/**
	 * Gets the programName attribute of the BaseProgramProject object.
	 * 
	 * @return The programName value
	 */
	public String getProgramName() {
		return bean.getProgramName();
	}

	/**
	 * Sets the programName attribute of the BaseProgramProject object.
	 * 
	 * @param programName The new programName value
	 */
	public void setProgramName(String programName) {
		bean.setProgramName(programName);
	}

	/**
	 * Gets the projectId attribute of the BaseProgramProject object.
	 * 
	 * @return The projectId value
	 */
	public Integer getProjectId() {
		return bean.getProjectId();
	}

	/**
	 * Sets the projectId attribute of the BaseProgramProject object.
	 * 
	 * @param projectId The new projectId value
	 */
	public void setProjectId(Integer projectId) {
		bean.setProjectId(projectId);
	}

	/**
	 * Gets the projectName attribute of the BaseProgramProject object.
	 * 
	 * @return The projectName value
	 */
	public String getProjectName() {
		return bean.getProjectName();
	}

	/**
	 * Sets the projectName attribute of the BaseProgramProject object.
	 * 
	 * @param projectName The new projectName value
	 */
	public void setProjectName(String projectName) {
		bean.setProjectName(projectName);
	}

	/**
	 * Gets the summaryCondition attribute of the BaseProgramProject object.
	 * 
	 * @return The summaryCondition value
	 */
	public String getSummaryCondition() {
		return bean.getSummaryCondition();
	}

	/**
	 * Sets the summaryCondition attribute of the BaseProgramProject object.
	 * 
	 * @param summaryCondition The new summaryCondition value
	 */
	public void setSummaryCondition(String summaryCondition) {
		bean.setSummaryCondition(summaryCondition);
	}

	/**
	 * Gets the percentComplete attribute of the BaseProgramProject object.
	 * 
	 * @return The percentComplete value
	 */
	public Integer getPercentComplete() {
		return bean.getPercentComplete();
	}

	/**
	 * Sets the percentComplete attribute of the BaseProgramProject object.
	 * 
	 * @param percentComplete The new percentComplete value
	 */
	public void setPercentComplete(Integer percentComplete) {
		bean.setPercentComplete(percentComplete);
	}

	/**
	 * Gets the stateName attribute of the BaseProgramProject object.
	 * 
	 * @return The stateName value
	 */
	public String getStateName() {
		return bean.getStateName();
	}

	/**
	 * Sets the stateName attribute of the BaseProgramProject object.
	 * 
	 * @param stateName The new stateName value
	 */
	public void setStateName(String stateName) {
		bean.setStateName(stateName);
	}

	/**
	 * Gets the scheduledStartDate attribute of the BaseProgramProject object.
	 * 
	 * @return The scheduledStartDate value
	 */
	public Timestamp getScheduledStartDate() {
		return bean.getScheduledStartDate();
	}

	/**
	 * Sets the scheduledStartDate attribute of the BaseProgramProject object.
	 * 
	 * @param scheduledStartDate The new scheduledStartDate value
	 */
	public void setScheduledStartDate(Timestamp scheduledStartDate) {
		bean.setScheduledStartDate(scheduledStartDate);
	}

	/**
	 * Gets the scheduledFinishDate attribute of the BaseProgramProject object.
	 * 
	 * @return The scheduledFinishDate value
	 */
	public Timestamp getScheduledFinishDate() {
		return bean.getScheduledFinishDate();
	}

	/**
	 * Sets the scheduledFinishDate attribute of the BaseProgramProject object.
	 * 
	 * @param scheduledFinishDate The new scheduledFinishDate value
	 */
	public void setScheduledFinishDate(Timestamp scheduledFinishDate) {
		bean.setScheduledFinishDate(scheduledFinishDate);
	}

	/**
	 * Gets the resourceFullNameList attribute of the BaseProgramProject object.
	 * 
	 * @return The resourceFullNameList value
	 */
	public String getResourceFullNameList() {
		return bean.getResourceFullNameList();
	}

	/**
	 * Sets the resourceFullNameList attribute of the BaseProgramProject object.
	 * 
	 * @param resourceFullNameList The new resourceFullNameList value
	 */
	public void setResourceFullNameList(String resourceFullNameList) {
		bean.setResourceFullNameList(resourceFullNameList);
	}

	/**
	 * Gets the resourceFullNameListHover attribute of the BaseProgramProject object.
	 * 
	 * @return The resourceFullNameListHover value
	 */
	public String getResourceFullNameListHover() {
		return bean.getResourceFullNameListHover();
	}

	/**
	 * Sets the resourceFullNameListHover attribute of the BaseProgramProject object.
	 * 
	 * @param resourceFullNameListHover The new resourceFullNameListHover value
	 */
	public void setResourceFullNameListHover(String resourceFullNameListHover) {
		bean.setResourceFullNameListHover(resourceFullNameListHover);
	}

	/**
	 * Gets the resourceUserIdList attribute of the BaseProgramProject object.
	 * 
	 * @return The resourceUserIdList value
	 */
	public String getResourceUserIdList() {
		return bean.getResourceUserIdList();
	}

	/**
	 * Sets the resourceUserIdList attribute of the BaseProgramProject object.
	 * 
	 * @param resourceUserIdList The new resourceUserIdList value
	 */
	public void setResourceUserIdList(String resourceUserIdList) {
		bean.setResourceUserIdList(resourceUserIdList);
	}

	/**
	 * Boolean wrapper: null is possible and is distinct from false.
	 */
	public Boolean getCapexOpexEnabledFlag() {
		return bean.getCapexOpexEnabledFlag();
	}

	public void setCapexOpexEnabledFlag(Boolean capexOpexEnabledFlag) {
		bean.setCapexOpexEnabledFlag(capexOpexEnabledFlag);
	}

	public CodeString getCurrency() {
		return bean.getCurrency();
	}

	public void setCurrency(CodeString currency) {
		bean.setCurrency(currency);
	}

	/**
	 * BigDecimal totals may be null when unset; callers summing them must handle that.
	 */
	public BigDecimal getPlanCapexTotalLcl() {
		return bean.getPlanCapexTotalLcl();
	}

	public void setPlanCapexTotalLcl(BigDecimal planCapexTotalLcl) {
		bean.setPlanCapexTotalLcl(planCapexTotalLcl);
	}

	public BigDecimal getPlanOpexTotalLcl() {
		return bean.getPlanOpexTotalLcl();
	}

	public void setPlanOpexTotalLcl(BigDecimal planOpexTotalLcl) {
		bean.setPlanOpexTotalLcl(planOpexTotalLcl);
	}

	public BigDecimal getPlanTotalLcl() {
		return bean.getPlanTotalLcl();
	}

	public void setPlanTotalLcl(BigDecimal planTotalLcl) {
		bean.setPlanTotalLcl(planTotalLcl);
	}

	public BigDecimal getActualCapexTotalLcl() {
		return bean.getActualCapexTotalLcl();
	}

	public void setActualCapexTotalLcl(BigDecimal actualCapexTotalLcl) {
		bean.setActualCapexTotalLcl(actualCapexTotalLcl);
	}

	public BigDecimal getActualOpexTotalLcl() {
		return bean.getActualOpexTotalLcl();
	}

	public void setActualOpexTotalLcl(BigDecimal actualOpexTotalLcl) {
		bean.setActualOpexTotalLcl(actualOpexTotalLcl);
	}

	public BigDecimal getActualTotalLcl() {
		return bean.getActualTotalLcl();
	}

	public void setActualTotalLcl(BigDecimal actualTotalLcl) {
		bean.setActualTotalLcl(actualTotalLcl);
	}

	public BigDecimal getPlanLaborTotalLcl() {
		return bean.getPlanLaborTotalLcl();
	}

	public void setPlanLaborTotalLcl(BigDecimal planLaborTotalLcl) {
		bean.setPlanLaborTotalLcl(planLaborTotalLcl);
	}

	public BigDecimal getPlanNonLaborTotalLcl() {
		return bean.getPlanNonLaborTotalLcl();
	}

	public void setPlanNonLaborTotalLcl(BigDecimal planNonLaborTotalLcl) {
		bean.setPlanNonLaborTotalLcl(planNonLaborTotalLcl);
	}

	public BigDecimal getActualLaborTotalLcl() {
		return bean.getActualLaborTotalLcl();
	}

	public void setActualLaborTotalLcl(BigDecimal actualLaborTotalLcl) {
		bean.setActualLaborTotalLcl(actualLaborTotalLcl);
	}

	public BigDecimal getActualNonLaborTotalLcl() {
		return bean.getActualNonLaborTotalLcl();
	}

	public void setActualNonLaborTotalLcl(BigDecimal actualNonLaborTotalLcl) {
		bean.setActualNonLaborTotalLcl(actualNonLaborTotalLcl);
	}

	public BigDecimal getPlanCapexTotalBse() {
		return bean.getPlanCapexTotalBse();
	}

	public void setPlanCapexTotalBse(BigDecimal planCapexTotalBse) {
		bean.setPlanCapexTotalBse(planCapexTotalBse);
	}

	public BigDecimal getPlanOpexTotalBse() {
		return bean.getPlanOpexTotalBse();
	}

	public void setPlanOpexTotalBse(BigDecimal planOpexTotalBse) {
		bean.setPlanOpexTotalBse(planOpexTotalBse);
	}

	public BigDecimal getPlanTotalBse() {
		return bean.getPlanTotalBse();
	}

	public void setPlanTotalBse(BigDecimal planTotalBse) {
		bean.setPlanTotalBse(planTotalBse);
	}

	public BigDecimal getActualCapexTotalBse() {
		return bean.getActualCapexTotalBse();
	}

	public void setActualCapexTotalBse(BigDecimal actualCapexTotalBse) {
		bean.setActualCapexTotalBse(actualCapexTotalBse);
	}

	public BigDecimal getActualOpexTotalBse() {
		return bean.getActualOpexTotalBse();
	}

	public void setActualOpexTotalBse(BigDecimal actualOpexTotalBse) {
		bean.setActualOpexTotalBse(actualOpexTotalBse);
	}

	public BigDecimal getActualTotalBse() {
		return bean.getActualTotalBse();
	}

	public void setActualTotalBse(BigDecimal actualTotalBse) {
		bean.setActualTotalBse(actualTotalBse);
	}

	public BigDecimal getPlanLaborTotalBse() {
		return bean.getPlanLaborTotalBse();
	}

	public void setPlanLaborTotalBse(BigDecimal planLaborTotalBse) {
		bean.setPlanLaborTotalBse(planLaborTotalBse);
	}

	public BigDecimal getPlanNonLaborTotalBse() {
		return bean.getPlanNonLaborTotalBse();
	}

	public void setPlanNonLaborTotalBse(BigDecimal planNonLaborTotalBse) {
		bean.setPlanNonLaborTotalBse(planNonLaborTotalBse);
	}

	public BigDecimal getActualLaborTotalBse() {
		return bean.getActualLaborTotalBse();
	}

	public void setActualLaborTotalBse(BigDecimal actualLaborTotalBse) {
		bean.setActualLaborTotalBse(actualLaborTotalBse);
	}

	public BigDecimal getActualNonLaborTotalBse() {
		return bean.getActualNonLaborTotalBse();
	}

	public void setActualNonLaborTotalBse(BigDecimal actualNonLaborTotalBse) {
		bean.setActualNonLaborTotalBse(actualNonLaborTotalBse);
	}

	/**
	 * Stored as free text; this class applies no check on its value.
	 */
	public String getCostHealth() {
		return bean.getCostHealth();
	}

	public void setCostHealth(String costHealth) {
		bean.setCostHealth(costHealth);
	}

	/**
	 * Determines if a particular child collection is loaded. This bean defines no child collections, so every name is rejected.
	 *
	 * @param childName The name of the child collection.
	 *
	 * @return never returns normally.
	 * 
	 * @throws IllegalArgumentException always
	 */
	public boolean isChildLoaded(String childName) {
		// Any call, including with null, throws, so callers must not rely on a boolean result from
		// this class.
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}
}
