/*
 * Wraps a WorkflowDataBean as a business object, and every property getter and setter forwards
 * straight to that wrapped bean. The biz bean keeps no property values of its own, only the
 * reference to the data bean. Key, user key and bean state are read from and written to the same
 * data bean. The descriptor and the getter and setter maps are static, so every instance shares
 * them. The return-packet and deep-clone hooks do nothing here, and isChildLoaded throws for any
 * name.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.util.CodeString;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so callers work through a subclass; everything shown here is plain delegation to the
 * wrapped data bean.
 */
public abstract class BaseWorkflowBizBean extends com.solbevex.core.arch.BizObject
{
    /**
     * Each constant is the lowercase-first property name of a getter and setter pair below. For
     * example, WORKFLOW_NAME "workflowName" matches getWorkflowName and setWorkflowName, and
     * USER_DATA "userData" matches the indexed getUserData(int) and setUserData(int, CodeString).
     */
    public static final String ASSIGNED_GRP_FILTER_CODE = "assignedGrpFilterCode";
    public static final String ASSIGNED_TO_FILTER_CODE = "assignedToFilterCode";
    public static final String AUDIT_FLAG = "auditFlag";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DEFAULT_CHILD_PKG_WF = "defaultChildPkgWf";
    public static final String DEFAULT_CHILD_REQ_RT = "defaultChildReqRt";
    public static final String DESCRIPTION = "description";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String FIRST_WORKFLOW_STEP_ID = "firstWorkflowStepId";
    public static final String FORCE_APP_CODE_FLAG = "forceAppCodeFlag";
    public static final String ICON_NAME = "iconName";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String PRODUCT_SCOPE = "productScope";
    public static final String REOPEN_STEP_ID = "reopenStepId";
    public static final String RESTRICT_CHILD_REQ_RTS_FLAG = "restrictChildReqRtsFlag";
    public static final String RESTRICTED_CHILD_REQ_RT_LIST = "restrictedChildReqRtList";
    public static final String RESTRICTION_CODE = "restrictionCode";
    public static final String RESTRICT_OBJECTS_FLAG = "restrictObjectsFlag";
    public static final String RESTRICT_WORKFLOWS_FLAG = "restrictWorkflowsFlag";
    public static final String RESULT_VALIDATION = "resultValidation";
    public static final String SUB_WORKFLOW_FLAG = "subWorkflowFlag";
    public static final String USE_IN_RELEASE_DIST_FLAG = "useInReleaseDistFlag";
    public static final String USER_DATA = "userData";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
    public static final String WORKFLOW_ID = "workflowId";
    public static final String WORKFLOW_NAME = "workflowName";
    public static final String WORKFLOW_OBJECT_INFO = "workflowObjectInfo";
    public static final String WORKFLOW_SETTINGS_INFO = "workflowSettingsInfo";

    /**
     * Both maps are static and start empty, so one pair is shared by every instance of this class
     * and of its subclasses. The accessors return these same map objects, so a change made through
     * one instance is seen by all.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * Set once when the class is initialised, and getDescriptor returns this single instance for
     * every object.
     */
    protected static WorkflowBizBeanDescriptor theDescriptor = WorkflowBizBeanDescriptor.ME;

    /**
     * Holds the state of this biz bean. Both constructors leave it non-null, and each accessor
     * below dereferences it without a check.
     */
    protected WorkflowDataBean bean;

    /**
     * Starts from a fresh, empty data bean, so a biz bean made this way shares no state with any
     * other.
     */
    public BaseWorkflowBizBean()
    {
        this.bean = new WorkflowDataBean();
    }

    /**
     * Stores the caller's reference itself, not a copy, so setters called here change the object
     * the caller passed in. A null is rejected here so the failure shows at construction instead
     * of at the first getter.
     */
    public BaseWorkflowBizBean(WorkflowDataBean bean)
    {
        if (bean == null)
            throw new NullPointerException("Cannot use a null data bean.");

        this.bean = bean;
    }

    /**
     * Returns the shared static descriptor, which is the same object for every instance.
     */
    public com.solbevex.core.arch.BizBeanDescriptor getDescriptor()
    {
        return theDescriptor;
    }

    /**
     * Returns the static map itself, so callers can change the shared contents.
     */
    protected Map getGetterMethods()
    {
        return getterMethods;
    }

    protected Map getSetterMethods()
    {
        return setterMethods;
    }

    /**
     * Returns the same object the constructor stored, so writes made through it are visible
     * through this biz bean's getters.
     */
    public com.solbevex.core.arch.DataBean getDataBean()
    {
        return this.bean;
    }

    /**
     * The key is kept only in the data bean, so replacing the data bean's contents changes what
     * this returns.
     */
    public Integer getKey()
    {
        return this.bean.getKey();
    }

