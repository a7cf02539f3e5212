/*
 * Wraps a portlet-type-security data bean as a BizBean and forwards each typed getter and setter
 * to it, so attribute values live only in the data bean. The attribute-name constants, getter and
 * setter maps and descriptor are static and shared by all instances. Each instance holds just its
 * data-bean reference, created fresh or taken from the caller with null refused. No child
 * relations are declared, so the child hooks do nothing or reject every name.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so it is used through a subclass; two wrappers over one data bean see the same values.
 */
public abstract class BasePortletTypeSecurityBizBean
    extends BizBean
{
  // -----------------------------------------------------------------------
  // CONSTANTS
  // -----------------------------------------------------------------------
  // names of attributes
  public static final String CREATED_BY = "createdBy";
  /**
   * Attribute names, each an accessor name below with get or set dropped and the first letter
   * lower-cased; for example, getSecurityGroup gives securityGroup.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String PORTLET_TYPE_ID = "portletTypeId";
  public static final String PORTLET_TYPE_SECURITY_ID = "portletTypeSecurityId";
  public static final String SECURITY_GROUP = "securityGroup";
  public static final String SECURITY_TYPE = "securityType";
  public static final String USER = "user";

  /**
   * Static, so this single map serves every instance and is returned unchanged by
   * getGetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Setter counterpart, shared likewise and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();
  /**
   * Read once from the descriptor's ME instance; getDescriptor returns this same object for every
   * instance.
   */
  protected static PortletTypeSecurityBizBeanDescriptor theDescriptor = PortletTypeSecurityBizBeanDescriptor.ME;


  // -----------------------------------------------------------------------
  // INSTANCE VARIABLES
  // -----------------------------------------------------------------------
  protected PortletTypeSecurityDataBean bean;


  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------
  public BasePortletTypeSecurityBizBean()
  {
    // Starting with a new data bean means the accessors always have a target after this
    // constructor.
    bean = new PortletTypeSecurityDataBean();
  }


  public BasePortletTypeSecurityBizBean(PortletTypeSecurityDataBean bean)
  {
    // Every accessor dereferences bean without a check, so null is refused up front. The caller's
    // object is kept by reference, not copied.
    if (bean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = bean;
  }


  // -----------------------------------------------------------------------
  // COMMON VIRTUAL METHODS
  // -----------------------------------------------------------------------
  public BizBeanDescriptor getDescriptor()
  {
    return theDescriptor;
  }


  protected Map getGetterMethods()
  {
    // Returns the shared map itself, so a change made through it is seen by all instances.
    return getterMethods;
  }


  protected Map getSetterMethods()
  {
    return setterMethods;
  }


  public DataBean getDataBean()
  {
    // Returns the wrapped object, whose values are the ones the accessors below read.
    return bean;
  }


  public Integer getKey()
  {
    // Key, user key and bean state are delegated, so they belong to the data bean and move with
    // it.
    return bean.getKey();
  }


  public Object getUserKey()
  {
    return bean.getUserKey();
  }


  public void setBeanState(int newBeanState)
  {
    bean.setBeanState(newBeanState);
  }


  public int getBeanState()
  {
    return bean.getBeanState();
  }


  // -----------------------------------------------------------------------
  // COMMON VIRTUAL INSTANCE METHODS -- can be overridden in child class
  // -----------------------------------------------------------------------
  public void applyReturnPacketHook(DataPacket retPacket)
    throws AppException
  {
    // nothing to do
  }


  // -----------------------------------------------------------------------
  // COMMON CONCRETE INSTANCE METHODS
  // -----------------------------------------------------------------------
  public void deepCloneChildren(BasePortletTypeSecurityBizBean obj)
  {
    // nothing to do
  }


  // portletTypeSecurityId Attribute Accessor Methods
  public Integer getPortletTypeSecurityId()
  {
    // Each accessor below is a direct forward to the data bean, with no validation added here.
    return bean.getPortletTypeSecurityId();
  }


  public void setPortletTypeSecurityId(Integer aPortletTypeSecurityId)
  {
    bean.setPortletTypeSecurityId(aPortletTypeSecurityId);
  }


  // creationDate Attribute Accessor Methods
  public java.sql.Timestamp getCreationDate()
  {
    return bean.getCreationDate();
  }


  public void setCreationDate(java.sql.Timestamp aCreationDate)
  {
    bean.setCreationDate(aCreationDate);
  }


  // createdBy Attribute Accessor Methods
  public Integer getCreatedBy()
  {
    return bean.getCreatedBy();
  }


  public void setCreatedBy(Integer aCreatedBy)
  {
    bean.setCreatedBy(aCreatedBy);
  }


  // lastUpdateDate Attribute Accessor Methods
  public java.sql.Timestamp getLastUpdateDate()
  {
    return bean.getLastUpdateDate();
  }


  public void setLastUpdateDate(java.sql.Timestamp aLastUpdateDate)
  {
    bean.setLastUpdateDate(aLastUpdateDate);
  }


  // lastUpdatedBy Attribute Accessor Methods
  public Integer getLastUpdatedBy()
  {
    return bean.getLastUpdatedBy();
  }


  public void setLastUpdatedBy(Integer aLastUpdatedBy)
  {
    bean.setLastUpdatedBy(aLastUpdatedBy);
  }


  // portletTypeId Attribute Accessor Methods
  public Integer getPortletTypeId()
  {
    return bean.getPortletTypeId();
  }


  public void setPortletTypeId(Integer aPortletTypeId)
  {
    bean.setPortletTypeId(aPortletTypeId);
  }


  // securityType Attribute Accessor Methods
  public com.solbevex.core.util.CodeString getSecurityType()
  {
    // securityType, securityGroup and user are typed as CodeString rather than String or Integer,
    // and are passed through unchanged.
    return bean.getSecurityType();
  }


  public void setSecurityType(com.solbevex.core.util.CodeString aSecurityType)
  {
    bean.setSecurityType(aSecurityType);
  }


  // securityGroup Attribute Accessor Methods
  public com.solbevex.core.util.CodeString getSecurityGroup()
  {
    return bean.getSecurityGroup();
  }


  public void setSecurityGroup(com.solbevex.core.util.CodeString aSecurityGroup)
  {
    bean.setSecurityGroup(aSecurityGroup);
  }


  // user Attribute Accessor Methods
  public com.solbevex.core.util.CodeString getUser()
  {
    // Nothing at this level relates user to securityGroup or securityType; each is stored
    // independently.
    return bean.getUser();
  }


  public void setUser(com.solbevex.core.util.CodeString aUser)
  {
    bean.setUser(aUser);
  }


  // -----------------------------------------------------------------------
  // Child Relation Accessor Methods
  // -----------------------------------------------------------------------
  public boolean isChildLoaded(String theChildRelationName)
  {
    // No child relations are recognised, so every name throws; for example,
    // isChildLoaded("groups") fails with "Invalid childName: groups".
    throw new IllegalArgumentException("Invalid childName: " + theChildRelationName);
  }
}
