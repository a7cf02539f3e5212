/*
 * Wraps a UserSecurityDataBean. Its properties are a record id, creation and update audit fields,
 * a user id and full name, a security group id and name, and a user enabled flag. Each accessor,
 * the key, the user key and the bean state all read and write that one data bean, and this class
 * holds no other instance state. The property name constants, the getter and setter maps and the
 * descriptor are static, so every instance of this class and its subclasses shares them.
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

/**
 * Abstract base of UserSecurity: it forwards every property to one UserSecurityDataBean, which holds the state.
 */
@SuppressWarnings({"all"})
public abstract class BaseUserSecurityBizBean extends BizBean {

    // Each constant is the name of one property below, spelled like its accessor without the get
    // or set prefix; e.g. USER_FULL_NAME is the property read by getUserFullName.
    public static final String USER_SECURITY_ID = "userSecurityId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String USER_ID = "userId";
    public static final String USER_FULL_NAME = "userFullName";
    public static final String SECURITY_GROUP_ID = "securityGroupId";
    public static final String SECURITY_GROUP_NAME = "securityGroupName";
    public static final String USER_ENABLED_FLAG = "userEnabledFlag";

    // Static, so one pair of maps serves every instance; getGetterMethods and getSetterMethods
    // return these same objects, and a change made through either is seen by all beans of this
    // type.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static UserSecurityBizBeanDescriptor theDescriptor = UserSecurityBizBeanDescriptor.ME;

    // Holds all of the properties; since the other constructor keeps a passed bean by reference,
    // two biz beans built on the same data bean see each other's changes.
    protected UserSecurityDataBean bean;

    public BaseUserSecurityBizBean()
    {
      // Starts from a new empty data bean, so neither constructor leaves bean null and the
      // forwarding methods can call it without a check.
      bean = new UserSecurityDataBean();
    }

    /**
     * Keeps the given bean by reference; a null bean is refused at once.
     */
    public BaseUserSecurityBizBean(UserSecurityDataBean dataBean)
    {
      if (dataBean == null)
        throw new NullPointerException("Cannot use a null data bean.");
      bean = dataBean;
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
      // Returns the data bean object itself, so changes made to it show through every getter here.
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
      // The bean state lives only in the data bean; this method and getBeanState pass straight
      // through to it.
      bean.setBeanState(state);
    }

    public int getBeanState()
    {
      return bean.getBeanState();
    }

    // No extra handling of returned packets at this level.
    public void applyReturnPacketHook(DataPacket packet) throws AppException
    {
    }

    // No child collections are declared here, so there is nothing to clone.
    public void deepCloneChildren(BaseUserSecurityBizBean original)
    {
    }

    // From here each property accessor passes its value to or from the data bean unchanged; this
    // layer adds no checks, so null values pass through.
    public Integer getUserSecurityId()
    {
      return bean.getUserSecurityId();
    }

    public void setUserSecurityId(Integer userSecurityId)
    {
      bean.setUserSecurityId(userSecurityId);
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

    public Integer getUserId()
    {
      return bean.getUserId();
    }

    public void setUserId(Integer userId)
    {
      bean.setUserId(userId);
    }

    public String getUserFullName()
    {
      return bean.getUserFullName();
    }

    public void setUserFullName(String userFullName)
    {
      bean.setUserFullName(userFullName);
    }

    public Integer getSecurityGroupId()
    {
      return bean.getSecurityGroupId();
    }

    public void setSecurityGroupId(Integer securityGroupId)
    {
      bean.setSecurityGroupId(securityGroupId);
    }

    public String getSecurityGroupName()
    {
      return bean.getSecurityGroupName();
    }

    public void setSecurityGroupName(String securityGroupName)
    {
      bean.setSecurityGroupName(securityGroupName);
    }

    public Boolean getUserEnabledFlag()
    {
      return bean.getUserEnabledFlag();
    }

    public void setUserEnabledFlag(Boolean userEnabledFlag)
    {
      bean.setUserEnabledFlag(userEnabledFlag);
    }

    // No child objects are loaded separately, so any name is invalid.
    public boolean isChildLoaded(String childName)
    {
        // Throws for every name, null included, which gives the message "Invalid childName: null".
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
}