    /**
     * Like getKey, this reads from the data bean and keeps no copy.
     */
    public Object getUserKey()
    {
        return this.bean.getUserKey();
    }

    /**
     * Bean state lives only in the data bean, so a value written with setBeanState is what
     * getBeanState reads back. The meaning of the int is left to the data bean.
     */
    public void setBeanState(int beanState)
    {
        this.bean.setBeanState(beanState);
    }

    public int getBeanState()
    {
        return this.bean.getBeanState();
    }

    /**
     * Does nothing by default. Because the method declares AppException, an override can throw it
     * while handling the returned packet.
     */
    public void applyReturnPacketHook(com.solbevex.core.arch.DataPacket dataPacket)
        throws com.solbevex.core.server.AppException
    {
    }

    /**
     * Empty here, so deep-cloning through this class copies no children.
     */
    public void deepCloneChildren(BaseWorkflowBizBean obj)
    {
    }

    /**
     * Throws for every name, including null, which string concatenation turns into "Invalid
     * childName: null". A call such as isChildLoaded("steps") fails with "Invalid childName:
     * steps".
     */
    public boolean isChildLoaded(String propertyName)
    {
        throw new IllegalArgumentException("Invalid childName: " + propertyName);
    }

    /**
     * From here down, each accessor passes its value to or from the matching data-bean field. None
     * of them adds checks, conversion or defaults, so a null goes through unchanged in both
     * directions.
     */
    public Integer getWorkflowId()
    {
        return this.bean.getWorkflowId();
    }

    public void setWorkflowId(Integer workflowId)
    {
        this.bean.setWorkflowId(workflowId);
    }

    public Integer getCreatedBy()
    {
        return this.bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy)
    {
        this.bean.setCreatedBy(createdBy);
    }

    /**
     * The Timestamp object is handed back as is, and this method makes no copy of its own.
     */
    public java.sql.Timestamp getCreationDate()
    {
        return this.bean.getCreationDate();
    }

    /**
     * Stores whatever Timestamp object the caller gives, without copying it here.
     */
    public void setCreationDate(java.sql.Timestamp creationDate)
    {
        this.bean.setCreationDate(creationDate);
    }

