/*
 * Builds one shared descriptor, ME, that registers twelve typed properties of a currency record,
 * each paired with an upper-case column name string. It then names the id property, the user id
 * property, the table, the sequence and the entity number.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class CurrencyDataBeanDescriptor extends DataBeanDescriptor
{

  public static final CurrencyDataBeanDescriptor ME = new CurrencyDataBeanDescriptor();

  /**
   * The constructor is private, so ME is the only instance, and this code runs once when the class
   * is initialized.
   */
  private CurrencyDataBeanDescriptor()
  {
    addNumberProperty("currencyId", "CURRENCY_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
    addStringProperty("currencyName", "CURRENCY_NAME");
    addStringProperty("currencyCode", "CURRENCY_CODE");
    addStringProperty("currencySymbol", "CURRENCY_SYMBOL");
    addNumberProperty("displayDecimals", "DISPLAY_DECIMALS");
    addStringProperty("baseCurrencyFlag", "BASE_CURRENCY_FLAG");
    addStringProperty("enabledFlag", "ENABLED_FLAG");

    // Both names passed here are properties added above: currencyId is a number property and
    // currencyName is a string property.
    setIdProperty("currencyId");
    setUserIdProperty("currencyName");
    setTableName("KCST_CURRENCIES");
    setSequenceName("KCST_CURRENCIES_S");
    setEntityId(472);

  }
}
