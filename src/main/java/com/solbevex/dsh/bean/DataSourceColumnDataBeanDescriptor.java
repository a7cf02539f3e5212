/*
 * Defines the mapping for the data source column bean. Each add…Property call pairs a bean field
 * with a table column, and the order of the calls sets positions 0 to 18 used by the bean's value
 * arrays.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DataSourceColumnDataBeanDescriptor
  extends DataBeanDescriptor
{
  /**
   * Single shared instance; the constructor is private, so the bean's static descriptor field can
   * only refer to this one.
   */
  public static final DataSourceColumnDataBeanDescriptor ME = new DataSourceColumnDataBeanDescriptor();
  
  private DataSourceColumnDataBeanDescriptor()
  {
    addNumberProperty("dataSourceColumnId", "DATA_SOURCE_COLUMN_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addStringProperty("description", "DESCRIPTION");
    addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
    addStringProperty("source", "SOURCE");
    addStringProperty("dbColumn", "DB_COLUMN");
    addStringProperty("columnType", "COLUMN_TYPE");
    addNumberProperty("dataSourceId", "DATA_SOURCE_ID");
    addStringProperty("name", "NAME");
    addStringProperty("columnAlias", "COLUMN_ALIAS");
    addStringProperty("hyperlinkType", "HYPERLINK_TYPE");
    addStringProperty("hyperlinkEntityDbColumn", "HYPERLINK_ENTITY_DB_COLUMN");
    addStringProperty("hyperlinkText", "HYPERLINK_TEXT");
    addStringProperty("currencyBaseDbColumn", "CURRENCY_BASE_DB_COLUMN");
    addStringProperty("currencyIdDbColumn", "CURRENCY_ID_DB_COLUMN");
    addStringProperty("currencyLocalDbColumn", "CURRENCY_LOCAL_DB_COLUMN");
    // Set only after all nineteen properties are added, so each named property is already
    // registered when it is chosen.
    setIdProperty("dataSourceColumnId");
    setUserIdProperty("name");
    setTableName("KDSH_DATA_SOURCE_COLUMNS");
    setSequenceName("KDSH_DATA_SOURCE_COLUMNS_S");
  }
}
