/*
 * Defines ME, the single data-bean descriptor that maps the impacted-user bean's properties to
 * columns of KDSH_DIST_IMPACTED_USERS and names its view and key sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionImpactedUserDataBeanDescriptor
    extends DataBeanDescriptor
{
    public static final DistributionImpactedUserDataBeanDescriptor ME
        = new DistributionImpactedUserDataBeanDescriptor();

    private DistributionImpactedUserDataBeanDescriptor()
    {
        // Registration order sets the indices the data bean uses in extractSavableFieldValues and
        // loadFieldValues: the five savable columns come first, then the five READ_ONLY strings.
        addNumberProperty("distImpactedUserId", "DIST_IMPACTED_USER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("userId", "USER_ID");
        addStringProperty("username", "USERNAME", READ_ONLY);
        addStringProperty("firstName", "FIRST_NAME", READ_ONLY);
        addStringProperty("lastName", "LAST_NAME", READ_ONLY);
        addStringProperty("emailAddress", "EMAIL_ADDRESS", READ_ONLY);
        addStringProperty("phoneNumber", "PHONE_NUMBER", READ_ONLY);
        // The id property is the field the data bean's applyReturnPacket fills from the packet's
        // primary key.
        setIdProperty("distImpactedUserId");
        setTableName("KDSH_DIST_IMPACTED_USERS");
        setViewName("KDSH_DIST_IMPACTED_USERS_V");
        setSequenceName("KDSH_DIST_IMPACTED_USERS_S");
    } // end of DistributionImpactedUserDataBeanDescriptor
} // end of DistributionImpactedUserDataBeanDescriptor
