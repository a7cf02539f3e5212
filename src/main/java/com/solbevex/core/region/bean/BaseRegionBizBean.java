/*
 * Wraps a RegionDataBean and exposes each region field through getters and setters that forward
 * straight to it, so the business object holds no field values of its own. Every instance shares
 * one static descriptor and static getter and setter maps, which the overrides hand back to the
 * superclass. Key, user key and bean state are also read from the wrapped bean. The empty hooks
 * and isChildLoaded leave a region with no children to clone or load.
 */
package com.solbevex.core.region.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRegionBizBean
  extends BizObject
{
  /**
   * Public names of the region properties; each string matches a property name registered in
   * RegionDataBeanDescriptor, such as "regionId".
   */
  public static final String CALENDAR = "calendar";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String CURRENCY = "currency";
  public static final String DESCRIPTION = "description";
  public static final String ENABLED_FLAG = "enabledFlag";
  public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String REGION_ID = "regionId";
  public static final String REGION_NAME = "regionName";
  /**
   * These maps are static, so every BaseRegionBizBean instance shares them rather than building
   * its own.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * Every instance gets the same singleton, and getDescriptor returns it.
   */
  protected static RegionBizBeanDescriptor theDescriptor = RegionBizBeanDescriptor.ME;
  protected RegionDataBean bean;
  /**
   * A fresh, empty data bean is created so the accessors never see a null bean.
   */
  public BaseRegionBizBean()
  {
    this.bean = new RegionDataBean();
  }
  /**
   * Rejects null at once, since every accessor below uses the bean without checking it.
   */
  public BaseRegionBizBean(RegionDataBean bean)
  {
    if (bean == null)
      throw new NullPointerException("Cannot use a null data bean.");
    this.bean = bean;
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
    return this.bean;
  }
  /**
   * Key and user key come from the data bean, whose descriptor names regionId as the id property
   * and regionName as the user id property.
   */
  public Integer getKey()
  {
    return this.bean.getKey();
  }
  public Object getUserKey()
  {
    return this.bean.getUserKey();
  }
  public void setBeanState(int beanState)
  {
    this.bean.setBeanState(beanState);
  }
  public int getBeanState()
  {
    return this.bean.getBeanState();
  }
  /**
   * Does nothing in this class.
   */
  public void applyReturnPacketHook(DataPacket returnPacket)
    throws AppException
  {
  }
  /**
   * Does nothing, since a region has no children to copy into the clone.
   */
  public void deepCloneChildren(BaseRegionBizBean clone)
  {
  }
  public Integer getRegionId()
  {
    return this.bean.getRegionId();
  }
  /**
   * Setters only forward, so the data bean's mutability check and change tracking apply to every
   * call made through this object.
   */
  public void setRegionId(Integer regionId)
  {
    this.bean.setRegionId(regionId);
  }
  public Timestamp getCreationDate()
  {
    return this.bean.getCreationDate();
  }
  public void setCreationDate(Timestamp creationDate)
  {
    this.bean.setCreationDate(creationDate);
  }
  public Integer getCreatedBy()
  {
    return this.bean.getCreatedBy();
  }
  public void setCreatedBy(Integer createdBy)
  {
    this.bean.setCreatedBy(createdBy);
  }
  public Timestamp getEntityLastUpdateDate()
  {
    return this.bean.getEntityLastUpdateDate();
  }
  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
  {
    this.bean.setEntityLastUpdateDate(entityLastUpdateDate);
  }
  public Timestamp getLastUpdateDate()
  {
    return this.bean.getLastUpdateDate();
  }
  public void setLastUpdateDate(Timestamp lastUpdateDate)
  {
    this.bean.setLastUpdateDate(lastUpdateDate);
  }
  public Integer getLastUpdatedBy()
  {
    return this.bean.getLastUpdatedBy();
  }
  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    this.bean.setLastUpdatedBy(lastUpdatedBy);
  }
  public String getRegionName()
  {
    return this.bean.getRegionName();
  }
  public void setRegionName(String regionName)
  {
    this.bean.setRegionName(regionName);
  }
  public String getDescription()
  {
    return this.bean.getDescription();
  }
  public void setDescription(String description)
  {
    this.bean.setDescription(description);
  }
  public CodeString getCalendar()
  {
    return this.bean.getCalendar();
  }
  public void setCalendar(CodeString calendar)
  {
    this.bean.setCalendar(calendar);
  }
  public CodeString getCurrency()
  {
    return this.bean.getCurrency();
  }
  public void setCurrency(CodeString currency)
  {
    this.bean.setCurrency(currency);
  }
  public String getEnabledFlag()
  {
    return this.bean.getEnabledFlag();
  }
  public void setEnabledFlag(String enabledFlag)
  {
    this.bean.setEnabledFlag(enabledFlag);
  }

  /**
   * Throws for every name, null included, because a region declares no child collections here.
   */
  public boolean isChildLoaded(String childName)
  {
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }
}
