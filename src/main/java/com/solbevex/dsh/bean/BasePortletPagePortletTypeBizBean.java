/*
 * Wraps a PortletPagePortletTypeDataBean that holds its own id, audit stamps and users, a page id
 * and a portlet type id, and forwards every getter and setter straight to that data bean. Key,
 * user key and bean state come from the same data bean, so this object holds only the reference. A
 * single descriptor singleton and two static accessor maps are shared by all instances. With no
 * child relations declared, any childName passed to isChildLoaded is rejected.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public  abstract class BasePortletPagePortletTypeBizBean extends BizBean  {
   /**
    * Values match the property part of each accessor: getPagePortletTypeId pairs with
    * "pagePortletTypeId".
    */
   public static final String PAGE_PORTLET_TYPE_ID = "pagePortletTypeId";
   public static final String CREATION_DATE = "creationDate";
   public static final String CREATED_BY = "createdBy";
   public static final String LAST_UPDATE_DATE = "lastUpdateDate";
   public static final String LAST_UPDATED_BY = "lastUpdatedBy";
   public static final String PAGE_ID = "pageId";
   public static final String PORTLET_TYPE_ID = "portletTypeId";
  /**
   * Shared by all instances because it is static; getGetterMethods and getSetterMethods return
   * these exact maps, which nothing here fills.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  protected static PortletPagePortletTypeBizBeanDescriptor theDescriptor = PortletPagePortletTypeBizBeanDescriptor.ME;
  protected PortletPagePortletTypeDataBean bean;
  /**
   * Starts from a new data bean, so every field holds whatever default that data bean gives it.
   */
  public BasePortletPagePortletTypeBizBean() {
    bean = new PortletPagePortletTypeDataBean();
  }
  /**
   * Creates a BizBean wrapping the given data bean.
   */
  public BasePortletPagePortletTypeBizBean(PortletPagePortletTypeDataBean pBean) {
    // Fails before assignment, so bean is never left null by a constructor.
    if (pBean == null)
      throw new NullPointerException("Cannot use a null data bean.");
    bean = pBean;
  }
  public BizBeanDescriptor getDescriptor() {
    return theDescriptor;
  }
  protected Map getGetterMethods() {
    return getterMethods;
  }
  protected Map getSetterMethods() {
    return setterMethods;
  }
  public DataBean getDataBean() {
    return bean;
  }
  /**
   * Read from the data bean on each call, so a key set on the data bean later is seen here at
   * once.
   */
  public Integer getKey() {
    return bean.getKey();
  }
  public Object getUserKey() {
    return bean.getUserKey();
  }
  public void setBeanState(int pState) {
    bean.setBeanState(pState);
  }
  public int getBeanState() {
    return bean.getBeanState();
  }
  public void applyReturnPacketHook(DataPacket pDataPacket) throws AppException {
  }
  public void deepCloneChildren(BasePortletPagePortletTypeBizBean pOriginal) {
  }
  public Integer getPagePortletTypeId() {
    return bean.getPagePortletTypeId();
  }
  public void setPagePortletTypeId(Integer pPagePortletTypeId) {
    bean.setPagePortletTypeId(pPagePortletTypeId);
  }
  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }
  public void setCreationDate(Timestamp pCreationDate) {
    bean.setCreationDate(pCreationDate);
  }
  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }
  public void setCreatedBy(Integer pCreatedBy) {
    bean.setCreatedBy(pCreatedBy);
  }
  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }
  public void setLastUpdateDate(Timestamp pLastUpdateDate) {
    bean.setLastUpdateDate(pLastUpdateDate);
  }
  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }
  public void setLastUpdatedBy(Integer pLastUpdatedBy) {
    bean.setLastUpdatedBy(pLastUpdatedBy);
  }
  public Integer getPageId() {
    return bean.getPageId();
  }
  /**
   * Stores the id only; nothing here checks that a page with that id exists or that the pair is
   * unique.
   */
  public void setPageId(Integer pPageId) {
    bean.setPageId(pPageId);
  }
  public Integer getPortletTypeId() {
    return bean.getPortletTypeId();
  }
  public void setPortletTypeId(Integer pPortletTypeId) {
    bean.setPortletTypeId(pPortletTypeId);
  }
  /**
   * Always throws IllegalArgumentException, because no child names are defined for this class.
   */
  public boolean isChildLoaded(String pChildName) {
    throw new IllegalArgumentException("Invalid childName: " + pChildName);
  }
}
