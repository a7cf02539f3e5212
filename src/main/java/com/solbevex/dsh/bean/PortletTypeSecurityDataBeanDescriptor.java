/*
 * Builds the single descriptor instance, ME, through a private constructor. It maps each bean
 * property to its column and names the table, view and sequence behind portlet type security
 * records.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletTypeSecurityDataBeanDescriptor extends DataBeanDescriptor
{
  public final static PortletTypeSecurityDataBeanDescriptor ME = new PortletTypeSecurityDataBeanDescriptor();
  
  private PortletTypeSecurityDataBeanDescriptor()
	{      
    addNumberProperty("portletTypeSecurityId", "PORTLET_TYPE_SECURITY_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("portletTypeId", "PORTLET_TYPE_ID");
    // Each code-string property pairs a code column, passed READ_WRITE, with a meaning column,
    // passed READ_ONLY; securityType uses a string code while securityGroup and user use integer
    // codes.
    addStringCodeStringProperty("securityType", "SECURITY_TYPE_CODE", "SECURITY_TYPE_MEANING", READ_WRITE, READ_ONLY);
    addIntCodeStringProperty("securityGroup", "SECURITY_GROUP_ID", "SECURITY_GROUP_NAME", READ_WRITE, READ_ONLY);
    addIntCodeStringProperty("user", "USER_ID", "FULL_NAME", READ_WRITE, READ_ONLY);
    setIdProperty("portletTypeSecurityId");
    setTableName("KNTA_PORTLET_TYPE_SECURITY");
    setViewName("KNTA_PORTLET_TYPE_SECURITY_V");
    setSequenceName("KNTA_PORTLET_TYPE_SECURITY_S");
  }
}
