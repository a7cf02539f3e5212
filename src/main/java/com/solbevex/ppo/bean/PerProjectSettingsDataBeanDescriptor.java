/*
 * Singleton that registers each data bean property with its column name and kind, names
 * perProjectSettingsId as the id, and sets the table and sequence names.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PerProjectSettingsDataBeanDescriptor extends DataBeanDescriptor
{
  public static final PerProjectSettingsDataBeanDescriptor ME = new PerProjectSettingsDataBeanDescriptor();
  
  private PerProjectSettingsDataBeanDescriptor()
  {
    // Registration order matches the index order used by the data bean's extractSavableFieldValues
    // and loadFieldValues.
    addNumberProperty("perProjectSettingsId", "PER_PROJECT_SETTINGS_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("optParametersId", "OPT_PARAMETERS_ID");
    addNumberProperty("requestId", "REQUEST_ID");
    addStringProperty("requiredFlag", "REQUIRED_FLAG");
    addStringProperty("allowTimeShiftFlag", "ALLOW_TIME_SHIFT_FLAG");
    
    setIdProperty("perProjectSettingsId");
    
    setTableName("KPPO_PER_PROJECT_SETTINGS");
    setSequenceName("KPPO_PER_PROJECT_SETTINGS_S");
  }
}
