/*
 * Declares how the user-security bean maps onto the database: each property is paired with its
 * column, userSecurityId is the id, and the table, view and sequence names are set.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class UserSecurityDataBeanDescriptor extends DataBeanDescriptor
{
  public static final UserSecurityDataBeanDescriptor ME;

  static {
    // Built once when the class loads; UserSecurityDataBean keeps this instance in its static
    // descriptor field.
    ME = new UserSecurityDataBeanDescriptor();
  }

  protected UserSecurityDataBeanDescriptor()
  {
    super();
    addNumberProperty("userSecurityId", "USER_SECURITY_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("userId", "USER_ID");
    // The READ_ONLY properties match the three bean fields that extractSavableFieldValues leaves
    // out.
    addStringProperty("userFullName", "USER_FULL_NAME", READ_ONLY);
    addNumberProperty("securityGroupId", "SECURITY_GROUP_ID");
    addStringProperty("securityGroupName", "SECURITY_GROUP_NAME", READ_ONLY);
    addBooleanProperty("userEnabledFlag", "USER_ENABLED_FLAG", READ_ONLY);

    setIdProperty("userSecurityId");

    setTableName("KNTA_USER_SECURITY");
    setViewName("KNTA_USER_SECURITY_V");
    setSequenceName("KNTA_USER_SECURITY_S");
  }
}
