/*
 * Business-object layer for lookup entries, extending BizObject. It keeps one LookupDataBean and
 * passes every property read and write, the key, the user key and the bean state to it, so the
 * data bean holds the only copy of the values. Besides its scalar properties it exposes an indexed
 * list of CodeString user-data values through getUserData, setUserData and getUserDataSize. The
 * return-packet and child-clone hooks do nothing, and isChildLoaded rejects every name.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseLookupBizBean extends BizObject {

  /**
   * String names for the properties, matching the accessor names below; USER_DATA covers the
   * indexed user-data values rather than a single one.
   */
  public static final String ROWID = "rowid";
  public static final String LOOKUP_TYPE = "lookupType";
  public static final String LOOKUP_CODE = "lookupCode";
  public static final String CREATION_DATE = "creationDate";
  public static final String CREATED_BY = "createdBy";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
  public static final String SEQ = "seq";
  public static final String MEANING = "meaning";
  public static final String DESCRIPTION = "description";
  public static final String DEFAULT_FLAG = "defaultFlag";
  public static final String USER_MAINTAINABLE_FLAG = "userMaintainableFlag";
  public static final String ENABLED_FLAG = "enabledFlag";
  public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
  public static final String USER_DATA = "userData";

  /**
   * Static maps of this class, handed to the base class through getGetterMethods and
   * getSetterMethods; because each class declares its own static fields, these are not shared with
   * other bean classes.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * Shared by all instances and returned by getDescriptor.
   */
  protected static LookupBizBeanDescriptor theDescriptor = LookupBizBeanDescriptor.ME;

  /**
   * Set by both constructors, neither of which leaves it null.
   */
  protected LookupDataBean bean;

  public BaseLookupBizBean() {
    bean = new LookupDataBean();
  }

  /**
   * The given bean is kept without copying, so the caller's reference and this object share one
   * set of values; a null bean is rejected with NullPointerException at once.
   */
  public BaseLookupBizBean(LookupDataBean dataBean) {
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

  /**
   * The key and the user key are whatever the data bean reports; this class adds nothing to them.
   */
  public Integer getKey() {
    return bean.getKey();
  }

  public Object getUserKey() {
    return bean.getUserKey();
  }

  /**
   * State is stored only in the data bean, so any other wrapper of the same data bean sees the
   * same state.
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

  /**
   * Empty, so a clone gets nothing beyond what is copied elsewhere.
   */
  public void deepCloneChildren(BaseLookupBizBean bizBeanClone) {
  }

  public String getRowid() {
    return bean.getRowid();
  }

  public void setRowid(String value) {
    bean.setRowid(value);
  }

  public String getLookupType() {
    return bean.getLookupType();
  }

  public void setLookupType(String value) {
    bean.setLookupType(value);
  }

  public String getLookupCode() {
    return bean.getLookupCode();
  }

  public void setLookupCode(String value) {
    bean.setLookupCode(value);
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

  public Timestamp getEntityLastUpdateDate() {
    return bean.getEntityLastUpdateDate();
  }

  public void setEntityLastUpdateDate(Timestamp value) {
    bean.setEntityLastUpdateDate(value);
  }

  public Integer getSeq() {
    return bean.getSeq();
  }

  public void setSeq(Integer value) {
    bean.setSeq(value);
  }

  public String getMeaning() {
    return bean.getMeaning();
  }

  public void setMeaning(String value) {
    bean.setMeaning(value);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void setDescription(String value) {
    bean.setDescription(value);
  }

  /**
   * The flags are boxed Booleans, which unlike boolean can hold null, so unboxing a result without
   * a check can throw NullPointerException.
   */
  public Boolean getDefaultFlag() {
    return bean.getDefaultFlag();
  }

  public void setDefaultFlag(Boolean value) {
    bean.setDefaultFlag(value);
  }

  public Boolean getUserMaintainableFlag() {
    return bean.getUserMaintainableFlag();
  }

  public void setUserMaintainableFlag(Boolean value) {
    bean.setUserMaintainableFlag(value);
  }

  public Boolean getEnabledFlag() {
    return bean.getEnabledFlag();
  }

  public void setEnabledFlag(Boolean value) {
    bean.setEnabledFlag(value);
  }

  public Integer getUserDataSetContextId() {
    return bean.getUserDataSetContextId();
  }

  public void setUserDataSetContextId(Integer value) {
    bean.setUserDataSetContextId(value);
  }

  /**
   * The index goes straight to the data bean, which alone decides the valid range; getUserDataSize
   * reports the count from the same bean.
   */
  public CodeString getUserData(int index) {
    return bean.getUserData(index);
  }

  public void setUserData(int index, CodeString value) {
    bean.setUserData(index, value);
  }

  public int getUserDataSize() {
    return bean.getUserDataSize();
  }

  /**
   * This bean has no child relationships, so every child name is rejected.
   */
  public boolean isChildLoaded(String childName) {
    // Any name, null included, throws IllegalArgumentException, so this method never answers true
    // or false.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }
}
