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
 * Abstract base for the section layout business object; its accessors pass straight through to a
 * SectionLayoutDataBean.
 */
public abstract class BaseSectionLayoutBizBean extends BizBean
{
  /*
   * Column Name Constants
   */

  public static final String SECTION_LAYOUT_ID = "sectionLayoutId";
  /**
   * Unlike the other beans in this package, this one has no createdBy or lastUpdatedBy attributes,
   * only the two dates.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  /**
   * SECTION_ID refers to a section, while SECTION_LAYOUT_ID is this row's own id.
   */
  public static final String SECTION_ID = "sectionId";
  public static final String SECTION_TYPE_CODE = "sectionTypeCode";
  /**
   * Integer object, so seq may be null when it was never set; unboxing it without a check would
   * throw.
   */
  public static final String SEQ = "seq";
  public static final String ENTITY_ID = "entityId";
  public static final String ENTITY_PRIMARY_KEY = "entityPrimaryKey";
  public static final String INHERITED_FROM_HEADER_FLAG = "inheritedFromHeaderFlag";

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
  protected static SectionLayoutBizBeanDescriptor theDescriptor = SectionLayoutBizBeanDescriptor.ME;

  /*
   * The actual data represented by this BizBean
   */
  protected SectionLayoutDataBean bean;

  /**
   * Default constructor
   */
  public BaseSectionLayoutBizBean()
  {
    super();
    // The data bean is assigned after the superclass constructor, so it is not set during
    // superclass construction.
    bean = new SectionLayoutDataBean();
  }

  /**
   * Shares the given data bean rather than copying it.
   */
  public BaseSectionLayoutBizBean(SectionLayoutDataBean p_bean)
  {
    super();
    // A null data bean is refused so that the accessors below never need to check bean.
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
    // Returns the live data bean, so a caller's changes to it are visible here.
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
  public void deepCloneChildren(BaseSectionLayoutBizBean p_obj)
  {
    // override me if you want, but you don't have to.
  }

  /**
   * Returns the value for "sectionLayoutId"
   * 
   * @return java.lang.Integer
   */
  public Integer getSectionLayoutId()
  {
    return bean.getSectionLayoutId();
  }

  /**
   * Sets the value for "sectionLayoutId" to the given value.
   * 
   * @param p_sectionLayoutId
   *          The value to set.
   */
  public void setSectionLayoutId(Integer p_sectionLayoutId)
  {
    bean.setSectionLayoutId(p_sectionLayoutId);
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
   * Returns the value for "sectionTypeCode"
   * 
   * @return java.lang.String
   */
  public String getSectionTypeCode()
  {
    return bean.getSectionTypeCode();
  }

  /**
   * Sets the value for "sectionTypeCode" to the given value.
   * 
   * @param p_sectionTypeCode
   *          The value to set.
   */
  public void setSectionTypeCode(String p_sectionTypeCode)
  {
    bean.setSectionTypeCode(p_sectionTypeCode);
  }

  /**
   * Returns the value for "seq"
   * 
   * @return java.lang.Integer
   */
  public Integer getSeq()
  {
    return bean.getSeq();
  }

  /**
   * Sets the value for "seq" to the given value.
   * 
   * @param p_seq
   *          The value to set.
   */
  public void setSeq(Integer p_seq)
  {
    bean.setSeq(p_seq);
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
   * Returns the value for "entityPrimaryKey"
   * 
   * @return java.lang.Integer
   */
  public Integer getEntityPrimaryKey()
  {
    return bean.getEntityPrimaryKey();
  }

  /**
   * Sets the value for "entityPrimaryKey" to the given value.
   * 
   * @param p_entityPrimaryKey
   *          The value to set.
   */
  public void setEntityPrimaryKey(Integer p_entityPrimaryKey)
  {
    bean.setEntityPrimaryKey(p_entityPrimaryKey);
  }

  /**
   * Returns the value for "inheritedFromHeaderFlag"
   * 
   * @return java.lang.Boolean
   */
  public Boolean getInheritedFromHeaderFlag()
  {
    // May be null as well as true or false; check before unboxing.
    return bean.getInheritedFromHeaderFlag();
  }

  /**
   * Sets the value for "inheritedFromHeaderFlag" to the given value.
   * 
   * @param p_inheritedFromHeaderFlag
   *          The value to set.
   */
  public void setInheritedFromHeaderFlag(Boolean p_inheritedFromHeaderFlag)
  {
    bean.setInheritedFromHeaderFlag(p_inheritedFromHeaderFlag);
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
