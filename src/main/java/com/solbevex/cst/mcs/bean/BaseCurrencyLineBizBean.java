/*
 * Wraps a CurrencyLineDataBean and passes every field read and write straight through to it, so
 * the wrapper holds no field values of its own beyond that one reference. The amount fields come
 * in Local and Base pairs for plan and actual figures, split by CapEx/OpEx and labor/non-labor.
 * They sit next to an exchange rate, exchange date, local currency and parent link. Class-level
 * state is shared by every instance: the descriptor, set once at class initialization, and the two
 * accessor maps. The class computes nothing itself, so no conversion or summing of amounts happens
 * here.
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

/**
 * Declared abstract, so only subclasses are instantiated; each instance works on exactly one data
 * bean held in the bean field.
 */
public abstract class BaseCurrencyLineBizBean extends BizObject {
  /**
   * Each constant is the property name of one accessor pair below, in lower camel case:
   * PLAN_TOTAL_BASE is "planTotalBase", matching getPlanTotalBase and setPlanTotalBase.
   */
  public static final String ACTUAL_CAP_EX_LABOR_BASE = "actualCapExLaborBase";
  public static final String ACTUAL_CAP_EX_LABOR_LOCAL = "actualCapExLaborLocal";
  public static final String ACTUAL_CAP_EX_NON_LABOR_BASE = "actualCapExNonLaborBase";
  public static final String ACTUAL_CAP_EX_NON_LABOR_LOCAL = "actualCapExNonLaborLocal";
  public static final String ACTUAL_CAP_EX_TOTAL_BASE = "actualCapExTotalBase";
  public static final String ACTUAL_CAP_EX_TOTAL_LOCAL = "actualCapExTotalLocal";
  public static final String ACTUAL_LABOR_TOTAL_BASE = "actualLaborTotalBase";
  public static final String ACTUAL_LABOR_TOTAL_LOCAL = "actualLaborTotalLocal";
  public static final String ACTUAL_NON_LABOR_TOTAL_BASE = "actualNonLaborTotalBase";
  public static final String ACTUAL_NON_LABOR_TOTAL_LOCAL = "actualNonLaborTotalLocal";
  public static final String ACTUAL_OP_EX_LABOR_BASE = "actualOpExLaborBase";
  public static final String ACTUAL_OP_EX_LABOR_LOCAL = "actualOpExLaborLocal";
  public static final String ACTUAL_OP_EX_NON_LABOR_BASE = "actualOpExNonLaborBase";
  public static final String ACTUAL_OP_EX_NON_LABOR_LOCAL = "actualOpExNonLaborLocal";
  public static final String ACTUAL_OP_EX_TOTAL_BASE = "actualOpExTotalBase";
  public static final String ACTUAL_OP_EX_TOTAL_LOCAL = "actualOpExTotalLocal";
  public static final String ACTUAL_TOTAL_BASE = "actualTotalBase";
  public static final String ACTUAL_TOTAL_LOCAL = "actualTotalLocal";
  /**
   * The audit properties createdBy, creationDate, lastUpdateDate and lastUpdatedBy are plain
   * stored values; nothing in this class stamps them.
   */
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String CURRENCY_LINE_ID = "currencyLineId";
  public static final String EXCHANGE_DATE = "exchangeDate";
  public static final String EXCHANGE_RATE = "exchangeRate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String LOCAL_CURRENCY_ID = "localCurrencyId";
  public static final String PARENT_ID = "parentId";
  public static final String PARENT_TYPE_CODE = "parentTypeCode";
  public static final String PLAN_CAP_EX_LABOR_BASE = "planCapExLaborBase";
  public static final String PLAN_CAP_EX_LABOR_LOCAL = "planCapExLaborLocal";
  public static final String PLAN_CAP_EX_NON_LABOR_BASE = "planCapExNonLaborBase";
  public static final String PLAN_CAP_EX_NON_LABOR_LOCAL = "planCapExNonLaborLocal";
  public static final String PLAN_CAP_EX_TOTAL_BASE = "planCapExTotalBase";
  public static final String PLAN_CAP_EX_TOTAL_LOCAL = "planCapExTotalLocal";
  public static final String PLAN_LABOR_TOTAL_BASE = "planLaborTotalBase";
  public static final String PLAN_LABOR_TOTAL_LOCAL = "planLaborTotalLocal";
  public static final String PLAN_NON_LABOR_TOTAL_BASE = "planNonLaborTotalBase";
  public static final String PLAN_NON_LABOR_TOTAL_LOCAL = "planNonLaborTotalLocal";
  public static final String PLAN_OP_EX_LABOR_BASE = "planOpExLaborBase";
  public static final String PLAN_OP_EX_LABOR_LOCAL = "planOpExLaborLocal";
  public static final String PLAN_OP_EX_NON_LABOR_BASE = "planOpExNonLaborBase";
  public static final String PLAN_OP_EX_NON_LABOR_LOCAL = "planOpExNonLaborLocal";
  public static final String PLAN_OP_EX_TOTAL_BASE = "planOpExTotalBase";
  public static final String PLAN_OP_EX_TOTAL_LOCAL = "planOpExTotalLocal";
  public static final String PLAN_TOTAL_BASE = "planTotalBase";
  public static final String PLAN_TOTAL_LOCAL = "planTotalLocal";
  /**
   * Static, so one map is shared by every instance of this class and by subclasses that do not
   * hide the field; it starts empty and this class adds no entries.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * getSetterMethods returns this exact map, not a copy, so any change made through it is seen by
   * all instances.
   */
  protected static Map setterMethods = new HashMap();
  /**
   * Assigned by the static block at the end of the class, which runs after the two maps above are
   * created because static initializers run in source order.
   */
  protected static CurrencyLineBizBeanDescriptor theDescriptor;
  /**
   * The only holder of field values; every accessor delegates to it, and both constructors leave
   * it non-null.
   */
  protected CurrencyLineDataBean bean;

