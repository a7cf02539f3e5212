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
 * Contains all of the setter and getter methods for each field of a currency cell, delegating to the underlying
 * CurrencyCellDataBean.
 */
abstract public class BaseCurrencyCellBizBean extends BizObject {
  /**
   * These constants give the property names used by name-based access, so each value must keep
   * matching its getter and setter, for example "planValueLocal" for getPlanValueLocal and
   * setPlanValueLocal.
   */
  public static final String ACTUAL_VALUE_BASE = "actualValueBase";
  public static final String ACTUAL_VALUE_LOCAL = "actualValueLocal";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String CURRENCY_CELL_ID = "currencyCellId";
  public static final String EXCHANGE_DATE = "exchangeDate";
  public static final String EXCHANGE_RATE = "exchangeRate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String LOCAL_CURRENCY_ID = "localCurrencyId";
  public static final String PARENT_ID = "parentId";
  public static final String PARENT_TYPE_CODE = "parentTypeCode";
  public static final String PLAN_VALUE_BASE = "planValueBase";
  public static final String PLAN_VALUE_LOCAL = "planValueLocal";

  /**
   * Both maps are static, so every currency cell biz bean shares one getter table and one setter
   * table, and getGetterMethods and getSetterMethods hand them out rather than copies.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * The descriptor is shared by every instance and is taken from CurrencyCellBizBeanDescriptor.ME
   * when the class loads.
   */
  protected static CurrencyCellBizBeanDescriptor theDescriptor = CurrencyCellBizBeanDescriptor.ME;
  /**
   * Every accessor on this class delegates to this data bean, so it must never be null; both
   * constructors make sure of that.
   */
  protected CurrencyCellDataBean bean;

  // constructors
  /**
   * Creates a new BaseCurrencyCellBizBean with dataBean of type CurrencyCellDataBean.
   */
  public BaseCurrencyCellBizBean() {
    // The no-argument constructor starts with a fresh, empty data bean, so every field reads as
    // whatever CurrencyCellDataBean starts with until it is set.
    bean = new CurrencyCellDataBean();
  }

  /**
   * Creates a new BaseCurrencyCellBizBean with dataBean.
   *
   * @param dataBean
   *          the CurrencyCellDataBean associated with this BizBean instance.
   */
  public BaseCurrencyCellBizBean(CurrencyCellDataBean dataBean) {
    // Rejecting null here with an explicit message stops the failure from surfacing later, inside
    // some unrelated getter call.
    if (dataBean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    }
    // The caller's data bean is kept as given, so changes made through this biz bean also show up
    // to anyone else holding that same data bean.
    bean = dataBean;
  }


  // methods for subclass delegation
  public BizBeanDescriptor getDescriptor() {
    // This returns the shared static descriptor, so it is the same object for every instance.
    return theDescriptor;
  }

  protected Map getGetterMethods() {
    return getterMethods;
  }

  protected Map getSetterMethods() {
    return setterMethods;
  }

  public DataBean getDataBean() {
    // The data bean returned here is the live backing object, so writes made to it change this biz
    // bean as well.
    return bean;
  }

  public Integer getKey() {
    return bean.getKey();
  }

  public Object getUserKey() {
    return bean.getUserKey();
  }

  public void setBeanState(int state) {
    // The bean state is kept only in the data bean, so this biz bean and its data bean always
    // report the same state.
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  /**
   * Hook for any further processing of the returned packet; does nothing by default.
   *
   * @param requestPacket
   *          the returned DataPacket.
   * @throws AppException
   */
  public void applyReturnPacketHook(DataPacket requestPacket) throws AppException {
  }

  /**
   * Hook for cloning the children into the deep copy; does nothing by default.
   *
   * @param deepCopy
   *          the currency cell that receives the cloned children.
   */
  public void deepCloneChildren(BaseCurrencyCellBizBean deepCopy) {
  }

  /**
   * Returns the currency cell id for this currency cell.
   *
   * @return the Pk who number represents this currency cell (Integer).
   */
  public Integer getCurrencyCellId() {
    return bean.getCurrencyCellId();
  }

  /**
   * Sets the currency cell id for this currency cell.
   *
   * @param currencyCellId
   *          the Pk who's number represents this currency cell (Integer).
   */
  public void setCurrencyCellId(Integer currencyCellId) {
    bean.setCurrencyCellId(currencyCellId);
  }

  /**
   * Returns the date when this currency cell was created.
   *
   * @return the date when this currency cell was created.
   */
  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  /**
   * Sets the date when this currency cell was created.
   *
   * @param creationDate
   *          the date when this currency cell was created.
   */
  public void setCreationDate(Timestamp creationDate) {
    bean.setCreationDate(creationDate);
  }

  /**
   * Gets who created this currency cell.
   *
   * @return the person who's number represents the creater of this currency cell.
   */
  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }

  /**
   * Sets who created this currency cell.
   *
   * @param createdBy
   *          the person who's number represents the creater of this currency cell.
   */
  public void setCreatedBy(Integer createdBy) {
    bean.setCreatedBy(createdBy);
  }

