/*
 * Wraps a WorkflowStepSecurityDataBean so its fields can be read and written through typed getters
 * and setters. Each accessor passes its value to or from the data bean unchanged, and the key,
 * user key and bean state come from the data bean too. The descriptor and the method maps are
 * static and shared by every instance. No child collections exist, so isChildLoaded rejects every
 * name and deepCloneChildren does nothing.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWorkflowStepSecurityBizBean
    extends com.solbevex.core.arch.BizBean
{
    /**
     * Each value is the property name of the matching accessor pair, for example "token" for
     * getToken and setToken.
     */
    public static final String SECURITY_TYPE_CODE = "securityTypeCode";
    public static final String SECURITY_TYPE_MEANING = "securityTypeMeaning";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String EXCLUDE_FLAG = "excludeFlag";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String WORKFLOW_STEP_SECURITY_ID = "workflowStepSecurityId";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String SECURITY_GROUP_NAME = "securityGroupName";
    public static final String SOURCE_WORKFLOW_STEP_ID = "sourceWorkflowStepId";
    public static final String WORKFLOW_STEP_ID = "workflowStepId";
    public static final String TOKEN_TYPE_CODE = "tokenTypeCode";
    public static final String USER_NAME = "userName";
    public static final String SECURITY_GROUP_ID = "securityGroupId";
    public static final String TOKEN = "token";
    public static final String USER_ID = "userId";

    /**
     * Backing store for every accessor. The constructors guarantee it is non-null.
     */
    protected WorkflowStepSecurityDataBean bean;
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    /**
     * Holds the single ME descriptor. It is static and not final, so a reassignment would affect
     * every instance.
     */
    protected static WorkflowStepSecurityBizBeanDescriptor theDescriptor = WorkflowStepSecurityBizBeanDescriptor.ME;

    public BaseWorkflowStepSecurityBizBean()
    {
    	bean = new WorkflowStepSecurityDataBean();
    }

    public BaseWorkflowStepSecurityBizBean(WorkflowStepSecurityDataBean bean)
    {
      // A null bean is refused here so the accessors never need to check for one. The caller's
      // reference is kept, not copied, so the caller and this wrapper see each other's changes.
      if (bean == null)
        throw new NullPointerException("Cannot use a null data bean.");
      this.bean = bean;
    }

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

    public DataBean getDataBean()
    {
    	return bean;
    }

    public Integer getKey()
    {
    	return bean.getKey();
    }

    public Object getUserKey()
    {
    	return bean.getUserKey();
    }

    public void setBeanState(int state)
    {
    	bean.setBeanState(state);
    }

    public int getBeanState()
    {
    	return bean.getBeanState();
    }

    /**
     * No action for this bean. A subclass may override it.
     */
    public void applyReturnPacketHook(DataPacket rtPacket)
    throws AppException
    {
    }

    // This bean has no child collections, so every name is invalid.
    public boolean isChildLoaded(String childName)
    {
        // Throws for every argument, null included, since no child names exist here.
        throw new IllegalArgumentException( "Invalid childName: " + childName );
    }

    // No children to copy at this level.
    public void deepCloneChildren(BaseWorkflowStepSecurityBizBean other)
    {
    }

    public Integer getWorkflowStepSecurityId()
    {
    	return bean.getWorkflowStepSecurityId();
    }

    public void setWorkflowStepSecurityId(Integer value)
    {
        bean.setWorkflowStepSecurityId(value);
    }

    public Timestamp getCreationDate()
    {
    	return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp value)
    {
        bean.setCreationDate(value);
    }

    public Integer getCreatedBy()
    {
    	return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer value)
    {
        bean.setCreatedBy(value);
    }

    public Timestamp getLastUpdateDate()
    {
    	return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp value)
    {
        bean.setLastUpdateDate(value);
    }

    public Integer getLastUpdatedBy()
    {
    	return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer value)
    {
        bean.setLastUpdatedBy(value);
    }

    public Integer getWorkflowStepId()
    {
    	return bean.getWorkflowStepId();
    }

    public void setWorkflowStepId(Integer value)
    {
        bean.setWorkflowStepId(value);
    }

    public String getSecurityTypeCode()
    {
    	return bean.getSecurityTypeCode();
    }

    public void setSecurityTypeCode(String value)
    {
        bean.setSecurityTypeCode(value);
    }

    /**
     * The ids are boxed Integers and may be null. They pass through without any check.
     */
    public Integer getUserId()
    {
    	return bean.getUserId();
    }

    public void setUserId(Integer value)
    {
        bean.setUserId(value);
    }

    public Integer getSecurityGroupId()
    {
    	return bean.getSecurityGroupId();
    }

    public void setSecurityGroupId(Integer value)
    {
        bean.setSecurityGroupId(value);
    }

    /**
     * The token is stored as a plain String, exactly as given.
     */
    public String getToken()
    {
    	return bean.getToken();
    }

    public void setToken(String value)
    {
        bean.setToken(value);
    }

    public String getTokenTypeCode()
    {
    	return bean.getTokenTypeCode();
    }

    public void setTokenTypeCode(String value)
    {
        bean.setTokenTypeCode(value);
    }

    /**
     * The meaning and name fields are stored independently of the codes and ids they sit beside.
     * For example, setUserId leaves userName untouched, so a caller changing one must set the
     * other itself.
     */
    public String getSecurityTypeMeaning()
    {
    	return bean.getSecurityTypeMeaning();
    }

    public void setSecurityTypeMeaning(String value)
    {
        bean.setSecurityTypeMeaning(value);
    }

    public String getUserName()
    {
    	return bean.getUserName();
    }

    public void setUserName(String value)
    {
        bean.setUserName(value);
    }

    public String getSecurityGroupName()
    {
    	return bean.getSecurityGroupName();
    }

    public void setSecurityGroupName(String value)
    {
        bean.setSecurityGroupName(value);
    }

    public Integer getSourceWorkflowStepId()
    {
    	return bean.getSourceWorkflowStepId();
    }

    public void setSourceWorkflowStepId(Integer value)
    {
        bean.setSourceWorkflowStepId(value);
    }

    /**
     * Unlike the flags on the workflow-step bean, this flag is a String, not a Boolean. It is
     * passed through without conversion.
     */
    public String getExcludeFlag()
    {
    	return bean.getExcludeFlag();
    }

    public void setExcludeFlag(String value)
    {
        bean.setExcludeFlag(value);
    }
}
