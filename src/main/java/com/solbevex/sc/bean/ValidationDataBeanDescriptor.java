/*
 * Maps the validation data bean's properties to columns in declaration order, and names its id
 * property, user-visible id property, entity id, table, view and sequence. The single instance is
 * created when the class loads, and ValidationBizBeanDescriptor passes it to its base class.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ValidationDataBeanDescriptor extends DataBeanDescriptor
{
  public static final ValidationDataBeanDescriptor ME = new ValidationDataBeanDescriptor();

  private ValidationDataBeanDescriptor()
  {
    super();
    addNumberProperty("validationId", "VALIDATION_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
    addStringProperty("validationName", "VALIDATION_NAME");
    addStringProperty("description", "DESCRIPTION");
    // A code-string property pairs a stored code column with a meaning column, such as
    // COMPONENT_TYPE_CODE with COMPONENT_TYPE_MEANING.
    addStringCodeStringProperty("componentType", "COMPONENT_TYPE_CODE", "COMPONENT_TYPE_MEANING");
    addStringCodeStringProperty("validationType", "VALIDATION_TYPE_CODE", "VALIDATION_TYPE_MEANING");
    addNumberProperty("maxLength", "MAX_LENGTH");
    addNumberProperty("decimalPlaces", "DECIMAL_PLACES");
    addStringCodeStringProperty("dataMask", "DATA_MASK_CODE", "DATA_MASK_MEANING");
    addStringProperty("dataDelimiter", "DATA_DELIMITER");
    addStringCodeStringProperty("dateFormat", "DATE_FORMAT", "DATE_FORMAT_MEANING");
    addStringCodeStringProperty("timeFormat", "TIME_FORMAT", "TIME_FORMAT_MEANING");
    addStringCodeStringProperty("lookupType", "LOOKUP_TYPE", "LOOKUP_TYPE_MEANING");
    addStringProperty("validationSql", "VALIDATION_SQL");
    addBooleanProperty("enabledFlag", "ENABLED_FLAG");
    addBooleanProperty("baseFileNameFlag", "BASE_FILE_NAME_FLAG");
    addBooleanProperty("useInWorkflowFlag", "USE_IN_WORKFLOW_FLAG");
    addStringCodeStringProperty("envBehavior", "ENV_BEHAVIOR_CODE", "ENV_BEHAVIOR_MEANING");
    // Same pairing, but with an integer id column and a name column.
    addIntCodeStringProperty("altEnv", "ALT_ENV_ID", "ALT_ENV_NAME");
    addStringProperty("altEnvToken", "ALT_ENV_TOKEN");
    addStringProperty("altSvrPath", "ALT_SVR_PATH");
    addStringProperty("altCliPath", "ALT_CLI_PATH");
    addStringProperty("userInstructions", "USER_INSTRUCTIONS");
    addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
    addStringProperty("mdlViewNameRoot", "MDL_VIEW_NAME_ROOT");
    // Indexed property with 20 slots over the PARAMETER and VISIBLE_PARAMETER columns; userData
    // below follows the same pattern.
    addIndexedProperty("parameter", 20, "PARAMETER", "VISIBLE_PARAMETER");
    addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
    addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
    addBooleanProperty("useBindVariablesFlag", "USE_BIND_VARIABLES_FLAG");

    setEntityId(13);
    setIdProperty("validationId");
    // validationName, not the numeric validationId, is set as the user id property.
    setUserIdProperty("validationName");

    setTableName("KNTA_VALIDATIONS");
    setViewName("KNTA_VALIDATIONS_V");
    setSequenceName("KNTA_VALIDATIONS_S");
  }
}
