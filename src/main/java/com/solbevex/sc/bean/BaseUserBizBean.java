/*
 * Wraps one UserDataBean and presents a user's names, dates, flags and coded values as typed
 * properties, with each getter and setter passing straight through to that bean. Because the bean
 * is kept by reference, anything set here is visible at once through getDataBean and through any
 * other wrapper of the same bean. The user-data values form an indexed property, reached by
 * position along with a size method rather than through a plain getter and setter. The getter map,
 * setter map and descriptor are static and shared by all instances, so only the bean differs from
 * one object to the next.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base of User: it forwards every property to one UserDataBean, which holds the state.
 */
@SuppressWarnings({"all"})
public abstract class BaseUserBizBean extends BizObject {

    // Each value is the property name of one accessor pair below; USER_DATA names the indexed
    // property, which is read through getUserData(int) and getUserDataSize rather than a
    // no-argument getter.
    public static final String USER_ID = "userId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    // Expiry days and expiry date are separate properties; each setter forwards only its own
    // value, and this class derives neither from the other.
    public static final String PASSWORD_EXPIRATION_DAYS = "passwordExpirationDays";
    public static final String PASSWORD_EXPIRATION_DATE = "passwordExpirationDate";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String AUTHENTICATION_MODE = "authenticationMode";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    // Start and end dates are forwarded independently, and this class checks no ordering between
    // them.
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String USER_SECURITY_INFO = "userSecurityInfo";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String DEFAULT_ACCELERATOR = "defaultAccelerator";
    // COMPANY and the other properties typed CodeString below hold CodeString objects rather than
    // plain strings, and this class passes those objects through untouched.
    public static final String COMPANY = "company";
    public static final String LOGON_IDENTIFIER = "logonIdentifier";
    public static final String DOMAIN = "domain";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String DEPARTMENT = "department";
    public static final String LOCATION = "location";
    public static final String MANAGER_USER = "managerUser";
    public static final String RESOURCE_CATEGORY = "resourceCategory";
    public static final String RESOURCE_TITLE = "resourceTitle";
    // Full name is a property of its own: setFullName forwards whatever it is given, and nothing
    // here builds it from the first and last names.
    public static final String FULL_NAME = "fullName";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
    public static final String CALENDAR_ID = "calendarId";
    public static final String REGION = "region";
    public static final String REGION_OVERRIDE_FLAG = "regionOverrideFlag";
    public static final String RESOURCE_FLAG = "resourceFlag";
    public static final String USER_DATA = "userData";

    // Static and created empty when the class loads, so one map serves every instance; the
    // protected accessors below return these shared maps, not copies.
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    // Taken from UserBizBeanDescriptor.ME once during class initialisation, so getDescriptor gives
    // the same object for every instance.
    protected static UserBizBeanDescriptor theDescriptor = UserBizBeanDescriptor.ME;

    // Set to a non-null bean by both constructors; every accessor below relies on that and calls
    // it without checking.
    protected UserDataBean bean;

    public BaseUserBizBean()
    {
      // Each instance built this way owns a fresh bean and shares no state with other instances.
      bean = new UserDataBean();
    }

    /**
     * Keeps the given bean by reference; a null bean is refused at once.
     */
    public BaseUserBizBean(UserDataBean dataBean)
    {
      // Failing here puts the error at construction instead of in whichever later accessor would
      // first use the bean.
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
      return bean;
    }

    // Key and user key are read from the bean on each call, so they follow any change made to the
    // bean, whether through this wrapper or through another one.
    public Integer getKey()
    {
      return bean.getKey();
    }

    public Object getUserKey()
    {
      return bean.getUserKey();
    }

