/*
 * Wraps a portlet-type web-service-info data bean as a BizBean and forwards each typed getter and
 * setter straight to it, so no attribute values are held in the wrapper. The static attribute-name
 * constants, getter and setter maps and descriptor are shared by all instances. Each instance
 * holds one data-bean reference, which is either created fresh or supplied by the caller and never
 * accepted as null. The URL, HTTP username and password, source and source type are plain Strings
 * passed through without checks. No child relations are declared.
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
 * Abstract, so it is used through a subclass; wrappers over one data bean share every value.
 */
public abstract class BasePortletTypeWSInfoBizBean
    extends BizBean
{
  // -----------------------------------------------------------------------
  // CONSTANTS
  // -----------------------------------------------------------------------
  // names of attributes
  public static final String CREATED_BY = "createdBy";
  /**
   * Several constants here keep unusual capitalisation to match the accessor names: for example,
   * getHTTPUsername gives HTTPUsername, and getURL gives URL.
   */
  public static final String CREATION_DATE = "creationDate";
  public static final String HTTP_PASSWORD = "HTTPPassword";
  public static final String HTTP_USERNAME = "HTTPUsername";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  /**
   * The value is portletTypeID with a capital ID, matching getPortletTypeID below, whereas the
   * other beans in this package use portletTypeId.
   */
  public static final String PORTLET_TYPE_ID = "portletTypeID";
  /**
   * The value starts with a capital P, matching the accessor pair getPortletTypeWSInfoId and
   * setPortletTypeWSInfoId.
   */
  public static final String PORTLET_TYPE_WS_INFO_ID = "PortletTypeWSInfoId";
  public static final String SOURCE = "source";
  public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
  public static final String URL = "URL";

  /**
   * Static, so this one map is shared by all instances and returned as-is by getGetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Setter counterpart, shared likewise and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();
  /**
   * Taken once from the descriptor's ME instance; every instance reports this same object.
   */
  protected static PortletTypeWSInfoBizBeanDescriptor theDescriptor = PortletTypeWSInfoBizBeanDescriptor.ME;


  // -----------------------------------------------------------------------
  // INSTANCE VARIABLES
  // -----------------------------------------------------------------------
  protected PortletTypeWSInfoDataBean bean;


  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------
  public BasePortletTypeWSInfoBizBean()
  {
    // A fresh data bean ensures the accessors have a non-null target.
    bean = new PortletTypeWSInfoDataBean();
  }


  public BasePortletTypeWSInfoBizBean(PortletTypeWSInfoDataBean bean)
  {
    // Accessors dereference bean with no check, so null is refused here. The caller's object is
    // kept by reference, not copied.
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
    // Returns the class-wide map, not a copy.
    return getterMethods;
  }


  protected Map getSetterMethods()
  {
    return setterMethods;
  }


  public DataBean getDataBean()
  {
    // Returns the wrapped object, whose values the accessors below read and write.
    return bean;
  }


  public Integer getKey()
  {
    // Key, user key and bean state are all delegated to the data bean.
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
  public void deepCloneChildren(BasePortletTypeWSInfoBizBean obj)
  {
    // nothing to do
  }


  // PortletTypeWSInfoId Attribute Accessor Methods
  public Integer getPortletTypeWSInfoId()
  {
    // Each accessor below forwards to the data bean, and this level adds no validation or
    // conversion.
    return bean.getPortletTypeWSInfoId();
  }


  public void setPortletTypeWSInfoId(Integer aPortletTypeWSInfoId)
  {
    bean.setPortletTypeWSInfoId(aPortletTypeWSInfoId);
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


  // portletTypeID Attribute Accessor Methods
  public Integer getPortletTypeID()
  {
    return bean.getPortletTypeID();
  }


  public void setPortletTypeID(Integer aPortletTypeID)
  {
    bean.setPortletTypeID(aPortletTypeID);
  }


  // URL Attribute Accessor Methods
  public String getURL()
  {
    // The URL is a plain String; nothing here checks its form before it is stored.
    return bean.getURL();
  }


  public void setURL(String aURL)
  {
    bean.setURL(aURL);
  }


  // HTTPUsername Attribute Accessor Methods
  public String getHTTPUsername()
  {
    return bean.getHTTPUsername();
  }


  public void setHTTPUsername(String aHTTPUsername)
  {
    bean.setHTTPUsername(aHTTPUsername);
  }


  // HTTPPassword Attribute Accessor Methods
  public String getHTTPPassword()
  {
    // Returned exactly as the data bean supplies it; this level applies no transformation.
    return bean.getHTTPPassword();
  }


  public void setHTTPPassword(String aHTTPPassword)
  {
    bean.setHTTPPassword(aHTTPPassword);
  }


  // sourceTypeCode Attribute Accessor Methods
  public String getSourceTypeCode()
  {
    return bean.getSourceTypeCode();
  }


  public void setSourceTypeCode(String aSourceTypeCode)
  {
    bean.setSourceTypeCode(aSourceTypeCode);
  }


  // source Attribute Accessor Methods
  public String getSource()
  {
    return bean.getSource();
  }


  public void setSource(String aSource)
  {
    bean.setSource(aSource);
  }


  // -----------------------------------------------------------------------
  // Child Relation Accessor Methods
  // -----------------------------------------------------------------------
  public boolean isChildLoaded(String theChildRelationName)
  {
    // No child relations are recognised, so every call throws; for example, isChildLoaded("info")
    // fails with "Invalid childName: info".
    throw new IllegalArgumentException("Invalid childName: " + theChildRelationName);
  }
}
