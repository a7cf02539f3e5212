/*
 * Wraps a PortletPersonalizationValueDataBean holding an id, audit stamps and users, a value-set
 * id, a parameter name and two separate values, one visible and one hidden. Each getter and setter
 * forwards to the data bean, and key, user key and bean state do the same, so the wrapped data
 * bean is the only place values live. A single descriptor and two static accessor maps are shared
 * across instances. No child relations exist, so the child-related methods either do nothing or
 * throw.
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

public  abstract class BasePortletPersonalizationValueBizBean extends BizBean  {
   /**
    * Each constant equals its accessor's property name, such as getParameterHiddenValue pairing
    * with "parameterHiddenValue".
    */
   public static final String PERSONALIZATION_VALUE_ID = "personalizationValueId";
   public static final String CREATION_DATE = "creationDate";
   public static final String CREATED_BY = "createdBy";
   public static final String LAST_UPDATE_DATE = "lastUpdateDate";
   public static final String LAST_UPDATED_BY = "lastUpdatedBy";
   public static final String PERSONALIZATION_VALUE_SET_ID = "personalizationValueSetId";
   public static final String PARAMETER_NAME = "parameterName";
   public static final String PARAMETER_VISIBLE_VALUE = "parameterVisibleValue";
   public static final String PARAMETER_HIDDEN_VALUE = "parameterHiddenValue";
  /**
   * One map per class for all instances, returned as-is by the protected getters; it starts empty
   * and nothing here adds to it.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * Every instance returns this same ME singleton from getDescriptor rather than building its own.
   */
  protected static PortletPersonalizationValueBizBeanDescriptor theDescriptor = PortletPersonalizationValueBizBeanDescriptor.ME;
  protected PortletPersonalizationValueDataBean bean;
  public BasePortletPersonalizationValueBizBean() {
    bean = new PortletPersonalizationValueDataBean();
  }
  /**
   * Creates a BizBean wrapping the given data bean.
   */
  public BasePortletPersonalizationValueBizBean(PortletPersonalizationValueDataBean pBean) {
    // Guarding here keeps every later call on bean from meeting a null reference.
    if (pBean == null)
      throw new NullPointerException("Cannot use a null data bean.");
    // Keeps the caller's object rather than a copy, so later writes through this BizBean show up
    // in it.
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
   * Writes state onto the data bean, so any other wrapper of that data bean sees the change.
   */
  public void setBeanState(int pState) {
    bean.setBeanState(pState);
  }
  public int getBeanState() {
    return bean.getBeanState();
  }
  /**
   * Does nothing in this class and throws no AppException, despite the throws clause.
   */
  public void applyReturnPacketHook(DataPacket pDataPacket) throws AppException {
  }
  /**
   * Empty because there are no children to copy; pOriginal is not read.
   */
  public void deepCloneChildren(BasePortletPersonalizationValueBizBean pOriginal) {
  }
  public Integer getPersonalizationValueId() {
    return bean.getPersonalizationValueId();
  }
  public void setPersonalizationValueId(Integer pPersonalizationValueId) {
    bean.setPersonalizationValueId(pPersonalizationValueId);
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
  public Integer getPersonalizationValueSetId() {
    return bean.getPersonalizationValueSetId();
  }
  public void setPersonalizationValueSetId(Integer pPersonalizationValueSetId) {
    bean.setPersonalizationValueSetId(pPersonalizationValueSetId);
  }
  public String getParameterName() {
    return bean.getParameterName();
  }
  public void setParameterName(String pParameterName) {
    bean.setParameterName(pParameterName);
  }
  /**
   * Visible and hidden values are stored independently, so setting one leaves the other as it was.
   */
  public String getParameterVisibleValue() {
    return bean.getParameterVisibleValue();
  }
  public void setParameterVisibleValue(String pParameterVisibleValue) {
    bean.setParameterVisibleValue(pParameterVisibleValue);
  }
  public String getParameterHiddenValue() {
    return bean.getParameterHiddenValue();
  }
  public void setParameterHiddenValue(String pParameterHiddenValue) {
    bean.setParameterHiddenValue(pParameterHiddenValue);
  }
  /**
   * Throws for every name, because this class declares no children to be loaded.
   */
  public boolean isChildLoaded(String pChildName) {
    throw new IllegalArgumentException("Invalid childName: " + pChildName);
  }
}