    public Integer getLastUpdatedBy()
    {
        return this.bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        this.bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
        return this.bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
    {
        this.bean.setLastUpdateDate(lastUpdateDate);
    }

    public java.sql.Timestamp getEntityLastUpdateDate()
    {
        return this.bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate)
    {
        this.bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    public String getWorkflowName()
    {
        return this.bean.getWorkflowName();
    }

    public void setWorkflowName(String workflowName)
    {
        this.bean.setWorkflowName(workflowName);
    }

    public String getDescription()
    {
        return this.bean.getDescription();
    }

    public void setDescription(String description)
    {
        this.bean.setDescription(description);
    }

    /**
     * These are plain Integer ids. This method does not check that they refer to existing steps.
     */
    public Integer getFirstWorkflowStepId()
    {
        return this.bean.getFirstWorkflowStepId();
    }

    public void setFirstWorkflowStepId(Integer firstWorkflowStepId)
    {
        this.bean.setFirstWorkflowStepId(firstWorkflowStepId);
    }

    public Integer getReopenStepId()
    {
        return this.bean.getReopenStepId();
    }

    public void setReopenStepId(Integer reopenStepId)
    {
        this.bean.setReopenStepId(reopenStepId);
    }

    /**
     * Boolean is a wrapper type, so this can return null. A caller that unboxes the result
     * straight into a boolean gets a NullPointerException in that case.
     */
    public Boolean getRestrictObjectsFlag()
    {
        return this.bean.getRestrictObjectsFlag();
    }

    public void setRestrictObjectsFlag(Boolean restrictObjectsFlag)
    {
        this.bean.setRestrictObjectsFlag(restrictObjectsFlag);
    }

    /**
     * Returns the same nullable Boolean as the other flag getters, with no default applied here.
     */
    public Boolean getForceAppCodeFlag()
    {
        return this.bean.getForceAppCodeFlag();
    }

    public void setForceAppCodeFlag(Boolean forceAppCodeFlag)
    {
        this.bean.setForceAppCodeFlag(forceAppCodeFlag);
    }

    public String getWorkflowObjectInfo()
    {
        return this.bean.getWorkflowObjectInfo();
    }

    public void setWorkflowObjectInfo(String workflowObjectInfo)
    {
        this.bean.setWorkflowObjectInfo(workflowObjectInfo);
    }

    public Boolean getRestrictWorkflowsFlag()
    {
        return this.bean.getRestrictWorkflowsFlag();
    }

    public void setRestrictWorkflowsFlag(Boolean restrictWorkflowsFlag)
    {
        this.bean.setRestrictWorkflowsFlag(restrictWorkflowsFlag);
    }

    public String getWorkflowSettingsInfo()
    {
        return this.bean.getWorkflowSettingsInfo();
    }

    public void setWorkflowSettingsInfo(String workflowSettingsInfo)
    {
        this.bean.setWorkflowSettingsInfo(workflowSettingsInfo);
    }

    public Boolean getRestrictChildReqRtsFlag()
    {
        return this.bean.getRestrictChildReqRtsFlag();
    }

    public void setRestrictChildReqRtsFlag(Boolean restrictChildReqRtsFlag)
    {
        this.bean.setRestrictChildReqRtsFlag(restrictChildReqRtsFlag);
    }

    public String getRestrictedChildReqRtList()
    {
        return this.bean.getRestrictedChildReqRtList();
    }

    public void setRestrictedChildReqRtList(String restrictedChildReqRtList)
    {
        this.bean.setRestrictedChildReqRtList(restrictedChildReqRtList);
    }

    /**
     * If the enabled flag was never set, this returns null rather than false.
     */
    public Boolean getEnabledFlag()
    {
        return this.bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean enabledFlag)
    {
        this.bean.setEnabledFlag(enabledFlag);
    }

    public Boolean getSubWorkflowFlag()
    {
        return this.bean.getSubWorkflowFlag();
    }

    public void setSubWorkflowFlag(Boolean subWorkflowFlag)
    {
        this.bean.setSubWorkflowFlag(subWorkflowFlag);
    }

    public String getIconName()
    {
        return this.bean.getIconName();
    }

    public void setIconName(String iconName)
    {
        this.bean.setIconName(iconName);
    }

    public Boolean getUseInReleaseDistFlag()
    {
        return this.bean.getUseInReleaseDistFlag();
    }

    public void setUseInReleaseDistFlag(Boolean useInReleaseDistFlag)
    {
        this.bean.setUseInReleaseDistFlag(useInReleaseDistFlag);
    }

    public String getRestrictionCode()
    {
        return this.bean.getRestrictionCode();
    }

    public void setRestrictionCode(String restrictionCode)
    {
        this.bean.setRestrictionCode(restrictionCode);
    }

    public String getAssignedToFilterCode()
    {
        return this.bean.getAssignedToFilterCode();
    }

    public void setAssignedToFilterCode(String assignedToFilterCode)
    {
        this.bean.setAssignedToFilterCode(assignedToFilterCode);
    }

    public String getAssignedGrpFilterCode()
    {
        return this.bean.getAssignedGrpFilterCode();
    }

    public void setAssignedGrpFilterCode(String assignedGrpFilterCode)
    {
        this.bean.setAssignedGrpFilterCode(assignedGrpFilterCode);
    }

    /**
     * Unlike the other flags, the audit flag is a String, so its values are whatever text the data
     * bean holds.
     */
    public String getAuditFlag()
    {
        return this.bean.getAuditFlag();
    }

    public void setAuditFlag(String auditFlag)
    {
        this.bean.setAuditFlag(auditFlag);
    }

    public Integer getUserDataSetContextId()
    {
        return this.bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(Integer userDataSetContextId)
    {
        this.bean.setUserDataSetContextId(userDataSetContextId);
    }

    /**
     * CodeString values pass straight through. Any parsing or validation of the code is left to
     * the caller or the data bean.
     */
    public CodeString getProductScope()
    {
        return this.bean.getProductScope();
    }

    public void setProductScope(CodeString productScope)
    {
        this.bean.setProductScope(productScope);
    }

    public CodeString getDefaultChildPkgWf()
    {
        return this.bean.getDefaultChildPkgWf();
    }

    public void setDefaultChildPkgWf(CodeString defaultChildPkgWf)
    {
        this.bean.setDefaultChildPkgWf(defaultChildPkgWf);
    }

    public CodeString getDefaultChildReqRt()
    {
        return this.bean.getDefaultChildReqRt();
    }

    public void setDefaultChildReqRt(CodeString defaultChildReqRt)
    {
        this.bean.setDefaultChildReqRt(defaultChildReqRt);
    }

    public CodeString getResultValidation()
    {
        return this.bean.getResultValidation();
    }

    public void setResultValidation(CodeString resultValidation)
    {
        this.bean.setResultValidation(resultValidation);
    }

    /**
     * Passes the index on unchanged. The valid range and what happens outside it are set by the
     * data bean; callers usually loop from 0 to getUserDataSize() minus one.
     */
    public CodeString getUserData(int index)
    {
        return this.bean.getUserData(index);
    }

    /**
     * Writes into the data bean's indexed user-data slot. This method does not check the index.
     */
    public void setUserData(int index, CodeString value)
    {
        this.bean.setUserData(index, value);
    }

    /**
     * Reports the number of indexed user-data slots the data bean holds, which is the bound
     * callers use with getUserData and setUserData.
     */
    public int getUserDataSize()
    {
        return this.bean.getUserDataSize();
    }

}
