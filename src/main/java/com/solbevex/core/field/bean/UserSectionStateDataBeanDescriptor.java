/*
 * Registers the bean's ten properties, each with a column name and a type, then names the id
 * property, the table and the sequence. The private constructor leaves ME as the only instance.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class UserSectionStateDataBeanDescriptor extends DataBeanDescriptor
{
   public static final UserSectionStateDataBeanDescriptor ME = new UserSectionStateDataBeanDescriptor();

   private UserSectionStateDataBeanDescriptor()
   {
      addNumberProperty("userSectionStateId", "USER_SECTION_STATE_ID");
      addTimestampProperty("creationDate", "CREATION_DATE");
      addNumberProperty("createdBy", "CREATED_BY");
      addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
      addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
      addNumberProperty("userId", "USER_ID");
      addStringProperty("pageName", "PAGE_NAME");
      addNumberProperty("parentPrimaryKey", "PARENT_PRIMARY_KEY");
      addStringProperty("sectionName", "SECTION_NAME");
      addBooleanProperty("expandedFlag", "EXPANDED_FLAG");
      // This is the field that the bean's applyReturnPacket fills from the packet's primary key.
      setIdProperty("userSectionStateId");
      setTableName("KNTA_USER_SECTION_STATES");
      setSequenceName("KNTA_USER_SECTION_STATES_S");
   }
}
