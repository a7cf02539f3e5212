package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains all of the setter and getter methods for each field of a currency, delegating to the underlying
 * CurrencyDataBean.
 */
abstract public class BaseCurrencyBizBean extends BizObject {
  /**
   * These constants give the property names used by name-based access, so each value must keep
   * matching its getter and setter, for example "currencyCode" for getCurrencyCode and
   * setCurrencyCode.
   */
  public static final String BASE_CURRENCY_FLAG = "baseCurrencyFlag";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String CURRENCY_CODE = "currencyCode";
  public static final String CURRENCY_ID = "currencyId";
  public static final String CURRENCY_NAME = "currencyName";
  public static final String CURRENCY_SYMBOL = "currencySymbol";
  public static final String DISPLAY_DECIMALS = "displayDecimals";
  public static final String ENABLED_FLAG = "enabledFlag";
  public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";

  /**
   * Both maps are static, so every currency biz bean shares one getter table and one setter table,
   * and getGetterMethods and getSetterMethods hand them out rather than copies.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * The descriptor is shared by every instance and is taken from CurrencyBizBeanDescriptor.ME when
   * the class loads.
   */
  protected static CurrencyBizBeanDescriptor theDescriptor = CurrencyBizBeanDescriptor.ME;
  /**
   * Every accessor on this class delegates to this data bean, so it must never be null; both
   * constructors make sure of that.
   */
  protected CurrencyDataBean bean;

  // constructors
  /**
   * Creates a new BaseCurrencyBizBean with dataBean of type CurrencyDataBean.
   */
  public BaseCurrencyBizBean() {
    // The no-argument constructor starts with a fresh, empty data bean, so every field reads as
    // whatever CurrencyDataBean starts with until it is set.
    bean = new CurrencyDataBean();
  }

  /**
   * Creates a new BaseCurrencyBizBean with dataBean.
   *
   * @param dataBean
   *          the CurrencyDataBean associated with this BizBean instance.
   */
  public BaseCurrencyBizBean(CurrencyDataBean dataBean) {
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
   *          the Currency that receives the cloned children.
   */
  public void deepCloneChildren(BaseCurrencyBizBean deepCopy) {
  }

  /**
   * Returns the currency id for this currency.
   *
   * @return the Pk who number represents this currency (Integer).
   */
  public Integer getCurrencyId() {
    return bean.getCurrencyId();
  }

  /**
   * Sets the currency id for this currency.
   *
   * @param currencyId
   *          the Pk who's number represents this currency (Integer).
   */
  public void setCurrencyId(Integer currencyId) {
    bean.setCurrencyId(currencyId);
  }

  /**
   * Returns the date when this currency was created.
   *
   * @return the date when this currency was created.
   */
  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  /**
   * Sets the date when this currency was created.
   *
   * @param creationDate
   *          the date when this currency was created.
   */
  public void setCreationDate(Timestamp creationDate) {
    bean.setCreationDate(creationDate);
  }

  /**
   * Gets who created this currency.
   *
   * @return the person who's number represents the creater of this currency.
   */
  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }

  /**
   * Sets who created this currency.
   *
   * @param createdBy
   *          the person who's number represents the creater of this currency.
   */
  public void setCreatedBy(Integer createdBy) {
    bean.setCreatedBy(createdBy);
  }

  /**
   * Gets the date this currency was updated.
   *
   * @return the date when this currency was updated.
   */
  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }

  /**
   * Sets the date when this currency was updated.
   *
   * @param lastUpdateDate
   *          the date when this currency was updated.
   */
  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    bean.setLastUpdateDate(lastUpdateDate);
  }

  /**
   * Gets who last updated this currency.
   *
   * @return the person who's number represents the last updater of this currency.
   */
  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }

  /**
   * Sets who last updated this currency.
   *
   * @param lastUpdatedBy
   *          the person who's number represents the last updater of this currency.
   */
  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    bean.setLastUpdatedBy(lastUpdatedBy);
  }

  /**
   * Gets the date when this currency was last updated.
   *
   * @return the date when this currency was last updated.
   */
  public Timestamp getEntityLastUpdateDate() {
    return bean.getEntityLastUpdateDate();
  }

  /**
   * Sets the date when this currency was last updated currency.
   *
   * @param entityLastUpdateDate
   *          the date when this currency was last updated.
   */
  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
    bean.setEntityLastUpdateDate(entityLastUpdateDate);
  }

  /**
   * Returns the name of the currency.
   *
   * @return the name this currency.
   */
  public String getCurrencyName() {
    return bean.getCurrencyName();
  }

  /**
   * Sets the name of this currency.
   *
   * @param currencyName
   *          the name this currency.
   */
  public void setCurrencyName(String currencyName) {
    bean.setCurrencyName(currencyName);
  }

  /**
   * Returns the code of this currency.
   *
   * @return the code representing this currency (string).
   */
  public String getCurrencyCode() {
    return bean.getCurrencyCode();
  }

  /**
   * Sets the code of this currency.
   *
   * @param currencyCode
   *          the code representing this currency (string).
   */
  public void setCurrencyCode(String currencyCode) {
    bean.setCurrencyCode(currencyCode);
  }

  /**
   * Gets the symbol for this currency.
   *
   * @return the symbol representing this currency (string).
   */
  public String getCurrencySymbol() {
    return bean.getCurrencySymbol();
  }

  /**
   * Sets the symbol for this currency.
   *
   * @param currencySymbol
   *          the symbol representing this currency (string).
   */
  public void setCurrencySymbol(String currencySymbol) {
    bean.setCurrencySymbol(currencySymbol);
  }

  /**
   * Gets the number of decimals displayed with this currency.
   *
   * @return the number of decimals displayed after the decimal point.
   */
  public Integer getDisplayDecimals() {
    return bean.getDisplayDecimals();
  }

  /**
   * Sets the number of decimals displayed with this currency.
   *
   * @param localCurrencyDecimals
   *          the number of decimals displayed after the decimal point.
   */
  public void setDisplayDecimals(Integer localCurrencyDecimals) {
    // The parameter name differs from the property name, but the value is still stored as
    // displayDecimals.
    bean.setDisplayDecimals(localCurrencyDecimals);
  }

  /**
   * Gets the flag specifying if this currency is the base currency.
   *
   * @return the flag specifying if this is the base currency.
   */
  public String getBaseCurrencyFlag() {
    // The flag is a String rather than a boolean, so callers must compare it against the exact
    // flag text the data bean stores.
    return bean.getBaseCurrencyFlag();
  }

  /**
   * Sets the flag specifying if this currency is the base currency.
   *
   * @param baseCurrencyFlag
   *          the flag specifying if this is the base currency.
   */
  public void setBaseCurrencyFlag(String baseCurrencyFlag) {
    bean.setBaseCurrencyFlag(baseCurrencyFlag);
  }

  /**
   * Gets the flag specifying whether this currency is enabled.
   *
   * @return the flag specifying if this currency is enabled.
   */
  public String getEnabledFlag() {
    return bean.getEnabledFlag();
  }

  /**
   * Sets the flag specifying if this currency is enabled.
   *
   * @param enabledFlag
   *          the flag specifying if this currency is enabled.
   */
  public void setEnabledFlag(String enabledFlag) {
    bean.setEnabledFlag(enabledFlag);
  }

  // All methods in this section have to do with child DataBeans and BizBeans
  public boolean isChildLoaded(String childName) {
    // A currency has no child names, so any name given here, including null, throws
    // IllegalArgumentException instead of returning false.
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }
}
