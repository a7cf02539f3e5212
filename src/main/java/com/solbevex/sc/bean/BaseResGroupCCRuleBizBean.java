/*
 * Wraps a ResGroupCCRuleDataBean so that a rule's fields can be read and written through the
 * BizBean API. Each property accessor reads or writes the wrapped data bean and keeps no value of
 * its own. Construction either creates an empty data bean or adopts a caller's non-null one, and
 * key, user key and bean state are then read from that same object. The descriptor and the getter
 * and setter maps are static, so every instance reports the same ones. The hook and clone methods
 * do nothing here, and isChildLoaded accepts no child name.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"all"})
public abstract class BaseResGroupCCRuleBizBean extends BizBean {
    
    
    // Property names as strings, each matching the accessor pair of the same name; for example
    // VALUE is "value" for getValue and setValue.
    public static final String RES_GROUP_CC_RULE_ID = "resGroupCCRuleId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String SECURITY_GROUP_ID = "securityGroupId";
    public static final String RESTRICTION_TYPE = "restrictionType";
    public static final String VALUE = "value";
    public static final String ENABLED_FLAG = "enabledFlag";
    


    // Static, so one pair of maps serves every instance. The overrides below hand these same maps
    // to BizBean, and nothing in this class puts entries in them.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static ResGroupCCRuleBizBeanDescriptor theDescriptor = ResGroupCCRuleBizBeanDescriptor.ME;

    // Holds all field values. The second constructor stores the reference it is given, so changes
    // made through this object are seen by any other holder of that data bean.
    protected ResGroupCCRuleDataBean bean;

    public BaseResGroupCCRuleBizBean()
    {
      bean = new ResGroupCCRuleDataBean();
    }

    public BaseResGroupCCRuleBizBean(ResGroupCCRuleDataBean dataBean)
    {
      // Null is refused at once, because every accessor below would otherwise fail later on the
      // bean field.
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
    
    public void deepCloneChildren(BaseResGroupCCRuleBizBean original) 
    {
    }

    
    
    public Integer getResGroupCCRuleId()
    {
      return bean.getResGroupCCRuleId();
    }
    
    public void setResGroupCCRuleId(Integer resGroupCCRuleId)
    {
      bean.setResGroupCCRuleId(resGroupCCRuleId);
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
    
    
    
    
    public Integer getSecurityGroupId()
    {
      return bean.getSecurityGroupId();
    }
    
    public void setSecurityGroupId(Integer securityGroupId)
    {
      bean.setSecurityGroupId(securityGroupId);
    }
    
    
    
    
    public CodeString getRestrictionType()
    {
      return bean.getRestrictionType();
    }
    
    public void setRestrictionType(CodeString restrictionType)
    {
      bean.setRestrictionType(restrictionType);
    }
    
    
    
    
    public CodeString getValue()
    {
      return bean.getValue();
    }
    
    public void setValue(CodeString value)
    {
      bean.setValue(value);
    }
    
    
    
    
    public Boolean getEnabledFlag()
    {
      return bean.getEnabledFlag();
    }
    
    public void setEnabledFlag(Boolean enabledFlag)
    {
      bean.setEnabledFlag(enabledFlag);
    }
    
    
    
    
    // No child name is valid here, so any value throws, null included. For example "rules" gives
    // the message "Invalid childName: rules".
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
    
    
}
