/*
 * Wraps a ProgramDataBean and exposes each program property as a typed getter/setter pair that
 * reads or writes straight through to that bean; the wrapper keeps no values of its own. The
 * string constants are the camelCase names of those properties and match the accessor names. A
 * class-wide descriptor and a pair of getter/setter maps are returned through getDescriptor,
 * getGetterMethods and getSetterMethods. Key, user key and bean state are also read from the
 * wrapped bean. The empty hooks and isChildLoaded are public, non-final methods that subclasses
 * can override.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so only subclasses are created; both constructors leave bean non-null, and every
 * accessor below dereferences it.
 */
public abstract class BaseProgramBizBean extends BizObject {
    /**
     * Property-name constants: each value is the camelCase name of its accessor pair, so
     * PROGRAM_NAME is "programName" for getProgramName and setProgramName.
     */
    public static final String COST_ACCESS_TYPE_CODE = "costAccessTypeCode";
    public static final String COST_ENABLED_FLAG = "costEnabledFlag";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DESCRIPTION = "description";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String ISSUE_SUMMARY = "issueSummary";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String PROGRAM_ACCESS_TYPE_CODE = "programAccessTypeCode";
    public static final String PROGRAM_BENEFIT = "programBenefit";
    public static final String PROGRAM_ID = "programId";
    public static final String PROGRAM_MANAGER = "programManager";
    public static final String PROGRAM_MANAGER_EMAIL_ADDRESS = "programManagerEmailAddress";
    public static final String PROGRAM_MANAGER_FULL_NAME = "programManagerFullName";
    public static final String PROGRAM_MANAGER_PHONE_NUMBER = "programManagerPhoneNumber";
    public static final String PROGRAM_MANAGER_USERNAME = "programManagerUsername";
    public static final String PROGRAM_NAME = "programName";
    public static final String PROGRAM_STATE_CODE = "programStateCode";
    public static final String PROGRAM_STATE_MEANING = "programStateMeaning";
    public static final String RELATIVE_PRIORITY = "relativePriority";
    public static final String RESOURCE_REQUEST_SUMMARY = "resourceRequestSummary";
    public static final String RISK_SUMMARY = "riskSummary";
    public static final String SCOPE_CHANGE_SUMMARY = "scopeChangeSummary";
    public static final String SHOW_COST_HEALTH_FLAG = "showCostHealthFlag";
    public static final String SHOW_ISSUES_FLAG = "showIssuesFlag";
    public static final String SHOW_RESOURCE_REQUESTS_FLAG = "showResourceRequestsFlag";
    public static final String SHOW_RISKS_FLAG = "showRisksFlag";
    public static final String SHOW_SCOPE_CHANGES_FLAG = "showScopeChangesFlag";
    public static final String STATUS_NOTES = "statusNotes";
    /**
     * USER_DATA names the indexed user-data values reached through getUserData(int) and
     * setUserData, not a single value.
     */
    public static final String USER_DATA = "userData";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
    /**
     * These maps are static, so one pair is shared by every instance of this class; they start
     * empty, and nothing in this class adds to them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * Singleton descriptor, bound when the class loads; getDescriptor returns this same object for
     * every instance.
     */
    protected static ProgramBizBeanDescriptor theDescriptor = ProgramBizBeanDescriptor.ME;
    /**
     * Holds every property value; this object only forwards to it.
     */
    protected ProgramDataBean bean;

    /**
     * Starts from a new ProgramDataBean.
     */
    public BaseProgramBizBean() {
        this.bean = new ProgramDataBean();
    }

    /**
     * Keeps the given bean by reference, not as a copy, so setters here change the caller's bean
     * and the caller's changes show up here. Null is rejected at once so later accessors never
     * dereference a missing bean.
     */
    public BaseProgramBizBean(ProgramDataBean bean) {
        if (bean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }

        this.bean = bean;
    }

    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Returns the shared static maps, so a change made through one instance is seen by all of
     * them.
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
     * Identity and lifecycle state live on the data bean, so two wrappers around one bean report
     * the same key, user key and state.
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
     * No-op hook that subclasses can override to react to a returned DataPacket; the throws clause
     * lets an override raise AppException.
     */
    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException {
    }

    /**
     * Empty at this level: no child objects are copied from obj.
     */
    public void deepCloneChildren(BaseProgramBizBean obj) {
    }

    /**
     * Plain forwarders from here down: each getter returns the bean's current value and each
     * setter stores its argument, with no check or conversion here.
     */
    public Integer getProgramId() {
        return bean.getProgramId();
    }