    // The state is stored on the bean, not on this wrapper, so another wrapper later built around
    // the same bean reads back the same value.
    public void setBeanState(int state)
    {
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
    public void deepCloneChildren(BaseUserBizBean original)
    {
    }

    public java.lang.Integer getUserId()
    {
      return bean.getUserId();
    }

    public void setUserId(java.lang.Integer userId)
    {
      bean.setUserId(userId);
    }

    public java.sql.Timestamp getCreationDate()
    {
      return bean.getCreationDate();
    }

    public void setCreationDate(java.sql.Timestamp creationDate)
    {
      bean.setCreationDate(creationDate);
    }

    public java.lang.Integer getCreatedBy()
    {
      return bean.getCreatedBy();
    }

    public void setCreatedBy(java.lang.Integer createdBy)
    {
      bean.setCreatedBy(createdBy);
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
      return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
    {
      bean.setLastUpdateDate(lastUpdateDate);
    }

    public java.lang.Integer getLastUpdatedBy()
    {
      return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy)
    {
      bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public java.sql.Timestamp getEntityLastUpdateDate()
    {
      return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate)
    {
      bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    public java.lang.String getUserName()
    {
      return bean.getUserName();
    }

    public void setUserName(java.lang.String userName)
    {
      bean.setUserName(userName);
    }

    public java.lang.String getPassword()
    {
      return bean.getPassword();
    }

    // The value reaches the bean exactly as received; this class applies no transformation to it.
    public void setPassword(java.lang.String password)
    {
      bean.setPassword(password);
    }

    public java.lang.Integer getPasswordExpirationDays()
    {
      return bean.getPasswordExpirationDays();
    }

    public void setPasswordExpirationDays(java.lang.Integer passwordExpirationDays)
    {
      bean.setPasswordExpirationDays(passwordExpirationDays);
    }

    public java.sql.Timestamp getPasswordExpirationDate()
    {
      return bean.getPasswordExpirationDate();
    }

    public void setPasswordExpirationDate(java.sql.Timestamp passwordExpirationDate)
    {
      bean.setPasswordExpirationDate(passwordExpirationDate);
    }

    public java.lang.String getEmailAddress()
    {
      return bean.getEmailAddress();
    }

    public void setEmailAddress(java.lang.String emailAddress)
    {
      bean.setEmailAddress(emailAddress);
    }

    public java.lang.String getAuthenticationMode()
    {
      return bean.getAuthenticationMode();
    }

    public void setAuthenticationMode(java.lang.String authenticationMode)
    {
      bean.setAuthenticationMode(authenticationMode);
    }

    public java.lang.String getFirstName()
    {
      return bean.getFirstName();
    }

    public void setFirstName(java.lang.String firstName)
    {
      bean.setFirstName(firstName);
    }

    public java.lang.String getLastName()
    {
      return bean.getLastName();
    }

    public void setLastName(java.lang.String lastName)
    {
      bean.setLastName(lastName);
    }

    public java.sql.Timestamp getStartDate()
    {
      return bean.getStartDate();
    }

    public void setStartDate(java.sql.Timestamp startDate)
    {
      bean.setStartDate(startDate);
    }

    public java.sql.Timestamp getEndDate()
    {
      return bean.getEndDate();
    }

    public void setEndDate(java.sql.Timestamp endDate)
    {
      bean.setEndDate(endDate);
    }

    public java.lang.String getUserSecurityInfo()
    {
      return bean.getUserSecurityInfo();
    }

    public void setUserSecurityInfo(java.lang.String userSecurityInfo)
    {
      bean.setUserSecurityInfo(userSecurityInfo);
    }

    // Returns a Boolean object, so unboxing it in a condition throws NullPointerException if the
    // bean returns null; the same holds for the other Boolean getters here.
    public java.lang.Boolean getEnabledFlag()
    {
      return bean.getEnabledFlag();
    }

    public void setEnabledFlag(java.lang.Boolean enabledFlag)
    {
      bean.setEnabledFlag(enabledFlag);
    }

    // The fully qualified CodeString is the same class as the imported one; both spellings name
    // the same type.
    public com.solbevex.core.util.CodeString getDefaultAccelerator()
    {
      return bean.getDefaultAccelerator();
    }

    public void setDefaultAccelerator(com.solbevex.core.util.CodeString defaultAccelerator)
    {
      bean.setDefaultAccelerator(defaultAccelerator);
    }

    public com.solbevex.core.util.CodeString getCompany()
    {
      return bean.getCompany();
    }

    public void setCompany(com.solbevex.core.util.CodeString company)
    {
      bean.setCompany(company);
    }

    public java.lang.String getLogonIdentifier()
    {
      return bean.getLogonIdentifier();
    }

    public void setLogonIdentifier(java.lang.String logonIdentifier)
    {
      bean.setLogonIdentifier(logonIdentifier);
    }

    public java.lang.String getDomain()
    {
      return bean.getDomain();
    }

    public void setDomain(java.lang.String domain)
    {
      bean.setDomain(domain);
    }

    public java.lang.String getPhoneNumber()
    {
      return bean.getPhoneNumber();
    }

    public void setPhoneNumber(java.lang.String phoneNumber)
    {
      bean.setPhoneNumber(phoneNumber);
    }

    public com.solbevex.core.util.CodeString getDepartment()
    {
      return bean.getDepartment();
    }

    public void setDepartment(com.solbevex.core.util.CodeString department)
    {
      bean.setDepartment(department);
    }

    public com.solbevex.core.util.CodeString getLocation()
    {
      return bean.getLocation();
    }

    public void setLocation(com.solbevex.core.util.CodeString location)
    {
      bean.setLocation(location);
    }

    public com.solbevex.core.util.CodeString getManagerUser()
    {
      return bean.getManagerUser();
    }

    public void setManagerUser(com.solbevex.core.util.CodeString managerUser)
    {
      bean.setManagerUser(managerUser);
    }

    public com.solbevex.core.util.CodeString getResourceCategory()
    {
      return bean.getResourceCategory();
    }

    public void setResourceCategory(com.solbevex.core.util.CodeString resourceCategory)
    {
      bean.setResourceCategory(resourceCategory);
    }

    public com.solbevex.core.util.CodeString getResourceTitle()
    {
      return bean.getResourceTitle();
    }

    public void setResourceTitle(com.solbevex.core.util.CodeString resourceTitle)
    {
      bean.setResourceTitle(resourceTitle);
    }

    public java.lang.String getFullName()
    {
      return bean.getFullName();
    }

    public void setFullName(java.lang.String fullName)
    {
      bean.setFullName(fullName);
    }

    public java.lang.Integer getUserDataSetContextId()
    {
      return bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(java.lang.Integer userDataSetContextId)
    {
      bean.setUserDataSetContextId(userDataSetContextId);
    }

    public java.lang.Integer getCalendarId()
    {
      return bean.getCalendarId();
    }

    public void setCalendarId(java.lang.Integer calendarId)
    {
      bean.setCalendarId(calendarId);
    }

    public com.solbevex.core.util.CodeString getRegion()
    {
      return bean.getRegion();
    }

    public void setRegion(com.solbevex.core.util.CodeString region)
    {
      bean.setRegion(region);
    }

    public java.lang.Boolean getRegionOverrideFlag()
    {
      return bean.getRegionOverrideFlag();
    }

    public void setRegionOverrideFlag(java.lang.Boolean regionOverrideFlag)
    {
      bean.setRegionOverrideFlag(regionOverrideFlag);
    }

    public java.lang.Boolean getResourceFlag()
    {
      return bean.getResourceFlag();
    }

    public void setResourceFlag(java.lang.Boolean resourceFlag)
    {
      bean.setResourceFlag(resourceFlag);
    }

    // The index reaches the bean as given and this class does no range check, so what an index
    // outside the bean's range does is decided by UserDataBean.
    public com.solbevex.core.util.CodeString getUserData(int index)
    {
      return bean.getUserData(index);
    }

    // Writes one slot by position; the value and the index both go to the bean with no check here.
    public void setUserData(int index, com.solbevex.core.util.CodeString value)
    {
      bean.setUserData(index, value);
    }

    // Reports the bean's count on each call rather than caching it, so it follows any change in
    // the bean's user-data storage.
    public int getUserDataSize()
    {
      return bean.getUserDataSize();
    }

    // No child objects are loaded separately, so any name is invalid.
    public boolean isChildLoaded(String childName)
    {
        // Throws for every name, including null, which the message shows as "Invalid childName:
        // null".
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
}
