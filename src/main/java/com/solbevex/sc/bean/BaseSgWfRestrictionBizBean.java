/*
 * Wraps a SgWfRestrictionDataBean so that a restriction between a parent and a child entity, with
 * an exclude flag and a workflow name, is read and changed through BizBean methods that all
 * delegate to the data bean. Its properties match the access-code restriction wrapper plus
 * workflowName. Construction either makes a new empty data bean or takes the caller's non-null
 * one, and from then on key, user key and bean state all come from it. The descriptor and the
 * getter and setter maps are static, so one set is shared by every instance. The packet hook and
 * child clone do nothing, and isChildLoaded accepts no name.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"all"})
public abstract class BaseSgWfRestrictionBizBean extends BizBean {
    
    
    // Property names as strings, each equal to the accessor suffix in lower camel case; for
    // example WORKFLOW_NAME is "workflowName" for getWorkflowName.
    public static final String ENTITY_RESTRICTION_ID = "entityRestrictionId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String RESTRICTION_TYPE = "restrictionType";
    public static final String PARENT_ENTITY_ID = "parentEntityId";
    public static final String CHILD_ENTITY_ID = "childEntityId";
    public static final String PARENT_VALUE = "parentValue";
    public static final String CHILD_VALUE = "childValue";
    public static final String EXCLUDE_FLAG = "excludeFlag";
    public static final String WORKFLOW_NAME = "workflowName";
    


    // Static, so every instance and getGetterMethods and getSetterMethods all use this single
    // pair. No entries are added in this class.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    // Taken from the descriptor's ME instance at class load and returned unchanged by
    // getDescriptor.
    protected static SgWfRestrictionBizBeanDescriptor theDescriptor = SgWfRestrictionBizBeanDescriptor.ME;

    // All property values live here. The constructor keeps the reference it receives, so this
    // object and the caller share one data bean.
    protected SgWfRestrictionDataBean bean;

    public BaseSgWfRestrictionBizBean()
    {
      bean = new SgWfRestrictionDataBean();
    }

    public BaseSgWfRestrictionBizBean(SgWfRestrictionDataBean dataBean)
    {
      // Guards the invariant that bean is never null after construction, which every delegate
      // method below relies on.
      if (dataBean == null)
        throw new NullPointerException("Cannot use a null data bean.");

      bean = dataBean;
    }

    //
    // Implementation of BizBean
    //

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

    // Adds no work when a return packet is applied; a subclass may override it.
    public void applyReturnPacketHook(DataPacket packet) throws AppException
    {
    }
    
    // Copies nothing, so a deep clone of this type takes no children from original here.
    public void deepCloneChildren(BaseSgWfRestrictionBizBean original) 
    {
    }

    
    
    public Integer getEntityRestrictionId()
    {
      return bean.getEntityRestrictionId();
    }
    
    public void setEntityRestrictionId(Integer entityRestrictionId)
    {
      bean.setEntityRestrictionId(entityRestrictionId);
    }
    
    
    
    
    public Timestamp getCreationDate()
    {
      return bean.getCreationDate();
    }
    
    public void setCreationDate(Timestamp creationDate)
    {
      bean.setCreationDate(creationDate);
    }
    
    
    
    
    public Integer getCreatedBy()
    {
      return bean.getCreatedBy();
    }
    
    public void setCreatedBy(Integer createdBy)
    {
      bean.setCreatedBy(createdBy);
    }
    
    
    
    
    public Timestamp getLastUpdateDate()
    {
      return bean.getLastUpdateDate();
    }
    
    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
      bean.setLastUpdateDate(lastUpdateDate);
    }
    
    
    
    
    public Integer getLastUpdatedBy()
    {
      return bean.getLastUpdatedBy();
    }
    
    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
      bean.setLastUpdatedBy(lastUpdatedBy);
    }
    
    
    
    
    public String getRestrictionType()
    {
      return bean.getRestrictionType();
    }
    
    public void setRestrictionType(String restrictionType)
    {
      bean.setRestrictionType(restrictionType);
    }
    
    
    
    
    public Integer getParentEntityId()
    {
      return bean.getParentEntityId();
    }
    
    public void setParentEntityId(Integer parentEntityId)
    {
      bean.setParentEntityId(parentEntityId);
    }
    
    
    
    
    public Integer getChildEntityId()
    {
      return bean.getChildEntityId();
    }
    
    public void setChildEntityId(Integer childEntityId)
    {
      bean.setChildEntityId(childEntityId);
    }
    
    
    
    
    public String getParentValue()
    {
      return bean.getParentValue();
    }
    
    public void setParentValue(String parentValue)
    {
      bean.setParentValue(parentValue);
    }
    
    
    
    
    public String getChildValue()
    {
      return bean.getChildValue();
    }
    
    public void setChildValue(String childValue)
    {
      bean.setChildValue(childValue);
    }
    
    
    
    
    // A Boolean that may be null, so code that reads it as a primitive must check for null first.
    public Boolean getExcludeFlag()
    {
      return bean.getExcludeFlag();
    }
    
    public void setExcludeFlag(Boolean excludeFlag)
    {
      bean.setExcludeFlag(excludeFlag);
    }
    
    
    
    
    // The one property beyond the access-code restriction's set. It is a plain String, read and
    // written through the data bean like the rest.
    public String getWorkflowName()
    {
      return bean.getWorkflowName();
    }
    
    public void setWorkflowName(String workflowName)
    {
      bean.setWorkflowName(workflowName);
    }
    
    
    
    
    // Throws IllegalArgumentException for every name; for example "workflowName" gives "Invalid
    // childName: workflowName".
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
    
    
}
