/*
 * Exposes a security group's fields by delegating every accessor to a SecurityGroupDataBean,
 * including an indexed userData list whose size and entries come from the data bean. Unlike the
 * other wrappers beside it, the class extends BizObject, yet it supplies the same set of methods:
 * descriptor, getter and setter maps, data bean, key, user key and bean state. The default
 * constructor starts from a new empty data bean, while the other adopts a given one and refuses
 * null. The descriptor and the maps are class-wide statics. The packet hook and child clone are
 * empty, and isChildLoaded rejects every name.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"all"})
public abstract class BaseSecurityGroupBizBean extends BizObject {
    
    
    // Names of the bean's properties. USER_DATA names the indexed property reached through
    // getUserData, setUserData and getUserDataSize rather than through a single get/set pair.
    public static final String SECURITY_GROUP_ID = "securityGroupId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String SECURITY_GROUP_NAME = "securityGroupName";
    public static final String DESCRIPTION = "description";
    public static final String RESTRICT_WF_FLAG = "restrictWfFlag";
    public static final String RESTRICT_APPCODE_FLAG = "restrictAppcodeFlag";
    public static final String USED_BY_PACKAGES_FLAG = "usedByPackagesFlag";
    public static final String USED_BY_PROJECTS_FLAG = "usedByProjectsFlag";
    public static final String USED_BY_REQUESTS_FLAG = "usedByRequestsFlag";
    public static final String USED_BY_TIME_SHEETS_FLAG = "usedByTimeSheetsFlag";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String ORG_UNIT = "orgUnit";
    public static final String CASCADING_FLAG = "cascadingFlag";
    public static final String RESTRICT_CHARGE_CODES_FLAG = "restrictChargeCodesFlag";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
    public static final String USER_DATA = "userData";
    


    // One static pair of maps, shared by all instances and returned by getGetterMethods and
    // getSetterMethods. This class never fills them.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    // Set once when the class loads, so every instance's getDescriptor returns the very same
    // descriptor object.
    protected static SecurityGroupBizBeanDescriptor theDescriptor = SecurityGroupBizBeanDescriptor.ME;

    // The only store of field values. Getters read it and setters write straight through, so a
    // data bean passed to the constructor is changed in place.
    protected SecurityGroupDataBean bean;

    public BaseSecurityGroupBizBean()
    {
      bean = new SecurityGroupDataBean();
    }

    public BaseSecurityGroupBizBean(SecurityGroupDataBean dataBean)
    {
      // Fails fast on null, because without a data bean every accessor, and getKey too, would
      // throw later instead.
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

    // Read from the data bean on each call rather than cached here.
    public Integer getKey()
    {
        return bean.getKey();
    }

    public Object getUserKey()
    {
      return bean.getUserKey();
    }

    // Bean state lives in the data bean, so a state set here is what getBeanState, and any other
    // holder of that data bean, will see.
    public void setBeanState(int state)
    {
      bean.setBeanState(state);
    }

    public int getBeanState()
    {
      return bean.getBeanState();
    }

    // Does nothing in this class; because it is not final, a subclass can override it.
    public void applyReturnPacketHook(DataPacket packet) throws AppException
    {
    }
    
    // Empty, so this class copies no child objects from original.
    public void deepCloneChildren(BaseSecurityGroupBizBean original) 
    {
    }

    
    
    public Integer getSecurityGroupId()
    {
      return bean.getSecurityGroupId();
    }
    
    public void setSecurityGroupId(Integer securityGroupId)
    {
      bean.setSecurityGroupId(securityGroupId);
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
    
    
    
    
    public Timestamp getEntityLastUpdateDate()
    {
      return bean.getEntityLastUpdateDate();
    }
    
    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
      bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }
    
    
    
    
    // A plain String field, unlike orgUnit, which is held as a CodeString.
    public String getSecurityGroupName()
    {
      return bean.getSecurityGroupName();
    }
    
    public void setSecurityGroupName(String securityGroupName)
    {
      bean.setSecurityGroupName(securityGroupName);
    }
    
    
    
    
    public String getDescription()
    {
      return bean.getDescription();
    }
    
    public void setDescription(String description)
    {
      bean.setDescription(description);
    }
    
    
    
    
    // The flags are Boolean objects, so null is possible besides true and false, and callers that
    // unbox them must allow for it.
    public Boolean getRestrictWfFlag()
    {
      return bean.getRestrictWfFlag();
    }
    
    public void setRestrictWfFlag(Boolean restrictWfFlag)
    {
      bean.setRestrictWfFlag(restrictWfFlag);
    }
    
    
    
    
    public Boolean getRestrictAppcodeFlag()
    {
      return bean.getRestrictAppcodeFlag();
    }
    
    public void setRestrictAppcodeFlag(Boolean restrictAppcodeFlag)
    {
      bean.setRestrictAppcodeFlag(restrictAppcodeFlag);
    }
    
    
    
    
    public Boolean getUsedByPackagesFlag()
    {
      return bean.getUsedByPackagesFlag();
    }
    
    public void setUsedByPackagesFlag(Boolean usedByPackagesFlag)
    {
      bean.setUsedByPackagesFlag(usedByPackagesFlag);
    }
    
    
    
    
    public Boolean getUsedByProjectsFlag()
    {
      return bean.getUsedByProjectsFlag();
    }
    
    public void setUsedByProjectsFlag(Boolean usedByProjectsFlag)
    {
      bean.setUsedByProjectsFlag(usedByProjectsFlag);
    }
    
    
    
    
    public Boolean getUsedByRequestsFlag()
    {
      return bean.getUsedByRequestsFlag();
    }
    
    public void setUsedByRequestsFlag(Boolean usedByRequestsFlag)
    {
      bean.setUsedByRequestsFlag(usedByRequestsFlag);
    }
    
    
    
    
    public Boolean getUsedByTimeSheetsFlag()
    {
      return bean.getUsedByTimeSheetsFlag();
    }
    
    public void setUsedByTimeSheetsFlag(Boolean usedByTimeSheetsFlag)
    {
      bean.setUsedByTimeSheetsFlag(usedByTimeSheetsFlag);
    }
    
    
    
    
    public Boolean getEnabledFlag()
    {
      return bean.getEnabledFlag();
    }
    
    public void setEnabledFlag(Boolean enabledFlag)
    {
      bean.setEnabledFlag(enabledFlag);
    }
    
    
    
    
    // orgUnit is typed CodeString, unlike the String name and description fields.
    public CodeString getOrgUnit()
    {
      return bean.getOrgUnit();
    }
    
    public void setOrgUnit(CodeString orgUnit)
    {
      bean.setOrgUnit(orgUnit);
    }
    
    
    
    
    public Boolean getCascadingFlag()
    {
      return bean.getCascadingFlag();
    }
    
    public void setCascadingFlag(Boolean cascadingFlag)
    {
      bean.setCascadingFlag(cascadingFlag);
    }
    
    
    
    
    public Boolean getRestrictChargeCodesFlag()
    {
      return bean.getRestrictChargeCodesFlag();
    }
    
    public void setRestrictChargeCodesFlag(Boolean restrictChargeCodesFlag)
    {
      bean.setRestrictChargeCodesFlag(restrictChargeCodesFlag);
    }
    
    
    
    
    public Integer getUserDataSetContextId()
    {
      return bean.getUserDataSetContextId();
    }
    
    public void setUserDataSetContextId(Integer userDataSetContextId)
    {
      bean.setUserDataSetContextId(userDataSetContextId);
    }
    
    
    
    
    // Index-based access to the userData list. Bounds checks and the use of each slot are left to
    // the data bean, and getUserDataSize reports how many slots there are.
    public CodeString getUserData(int index)
    {
      return bean.getUserData(index);
    }
    
    public void setUserData(int index, CodeString userData)
    {
      bean.setUserData(index, userData);
    }
    
    public int getUserDataSize()
    {
      return bean.getUserDataSize();
    }
    
    
    
    
    
    // Every childName, null included, is rejected with IllegalArgumentException. For example
    // "orgUnit" yields "Invalid childName: orgUnit".
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
    
    
}