    public void setProgramId(Integer programId) {
        bean.setProgramId(programId);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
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

    /**
     * Kept apart from lastUpdateDate; each of the two timestamps is read and written separately
     * through the bean.
     */
    public Timestamp getEntityLastUpdateDate() {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    public String getProgramName() {
        return bean.getProgramName();
    }

    public void setProgramName(String programName) {
        bean.setProgramName(programName);
    }

    public String getProgramManager() {
        return bean.getProgramManager();
    }

    public void setProgramManager(String programManager) {
        bean.setProgramManager(programManager);
    }

    public String getProgramManagerUsername() {
        return bean.getProgramManagerUsername();
    }

    public void setProgramManagerUsername(String programManagerUsername) {
        bean.setProgramManagerUsername(programManagerUsername);
    }

    public String getProgramManagerFullName() {
        return bean.getProgramManagerFullName();
    }

    public void setProgramManagerFullName(String programManagerFullName) {
        bean.setProgramManagerFullName(programManagerFullName);
    }

    public String getProgramManagerEmailAddress() {
        return bean.getProgramManagerEmailAddress();
    }

    public void setProgramManagerEmailAddress(String programManagerEmailAddress) {
        bean.setProgramManagerEmailAddress(programManagerEmailAddress);
    }

    public String getProgramManagerPhoneNumber() {
        return bean.getProgramManagerPhoneNumber();
    }

    public void setProgramManagerPhoneNumber(String programManagerPhoneNumber) {
        bean.setProgramManagerPhoneNumber(programManagerPhoneNumber);
    }

    public String getDescription() {
        return bean.getDescription();
    }

    public void setDescription(String description) {
        bean.setDescription(description);
    }

    public String getProgramBenefit() {
        return bean.getProgramBenefit();
    }

    public void setProgramBenefit(String programBenefit) {
        bean.setProgramBenefit(programBenefit);
    }

    public String getProgramStateCode() {
        return bean.getProgramStateCode();
    }

    public void setProgramStateCode(String programStateCode) {
        bean.setProgramStateCode(programStateCode);
    }

    public String getProgramStateMeaning() {
        return bean.getProgramStateMeaning();
    }

    public void setProgramStateMeaning(String programStateMeaning) {
        bean.setProgramStateMeaning(programStateMeaning);
    }

    public String getStatusNotes() {
        return bean.getStatusNotes();
    }

    public void setStatusNotes(String statusNotes) {
        bean.setStatusNotes(statusNotes);
    }

    /**
     * Boxed Integer, so null can be stored and returned; unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getRelativePriority() {
        return bean.getRelativePriority();
    }

    public void setRelativePriority(Integer relativePriority) {
        bean.setRelativePriority(relativePriority);
    }

    public String getProgramAccessTypeCode() {
        return bean.getProgramAccessTypeCode();
    }

    public void setProgramAccessTypeCode(String programAccessTypeCode) {
        bean.setProgramAccessTypeCode(programAccessTypeCode);
    }

    public String getCostAccessTypeCode() {
        return bean.getCostAccessTypeCode();
    }

    public void setCostAccessTypeCode(String costAccessTypeCode) {
        bean.setCostAccessTypeCode(costAccessTypeCode);
    }

    /**
     * The flags are Boolean, not boolean, so a getter can return null; using a null result
     * directly in a condition throws NullPointerException on unboxing.
     */
    public Boolean getShowIssuesFlag() {
        return bean.getShowIssuesFlag();
    }

    public void setShowIssuesFlag(Boolean showIssuesFlag) {
        bean.setShowIssuesFlag(showIssuesFlag);
    }

    public Boolean getShowScopeChangesFlag() {
        return bean.getShowScopeChangesFlag();
    }

    public void setShowScopeChangesFlag(Boolean showScopeChangesFlag) {
        bean.setShowScopeChangesFlag(showScopeChangesFlag);
    }

    public Boolean getShowRisksFlag() {
        return bean.getShowRisksFlag();
    }

    public void setShowRisksFlag(Boolean showRisksFlag) {
        bean.setShowRisksFlag(showRisksFlag);
    }

    public Boolean getShowResourceRequestsFlag() {
        return bean.getShowResourceRequestsFlag();
    }

    public void setShowResourceRequestsFlag(Boolean showResourceRequestsFlag) {
        bean.setShowResourceRequestsFlag(showResourceRequestsFlag);
    }

    public Boolean getShowCostHealthFlag() {
        return bean.getShowCostHealthFlag();
    }

    public void setShowCostHealthFlag(Boolean showCostHealthFlag) {
        bean.setShowCostHealthFlag(showCostHealthFlag);
    }

    public Boolean getCostEnabledFlag() {
        return bean.getCostEnabledFlag();
    }

    public void setCostEnabledFlag(Boolean costEnabledFlag) {
        bean.setCostEnabledFlag(costEnabledFlag);
    }

    /**
     * The summary texts are plain strings, stored and returned unchanged.
     */
    public String getIssueSummary() {
        return bean.getIssueSummary();
    }

    public void setIssueSummary(String issueSummary) {
        bean.setIssueSummary(issueSummary);
    }

    public String getRiskSummary() {
        return bean.getRiskSummary();
    }

    public void setRiskSummary(String riskSummary) {
        bean.setRiskSummary(riskSummary);
    }

    public String getResourceRequestSummary() {
        return bean.getResourceRequestSummary();
    }

    public void setResourceRequestSummary(String resourceRequestSummary) {
        bean.setResourceRequestSummary(resourceRequestSummary);
    }

    public String getScopeChangeSummary() {
        return bean.getScopeChangeSummary();
    }

    public void setScopeChangeSummary(String scopeChangeSummary) {
        bean.setScopeChangeSummary(scopeChangeSummary);
    }

    public Integer getUserDataSetContextId() {
        return bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(Integer userDataSetContextId) {
        bean.setUserDataSetContextId(userDataSetContextId);
    }

    /**
     * Indexed user-data slots; the data bean decides which indexes it accepts, and getUserDataSize
     * reports its count.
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
     * This level recognises no child name: every argument, null included, throws
     * IllegalArgumentException with the name in the message.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
}
