/*
 * Wraps one order-bundled-item data bean for the business-object layer and passes every attribute
 * read and write straight through to it, with no checks or conversion. The wrapper stores no
 * attribute values of its own. The key, user key, bean state and all ten named attributes live in
 * the data bean that a constructor supplies. The descriptor and the two method maps are static, so
 * every instance shares them. Child handling is empty: cloning copies nothing and every child-name
 * lookup is rejected.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGOrderBundledItemBizBean extends BizBean {

  /**
   * Each constant holds the property name of the accessor pair below it; for example,
   * SERVICE_STATUS is "serviceStatus" for getServiceStatus and setServiceStatus.
   */
  public static final String COMPLETION_DATE = "completionDate";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String ID = "id";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String PARENT_ORDER_SERVICE_ITEM_ID = "parentOrderServiceItemId";
  public static final String REQUEST_ID = "requestId";
  public static final String SERVICE_ITEM_ID = "serviceItemId";
  public static final String SERVICE_STATUS = "serviceStatus";

  /**
   * This map is static, so every instance shares it. Nothing here fills it, and getGetterMethods
   * returns this same object, not a copy.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  protected static ITGOrderBundledItemBizBeanDescriptor theDescriptor
      = ITGOrderBundledItemBizBeanDescriptor.ME;
  protected ITGOrderBundledItemDataBean bean;

  /**
   * The no-argument form creates its own data bean, so at construction no other wrapper shares it.
   */
  public BaseITGOrderBundledItemBizBean() {
    bean = new ITGOrderBundledItemDataBean();
  }

  /**
   * Keeps the caller's object by reference, not a copy, so writes through this wrapper are seen by
   * anyone else holding that data bean. A null argument is refused here instead of failing later
   * at the first accessor call.
   */
  public BaseITGOrderBundledItemBizBean(ITGOrderBundledItemDataBean bean) {
    if (bean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = bean;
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
   * Bean state is stored in the data bean, so two wrappers around one data bean report the same
   * state.
   */
  public void setBeanState(int state) {
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  /**
   * The body is empty, so applying a return packet leaves the wrapped values unchanged unless a
   * subclass overrides this method.
   */
  public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
    // no implementation
  }

  public void deepCloneChildren(BaseITGOrderBundledItemBizBean clone) {
  }

  // $Begin Attributes

  public Integer getId() {
    return bean.getId();
  }

  public void setId(Integer id) {
    bean.setId(id);
  }

  public Integer getParentOrderServiceItemId() {
    return bean.getParentOrderServiceItemId();
  }

  /**
   * Like every setter in this class, it passes the value through unchecked, so a null is stored as
   * given.
   */
  public void setParentOrderServiceItemId(Integer parentOrderServiceItemId) {
    bean.setParentOrderServiceItemId(parentOrderServiceItemId);
  }

  public String getServiceItemId() {
    return bean.getServiceItemId();
  }

  public void setServiceItemId(String serviceItemId) {
    bean.setServiceItemId(serviceItemId);
  }

  public Integer getRequestId() {
    return bean.getRequestId();
  }

  public void setRequestId(Integer requestId) {
    bean.setRequestId(requestId);
  }

  public String getServiceStatus() {
    return bean.getServiceStatus();
  }

  public void setServiceStatus(String serviceStatus) {
    bean.setServiceStatus(serviceStatus);
  }

  public Timestamp getCompletionDate() {
    return bean.getCompletionDate();
  }

  public void setCompletionDate(Timestamp completionDate) {
    bean.setCompletionDate(completionDate);
  }

  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  public void setCreationDate(Timestamp creationDate) {
    bean.setCreationDate(creationDate);
  }

  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }

  public void setCreatedBy(Integer createdBy) {
    bean.setCreatedBy(createdBy);
  }

  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    bean.setLastUpdateDate(lastUpdateDate);
  }

  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    bean.setLastUpdatedBy(lastUpdatedBy);
  }

  // $End Attributes

  // $Begin Children

  public boolean isChildLoaded(String childName) {
    // No child relation is defined, so every name is rejected; isChildLoaded("x") throws with
    // "Invalid childName: x" and never returns a boolean.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  // $End Children

}
