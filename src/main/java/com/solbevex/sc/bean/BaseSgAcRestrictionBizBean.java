/*
 * Gives read and write access to a restriction record through a wrapped SgAcRestrictionDataBean,
 * with each getter and setter passing straight to it. The record links a parent and a child by
 * entity id and by string value, and holds a restriction type and an exclude flag beside the audit
 * fields. A new instance either starts with a blank data bean or adopts a non-null one from the
 * caller; key, user key and bean state are then taken from it. The descriptor and the two method
 * maps are static and shared. The hook and clone methods are empty, and isChildLoaded throws for
 * any name.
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
public abstract class BaseSgAcRestrictionBizBean extends BizBean {
    
    
    // Property name strings, one per accessor pair. Here restrictionType and the two values are
    // plain Strings, not CodeStrings.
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
    


    // Class-wide maps handed out by getGetterMethods and getSetterMethods. They start empty, and
    // this class adds nothing to them.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    // Resolved when the class is loaded, so every instance's getDescriptor returns this one
    // object.
    protected static SgAcRestrictionBizBeanDescriptor theDescriptor = SgAcRestrictionBizBeanDescriptor.ME;

    // Backs every property. A data bean given to the constructor is used as it is, so writes made
    // here alter the caller's object.
    protected SgAcRestrictionDataBean bean;

    public BaseSgAcRestrictionBizBean()
    {
      bean = new SgAcRestrictionDataBean();
    }

    public BaseSgAcRestrictionBizBean(SgAcRestrictionDataBean dataBean)
    {
      // Rejects null immediately instead of letting the first accessor call fail.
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

    public void applyReturnPacketHook(DataPacket packet) throws AppException
    {
    }
    
    public void deepCloneChildren(BaseSgAcRestrictionBizBean original) 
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
    
    
    
    
    // Parent and child are each described twice, by an Integer entity id and by a String value.
    // Each of the four has its own getter and setter on the data bean.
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
    
    
    
    
    // A Boolean, so it can be null as well as true or false, and unboxing a null would throw.
    public Boolean getExcludeFlag()
    {
      return bean.getExcludeFlag();
    }
    
    public void setExcludeFlag(Boolean excludeFlag)
    {
      bean.setExcludeFlag(excludeFlag);
    }
    
    
    
    
    // Any childName throws IllegalArgumentException; null gives the message "Invalid childName:
    // null".
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
    
    
}