  /**
   * Gets the date this currency cell was updated.
   *
   * @return the date when this currency cell was updated.
   */
  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }

  /**
   * Sets the date when this currency cell was updated.
   *
   * @param lastUpdateDate
   *          the date when this currency cell was updated.
   */
  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    bean.setLastUpdateDate(lastUpdateDate);
  }

  /**
   * Gets who last updated this currency cell.
   *
   * @return the person who's number represents the last updater of this currency cell.
   */
  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }

  /**
   * Sets who last updated this currency cell.
   *
   * @param lastUpdatedBy
   *          the person who's number represents the last updater of this currency cell.
   */
  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    bean.setLastUpdatedBy(lastUpdatedBy);
  }

  /**
   * Gets the currency associated with this currency cell.
   *
   * @return the currency associated with this currency cell (Integer).
   */
  public Integer getLocalCurrencyId() {
    return bean.getLocalCurrencyId();
  }

  /**
   * Sets the currency associated with this currency cell.
   *
   * @param LocalCurrencyId
   *          the currency associated with this currency cell.
   */
  public void setLocalCurrencyId(Integer LocalCurrencyId) {
    // The capitalised parameter name has no effect on behaviour; the value is stored as
    // localCurrencyId.
    bean.setLocalCurrencyId(LocalCurrencyId);
  }

  /**
   * Gets the exchange date of this currency cell.
   *
   * @return the exchange date of this currency cell (timestamp).
   */
  public Timestamp getExchangeDate() {
    return bean.getExchangeDate();
  }

  /**
   * Sets the exchange date of this currency cell.
   *
   * @param exchangeDate
   *          the exchange date of this currency cell.
   */
  public void setExchangeDate(Timestamp exchangeDate) {
    bean.setExchangeDate(exchangeDate);
  }

  /**
   * Gets the conversion rate of this currency cell.
   *
   * @return the conversion rate for this currency cell (big decimal).
   */
  public BigDecimal getExchangeRate() {
    // The rate is passed through as a BigDecimal with nothing rounded or converted, so its scale
    // and precision stay exactly as the data bean holds them.
    return bean.getExchangeRate();
  }

  /**
   * Sets the conversion rate of this currency cell.
   *
   * @param exchangeRate
   *          the conversion rate for this currency cell.
   */
  public void setExchangeRate(BigDecimal exchangeRate) {
    // Setting the rate stores it and nothing more; planValueBase and actualValueBase are not
    // recalculated, so callers must keep the base values in step with the rate themselves.
    bean.setExchangeRate(exchangeRate);
  }

  /**
   * Gets the type code of this currency cell's parent.
   *
   * @return the parent type code of this currency cell (string).
   */
  public String getParentTypeCode() {
    return bean.getParentTypeCode();
  }

  /**
   * Sets the type code of this currency cell's parent.
   *
   * @param parentTypeCode
   *          the parent type code of this currency cell (string).
   */
  public void setParentTypeCode(String parentTypeCode) {
    bean.setParentTypeCode(parentTypeCode);
  }

  /**
   * Gets the parent id of this currency cell.
   *
   * @return the parent id of this currency cell.
   */
  public Integer getParentId() {
    return bean.getParentId();
  }

  /**
   * Sets the parent id of this currency cell.
   *
   * @param parentId
   *          the parent id of this currency cell.
   */
  public void setParentId(Integer parentId) {
    bean.setParentId(parentId);
  }

  /**
   * Gets the value of this currency cell in the local currency.
   *
   * @return the value of this currency cell in the local currency.
   */
  public BigDecimal getPlanValueLocal() {
    return bean.getPlanValueLocal();
  }

  /**
   * Sets the value of this currency cell in the local currency.
   *
   * @param planValueLocal
   *          the currency cells value in the local currency.
   */
  public void setPlanValueLocal(BigDecimal planValueLocal) {
    // Setting a local value never changes the matching base value, and the base value is never
    // derived here from the rate.
    bean.setPlanValueLocal(planValueLocal);
  }

  /**
   * Gets the value of this currency cell in the base currency.
   *
   * @return the value of this currency cell in the base currency.
   */
  public BigDecimal getPlanValueBase() {
    return bean.getPlanValueBase();
  }

  /**
   * Sets the value of this currency cell in the base currency.
   *
   * @param planValueBase
   *          the value of this currency cell in the base currency.
   */
  public void setPlanValueBase(BigDecimal planValueBase) {
    // Setting a base value is likewise independent, so the base and local values can drift apart
    // unless the caller updates both.
    bean.setPlanValueBase(planValueBase);
  }

  /**
   * Gets the actual value of this currency cell in the local currency.
   *
   * @return the value of this currency cell in the local currency.
   */
  public BigDecimal getActualValueLocal() {
    return bean.getActualValueLocal();
  }

  /**
   * Sets the actual value of this currency cell in the local currency.
   *
   * @param actualValueLocal
   *          the actual value of this currency cell in the local currency.
   */
  public void setActualValueLocal(BigDecimal actualValueLocal) {
    bean.setActualValueLocal(actualValueLocal);
  }

  /**
   * Gets this currency cells actual cost in the base currency.
   *
   * @return the actual cost in the base currency (big decimal).
   */
  public BigDecimal getActualValueBase() {
    return bean.getActualValueBase();
  }

  /**
   * Sets this currency cells actual cost in the base currency.
   *
   * @param actualValueBase
   *          this currency cells actual cost in the base currency.
   */
  public void setActualValueBase(BigDecimal actualValueBase) {
    // Each of the four value fields is stored separately, so the plan and actual figures in one
    // currency never affect each other here.
    bean.setActualValueBase(actualValueBase);
  }

  // All methods in this section have to do with child DataBeans and BizBeans
  public boolean isChildLoaded(String childName) {
    // A currency cell has no child names, so any name given here, including null, throws
    // IllegalArgumentException instead of returning false.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }
}