  public BizBeanDescriptor getDescriptor()
  {
    // The same descriptor object is returned for every instance.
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
    // Returns the wrapped data bean itself, so writes made through it show up in this wrapper's
    // getters.
    return this.bean;
  }

  /**
   * Key, user key and bean state are all read from and written to the data bean; the wrapper keeps
   * no copy of them.
   */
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

  public BaseCurrencyLineBizBean()
  {
    // Starts from a fresh data bean.
    this.bean = new CurrencyLineDataBean();
  }

  /**
   * Keeps the given bean by reference, without copying, so two wrappers built on the same data
   * bean share all values.
   */
  public BaseCurrencyLineBizBean(CurrencyLineDataBean argBean)
  {
    // Failing here, with a message, lets every accessor below assume bean is set.
    if (argBean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    this.bean = argBean;
  }

  /**
   * Does nothing in this class; being public and non-final, it can be overridden by subclasses
   * that need to handle returnPacket.
   */
  public void applyReturnPacketHook(DataPacket returnPacket)
    throws AppException
  {
  }

  /**
   * Empty because the bean has no child collections, as isChildLoaded shows, so there is nothing
   * to copy from sourceEO.
   */
  public void deepCloneChildren(BaseCurrencyLineBizBean sourceEO)
  {
  }

  /**
   * Like every accessor here, these pass values through unchanged; this class performs no null or
   * range check on any argument.
   */
  public Integer getCurrencyLineId()
  {
    return this.bean.getCurrencyLineId();
  }

  public void setCurrencyLineId(Integer arg) {
    this.bean.setCurrencyLineId(arg);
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

  /**
   * localCurrencyId, exchangeDate and exchangeRate are stored and returned as given; no amount is
   * converted with them in this class.
   */
  public Integer getLocalCurrencyId() {
    return this.bean.getLocalCurrencyId();
  }

  public void setLocalCurrencyId(Integer arg) {
    this.bean.setLocalCurrencyId(arg);
  }

  public Timestamp getExchangeDate() {
    return this.bean.getExchangeDate();
  }

  public void setExchangeDate(Timestamp arg) {
    this.bean.setExchangeDate(arg);
  }

  public BigDecimal getExchangeRate() {
    return this.bean.getExchangeRate();
  }

  public void setExchangeRate(BigDecimal arg) {
    this.bean.setExchangeRate(arg);
  }

  public String getParentTypeCode() {
    return this.bean.getParentTypeCode();
  }

  public void setParentTypeCode(String arg) {
    this.bean.setParentTypeCode(arg);
  }

  /**
   * parentTypeCode and parentId together form the parent link; both are plain values with no
   * lookup or check here.
   */
  public Integer getParentId() {
    return this.bean.getParentId();
  }

  public void setParentId(Integer arg) {
    this.bean.setParentId(arg);
  }

  /**
   * Plan amounts start here: the Local and Base setters of a bucket store independent values, so
   * in this class setPlanCapExLaborLocal never touches planCapExLaborBase.
   */
  public BigDecimal getPlanCapExLaborLocal() {
    return this.bean.getPlanCapExLaborLocal();
  }

  public void setPlanCapExLaborLocal(BigDecimal arg) {
    this.bean.setPlanCapExLaborLocal(arg);
  }

  public BigDecimal getPlanCapExLaborBase() {
    return this.bean.getPlanCapExLaborBase();
  }

  public void setPlanCapExLaborBase(BigDecimal arg) {
    this.bean.setPlanCapExLaborBase(arg);
  }

  public BigDecimal getPlanOpExLaborLocal() {
    return this.bean.getPlanOpExLaborLocal();
  }

  public void setPlanOpExLaborLocal(BigDecimal arg) {
    this.bean.setPlanOpExLaborLocal(arg);
  }

  public BigDecimal getPlanOpExLaborBase() {
    return this.bean.getPlanOpExLaborBase();
  }

  public void setPlanOpExLaborBase(BigDecimal arg) {
    this.bean.setPlanOpExLaborBase(arg);
  }

  public BigDecimal getPlanCapExNonLaborLocal() {
    return this.bean.getPlanCapExNonLaborLocal();
  }

  public void setPlanCapExNonLaborLocal(BigDecimal arg) {
    this.bean.setPlanCapExNonLaborLocal(arg);
  }

  public BigDecimal getPlanCapExNonLaborBase() {
    return this.bean.getPlanCapExNonLaborBase();
  }

  public void setPlanCapExNonLaborBase(BigDecimal arg) {
    this.bean.setPlanCapExNonLaborBase(arg);
  }

  public BigDecimal getPlanOpExNonLaborLocal() {
    return this.bean.getPlanOpExNonLaborLocal();
  }

  public void setPlanOpExNonLaborLocal(BigDecimal arg) {
    this.bean.setPlanOpExNonLaborLocal(arg);
  }

  public BigDecimal getPlanOpExNonLaborBase() {
    return this.bean.getPlanOpExNonLaborBase();
  }

  public void setPlanOpExNonLaborBase(BigDecimal arg) {
    this.bean.setPlanOpExNonLaborBase(arg);
  }

  /**
   * Totals are set directly, not summed here: setting planCapExLaborLocal to 100 and
   * planCapExNonLaborLocal to 50 does nothing to planCapExTotalLocal in this class, so a total of
   * 150 appears only if setPlanCapExTotalLocal is called with it.
   */
  public BigDecimal getPlanCapExTotalLocal() {
    return this.bean.getPlanCapExTotalLocal();
  }

  public void setPlanCapExTotalLocal(BigDecimal arg) {
    this.bean.setPlanCapExTotalLocal(arg);
  }

  public BigDecimal getPlanCapExTotalBase() {
    return this.bean.getPlanCapExTotalBase();
  }

  public void setPlanCapExTotalBase(BigDecimal arg) {
    this.bean.setPlanCapExTotalBase(arg);
  }

  public BigDecimal getPlanOpExTotalLocal() {
    return this.bean.getPlanOpExTotalLocal();
  }

  public void setPlanOpExTotalLocal(BigDecimal arg) {
    this.bean.setPlanOpExTotalLocal(arg);
  }

  public BigDecimal getPlanOpExTotalBase() {
    return this.bean.getPlanOpExTotalBase();
  }

  public void setPlanOpExTotalBase(BigDecimal arg) {
    this.bean.setPlanOpExTotalBase(arg);
  }

  public BigDecimal getPlanLaborTotalLocal() {
    return this.bean.getPlanLaborTotalLocal();
  }

  public void setPlanLaborTotalLocal(BigDecimal arg) {
    this.bean.setPlanLaborTotalLocal(arg);
  }

  public BigDecimal getPlanLaborTotalBase() {
    return this.bean.getPlanLaborTotalBase();
  }

  public void setPlanLaborTotalBase(BigDecimal arg) {
    this.bean.setPlanLaborTotalBase(arg);
  }

  public BigDecimal getPlanNonLaborTotalLocal() {
    return this.bean.getPlanNonLaborTotalLocal();
  }

  public void setPlanNonLaborTotalLocal(BigDecimal arg) {
    this.bean.setPlanNonLaborTotalLocal(arg);
  }

  public BigDecimal getPlanNonLaborTotalBase() {
    return this.bean.getPlanNonLaborTotalBase();
  }

  public void setPlanNonLaborTotalBase(BigDecimal arg) {
    this.bean.setPlanNonLaborTotalBase(arg);
  }

  /**
   * planTotalLocal and planTotalBase are the top-level plan figures; like the other totals, they
   * are set directly and not derived here.
   */
  public BigDecimal getPlanTotalLocal() {
    return this.bean.getPlanTotalLocal();
  }

  public void setPlanTotalLocal(BigDecimal arg) {
    this.bean.setPlanTotalLocal(arg);
  }

  public BigDecimal getPlanTotalBase() {
    return this.bean.getPlanTotalBase();
  }

  public void setPlanTotalBase(BigDecimal arg) {
    this.bean.setPlanTotalBase(arg);
  }

  /**
   * Actual amounts mirror the plan group field for field, with the same Local and Base pairing and
   * no cross-updates between fields.
   */
  public BigDecimal getActualCapExLaborLocal() {
    return this.bean.getActualCapExLaborLocal();
  }

  public void setActualCapExLaborLocal(BigDecimal arg) {
    this.bean.setActualCapExLaborLocal(arg);
  }

  public BigDecimal getActualCapExLaborBase() {
    return this.bean.getActualCapExLaborBase();
  }

  public void setActualCapExLaborBase(BigDecimal arg) {
    this.bean.setActualCapExLaborBase(arg);
  }

  public BigDecimal getActualOpExLaborLocal() {
    return this.bean.getActualOpExLaborLocal();
  }

  public void setActualOpExLaborLocal(BigDecimal arg) {
    this.bean.setActualOpExLaborLocal(arg);
  }

  public BigDecimal getActualOpExLaborBase() {
    return this.bean.getActualOpExLaborBase();
  }

  public void setActualOpExLaborBase(BigDecimal arg) {
    this.bean.setActualOpExLaborBase(arg);
  }

  public BigDecimal getActualCapExNonLaborLocal() {
    return this.bean.getActualCapExNonLaborLocal();
  }

  public void setActualCapExNonLaborLocal(BigDecimal arg) {
    this.bean.setActualCapExNonLaborLocal(arg);
  }

  public BigDecimal getActualCapExNonLaborBase() {
    return this.bean.getActualCapExNonLaborBase();
  }

  public void setActualCapExNonLaborBase(BigDecimal arg) {
    this.bean.setActualCapExNonLaborBase(arg);
  }

  public BigDecimal getActualOpExNonLaborLocal() {
    return this.bean.getActualOpExNonLaborLocal();
  }

  public void setActualOpExNonLaborLocal(BigDecimal arg) {
    this.bean.setActualOpExNonLaborLocal(arg);
  }

  public BigDecimal getActualOpExNonLaborBase() {
    return this.bean.getActualOpExNonLaborBase();
  }

  public void setActualOpExNonLaborBase(BigDecimal arg) {
    this.bean.setActualOpExNonLaborBase(arg);
  }

  public BigDecimal getActualCapExTotalLocal() {
    return this.bean.getActualCapExTotalLocal();
  }

  public void setActualCapExTotalLocal(BigDecimal arg) {
    this.bean.setActualCapExTotalLocal(arg);
  }

  public BigDecimal getActualCapExTotalBase() {
    return this.bean.getActualCapExTotalBase();
  }

  public void setActualCapExTotalBase(BigDecimal arg) {
    this.bean.setActualCapExTotalBase(arg);
  }

  public BigDecimal getActualOpExTotalLocal() {
    return this.bean.getActualOpExTotalLocal();
  }

  public void setActualOpExTotalLocal(BigDecimal arg) {
    this.bean.setActualOpExTotalLocal(arg);
  }

  public BigDecimal getActualOpExTotalBase() {
    return this.bean.getActualOpExTotalBase();
  }

  public void setActualOpExTotalBase(BigDecimal arg) {
    this.bean.setActualOpExTotalBase(arg);
  }

  public BigDecimal getActualLaborTotalLocal() {
    return this.bean.getActualLaborTotalLocal();
  }

  public void setActualLaborTotalLocal(BigDecimal arg) {
    this.bean.setActualLaborTotalLocal(arg);
  }

  public BigDecimal getActualLaborTotalBase() {
    return this.bean.getActualLaborTotalBase();
  }

  public void setActualLaborTotalBase(BigDecimal arg) {
    this.bean.setActualLaborTotalBase(arg);
  }

  public BigDecimal getActualNonLaborTotalLocal() {
    return this.bean.getActualNonLaborTotalLocal();
  }

  public void setActualNonLaborTotalLocal(BigDecimal arg) {
    this.bean.setActualNonLaborTotalLocal(arg);
  }

  public BigDecimal getActualNonLaborTotalBase() {
    return this.bean.getActualNonLaborTotalBase();
  }

  public void setActualNonLaborTotalBase(BigDecimal arg) {
    this.bean.setActualNonLaborTotalBase(arg);
  }

  /**
   * Last pair of the actual group, named by ACTUAL_TOTAL_LOCAL and ACTUAL_TOTAL_BASE.
   */
  public BigDecimal getActualTotalLocal() {
    return this.bean.getActualTotalLocal();
  }

  public void setActualTotalLocal(BigDecimal arg) {
    this.bean.setActualTotalLocal(arg);
  }

  public BigDecimal getActualTotalBase() {
    return this.bean.getActualTotalBase();
  }

  public void setActualTotalBase(BigDecimal arg) {
    this.bean.setActualTotalBase(arg);
  }

  // This bean has no child collections, so every name is rejected.
  public boolean isChildLoaded(String childName)
  {
    // String concatenation turns a null name into "Invalid childName: null", so even null ends in
    // this IllegalArgumentException and not a NullPointerException.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }

  /**
   * Runs once at class initialization, which happens before any instance is built, so an instance
   * never sees theDescriptor unset.
   */
  static
  {
    theDescriptor = CurrencyLineBizBeanDescriptor.ME;
  }
}
