package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for the section business object, a thin wrapper whose accessors all delegate to a
 * SectionDataBean.
 */
public abstract class BaseSectionBizBean extends BizBean
{
  /*
   * Column Name Constants
   */

  public static final String SECTION_ID = "sectionId";
  /**
   * Attribute names used as keys; each must stay equal to the stem of the matching getter and
   * setter.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String CREATED_BY = "createdBy";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String SECTION_NAME = "sectionName";

  /*
   * Metadata for this BizBean
   */

  protected static Map getterMethods = new HashMap();
  /**
   * Static maps shared by every instance and starting empty.
   */
  protected static Map setterMethods = new HashMap();

  /*
   * Singleton reference to the java metaobject.
   */
  protected static SectionBizBeanDescriptor theDescriptor = SectionBizBeanDescriptor.ME;

  /*
   * The actual data represented by this BizBean
   */
  protected SectionDataBean bean;

  /**
   * Default constructor
   */
  public BaseSectionBizBean()
  {
    super();
    // The data bean is assigned only after super() completes, so superclass construction code
    // cannot rely on bean being set.
    bean = new SectionDataBean();
  }

  /**
   * Shares the caller's data bean without copying it; a null data bean is rejected below.
   */
  public BaseSectionBizBean(SectionDataBean p_bean)
  {
    super();
    // Rejecting null here lets every accessor below dereference bean without a check.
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
  public void deepCloneChildren(BaseSectionBizBean p_obj)
  {
    // override me if you want, but you don't have to.
  }

  /**
   * Returns the value for "sectionId"
   * 
   * @return java.lang.Integer
   */
  public Integer getSectionId()
  {
    return bean.getSectionId();
  }

  /**
   * Sets the value for "sectionId" to the given value.
   * 
   * @param p_sectionId
   *          The value to set.
   */
  public void setSectionId(Integer p_sectionId)
  {
    bean.setSectionId(p_sectionId);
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
   * Returns the value for "sectionName"
   * 
   * @return java.lang.String
   */
  public String getSectionName()
  {
    return bean.getSectionName();
  }

  /**
   * Sets the value for "sectionName" to the given value.
   * 
   * @param p_sectionName
   *          The value to set.
   */
  public void setSectionName(String p_sectionName)
  {
    bean.setSectionName(p_sectionName);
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
    // Always throws, for any name including null, since this bean has no children.
    throw new IllegalArgumentException("Invalid childName: " + p_childName);
  }

}
