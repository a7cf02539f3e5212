/*
 * Exposes one policy-to-charge-code link record as a business object by wrapping a
 * TimeSheetPolicyChargeCodeDataBean and forwarding every property get and set, plus key and
 * bean-state calls, to that bean. The string constants name the same properties as the accessors,
 * and the descriptor is the shared singleton for this bean type. The getter and setter maps are
 * static, so all instances share one pair of maps. TimeSheetPolicyChargeCode extends this class
 * and adds key allocation, cloning and return-packet handling.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTimeSheetPolicyChargeCodeBizBean extends BizObject {
  // Public Constants
  public static final String POLICY_CHARGE_CODE_ID = "policyChargeCodeId";
  public static final String CREATION_DATE = "creationDate";
  public static final String CREATED_BY = "createdBy";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String POLICY_ID = "policyId";
  public static final String CHARGE_CODE_ID = "chargeCodeId";
  public static final String CHARGE_PERCENT = "chargePercent";
  public static final String CHARGE_CODE_NAME = "chargeCodeName";
  public static final String DESCRIPTION = "description";
  public static final String CHARGE_CODE_CATEGORY = "chargeCodeCategory";
  public static final String ENABLED_FLAG = "enabledFlag";

  // Protected Members
  protected static Map getterMethods = new HashMap();
  /**
   * Static, so one map serves every instance; getGetterMethods and getSetterMethods return these
   * same map objects, not per-instance copies.
   */
  protected static Map setterMethods = new HashMap();
  protected static TimeSheetPolicyChargeCodeBizBeanDescriptor theDescriptor = TimeSheetPolicyChargeCodeBizBeanDescriptor.ME;
  /**
   * Holds all field state for this object; both public constructors here leave it non-null, since
   * the no-arg one creates an empty bean and the other rejects null.
   */
  protected TimeSheetPolicyChargeCodeDataBean bean;

  // Constructors
  public BaseTimeSheetPolicyChargeCodeBizBean() {
    bean = new TimeSheetPolicyChargeCodeDataBean();
  }

  public BaseTimeSheetPolicyChargeCodeBizBean(TimeSheetPolicyChargeCodeDataBean bean) {
    // Rejects null up front; otherwise every later accessor would throw on the missing bean.
    if (bean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = bean;
  }

  // BizObject Methods
  public BizBeanDescriptor getDescriptor() {
    return theDescriptor;
  }

  protected Map getGetterMethods() {
    return getterMethods;
  }

  protected Map getSetterMethods() {
    return setterMethods;
  }

  // BizBean Methods
  public DataBean getDataBean() {
    return bean;
  }

  /**
   * Key, user key and bean state are kept on the data bean, not on this wrapper, so a cloned or
   * replaced bean carries them along.
   */
  public Integer getKey() {
    return bean.getKey();
  }

  public Object getUserKey() {
    return bean.getUserKey();
  }

  /**
   * State is a plain int on the data bean; TimeSheetPolicyChargeCodeDataBean.applyReturnPacket
   * copies the primary key and creation fields from a reply only when this value is 0.
   */
  public void setBeanState(int state) {
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  // Applying and deep cloning
  public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
  }

  public void deepCloneChildren(BaseTimeSheetPolicyChargeCodeBizBean obj) {
  }

  // This bean has no children, so every child name is invalid
  public boolean isChildLoaded(String childName) {
    // The exception is unchecked, so it propagates to callers without a throws clause, and a null
    // name produces the message "Invalid childName: null".
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  public Integer getPolicyChargeCodeId() {
    return bean.getPolicyChargeCodeId();
  }

  public void setPolicyChargeCodeId(Integer policyChargeCodeId) {
    bean.setPolicyChargeCodeId(policyChargeCodeId);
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

  public Integer getPolicyId() {
    return bean.getPolicyId();
  }

  public void setPolicyId(Integer policyId) {
    bean.setPolicyId(policyId);
  }

  public Integer getChargeCodeId() {
    return bean.getChargeCodeId();
  }

  public void setChargeCodeId(Integer chargeCodeId) {
    bean.setChargeCodeId(chargeCodeId);
  }

  /**
   * Boxed Float, so null passes straight through to the data bean, whose external form records it
   * as a null flag bit.
   */
  public Float getChargePercent() {
    return bean.getChargePercent();
  }

  public void setChargePercent(Float chargePercent) {
    bean.setChargePercent(chargePercent);
  }

  /**
   * Name, description, category and enabled flag live on the data bean but are left out of the
   * values it extracts for saving. Its setters for these four fields also skip the mutability
   * check.
   */
  public String getChargeCodeName() {
    return bean.getChargeCodeName();
  }

  public void setChargeCodeName(String chargeCodeName) {
    bean.setChargeCodeName(chargeCodeName);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void setDescription(String description) {
    bean.setDescription(description);
  }

  public String getChargeCodeCategory() {
    return bean.getChargeCodeCategory();
  }

  public void setChargeCodeCategory(String chargeCodeCategory) {
    bean.setChargeCodeCategory(chargeCodeCategory);
  }

  public String getEnabledFlag() {
    return bean.getEnabledFlag();
  }

  public void setEnabledFlag(String enabledFlag) {
    bean.setEnabledFlag(enabledFlag);
  }

}
