/*
 * Wraps an FXRateDataBean and passes every field read and write straight through to it, holding
 * only the reference itself. The fields describe one exchange rate for a currency with its
 * effective date and period, plus audit values. The descriptor, set at class initialization, and
 * the two accessor maps are shared by all instances. There are no child collections, so
 * isChildLoaded rejects every name and deepCloneChildren copies nothing.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFXRateBizBean extends BizObject {
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String CURRENCY_ID = "currencyId";
  public static final String EFFECTIVE_DATE = "effectiveDate";
  public static final String EFFECTIVE_PERIOD_ID = "effectivePeriodId";
  public static final String EXCHANGE_RATE = "exchangeRate";
  public static final String FX_RATE_ID = "fxRateId";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  /**
   * Shared by every instance and empty here; getGetterMethods and getSetterMethods return these
   * maps themselves.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  protected static FXRateBizBeanDescriptor theDescriptor;
  protected FXRateDataBean bean;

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

  public Integer getKey()
  {
    return this.bean.getKey();
  }

  public Object getUserKey() {
    return this.bean.getUserKey();
  }

  public void setBeanState(int state) {
    this.bean.setBeanState(state);
  }

  public int getBeanState() {
    return this.bean.getBeanState();
  }

  public BaseFXRateBizBean()
  {
    this.bean = new FXRateDataBean();
  }

  /**
   * Keeps the given data bean by reference after rejecting null, so the accessors can assume bean
   * is set and wrappers on one data bean share values.
   */
  public BaseFXRateBizBean(FXRateDataBean argBean)
  {
    if (argBean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = argBean;
  }

  /**
   * Does nothing in this class; subclasses can override it.
   */
  public void applyReturnPacketHook(DataPacket returnPacket)
    throws AppException
  {
  }

  public void deepCloneChildren(BaseFXRateBizBean sourceEO)
  {
  }

  public Integer getFxRateId()
  {
    return this.bean.getFxRateId();
  }

  public void setFxRateId(Integer arg) {
    this.bean.setFxRateId(arg);
  }

  public Timestamp getCreationDate() {
    return this.bean.getCreationDate();
  }

  public void setCreationDate(Timestamp arg) {
    this.bean.setCreationDate(arg);
  }

  public Integer getCreatedBy() {
    return this.bean.getCreatedBy();
  }

  public void setCreatedBy(Integer arg) {
    this.bean.setCreatedBy(arg);
  }

  public Timestamp getLastUpdateDate() {
    return this.bean.getLastUpdateDate();
  }

  public void setLastUpdateDate(Timestamp arg) {
    this.bean.setLastUpdateDate(arg);
  }

  public Integer getLastUpdatedBy() {
    return this.bean.getLastUpdatedBy();
  }

  public void setLastUpdatedBy(Integer arg) {
    this.bean.setLastUpdatedBy(arg);
  }

  public Integer getCurrencyId() {
    return this.bean.getCurrencyId();
  }

  public void setCurrencyId(Integer arg) {
    this.bean.setCurrencyId(arg);
  }

  /**
   * effectivePeriodId and effectiveDate are separate stored values; nothing here keeps them
   * consistent with each other.
   */
  public Integer getEffectivePeriodId() {
    return this.bean.getEffectivePeriodId();
  }

  public void setEffectivePeriodId(Integer arg) {
    this.bean.setEffectivePeriodId(arg);
  }

  public BigDecimal getExchangeRate() {
    return this.bean.getExchangeRate();
  }

  public void setExchangeRate(BigDecimal arg) {
    this.bean.setExchangeRate(arg);
  }

  public Timestamp getEffectiveDate() {
    return this.bean.getEffectiveDate();
  }

  public void setEffectiveDate(Timestamp arg) {
    this.bean.setEffectiveDate(arg);
  }

  // This bean has no child collections, so every name is rejected.
  public boolean isChildLoaded(String childName)
  {
    // A null name yields the message "Invalid childName: null", not a NullPointerException.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  /**
   * Runs at class initialization, after the two static maps are created, so theDescriptor is set
   * before any instance is built.
   */
  static
  {
    theDescriptor = FXRateBizBeanDescriptor.ME;
  }
}
