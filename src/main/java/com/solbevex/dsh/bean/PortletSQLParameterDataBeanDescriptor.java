/*
 * Describes the table mapping for PortletSQLParameterDataBean through a single shared instance,
 * ME. The instance initializer registers each bean property with its column name and type, marks
 * the id property, and names the table and sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletSQLParameterDataBeanDescriptor extends DataBeanDescriptor
{
  public static final PortletSQLParameterDataBeanDescriptor ME = new PortletSQLParameterDataBeanDescriptor();

  {
    // Registration order here matches the array slots used by the bean's extractSavableFieldValues
    // and loadFieldValues.
    addNumberProperty("portletSqlParameterId", "PORTLET_SQL_PARAMETERS_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("portletId", "PORTLET_ID");
    addStringProperty("parameter", "PARAMETER");
    addStringProperty("parameterResolvedValue", "PARAMETER_RESOLVED_VALUE");
    addNumberProperty("seq", "SEQ");
    addBooleanProperty("resolvedFlag", "RESOLVED_FLAG");
    addStringProperty("sqlClause", "SQL_CLAUSE");

    setIdProperty("portletSqlParameterId");
    setUserIdProperty("parameter");

    setTableName("KNTA_PORTLET_SQL_PARAMETERS");
    setSequenceName("KNTA_PORTLET_SQL_PARAMETERS_S");
  }

  private PortletSQLParameterDataBeanDescriptor()
  {
    //So that only ONE instance of this class exists!
  }

}
