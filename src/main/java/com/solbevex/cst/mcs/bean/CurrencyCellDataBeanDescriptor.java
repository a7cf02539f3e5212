/*
 * Describes how the currency cell bean is stored. It registers each of the fourteen bean
 * properties against a column name and a type (number, timestamp, BigDecimal or string), in the
 * same order the bean uses for its field arrays and serialized form. It then names the id
 * property, the table and the sequence. ME is built once when the class loads, and the private
 * constructor prevents any other instance.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class CurrencyCellDataBeanDescriptor extends DataBeanDescriptor {
  public static final CurrencyCellDataBeanDescriptor ME = new CurrencyCellDataBeanDescriptor();

  private CurrencyCellDataBeanDescriptor() {
    addNumberProperty("currencyCellId", "CURRENCY_CELL_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("localCurrencyId", "LOCAL_CURRENCY_ID");
    addTimestampProperty("exchangeDate", "EXCHANGE_DATE");
    addBigDecimalProperty("exchangeRate", "EXCHANGE_RATE");
    addStringProperty("parentTypeCode", "PARENT_TYPE_CODE");
    addNumberProperty("parentId", "PARENT_ID");
    addBigDecimalProperty("planValueLocal", "PLAN_VALUE_LCL");
    addBigDecimalProperty("planValueBase", "PLAN_VALUE_BSE");
    addBigDecimalProperty("actualValueLocal", "ACTUAL_VALUE_LCL");
    addBigDecimalProperty("actualValueBase", "ACTUAL_VALUE_BSE");

    // This is the same field that the bean's applyReturnPacket fills from the packet's primary
    // key.
    setIdProperty("currencyCellId");
    setTableName("KCST_CURRENCY_CELLS");
    setSequenceName("KCST_CURRENCY_CELLS_S");
  }
}
