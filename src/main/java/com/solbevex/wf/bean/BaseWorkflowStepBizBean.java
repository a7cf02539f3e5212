/*
 * Wraps a WorkflowStepDataBean so business-layer code can read and write workflow-step fields
 * through typed accessors. Each accessor hands its value straight to or from the wrapped data
 * bean, with no checks or conversion. The key, the user key and the bean state also come from that
 * data bean. The descriptor and the two method maps are static, so every instance shares them. No
 * child collections are declared: isChildLoaded rejects every name and deepCloneChildren copies
 * nothing.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWorkflowStepBizBean
    extends com.solbevex.core.arch.BizBean
{
    /**
     * Each constant's value is the property name of the matching getter/setter pair, such as
     * "stepName" for getStepName and setStepName. Code that addresses fields by name can use these
     * instead of typing the string.
     */
    public static final String STEP_TIMEOUT_TYPE = "stepTimeoutType";
    public static final String CREATION_DATE = "creationDate";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String SOURCE_ENVIRONMENT = "sourceEnvironment";
    public static final String SOURCE_TIMEOUT_VALUE = "sourceTimeoutValue";
    public static final String CREATED_BY = "createdBy";
    public static final String SOURCE_TIMEOUT_UNIT_CODE = "sourceTimeoutUnitCode";
    public static final String DESCRIPTION = "description";
    public static final String WORKFLOW_STEP_ID = "workflowStepId";
    public static final String JUMP_RECEIVE_LABEL_CODE = "jumpReceiveLabelCode";
    public static final String RESULT_WORKFLOW_PARAMETER_ID = "resultWorkflowParameterId";
    public static final String PARENT_ASSIGNED_TO_GROUP = "parentAssignedToGroup";
    public static final String WORKFLOW_COMMAND_ID = "workflowCommandId";
    public static final String AVERAGE_LEAD_TIME = "averageLeadTime";
    public static final String OM_ARCHIVE_FLAG = "omArchiveFlag";
    public static final String DEFAULT_CHILD_REQ_RT = "defaultChildReqRt";
    public static final String PARENT_ASSIGNED_TO_USER = "parentAssignedToUser";
    public static final String DEST_ENVIRONMENT = "destEnvironment";
    public static final String SOURCE_ENV_GROUP = "sourceEnvGroup";
    public static final String ACTION_BUTTON_LABEL = "actionButtonLabel";
    public static final String USE_SOURCE_TIMEOUT_FLAG = "useSourceTimeoutFlag";
    public static final String REQUEST_TYPE = "requestType";
    public static final String REF_RELATIONSHIP = "refRelationship";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String PERCENT_COMPLETE = "percentComplete";
    public static final String STEP_TIMEOUT_VALUE = "stepTimeoutValue";
    public static final String WORKFLOW_ID = "workflowId";
    public static final String SORT_ORDER = "sortOrder";
    public static final String STEP_NAME = "stepName";
    public static final String CHILD_PRODUCT_SCOPE_CODE = "childProductScopeCode";
    public static final String DEFAULT_CHILD_PKG_WF = "defaultChildPkgWf";
    public static final String DEST_ENV_GROUP = "destEnvGroup";
    public static final String PARENT_STATUS = "parentStatus";
    public static final String DRAW_CENTER_POS = "drawCenterPos";
    public static final String ICON_NAME = "iconName";
    public static final String PRODUCT_SCOPE_CODE = "productScopeCode";
    public static final String STEP_TIMEOUT_UNIT_CODE = "stepTimeoutUnitCode";
    public static final String PROCESSING_TYPE_CODE = "processingTypeCode";
    public static final String STEP_SOURCE = "stepSource";
    public static final String STEP_TYPE_CODE = "stepTypeCode";
    public static final String USER_DATA = "userData";
    public static final String RESULT_VALIDATION_ID = "resultValidationId";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String DISPLAY_TYPE_CODE = "displayTypeCode";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
    public static final String STEP_AUTH_TYPE_CODE = "stepAuthTypeCode";
    public static final String INFORMATION_URL = "informationUrl";
    public static final String PARENT_PRODUCT_SCOPE_CODE = "parentProductScopeCode";
    public static final String ALLOWED_CHILD_PKG_WF = "allowedChildPkgWf";
    public static final String RELEASE_IS_REQUIRED_FLAG = "releaseIsRequiredFlag";

    /**
     * Every accessor below reads and writes through this one object, so it must be non-null before
     * any of them is called. Both constructors ensure that.
     */
    protected WorkflowStepDataBean bean;
    /**
     * Static, so one map is shared by every instance of this class and of its subclasses, not one
     * map per bean. It is created empty here and handed out by getGetterMethods.
     */
    protected static Map getterMethods = new HashMap();

    /**
     * Shared in the same way as getterMethods and returned by getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();

    /**
     * Points at the single ME descriptor instance. Since the field is static and not final,
     * reassigning it would change what getDescriptor returns for every instance at once.
     */
    protected static WorkflowStepBizBeanDescriptor theDescriptor = WorkflowStepBizBeanDescriptor.ME;

    public BaseWorkflowStepBizBean()
    {
    	// A fresh data bean gives the wrapper its own backing store, so the accessors can be used
    	// right away.
    	bean = new WorkflowStepDataBean();
    }

    public BaseWorkflowStepBizBean(WorkflowStepDataBean bean)
    {
      // Rejecting null here means no accessor needs its own null check on the data bean. The
      // reference is stored as is, so this wrapper and the caller share one data bean and a setter
      // called on either is seen by both.
      if (bean == null)
        throw new NullPointerException("Cannot use a null data bean.");
      this.bean = bean;
    }

    /**
     * Returns the same shared descriptor whatever this instance's field values are.
     */
    public BizBeanDescriptor getDescriptor()
    {
    	return theDescriptor;
    }

    protected Map getGetterMethods()
    {
    	return getterMethods;
    }

    protected Map getSetterMethods()
    {
    	return setterMethods;
    }

    /**
     * Returns the wrapped object itself, so changes made through it show up in this wrapper's
     * getters.
     */
    public DataBean getDataBean()
    {
    	return bean;
    }

    /**
     * The key comes from the data bean rather than from any field here, so it follows whatever the
     * data bean holds.
     */
    public Integer getKey()
    {
    	return bean.getKey();
    }

    public Object getUserKey()
    {
    	return bean.getUserKey();
    }

    /**
     * The state is stored only in the data bean, and getBeanState reads it back from there, so the
     * two always agree.
     */
    public void setBeanState(int state)
    {
    	bean.setBeanState(state);
    }

    public int getBeanState()
    {
    	return bean.getBeanState();
    }

    /**
     * Does nothing for this bean. A subclass can override it because the method is neither final
     * nor private.
     */
    public void applyReturnPacketHook(DataPacket rtPacket)
    throws AppException
    {
    }

    // This bean has no child collections, so every name is invalid.
    public boolean isChildLoaded(String childName)
    {
        // Throws for any argument, including null, so this method can never return true or false.
        // Callers must not use it as a plain yes/no check on this bean.
        throw new IllegalArgumentException( "Invalid childName: " + childName );
    }

    // No children to copy at this level.
    public void deepCloneChildren(BaseWorkflowStepBizBean other)
    {
    }

    /**
     * The id is boxed, so null passes through unchanged in both directions.
     */
    public Integer getWorkflowStepId()
    {
    	return bean.getWorkflowStepId();
    }

    public void setWorkflowStepId(Integer value)
    {
        bean.setWorkflowStepId(value);
    }

    public Integer getCreatedBy()
    {
    	return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer value)
    {
        bean.setCreatedBy(value);
    }

    /**
     * The Timestamp goes to and from the data bean untouched. This wrapper does not stamp it, so
     * creation and update dates hold only what a caller sets.
     */
    public Timestamp getCreationDate()
    {
    	return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp value)
    {
        bean.setCreationDate(value);
    }

    public Integer getLastUpdatedBy()
    {
    	return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer value)
    {
        bean.setLastUpdatedBy(value);
    }

    public Timestamp getLastUpdateDate()
    {
    	return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp value)
    {
        bean.setLastUpdateDate(value);
    }

    public Integer getWorkflowId()
    {
    	return bean.getWorkflowId();
    }

    public void setWorkflowId(Integer value)
    {
        bean.setWorkflowId(value);
    }

    public String getStepTypeCode()
    {
    	return bean.getStepTypeCode();
    }

    public void setStepTypeCode(String value)
    {
        bean.setStepTypeCode(value);
    }

    public Integer getResultValidationId()
    {
    	return bean.getResultValidationId();
    }

    public void setResultValidationId(Integer value)
    {
        bean.setResultValidationId(value);
    }

    public Integer getResultWorkflowParameterId()
    {
    	return bean.getResultWorkflowParameterId();
    }

    public void setResultWorkflowParameterId(Integer value)
    {
        bean.setResultWorkflowParameterId(value);
    }

    public String getProductScopeCode()
    {
    	return bean.getProductScopeCode();
    }

    public void setProductScopeCode(String value)
    {
        bean.setProductScopeCode(value);
    }

    /**
     * Boolean flags are boxed, so a flag can be null as well as true or false. Callers testing it
     * should allow for null.
     */
    public Boolean getOmArchiveFlag()
    {
    	return bean.getOmArchiveFlag();
    }

    public void setOmArchiveFlag(Boolean value)
    {
        bean.setOmArchiveFlag(value);
    }

    public Integer getAverageLeadTime()
    {
    	return bean.getAverageLeadTime();
    }

    public void setAverageLeadTime(Integer value)
    {
        bean.setAverageLeadTime(value);
    }

    public String getStepName()
    {
    	return bean.getStepName();
    }

    public void setStepName(String value)
    {
        bean.setStepName(value);
    }

    public String getJumpReceiveLabelCode()
    {
    	return bean.getJumpReceiveLabelCode();
    }

    public void setJumpReceiveLabelCode(String value)
    {
        bean.setJumpReceiveLabelCode(value);
    }

    public String getDescription()
    {
    	return bean.getDescription();
    }

    public void setDescription(String value)
    {
        bean.setDescription(value);
    }

    public String getActionButtonLabel()
    {
    	return bean.getActionButtonLabel();
    }

    public void setActionButtonLabel(String value)
    {
        bean.setActionButtonLabel(value);
    }

    public Integer getSortOrder()
    {
    	return bean.getSortOrder();
    }

    public void setSortOrder(Integer value)
    {
        bean.setSortOrder(value);
    }

    public Boolean getEnabledFlag()
    {
    	return bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean value)
    {
        bean.setEnabledFlag(value);
    }

    public String getDisplayTypeCode()
    {
    	return bean.getDisplayTypeCode();
    }

    public void setDisplayTypeCode(String value)
    {
        bean.setDisplayTypeCode(value);
    }

    public String getDrawCenterPos()
    {
    	return bean.getDrawCenterPos();
    }

    public void setDrawCenterPos(String value)
    {
        bean.setDrawCenterPos(value);
    }

    public String getIconName()
    {
    	return bean.getIconName();
    }

    public void setIconName(String value)
    {
        bean.setIconName(value);
    }

    public String getInformationUrl()
    {
    	return bean.getInformationUrl();
    }

    public void setInformationUrl(String value)
    {
        bean.setInformationUrl(value);
    }

    public Integer getWorkflowCommandId()
    {
    	return bean.getWorkflowCommandId();
    }

    public void setWorkflowCommandId(Integer value)
    {
        bean.setWorkflowCommandId(value);
    }

    public Integer getPercentComplete()
    {
    	return bean.getPercentComplete();
    }

    public void setPercentComplete(Integer value)
    {
        bean.setPercentComplete(value);
    }

    public Boolean getReleaseIsRequiredFlag()
    {
    	return bean.getReleaseIsRequiredFlag();
    }

    public void setReleaseIsRequiredFlag(Boolean value)
    {
        bean.setReleaseIsRequiredFlag(value);
    }

    public String getStepTimeoutType()
    {
    	return bean.getStepTimeoutType();
    }

    public void setStepTimeoutType(String value)
    {
        bean.setStepTimeoutType(value);
    }

    /**
     * The timeout value is typed as a String, not a number. This wrapper does no parsing, and
     * stepTimeoutUnitCode is a separate field that this setter does not touch.
     */
    public String getStepTimeoutValue()
    {
    	return bean.getStepTimeoutValue();
    }

    public void setStepTimeoutValue(String value)
    {
        bean.setStepTimeoutValue(value);
    }

    public String getStepTimeoutUnitCode()
    {
    	return bean.getStepTimeoutUnitCode();
    }

    public void setStepTimeoutUnitCode(String value)
    {
        bean.setStepTimeoutUnitCode(value);
    }

    /**
     * Stored separately from both timeout groups. Setting it here changes neither the step timeout
     * fields nor the source timeout fields.
     */
    public Boolean getUseSourceTimeoutFlag()
    {
    	return bean.getUseSourceTimeoutFlag();
    }

    public void setUseSourceTimeoutFlag(Boolean value)
    {
        bean.setUseSourceTimeoutFlag(value);
    }

    public String getStepAuthTypeCode()
    {
    	return bean.getStepAuthTypeCode();
    }

    public void setStepAuthTypeCode(String value)
    {
        bean.setStepAuthTypeCode(value);
    }

    public Integer getUserDataSetContextId()
    {
    	return bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(Integer value)
    {
        bean.setUserDataSetContextId(value);
    }

    public String getProcessingTypeCode()
    {
    	return bean.getProcessingTypeCode();
    }

    public void setProcessingTypeCode(String value)
    {
        bean.setProcessingTypeCode(value);
    }

    /**
     * Like stepTimeoutValue, this value is held as a String with its unit code in a separate
     * field, and nothing here checks that the two are consistent.
     */
    public String getSourceTimeoutValue()
    {
    	return bean.getSourceTimeoutValue();
    }

    public void setSourceTimeoutValue(String value)
    {
        bean.setSourceTimeoutValue(value);
    }

    public String getSourceTimeoutUnitCode()
    {
    	return bean.getSourceTimeoutUnitCode();
    }

    public void setSourceTimeoutUnitCode(String value)
    {
        bean.setSourceTimeoutUnitCode(value);
    }

    public String getParentProductScopeCode()
    {
    	return bean.getParentProductScopeCode();
    }

    public void setParentProductScopeCode(String value)
    {
        bean.setParentProductScopeCode(value);
    }

    public String getChildProductScopeCode()
    {
    	return bean.getChildProductScopeCode();
    }

    public void setChildProductScopeCode(String value)
    {
        bean.setChildProductScopeCode(value);
    }

    /**
     * The CodeString fields from here onward are passed through as whole objects. This wrapper
     * neither builds nor splits them.
     */
    public CodeString getStepSource()
    {
    	return bean.getStepSource();
    }

    public void setStepSource(CodeString value)
    {
        bean.setStepSource(value);
    }

    public CodeString getParentAssignedToUser()
    {
    	return bean.getParentAssignedToUser();
    }

    public void setParentAssignedToUser(CodeString value)
    {
        bean.setParentAssignedToUser(value);
    }

    public CodeString getParentAssignedToGroup()
    {
    	return bean.getParentAssignedToGroup();
    }

    public void setParentAssignedToGroup(CodeString value)
    {
        bean.setParentAssignedToGroup(value);
    }

    public CodeString getParentStatus()
    {
    	return bean.getParentStatus();
    }

    public void setParentStatus(CodeString value)
    {
        bean.setParentStatus(value);
    }

    public CodeString getSourceEnvironment()
    {
    	return bean.getSourceEnvironment();
    }

    public void setSourceEnvironment(CodeString value)
    {
        bean.setSourceEnvironment(value);
    }

    public CodeString getSourceEnvGroup()
    {
    	return bean.getSourceEnvGroup();
    }

    public void setSourceEnvGroup(CodeString value)
    {
        bean.setSourceEnvGroup(value);
    }

    public CodeString getDestEnvironment()
    {
    	return bean.getDestEnvironment();
    }

    public void setDestEnvironment(CodeString value)
    {
        bean.setDestEnvironment(value);
    }

    public CodeString getDestEnvGroup()
    {
    	return bean.getDestEnvGroup();
    }

    public void setDestEnvGroup(CodeString value)
    {
        bean.setDestEnvGroup(value);
    }

    public CodeString getRequestType()
    {
    	return bean.getRequestType();
    }

    public void setRequestType(CodeString value)
    {
        bean.setRequestType(value);
    }

    public CodeString getAllowedChildPkgWf()
    {
    	return bean.getAllowedChildPkgWf();
    }

    public void setAllowedChildPkgWf(CodeString value)
    {
        bean.setAllowedChildPkgWf(value);
    }

    public CodeString getDefaultChildPkgWf()
    {
    	return bean.getDefaultChildPkgWf();
    }

    public void setDefaultChildPkgWf(CodeString value)
    {
        bean.setDefaultChildPkgWf(value);
    }

    public CodeString getDefaultChildReqRt()
    {
    	return bean.getDefaultChildReqRt();
    }

    public void setDefaultChildReqRt(CodeString value)
    {
        bean.setDefaultChildReqRt(value);
    }

    public CodeString getRefRelationship()
    {
    	return bean.getRefRelationship();
    }

    public void setRefRelationship(CodeString value)
    {
        bean.setRefRelationship(value);
    }

    /**
     * The position goes to the data bean unchanged. No range check is made in this wrapper, so
     * what an out-of-range position does depends on the data bean.
     */
    public CodeString getUserData(int position)
    {
    	return bean.getUserData(position);
    }

    public void setUserData(int position, CodeString value)
    {
        bean.setUserData(position, value);
    }

    /**
     * Reports the data bean's own count of user data slots, the figure to bound any loop over
     * getUserData positions.
     */
    public int getUserDataSize()
    {
    	return bean.getUserDataSize();
    }
}
