/*
 * Builds the one mapping for security-group rows: each bean property paired with its column, plus
 * the id property and the table, view and sequence names. All of it is set once in a private
 * constructor reached only through ME.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionSecurityGrpDataBeanDescriptor extends DataBeanDescriptor {
    public static final DistributionSecurityGrpDataBeanDescriptor ME = new DistributionSecurityGrpDataBeanDescriptor();

    private DistributionSecurityGrpDataBeanDescriptor() {
        addNumberProperty("distSecurityGrpId", "DIST_SECURITY_GRP_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("securityGroupId", "SECURITY_GROUP_ID");
        // Registered READ_ONLY, which matches the bean leaving this name out of its savable
        // values.
        addStringProperty("securityGroupName", "SECURITY_GROUP_NAME", READ_ONLY);

        setIdProperty("distSecurityGrpId");
        setTableName("KDSH_DIST_SECURITY_GRPS");
        setViewName("KDSH_DIST_SECURITY_GRPS_V");
        setSequenceName("KDSH_DIST_SECURITY_GRPS_S");

    }

}
