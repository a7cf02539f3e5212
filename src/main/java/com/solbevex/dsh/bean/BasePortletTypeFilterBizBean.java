/*
 * Wraps a portlet-type-filter data bean as a BizBean and forwards each typed getter and setter
 * straight to it, so the data bean alone holds the attribute values. Static attribute-name
 * constants, getter and setter maps and the descriptor are shared by all instances; each instance
 * keeps only its data-bean reference. That reference comes from a fresh data bean or from the
 * caller, and null is rejected. No child relations are declared.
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
 * Abstract, so it is used through a subclass; wrappers built on the same data bean share all
 * attribute values.
 */
public abstract class BasePortletTypeFilterBizBean
    extends BizBean
{
  // -----------------------------------------------------------------------
  // CONSTANTS
  // -----------------------------------------------------------------------
  // names of attributes
  public static final String CREATED_BY = "createdBy";
  /**
   * Attribute names, each formed from an accessor name below with get or set dropped and the first
   * letter lower-cased; for example, getWhereClause gives whereClause.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String PARAMETER_SET_FIELD_ID = "parameterSetFieldId";
  public static final String PORTLET_TYPE_FILTER_ID = "portletTypeFilterId";
  public static final String SEQUENCE = "sequence";
  public static final String WHERE_CLAUSE = "whereClause";

  /**
   * Static, so this one map is shared by every instance and returned as-is by getGetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Setter counterpart, shared the same way and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();
  /**
   * Taken once from the descriptor's ME instance; getDescriptor returns it for every instance.
   */
  protected static PortletTypeFilterBizBeanDescriptor theDescriptor = PortletTypeFilterBizBeanDescriptor.ME;


  // -----------------------------------------------------------------------
  // INSTANCE VARIABLES
  // -----------------------------------------------------------------------
  protected PortletTypeFilterDataBean bean;


  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------
  public BasePortletTypeFilterBizBean()
  {
    // A fresh data bean gives the accessors a non-null target from the start.
    bean = new PortletTypeFilterDataBean();
  }


  public BasePortletTypeFilterBizBean(PortletTypeFilterDataBean bean)
  {
    // Accessors never check bean for null, so the check is done once here. The caller's object is
    // then stored by reference, not copied.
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
    // Returns the class-wide map itself, not a copy.
    return getterMethods;
  }


  protected Map getSetterMethods()
  {
    return setterMethods;
  }


  public DataBean getDataBean()
  {
    // Returns the wrapped object, so changes through it appear in the accessors below.
    return bean;
  }


  public Integer getKey()
  {
    // Key, user key and bean state all come from the data bean rather than from fields here.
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
  public void deepCloneChildren(BasePortletTypeFilterBizBean obj)
  {
    // nothing to do
  }


  // portletTypeFilterId Attribute Accessor Methods
  public Integer getPortletTypeFilterId()
  {
    // Each accessor below forwards to the data bean with no check or conversion at this level.
    return bean.getPortletTypeFilterId();
  }


  public void setPortletTypeFilterId(Integer aPortletTypeFilterId)
  {
    bean.setPortletTypeFilterId(aPortletTypeFilterId);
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


  // parameterSetFieldId Attribute Accessor Methods
  public Integer getParameterSetFieldId()
  {
    return bean.getParameterSetFieldId();
  }


  public void setParameterSetFieldId(Integer aParameterSetFieldId)
  {
    bean.setParameterSetFieldId(aParameterSetFieldId);
  }


  // whereClause Attribute Accessor Methods
  public String getWhereClause()
  {
    // The clause is handled as a plain String and passed through unchanged at this level.
    return bean.getWhereClause();
  }


  public void setWhereClause(String aWhereClause)
  {
    bean.setWhereClause(aWhereClause);
  }


  // sequence Attribute Accessor Methods
  public Integer getSequence()
  {
    // No range or uniqueness check on the sequence here; duplicates or negatives reach the data
    // bean as given.
    return bean.getSequence();
  }


  public void setSequence(Integer aSequence)
  {
    bean.setSequence(aSequence);
  }


  // -----------------------------------------------------------------------
  // Child Relation Accessor Methods
  // -----------------------------------------------------------------------
  public boolean isChildLoaded(String theChildRelationName)
  {
    // No child relations are recognised, so every name throws; for example, isChildLoaded("x")
    // fails with "Invalid childName: x".
    throw new IllegalArgumentException("Invalid childName: " + theChildRelationName);
  }
}
