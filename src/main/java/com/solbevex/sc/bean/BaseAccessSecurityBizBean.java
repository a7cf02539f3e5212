/*
 * Business-object layer for access security. It keeps one AccessSecurityDataBean and passes every
 * property read and write, the key, the user key and the bean state to it, so the data bean holds
 * the only copy of the values. The string constants name the twelve properties as registered in
 * AccessSecurityDataBeanDescriptor. The return-packet and child-clone hooks do nothing, and
 * isChildLoaded rejects every name.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseAccessSecurityBizBean extends BizBean {

  /**
   * Each constant equals a property name registered in AccessSecurityDataBeanDescriptor, so it can
   * be used wherever a property is named by string.
   */
  public static final String ACCESS_SECURITY_ID = "accessSecurityId";
  public static final String CREATION_DATE = "creationDate";
  public static final String CREATED_BY = "createdBy";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String ACCESS_GRANT_ID = "accessGrantId";
  public static final String ACCESS_GRANT_NAME = "accessGrantName";
  public static final String SECURITY_GROUP_ID = "securityGroupId";
  public static final String SECURITY_GROUP_NAME = "securityGroupName";
  public static final String CATEGORY = "category";
  public static final String DESCRIPTION = "description";
  public static final String PRODUCT_ID = "productId";

  /**
   * Static maps of this class, separate from the data bean's own, and handed to the base class
   * through getGetterMethods and getSetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * Shared by all instances and returned by getDescriptor.
   */
  protected static AccessSecurityBizBeanDescriptor theDescriptor = AccessSecurityBizBeanDescriptor.ME;

  /**
   * Set by both constructors, neither of which leaves it null.
   */
  protected AccessSecurityDataBean bean;

  public BaseAccessSecurityBizBean() {
    bean = new AccessSecurityDataBean();
  }

  /**
   * The given bean is kept, not copied, so changes made through either reference are seen by both;
   * a null bean throws NullPointerException here instead of failing on first use.
   */
  public BaseAccessSecurityBizBean(AccessSecurityDataBean dataBean) {
    if (dataBean != null) {
      bean = dataBean;
    } else {
      throw new NullPointerException("Cannot use a null data bean.");
    }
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
   * State lives only in the data bean, so every wrapper of the same data bean sees the same state.
   */
  public void setBeanState(int state) {
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  /**
   * Empty: it returns without throwing, though its signature allows AppException.
   */
  public void applyReturnPacketHook(DataPacket packet) throws AppException {
  }

  public void deepCloneChildren(BaseAccessSecurityBizBean bizBeanClone) {
  }

  public Integer getAccessSecurityId() {
    return bean.getAccessSecurityId();
  }

  public void setAccessSecurityId(Integer value) {
    bean.setAccessSecurityId(value);
  }

  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  public void setCreationDate(Timestamp value) {
    bean.setCreationDate(value);
  }

  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }

  public void setCreatedBy(Integer value) {
    bean.setCreatedBy(value);
  }

  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }

  public void setLastUpdateDate(Timestamp value) {
    bean.setLastUpdateDate(value);
  }

  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }

  public void setLastUpdatedBy(Integer value) {
    bean.setLastUpdatedBy(value);
  }

  public Integer getAccessGrantId() {
    return bean.getAccessGrantId();
  }

  public void setAccessGrantId(Integer value) {
    bean.setAccessGrantId(value);
  }

  public String getAccessGrantName() {
    return bean.getAccessGrantName();
  }

  /**
   * Passes straight through, and the data bean assigns read-only columns without a mutability
   * check.
   */
  public void setAccessGrantName(String value) {
    bean.setAccessGrantName(value);
  }

  public Integer getSecurityGroupId() {
    return bean.getSecurityGroupId();
  }

  public void setSecurityGroupId(Integer value) {
    bean.setSecurityGroupId(value);
  }

  public String getSecurityGroupName() {
    return bean.getSecurityGroupName();
  }

  public void setSecurityGroupName(String value) {
    bean.setSecurityGroupName(value);
  }

  public String getCategory() {
    return bean.getCategory();
  }

  public void setCategory(String value) {
    bean.setCategory(value);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void setDescription(String value) {
    bean.setDescription(value);
  }

  public Integer getProductId() {
    return bean.getProductId();
  }

  public void setProductId(Integer value) {
    bean.setProductId(value);
  }

  /**
   * This bean has no child relationships, so every child name is rejected.
   */
  public boolean isChildLoaded(String childName) {
    // Any argument, null included, throws IllegalArgumentException, so this method never returns a
    // value.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }
}
