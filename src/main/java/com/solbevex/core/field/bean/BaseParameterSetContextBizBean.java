package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for the parameter set context business object. Unlike the other beans in this
 * package it extends BizObject rather than BizBean, but it follows the same pattern of delegating
 * every accessor to the wrapped data bean.
 */
public abstract class BaseParameterSetContextBizBean extends BizObject
{
  /*
   * Column Name Constants
   */

  public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
  /**
   * Attribute names keyed by the getter and setter name stem; keep each string aligned with its
   * accessor pair below.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String CREATED_BY = "createdBy";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  /**
   * This timestamp is held separately from LAST_UPDATE_DATE, so setting one never changes the
   * other.
   */
  public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
  public static final String PARAMETER_SET_ID = "parameterSetId";
  /**
   * CONTEXT_VALUE and VISIBLE_CONTEXT_VALUE are stored independently; setting one leaves the other
   * unchanged.
   */
  public static final String CONTEXT_VALUE = "contextValue";
  public static final String VISIBLE_CONTEXT_VALUE = "visibleContextValue";
  public static final String ENABLED_FLAG = "enabledFlag";
  public static final String ENTITY_ID = "entityId";
  public static final String MDL_VIEW_NAME_ROOT = "mdlViewNameRoot";
  public static final String VISIBILITY_SEC_EXISTS_FLAG = "visibilitySecExistsFlag";

  /*
   * Metadata for this BizBean
   */

  protected static Map getterMethods = new HashMap();
  /**
   * The static maps are shared by every instance of this class and start empty here.
   */
  protected static Map setterMethods = new HashMap();

  /*
   * Singleton reference to the java metaobject.
   */
  protected static ParameterSetContextBizBeanDescriptor theDescriptor = ParameterSetContextBizBeanDescriptor.ME;

  /*
   * The actual data represented by this BizBean
   */
  protected ParameterSetContextDataBean bean;

  /**
   * Default constructor
   */
  public BaseParameterSetContextBizBean()
  {
    super();
    // The data bean is assigned after super() returns, so superclass construction code cannot rely
    // on bean being set.
    bean = new ParameterSetContextDataBean();
  }

