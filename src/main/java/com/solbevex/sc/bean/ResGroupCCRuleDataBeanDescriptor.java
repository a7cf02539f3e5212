/*
 * Maps each bean property to its database column and sets the id property, table, view and
 * sequence names. The two code-string properties take a code column and a display column each. The
 * single instance is ME.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ResGroupCCRuleDataBeanDescriptor extends DataBeanDescriptor
{
  public static final ResGroupCCRuleDataBeanDescriptor ME = new ResGroupCCRuleDataBeanDescriptor();

  protected ResGroupCCRuleDataBeanDescriptor()
  {
    addNumberProperty("resGroupCCRuleId", "RES_GROUP_CC_RULE_ID");

    addTimestampProperty("creationDate", "CREATION_DATE");

    addNumberProperty("createdBy", "CREATED_BY");

    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");

    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");

    addNumberProperty("securityGroupId", "SECURITY_GROUP_ID");

    addStringCodeStringProperty("restrictionType", "RESTRICTION_TYPE_CODE", "RESTRICTION_TYPE");

    addStringCodeStringProperty("value", "VALUE", "VISIBLE_VALUE");

    addBooleanProperty("enabledFlag", "ENABLED_FLAG");

    // The id property is set only after all the properties are added, and it names one of them.
    setIdProperty("resGroupCCRuleId");
    setTableName("KTMG_RES_GROUP_CC_RULES");
    setViewName("KTMG_RES_GROUP_CC_RULES_V");
    setSequenceName("KTMG_RES_GROUP_CC_RULES_S");
  }
}
