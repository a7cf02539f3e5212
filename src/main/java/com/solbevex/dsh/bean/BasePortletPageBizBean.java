/*
 * Wraps a PortletPageDataBean and exposes its page fields (id, audit stamps and users, name,
 * description, title) through getters and setters that each read or write the wrapped data bean
 * directly, so this object keeps no field values of its own. Key, user key and bean state are also
 * read from and written to the data bean. Metadata is shared per class: one descriptor singleton
 * and two static accessor maps serve every instance. The class declares no child relations, so
 * isChildLoaded rejects every name.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public  abstract class BasePortletPageBizBean extends BizObject  {
   /**
    * Each name constant is its accessor name without get or set and with a lowercase first letter,
    * so getPageName pairs with "pageName".
    */
   public static final String PAGE_ID = "pageId";
   public static final String CREATION_DATE = "creationDate";
   public static final String CREATED_BY = "createdBy";
   public static final String LAST_UPDATE_DATE = "lastUpdateDate";
   public static final String LAST_UPDATED_BY = "lastUpdatedBy";
   public static final String PAGE_NAME = "pageName";
   public static final String DESCRIPTION = "description";
   public static final String TITLE = "title";
  /**
   * Static, so every instance shares one map object, and getGetterMethods hands out that same
   * object; nothing in this class puts entries in either map.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  protected static PortletPageBizBeanDescriptor theDescriptor = PortletPageBizBeanDescriptor.ME;
  protected PortletPageDataBean bean;
  public BasePortletPageBizBean() {
    bean = new PortletPageDataBean();
  }
  /**
   * Creates a BizBean wrapping the given data bean.
   */
  public BasePortletPageBizBean(PortletPageDataBean pBean) {
    // Rejecting null here means that after either constructor bean is non-null, so every
    // delegating accessor can call it without a check.
    if (pBean == null)
      throw new NullPointerException("Cannot use a null data bean.");
    // The reference itself is stored, not a copy, so setters on this object also change the data
    // bean the caller passed in.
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
  public Integer getKey() {
    return bean.getKey();
  }
  public Object getUserKey() {
    return bean.getUserKey();
  }
  /**
   * State lives on the data bean, so two BizBeans wrapping the same data bean report the same
   * state.
   */
  public void setBeanState(int pState) {
    bean.setBeanState(pState);
  }
  public int getBeanState() {
    return bean.getBeanState();
  }
  public void applyReturnPacketHook(DataPacket pDataPacket) throws AppException {
  }
  public void deepCloneChildren(BasePortletPageBizBean pOriginal) {
  }
  public Integer getPageId() {
    return bean.getPageId();
  }
  public void setPageId(Integer pPageId) {
    bean.setPageId(pPageId);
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
  public String getPageName() {
    return bean.getPageName();
  }
  public void setPageName(String pPageName) {
    bean.setPageName(pPageName);
  }
  public String getDescription() {
    return bean.getDescription();
  }
  public void setDescription(String pDescription) {
    bean.setDescription(pDescription);
  }
  public String getTitle() {
    return bean.getTitle();
  }
  public void setTitle(String pTitle) {
    bean.setTitle(pTitle);
  }
  public boolean isChildLoaded(String pChildName) {
    // Throws for every name, null included, because this class has no child relations; it never
    // returns true or false.
    throw new IllegalArgumentException("Invalid childName: " + pChildName);
  }
}