  /**
   * Keeps a reference to the caller's data bean without copying it, so changes are shared with the
   * caller.
   */
  public BaseParameterSetContextBizBean(ParameterSetContextDataBean p_bean)
  {
    super();
    // A null data bean is refused here because no accessor below checks bean for null.
    if (p_bean == null)
    {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    bean = p_bean;
  }

  /**
   * Returns the metaobject of this class
   */
  public BizBeanDescriptor getDescriptor()
  {
    return theDescriptor;
  }

  /*
   * Implementation Methods (The hook overrides)
   */

  /**
   * Returns the map of getter methods.
   */

  protected Map getGetterMethods()
  {
    return getterMethods;
  }

  /**
   * Returns the map of setter methods.
   */

  protected Map getSetterMethods()
  {
    return setterMethods;
  }

  /**
   * Returns the DataBean (The actual implementation).
   */

  public DataBean getDataBean()
  {
    // Returns the live data bean, not a copy.
    return bean;
  }

  /**
   * Returns the database id.
   */
  public Integer getKey()
  {
    return bean.getKey();
  }

  /**
   * Returns the unique object attribute for this object.
   */
  public Object getUserKey()
  {
    return bean.getUserKey();
  }

  /**
   * Sets the bean state. See BizObject for what that is used for.
   * 
   * @param p_beanState
   */
  public void setBeanState(int p_beanState)
  {
    // State is stored on the data bean, so every wrapper around the same data bean sees the
    // change.
    bean.setBeanState(p_beanState);
  }

  /**
   * Gets the bean state. See BizObject for what that is used for.
   */
  public int getBeanState()
  {
    return bean.getBeanState();
  }

  /**
   * A hook used to finesse the returned DataPacket.
   * 
   * @param p_packet
   *          to be overridden.
   * @exception AppException
   *              from overriding method.
   */
  public void applyReturnPacketHook(DataPacket p_packet) throws AppException
  {
    // Override me if you want, but you don't have to.
  }

  /**
   * An implementation hook for deep cloning.
   * 
   * @param p_obj
   */
  public void deepCloneChildren(BaseParameterSetContextBizBean p_obj)
  {
    // override me if you want, but you don't have to.
  }

  /**
   * Returns the value for "parameterSetContextId"
   * 
   * @return java.lang.Integer
   */
  public Integer getParameterSetContextId()
  {
    return bean.getParameterSetContextId();
  }

  /**
   * Sets the value for "parameterSetContextId" to the given value.
   * 
   * @param p_parameterSetContextId
   *          The value to set.
   */
  public void setParameterSetContextId(Integer p_parameterSetContextId)
  {
    bean.setParameterSetContextId(p_parameterSetContextId);
  }

  /**
   * Returns the value for "creationDate"
   * 
   * @return java.sql.Timestamp
   */
  public Timestamp getCreationDate()
  {
    return bean.getCreationDate();
  }

  /**
   * Sets the value for "creationDate" to the given value.
   * 
   * @param p_creationDate
   *          The value to set.
   */
  public void setCreationDate(Timestamp p_creationDate)
  {
    bean.setCreationDate(p_creationDate);
  }

  /**
   * Returns the value for "createdBy"
   * 
   * @return java.lang.Integer
   */
  public Integer getCreatedBy()
  {
    return bean.getCreatedBy();
  }

  /**
   * Sets the value for "createdBy" to the given value.
   * 
   * @param p_createdBy
   *          The value to set.
   */
  public void setCreatedBy(Integer p_createdBy)
  {
    bean.setCreatedBy(p_createdBy);
  }

  /**
   * Returns the value for "lastUpdateDate"
   * 
   * @return java.sql.Timestamp
   */
  public Timestamp getLastUpdateDate()
  {
    return bean.getLastUpdateDate();
  }

  /**
   * Sets the value for "lastUpdateDate" to the given value.
   * 
   * @param p_lastUpdateDate
   *          The value to set.
   */
  public void setLastUpdateDate(Timestamp p_lastUpdateDate)
  {
    bean.setLastUpdateDate(p_lastUpdateDate);
  }

  /**
   * Returns the value for "lastUpdatedBy"
   * 
   * @return java.lang.Integer
   */
  public Integer getLastUpdatedBy()
  {
    return bean.getLastUpdatedBy();
  }

  /**
   * Sets the value for "lastUpdatedBy" to the given value.
   * 
   * @param p_lastUpdatedBy
   *          The value to set.
   */
  public void setLastUpdatedBy(Integer p_lastUpdatedBy)
  {
    bean.setLastUpdatedBy(p_lastUpdatedBy);
  }

  /**
   * Returns the value for "entityLastUpdateDate"
   * 
   * @return java.sql.Timestamp
   */
  public Timestamp getEntityLastUpdateDate()
  {
    return bean.getEntityLastUpdateDate();
  }

  /**
   * Sets the value for "entityLastUpdateDate" to the given value.
   * 
   * @param p_entityLastUpdateDate
   *          The value to set.
   */
  public void setEntityLastUpdateDate(Timestamp p_entityLastUpdateDate)
  {
    bean.setEntityLastUpdateDate(p_entityLastUpdateDate);
  }

  /**
   * Returns the value for "parameterSetId"
   * 
   * @return java.lang.Integer
   */
  public Integer getParameterSetId()
  {
    return bean.getParameterSetId();
  }

  /**
   * Sets the value for "parameterSetId" to the given value.
   * 
   * @param p_parameterSetId
   *          The value to set.
   */
  public void setParameterSetId(Integer p_parameterSetId)
  {
    bean.setParameterSetId(p_parameterSetId);
  }

  /**
   * Returns the value for "contextValue"
   * 
   * @return java.lang.String
   */
  public String getContextValue()
  {
    return bean.getContextValue();
  }

  /**
   * Sets the value for "contextValue" to the given value.
   * 
   * @param p_contextValue
   *          The value to set.
   */
  public void setContextValue(String p_contextValue)
  {
    bean.setContextValue(p_contextValue);
  }

  /**
   * Returns the value for "visibleContextValue"
   * 
   * @return java.lang.String
   */
  public String getVisibleContextValue()
  {
    return bean.getVisibleContextValue();
  }

  /**
   * Sets the value for "visibleContextValue" to the given value.
   * 
   * @param p_visibleContextValue
   *          The value to set.
   */
  public void setVisibleContextValue(String p_visibleContextValue)
  {
    bean.setVisibleContextValue(p_visibleContextValue);
  }

  /**
   * Returns the value for "enabledFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getEnabledFlag()
  {
    // Boolean object, so the result may be null; check before unboxing.
    return bean.getEnabledFlag();
  }

  /**
   * Sets the value for "enabledFlag" to the given value.
   * 
   * @param p_enabledFlag
   *          The value to set.
   */
  public void setEnabledFlag(Boolean p_enabledFlag)
  {
    bean.setEnabledFlag(p_enabledFlag);
  }

  /**
   * Returns the value for "entityId"
   * 
   * @return java.lang.Integer
   */
  public Integer getEntityId()
  {
    return bean.getEntityId();
  }

  /**
   * Sets the value for "entityId" to the given value.
   * 
   * @param p_entityId
   *          The value to set.
   */
  public void setEntityId(Integer p_entityId)
  {
    bean.setEntityId(p_entityId);
  }

  /**
   * Returns the value for "mdlViewNameRoot"
   * 
   * @return java.lang.String
   */
  public String getMdlViewNameRoot()
  {
    return bean.getMdlViewNameRoot();
  }

  /**
   * Sets the value for "mdlViewNameRoot" to the given value.
   * 
   * @param p_mdlViewNameRoot
   *          The value to set.
   */
  public void setMdlViewNameRoot(String p_mdlViewNameRoot)
  {
    bean.setMdlViewNameRoot(p_mdlViewNameRoot);
  }

  /**
   * Returns the value for "visibilitySecExistsFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getVisibilitySecExistsFlag()
  {
    return bean.getVisibilitySecExistsFlag();
  }

  /**
   * Sets the value for "visibilitySecExistsFlag" to the given value.
   * 
   * @param p_visibilitySecExistsFlag
   *          The value to set.
   */
  public void setVisibilitySecExistsFlag(Boolean p_visibilitySecExistsFlag)
  {
    bean.setVisibilitySecExistsFlag(p_visibilitySecExistsFlag);
  }

  /*
   * Children Checks
   */

  /**
   * Checks whether the child with name p_childName is already loaded. This bean has no children, so every name is rejected.
   * 
   * @param p_childName
   *          name of the child (see Constants on each BizBean)
   */
  public boolean isChildLoaded(String p_childName)
  {
    // Always throws IllegalArgumentException, even for a null name, because this bean declares no
    // child names.
    throw new IllegalArgumentException("Invalid childName: " + p_childName);
  }

}
