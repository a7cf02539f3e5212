/*
 * Maps each distribution error property to its column, with fullName marked READ_ONLY, and makes
 * distributionErrorId the id. It names KDSH_DISTRIBUTION_ERRORS as the table,
 * KDSH_DISTRIBUTION_ERRORS_V as the view and KDSH_DISTRIBUTION_ERRORS_S as the sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionErrorDataBeanDescriptor extends DataBeanDescriptor
{
    /**
     * Sole instance, created when the class loads; DistributionErrorBizBeanDescriptor builds on it
     * too.
     */
    public static final DistributionErrorDataBeanDescriptor ME = new DistributionErrorDataBeanDescriptor();

    private DistributionErrorDataBeanDescriptor() {
	addNumberProperty( "distributionErrorId", "DISTRIBUTION_ERROR_ID" );
	addTimestampProperty( "creationDate", "CREATION_DATE" );
	addNumberProperty( "createdBy", "CREATED_BY" );
	addTimestampProperty( "lastUpdateDate", "LAST_UPDATE_DATE" );
	addNumberProperty( "lastUpdatedBy", "LAST_UPDATED_BY" );
	addNumberProperty( "moduleDistributionId", "MODULE_DISTRIBUTION_ID" );
	addNumberProperty( "userId", "USER_ID" );
	addStringProperty( "fullName", "FULL_NAME", READ_ONLY );
	addStringProperty( "errorMessage", "ERROR_MESSAGE" );
	setIdProperty( "distributionErrorId" );
	setTableName( "KDSH_DISTRIBUTION_ERRORS" );
	setViewName( "KDSH_DISTRIBUTION_ERRORS_V" );
	setSequenceName( "KDSH_DISTRIBUTION_ERRORS_S" );
    }
}
