/*
 * Builds the single shared column map for the access-security data bean. Each property name is
 * tied to its column and type, five are marked read-only, accessSecurityId is made the key, and
 * the table, view and sequence names are set. The add calls follow the same order as the values
 * loadFieldValues reads.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class AccessSecurityDataBeanDescriptor extends DataBeanDescriptor {

  public static final AccessSecurityDataBeanDescriptor ME = new AccessSecurityDataBeanDescriptor();

  protected AccessSecurityDataBeanDescriptor() {
    addNumberProperty("accessSecurityId", "ACCESS_SECURITY_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("accessGrantId", "ACCESS_GRANT_ID");
    addStringProperty("accessGrantName", "ACCESS_GRANT_NAME", READ_ONLY);
    addNumberProperty("securityGroupId", "SECURITY_GROUP_ID");
    addStringProperty("securityGroupName", "SECURITY_GROUP_NAME", READ_ONLY);
    addStringProperty("category", "CATEGORY", READ_ONLY);
    addStringProperty("description", "DESCRIPTION", READ_ONLY);
    addNumberProperty("productId", "PRODUCT_ID", READ_ONLY);

    setIdProperty("accessSecurityId");
    setTableName("KNTA_ACCESS_SECURITY");
    setViewName("KNTA_ACCESS_SECURITY_V");
    setSequenceName("KNTA_ACCESS_SECURITY_S");
  }
}
