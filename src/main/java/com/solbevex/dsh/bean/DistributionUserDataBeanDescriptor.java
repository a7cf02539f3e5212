/*
 * Singleton mapping for distribution-user rows, built once in the private constructor. It pairs
 * each property with its column and sets the id property and the table, view and sequence names
 * for this bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionUserDataBeanDescriptor extends DataBeanDescriptor {
    
    public static final DistributionUserDataBeanDescriptor ME = new DistributionUserDataBeanDescriptor();

    private DistributionUserDataBeanDescriptor() {
        addNumberProperty("distributionUserId", "DISTRIBUTION_USER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("userId", "USER_ID");
        // READ_ONLY here pairs with the bean leaving username out of its savable values and
        // setUsername skipping the mutability check.
        addStringProperty("username", "USERNAME", READ_ONLY);
        
        setIdProperty("distributionUserId");
        setTableName("KDSH_DISTRIBUTION_USERS");
        setViewName("KDSH_DISTRIBUTION_USERS_V");
        setSequenceName("KDSH_DISTRIBUTION_USERS_S");
        
    }
}
